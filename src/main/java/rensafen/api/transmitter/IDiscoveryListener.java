/*
 * Binder interface through which discovery reports a device found, lost or updated; each call
 * carries one Device, which may be null. Stub is the receiving side: onTransact checks the
 * interface token, rebuilds the Device and calls the matching method. Proxy is the sending side:
 * it writes the token and the Device into a Parcel and makes a blocking transact call. asInterface
 * picks between the two, and both sides rely on the same transaction numbers and the same argument
 * layout.
 */
package rensafen.api.transmitter;

import rensafen.typedef.device.Device;

/**
 * Devices found, lost and updated by discovery.
 */
public interface IDiscoveryListener extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IDiscoveryListener {
        /**
         * Every Proxy call writes this first and every Stub case checks it; it also names this
         * interface in INTERFACE_TRANSACTION replies.
         */
        private static final java.lang.String DESCRIPTOR = "rensafen.api.transmitter.IDiscoveryListener";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDiscoveryListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the process that owns the Stub, the binder returns the Stub itself and calls skip
            // parcelling; in any other process a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDiscoveryListener))) {
                return ((IDiscoveryListener) iin);
            }
            return new IDiscoveryListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceFound: {
                    data.enforceInterface(DESCRIPTOR);
                    Device _arg0;
                    // A leading int says whether a Device follows: 0 means the caller passed null,
                    // any other value means a parcelled Device comes next, matching the 1 or 0
                    // that Proxy writes.
                    if ((0 != data.readInt())) {
                        _arg0 = Device.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDeviceFound(_arg0);
                    // An empty reply with no exception lets readException on the Proxy side return
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceLost: {
                    data.enforceInterface(DESCRIPTOR);
                    Device _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Device.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDeviceLost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    Device _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Device.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDeviceUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDiscoveryListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDeviceFound(Device device) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Parcels come from a pool, so the finally block recycles both even when transact
                // or readException throws.
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((device != null)) {
                        _data.writeInt(1);
                        // writeToParcel must write exactly what Device.CREATOR reads back in the
                        // Stub.
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that waits for the reply; readException
                    // then rethrows any exception the receiving side wrote into it.
                    mRemote.transact(Stub.TRANSACTION_onDeviceFound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceLost(Device device) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((device != null)) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceLost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceUpdate(Device device) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((device != null)) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDeviceUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; Proxy and Stub must use
         * the same numbers, or calls reach the wrong method.
         */
        static final int TRANSACTION_onDeviceFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDeviceLost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDeviceUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    public void onDeviceFound(Device device) throws android.os.RemoteException;

    public void onDeviceLost(Device device) throws android.os.RemoteException;

    public void onDeviceUpdate(Device device) throws android.os.RemoteException;
}
