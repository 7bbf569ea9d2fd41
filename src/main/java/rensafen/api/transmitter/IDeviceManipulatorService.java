/*
 * Defines the binder contract between DeviceManipulator and the device service. Stub is the
 * service side: onTransact decodes each incoming transaction and calls the abstract methods, which
 * the service implements. Stub.Proxy is the client side and encodes each method call into a
 * Parcel. asInterface picks between the local object and a Proxy. Each request carries the
 * interface token, then an int flag and the parcelable argument if present, then the callback
 * binders in a fixed order. Each reply carries an exception header and one int result, while the
 * real outcome comes later through the callback binders.
 */
package rensafen.api.transmitter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import rensafen.typedef.device.invocation.ActionInfo;
import rensafen.typedef.device.invocation.PropertyInfo;

/**
 * Interface to manipulate the remote device as IPC interface.
 */
public interface IDeviceManipulatorService extends IInterface {
    abstract class Stub extends Binder implements IDeviceManipulatorService {
        /**
         * Written as the token of every request and checked by enforceInterface. Both sides must
         * use the same string, or the call is rejected.
         */
        private static final String DESCRIPTOR = "rensafen.api.transmitter.IDeviceManipulatorService";
        /**
         * These codes are what identify a method on the wire. onTransact matches cases by the same
         * numbers, 1 through 7, so a change has to be made on both sides together.
         */
        static final int TRANSACTION_addPropertyChangedListener = 6;
        static final int TRANSACTION_invoke = 3;
        static final int TRANSACTION_readProperty = 4;
        static final int TRANSACTION_removePropertyChangedListener = 7;
        static final int TRANSACTION_startDiscovery = 1;
        static final int TRANSACTION_stopDiscovery = 2;
        static final int TRANSACTION_writeProperty = 5;

        /**
         * Used when the binder belongs to another process. Each method blocks until the service's
         * onTransact has written the reply.
         */
        private static class Proxy implements IDeviceManipulatorService {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Write order: token, presence flag and PropertyInfo, handler binder, listener binder.
             * Case 6 of onTransact reads them in exactly this order.
             */
            @Override
            public int addPropertyChangedListener(PropertyInfo info,
                                                  IGenericCompletionHandler handler, IPropertyChangedListener listener) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag lets null cross the boundary. Null info writes only 0, so the Stub
                    // reads 0, skips createFromParcel and passes null on.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback becomes a null binder, which asInterface on the service side
                    // turns back into null.
                    _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                    _data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
                    // Flags 0 makes the call synchronous, so the reply parcel is filled when
                    // transact returns.
                    this.mRemote.transact(Stub.TRANSACTION_addPropertyChangedListener, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply header before the
                    // int result is read.
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    // The parcels come from a shared pool, so they go back in finally even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public int invoke(ActionInfo actionInfo, IInvokeCompletionHandler handler) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (actionInfo != null) {
                        _data.writeInt(1);
                        actionInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_invoke, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readProperty(PropertyInfo info,
                                    IReadPropertyCompletionHandler handler) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_readProperty, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int removePropertyChangedListener(PropertyInfo info, IGenericCompletionHandler handler) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_removePropertyChangedListener, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Carries no parcelable and so no presence flag: just the two callback binders, in the
             * order case 1 reads them.
             */
            @Override
            public int startDiscovery(IGenericCompletionHandler handler, IDiscoveryListener listener) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder((handler != null) ? handler.asBinder() : null);
                    _data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
                    this.mRemote.transact(Stub.TRANSACTION_startDiscovery, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int stopDiscovery(IGenericCompletionHandler handler) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                    // Sends only the token and one binder, matching case 2.
                    this.mRemote.transact(Stub.TRANSACTION_stopDiscovery, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same layout as readProperty, but with the generic completion binder that case 5
             * expects.
             */
            @Override
            public int writeProperty(PropertyInfo info, IGenericCompletionHandler handler) throws RemoteException {

                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        if (info != null) {
                            _data.writeInt(1);
                            info.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        _data.writeStrongBinder(((handler != null) ? handler.asBinder() : null));
                        this.mRemote.transact(Stub.TRANSACTION_writeProperty, _data, _reply, 0);
                        _reply.readException();
                        int result = _reply.readInt();
                        return result;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface on it returns
            // the object itself within the same process.
            attachInterface(this, Stub.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise, a same-process binder is used directly with
         * no parceling, and any other binder is wrapped in a Proxy.
         */
        public static IDeviceManipulatorService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(Stub.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDeviceManipulatorService)) {
                return new Proxy(iBinder);
            }
            return (IDeviceManipulatorService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The arguments are the transaction code, the request parcel, the reply parcel and the
         * flags. For numbered methods, the reply gets a no-exception header followed by the
         * method's int result.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Shared by cases 4 to 7. Each call runs only one case, so the value stays null unless
            // that case's flag was nonzero.
            PropertyInfo _arg1 = null;
            switch (i) {
                // Reads binders in the same order Proxy.startDiscovery wrote them. The callback
                // binder is wrapped so the service can call back into the client.
                case 1:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    i = startDiscovery(IGenericCompletionHandler.Stub.asInterface(parcel.readStrongBinder()),
                            IDiscoveryListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case 2:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    i = stopDiscovery(
                            IGenericCompletionHandler.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case 3:
                    ActionInfo _arg0;
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    // A flag of 0 means the client passed a null ActionInfo, and nothing more was
                    // written for it.
                    if (parcel.readInt() != 0) {
                        _arg0 = ActionInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        _arg0 = null;
                    }
                    i = invoke(_arg0,
                            IInvokeCompletionHandler.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case TRANSACTION_readProperty /*4*/:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        _arg1 = PropertyInfo.CREATOR.createFromParcel(parcel);
                    }
                    i = readProperty(_arg1,
                            IReadPropertyCompletionHandler.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case TRANSACTION_writeProperty /*5*/:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        _arg1 = PropertyInfo.CREATOR.createFromParcel(parcel);
                    }
                    i = writeProperty(_arg1,
                            IGenericCompletionHandler.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case TRANSACTION_addPropertyChangedListener /*6*/:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        _arg1 = PropertyInfo.CREATOR.createFromParcel(parcel);
                    }
                    i = addPropertyChangedListener(_arg1,
                            IGenericCompletionHandler.Stub.asInterface(parcel.readStrongBinder()),
                            IPropertyChangedListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                case TRANSACTION_removePropertyChangedListener /*7*/:
                    parcel.enforceInterface(Stub.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        _arg1 = PropertyInfo.CREATOR.createFromParcel(parcel);
                    }
                    i = removePropertyChangedListener(_arg1,
                            IGenericCompletionHandler.Stub.asInterface(parcel.readStrongBinder()));
                    parcel2.writeNoException();
                    parcel2.writeInt(i);
                    return true;
                // The reply holds only the descriptor string, with no exception header and no
                // result int.
                case 1598968902:
                    // interface descriptor query
                    parcel2.writeString(Stub.DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Implementations return an immediate int code. The completion result and any later changes
     * are delivered by calling the handler and listener binders.
     */
    int addPropertyChangedListener(PropertyInfo info, IGenericCompletionHandler handler, IPropertyChangedListener listener) throws RemoteException;

    /**
     * Devices found or lost are reported through listener, and start success or failure is
     * reported through handler.
     */
    int startDiscovery(IGenericCompletionHandler handler, IDiscoveryListener listener) throws RemoteException;

    int invoke(ActionInfo action, IInvokeCompletionHandler handler) throws RemoteException;

    int readProperty(PropertyInfo info, IReadPropertyCompletionHandler handler) throws RemoteException;

    int removePropertyChangedListener(PropertyInfo info, IGenericCompletionHandler handler) throws RemoteException;

    int stopDiscovery(IGenericCompletionHandler handler) throws RemoteException;

    int writeProperty(PropertyInfo info, IGenericCompletionHandler handler) throws RemoteException;
}
