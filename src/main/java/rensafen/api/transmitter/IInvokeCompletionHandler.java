/*
 * Carries the outcome of an action invocation across Binder, as onSucceed with the output
 * PropertyList or onFailed with a code and message. asInterface gives in-process callers the Stub
 * object itself and wraps a remote binder in Proxy. Proxy writes each call into a Parcel and
 * blocks on transact. On the receiving side, Stub.onTransact reads the Parcel in the same order
 * and calls the implementation's method.
 */
package rensafen.api.transmitter;

import rensafen.typedef.property.PropertyList;

/**
 * Result of an action invocation: the action's output properties.
 */
public interface IInvokeCompletionHandler extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IInvokeCompletionHandler {
        private static final java.lang.String DESCRIPTOR = "rensafen.api.transmitter.IInvokeCompletionHandler";

        /**
         * Attaching this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it, so callers in the same process get the object directly and nothing is parceled.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder whose local interface is some other type is
         * wrapped in a Proxy like any remote one.
         */
        public static IInvokeCompletionHandler asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IInvokeCompletionHandler))) {
                return ((IInvokeCompletionHandler) iin);
            }
            return new IInvokeCompletionHandler.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answering with the descriptor lets a peer check which interface this binder
                // implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSucceed: {
                    // enforceInterface checks the token the Proxy wrote first and throws when it
                    // names another interface, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    PropertyList _arg0;
                    // A leading int 0 means the Proxy sent null; any other value means a
                    // PropertyList follows.
                    if ((0 != data.readInt())) {
                        _arg0 = PropertyList.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onSucceed(_arg0);
                    // writeNoException is what the Proxy's readException reads to learn that the
                    // call returned normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onFailed(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IInvokeCompletionHandler {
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
            public void onSucceed(PropertyList results) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The write order of token, presence flag and list must match the reads in
                    // onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((results != null)) {
                        _data.writeInt(1);
                        results.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the call synchronous: transact returns only after the remote
                    // onSucceed has returned, and readException then rethrows an exception the
                    // remote side reported.
                    mRemote.transact(Stub.TRANSACTION_onSucceed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws, and neither may
                    // be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Example: onFailed(5, "timeout") sends the token, the int 5 and the string
                    // "timeout", which onTransact reads back as _arg0 and _arg1 in that order.
                    _data.writeInt(errorCode);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Proxy and Stub both use these codes, so each method's offset must be the same on both
         * ends of a call.
         */
        static final int TRANSACTION_onSucceed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onSucceed(PropertyList results) throws android.os.RemoteException;

    public void onFailed(int errorCode, String message) throws android.os.RemoteException;
}
