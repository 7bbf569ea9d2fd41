/*
 * Binder interface for driving the file server. addFile takes a bucket and a file path and returns
 * a string; the other calls, on removal, start, stop and IFileListener registration, return an
 * int. Proxy turns each call into a Parcel holding the interface token and the arguments, sends it
 * with a blocking transact, then reads an exception marker and the result. Stub's onTransact does
 * the reverse and writes the implementation's result back. asInterface hands back the Stub itself
 * inside its own process and a Proxy in any other, and both sides must agree on argument order and
 * transaction numbers.
 */
package rensafen.api.transmitter;

/**
 * Binder interface of the file server that the receivers download from.
 */
public interface IFileServerService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IFileServerService {
        /**
         * Token that each Proxy call writes first and each Stub case checks with enforceInterface
         * before reading any argument.
         */
        private static final java.lang.String DESCRIPTOR = "rensafen.api.transmitter.IFileServerService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFileServerService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards the cast: if the local interface found under this
            // descriptor is of another type, a Proxy is used instead.
            if (((iin != null) && (iin instanceof IFileServerService))) {
                return ((IFileServerService) iin);
            }
            return new IFileServerService.Stub.Proxy(obj);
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
                case TRANSACTION_addFile: {
                    // enforceInterface rejects a parcel whose leading token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _result = this.addFile(_arg0, _arg1);
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null listener travels as a null binder and asInterface turns it back into
                    // null, so the implementation can receive null here.
                    IFileListener _arg0 = IFileListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.registerListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token; only the int result goes back.
                    int _result = this.removeAll();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_removeFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.removeFile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    // start, stop and removeAll carry no arguments; the Stub returns the
                    // implementation's int as given, with no check here on its meaning.
                    int _result = this.start();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.stop();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IFileListener _arg0 = IFileListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.unregisterListener(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFileServerService {
            private android.os.IBinder mRemote;

            /**
             * Holds the remote binder; every call goes through its transact, and asBinder returns
             * it so the proxy itself can be sent on.
             */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                // Returns the same token the Stub checks, so a caller can tell which interface
                // this proxy speaks.
                return DESCRIPTOR;
            }

            @Override
            public String addFile(String bucket, String filePath) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bucket);
                    _data.writeString(filePath);
                    // Blocks until the server replies; readException rethrows any exception the
                    // Stub side reported, and only then is the returned string read.
                    mRemote.transact(Stub.TRANSACTION_addFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // _result is read inside try and returned after finally, so the parcels are
                // recycled before the caller sees the value.
                return _result;
            }

            @Override
            public int registerListener(IFileListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, not the object, so the server can call back
                    // into it; null is sent as a null binder.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycled in finally, so a failed call still returns the pooled parcels.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeAll() throws android.os.RemoteException {
                // Same layout as the other no-argument calls, start and stop: the token only, with
                // an int result back.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_removeAll, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int removeFile(String bucket) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(bucket);
                    // One string after the token, matching the single readString in the Stub's
                    // removeFile case.
                    mRemote.transact(Stub.TRANSACTION_removeFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int start() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unregisterListener(IFileListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder, as registerListener does, since asBinder is the
                    // only part of the listener that crosses the process boundary.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Numbers follow declaration order from FIRST_CALL_TRANSACTION; inserting or reordering a
         * method shifts every later code, so both sides must change together.
         */
        static final int TRANSACTION_addFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_removeAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unregisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    /**
     * The string is passed back unchanged; the Proxy reads it with readString, so null can come
     * back.
     */
    public String addFile(String bucket, String filePath) throws android.os.RemoteException;

    public int registerListener(IFileListener listener) throws android.os.RemoteException;

    public int removeAll() throws android.os.RemoteException;

    public int removeFile(String bucket) throws android.os.RemoteException;

    public int start() throws android.os.RemoteException;

    public int stop() throws android.os.RemoteException;

    public int unregisterListener(IFileListener listener) throws android.os.RemoteException;
}
