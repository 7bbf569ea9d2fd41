/*
 * Binder callback for the progress of a served file; each onSent call carries a file id, an
 * offset, a size, a device id and an action code. Proxy writes these five values after the
 * interface token and makes a blocking call. Stub's onTransact reads them back in the same order
 * and calls onSent. asInterface returns the local Stub in its own process and a Proxy in any
 * other.
 */
package rensafen.api.transmitter;

/**
 * Upload progress of a file served by the file server.
 */
public interface IFileListener extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IFileListener {
        private static final java.lang.String DESCRIPTOR = "rensafen.api.transmitter.IFileListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFileListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFileListener))) {
                return ((IFileListener) iin);
            }
            return new IFileListener.Stub.Proxy(obj);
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
                case TRANSACTION_onSent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the Proxy's write order exactly: string, long, long,
                    // string, int. Parcel stores no field names, so a swapped pair of longs would
                    // be read without error but with offset and size exchanged.
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    long _arg2 = data.readLong();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    this.onSent(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFileListener {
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
            public void onSent(String fileId, long offset, long size, String deviceId, int action) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileId);
                    _data.writeLong(offset);
                    _data.writeLong(size);
                    _data.writeString(deviceId);
                    _data.writeInt(action);
                    // Blocks until the receiving side returns; readException rethrows whatever
                    // error it reported, and finally recycles both pooled parcels either way.
                    mRemote.transact(Stub.TRANSACTION_onSent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * There is only one call, so it takes FIRST_CALL_TRANSACTION itself; Stub and Proxy both
         * depend on this number.
         */
        static final int TRANSACTION_onSent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onSent(String fileId, long offset, long size, String deviceId, int action) throws android.os.RemoteException;
}
