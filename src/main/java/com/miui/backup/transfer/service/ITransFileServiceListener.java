/*
 * Defines a Binder callback contract through which a file-transfer service reports device
 * readiness, device-list changes, connection events and per-file transfer progress to a listener
 * that may live in another process. A caller holding an IBinder gets a listener from
 * Stub.asInterface: the local object itself when the binder was created in this process, or a
 * Proxy otherwise. Each Proxy method writes the interface token and its arguments into a Parcel,
 * sends it under that method's transaction code, and rethrows any exception the other side
 * reported. Stub.onTransact checks the token, reads the arguments back in the same order and calls
 * the matching abstract method on the implementation. The transaction codes and the argument order
 * must match on both sides, or a call reaches the wrong method or reads garbled arguments.
 */
package com.miui.backup.transfer.service;

public interface ITransFileServiceListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.miui.backup.transfer.service
            .ITransFileServiceListener {
        /**
         * Interface token that every Proxy call writes and every onTransact branch checks, and the
         * key under which the constructor registers the local object; both sides must use the
         * identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.transfer.service" +
                ".ITransFileServiceListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly to callers in the same process, so their calls skip parceling
            // entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.miui.backup.transfer.service.ITransFileServiceListener interface,
         * generating a proxy if needed.
         */
        public static com.miui.backup.transfer.service.ITransFileServiceListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null listener, so callers must check the result before use.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object attached with this same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.miui.backup.transfer.service
                    .ITransFileServiceListener))) {
                return ((com.miui.backup.transfer.service.ITransFileServiceListener) iin);
            }
            // Any other binder is wrapped so that each call is marshalled across the process
            // boundary.
            return new com.miui.backup.transfer.service.ITransFileServiceListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os
                .Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Descriptor queries are answered without a token check, since they carry no
                // interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDeviceReady: {
                    // A parcel whose interface token does not equal DESCRIPTOR is rejected here
                    // with an exception before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDeviceReady(_arg0);
                    // Marks the reply as successful, so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDevicesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    com.miui.backup.transfer.data.TransDeviceInfo[] _arg0;
                    // Reads a length followed by each element through the TransDeviceInfo CREATOR;
                    // a null array written by the Proxy arrives as null.
                    _arg0 = data.createTypedArray(com.miui.backup.transfer.data.TransDeviceInfo.CREATOR);
                    this.onDevicesChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectRetied: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onConnectRetied(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectFailed();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRemoteDeviceConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRemoteDeviceConnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRemoteDeviceDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRemoteDeviceDisconnected();
                    reply.writeNoException();
                    return true;
                }
                // The six values are read in exactly the order the Proxy writes them (two ints,
                // two strings, two longs); reordering either side shifts every value into the
                // wrong argument.
                case TRANSACTION_onTransFileProgressChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    long _arg4;
                    _arg4 = data.readLong();
                    long _arg5;
                    _arg5 = data.readLong();
                    this.onTransFileProgressChange(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to the Binder base class, which handles the standard system
            // transactions.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.miui.backup.transfer.service.ITransFileServiceListener {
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
            public void onDeviceReady(java.lang.String desc) throws android.os
                    .RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, so they go
                // back to the pool even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(desc);
                    // Flag 0 makes this a synchronous call that waits for the reply parcel to be
                    // filled.
                    mRemote.transact(Stub.TRANSACTION_onDeviceReady, _data, _reply, 0);
                    // Rethrows in this process any exception the remote side recorded instead of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDevicesChanged(com.miui.backup.transfer.data.TransDeviceInfo[] infoList) throws android.os
                    .RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each element is flattened by its own writeToParcel with flag 0; a null array
                    // is written as a length of -1.
                    _data.writeTypedArray(infoList, 0);
                    mRemote.transact(Stub.TRANSACTION_onDevicesChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectRetied(int times) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(times);
                    mRemote.transact(Stub.TRANSACTION_onConnectRetied, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectFailed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRemoteDeviceConnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRemoteDeviceConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRemoteDeviceDisconnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRemoteDeviceDisconnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransFileProgressChange(int state, int errCode, java.lang.String srcFile, java.lang.String
                    destFile, long totalSize, long transedSize) throws android.os
                    .RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order here must match the read order in onTransact's progress
                    // branch.
                    _data.writeInt(state);
                    _data.writeInt(errCode);
                    _data.writeString(srcFile);
                    _data.writeString(destFile);
                    _data.writeLong(totalSize);
                    _data.writeLong(transedSize);
                    mRemote.transact(Stub.TRANSACTION_onTransFileProgressChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Each method owns a fixed offset from FIRST_CALL_TRANSACTION (0 to 6); both Stub and
         * Proxy use these constants, so renumbering one breaks calls from any peer still built
         * with the old numbers.
         */
        static final int TRANSACTION_onDeviceReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDevicesChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION +
                1);
        static final int TRANSACTION_onConnectRetied = (android.os.IBinder.FIRST_CALL_TRANSACTION +
                2);
        static final int TRANSACTION_onConnectFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION +
                3);
        static final int TRANSACTION_onRemoteDeviceConnected = (android.os.IBinder
                .FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onRemoteDeviceDisconnected = (android.os.IBinder
                .FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onTransFileProgressChange = (android.os.IBinder
                .FIRST_CALL_TRANSACTION + 6);
    }

    public void onDeviceReady(java.lang.String deviceId) throws android.os.RemoteException;

    public void onDevicesChanged(com.miui.backup.transfer.data.TransDeviceInfo[] infoList) throws android.os
            .RemoteException;

    public void onConnectRetied(int times) throws android.os.RemoteException;

    public void onConnectFailed() throws android.os.RemoteException;

    public void onRemoteDeviceConnected() throws android.os.RemoteException;

    public void onRemoteDeviceDisconnected() throws android.os.RemoteException;

    public void onTransFileProgressChange(int state, int errCode, java.lang.String srcFile, java.lang.String destFile,
                                          long totalSize, long transedSize) throws android.os.RemoteException;
}
