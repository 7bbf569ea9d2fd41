/*
 * Defines a Binder callback with one method, onEvent, which passes an event type string, an int
 * and a byte array across processes and returns a boolean. The receiver extends Stub and
 * implements onEvent. A caller converts an IBinder with asInterface, which returns the local
 * object when it is in the same process and otherwise wraps the binder in Proxy. Proxy writes the
 * arguments into a Parcel and onTransact reads them back in the same order, so both sides must
 * change together.
 */
package com.miui.support.bluetooth.ble;

public interface IBleEventCallback extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements
            IBleEventCallback {
        /**
         * The proxy writes this as the interface token and enforceInterface checks it in
         * onTransact, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.miui.support.bluetooth.ble.IBleEventCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IBleEventCallback interface,
         * generating a proxy if needed.
         */
        public static IBleEventCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the stub attached in the constructor only when the binder
            // lives in this process, which skips the Parcel round trip.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBleEventCallback))) {
                return ((IBleEventCallback) iin);
            }
            return new IBleEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // Reads must follow the proxy's write order: string, int, then byte array. The
                    // array comes back null if null was sent.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    byte[] _arg2;
                    _arg2 = data.createByteArray();
                    boolean _result = this.onEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the proxy treats any nonzero
                    // value as true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBleEventCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean onEvent(String type, int arg1, byte[] data)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeInt(arg1);
                    _data.writeByteArray(data);
                    // Flags 0 makes the call synchronous, so the caller blocks until the reply
                    // arrives. readException rethrows any exception the remote side wrote.
                    mRemote.transact(Stub.TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned here even if
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Both sides switch on this code, so any added method needs its own distinct offset from
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    boolean onEvent(String type, int arg1, byte[] data)
            throws android.os.RemoteException;
}
