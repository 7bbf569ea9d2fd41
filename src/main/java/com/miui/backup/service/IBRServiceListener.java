/*
 * Carries notifications from the backup service to its clients, in the direction opposite to
 * IBRService. A client subclasses Stub, implements the callbacks and hands the stub to
 * registerBRListener; the service side then calls it through a Proxy, each call packing its
 * arguments in a fixed order, sending them by transact and waiting for the reply. Stub.onTransact
 * reads the arguments back in the same order and invokes the client's method. Ten callbacks return
 * nothing and one, canHandcanHandleleRemoteDisconnected, returns a boolean carried as an int.
 */
package com.miui.backup.service;

/**
 * Callbacks from BRService to its bound clients.
 */
public interface IBRServiceListener extends android.os.IInterface {
    /**
     * Client-side base class; an instance is the binder sent to the service, so keeping the same
     * instance is what lets a later unregisterBRListener name the same binder.
     */
    public static abstract class Stub extends android.os.Binder implements IBRServiceListener {
        /**
         * Token checked on every incoming callback; the Proxy writes the same string, so both
         * processes must share it exactly.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.IBRServiceListener";

        public Stub() {
            // Attaching under DESCRIPTOR lets a service in this same process get this object back
            // from asInterface and call it directly, with no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a null binder, the local Stub for a binder of this process, and otherwise
         * a new Proxy on each call; IBRService.Stub uses it to wrap the binder read from a
         * register or unregister call.
         */
        public static IBRServiceListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only for a binder owned by this process and attached with this descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBRServiceListener))) {
                return ((IBRServiceListener) iin);
            }
            // Each call creates a separate Proxy, so two wraps of one binder are different objects
            // with the same asBinder().
            return new IBRServiceListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub itself is the binder sent across processes.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onServiceStateChange: {
                    // Rejects with SecurityException a parcel whose token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments must be read in the exact order the Proxy wrote them: state,
                    // workingStage, interruptAction, err. Parcels carry no field names, so
                    // swapping two reads silently swaps the values.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    this.onServiceStateChange(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgressChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the Proxy sent a null pkg, so implementations
                    // can receive a null pkg.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    this.onProgressChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransItemChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    // Two longs follow the three ints, matching completed and total as the Proxy
                    // writes them.
                    long _arg4 = data.readLong();
                    long _arg5 = data.readLong();
                    this.onTransItemChange(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemCustomProgressChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // progType is read before completed and total, the same place it has in the
                    // Proxy's writes.
                    long _arg3 = data.readLong();
                    long _arg4 = data.readLong();
                    this.onItemCustomProgressChange(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransSdDataChange: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // The long size is read last, after pkg and feature, as the Proxy wrote it.
                    long _arg2 = data.readLong();
                    this.onTransSdDataChange(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemTaskStart: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // The same two-value layout, pkg then feature, serves onItemTaskStart,
                    // onItemTaskEnd and onItemTaskPreload; only the transaction code tells them
                    // apart.
                    this.onItemTaskStart(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemTaskError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // err comes third, after pkg and feature.
                    this.onItemTaskError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemTaskEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onItemTaskEnd(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemTaskPreload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onItemTaskPreload(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransItemsPrepared: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments; only the token travels with this call.
                    this.onTransItemsPrepared();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_canHandcanHandleleRemoteDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only callback with a result, so the client's answer returns to the
                    // service inside this same transaction.
                    boolean _result = this.canHandcanHandleleRemoteDisconnected();
                    reply.writeNoException();
                    // Booleans travel as an int: true is written as 1 and false as 0, and the
                    // Proxy treats any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Other codes go to Binder.onTransact, which handles platform codes and returns false
            // for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * What the service side obtains for a client in another process; calling its methods
         * blocks the calling thread until the client's handler returns, and throws
         * RemoteException, such as DeadObjectException, once the client process is gone.
         */
        private static class Proxy implements IBRServiceListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IBRServiceListener, so it is unreachable through an IBRServiceListener
             * reference.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onServiceStateChange(int state, int workingStage, int interruptAction, int err) throws android.os.RemoteException {
                // Parcels come from the platform pool and are recycled in finally even if transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeInt(workingStage);
                    _data.writeInt(interruptAction);
                    _data.writeInt(err);
                    // Flags 0 makes this a two-way call, so the caller waits for the client's
                    // onServiceStateChange to finish and for its reply.
                    mRemote.transact(Stub.TRANSACTION_onServiceStateChange, _data, _reply, 0);
                    // Rethrows in the caller any exception written into the reply by the client
                    // side; on success it just consumes the header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressChange(String pkg, int feature, long size) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, which the Stub reads back as null.
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    _data.writeLong(size);
                    mRemote.transact(Stub.TRANSACTION_onProgressChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransItemChange(String pkg, int feature, int state, int err, long completed, long total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    _data.writeInt(state);
                    _data.writeInt(err);
                    // completed and total are sent as longs last, after pkg, feature, state and
                    // err; the Stub's reads follow this order.
                    _data.writeLong(completed);
                    _data.writeLong(total);
                    mRemote.transact(Stub.TRANSACTION_onTransItemChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemCustomProgressChange(String pkg, int feature, int progType, long completed, long total) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    _data.writeInt(progType);
                    _data.writeLong(completed);
                    _data.writeLong(total);
                    mRemote.transact(Stub.TRANSACTION_onItemCustomProgressChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransSdDataChange(String pkg, int feature, long size) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    _data.writeLong(size);
                    // Same argument layout as onProgressChange, pkg, feature, size; only the
                    // transaction code tells the Stub which method to run.
                    mRemote.transact(Stub.TRANSACTION_onTransSdDataChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemTaskStart(String pkg, int feature) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    mRemote.transact(Stub.TRANSACTION_onItemTaskStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemTaskError(String pkg, int feature, int err) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    _data.writeInt(err);
                    // err is written after feature, and the Stub reads it third in the same order.
                    mRemote.transact(Stub.TRANSACTION_onItemTaskError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemTaskEnd(String pkg, int feature) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    mRemote.transact(Stub.TRANSACTION_onItemTaskEnd, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onItemTaskPreload(String pkg, int feature) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(feature);
                    mRemote.transact(Stub.TRANSACTION_onItemTaskPreload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransItemsPrepared() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; the call still blocks until the client
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onTransItemsPrepared, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean canHandcanHandleleRemoteDisconnected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Two-way call whose reply carries the no-exception header followed by the int
                    // answer.
                    mRemote.transact(Stub.TRANSACTION_canHandcanHandleleRemoteDisconnected, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true; the Stub writes 1 or 0.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are FIRST_CALL_TRANSACTION plus the method's position, so onServiceStateChange is
         * 1 and canHandcanHandleleRemoteDisconnected is 1 + 10 = 11; these numbers overlap
         * IBRService's without conflict because each binder interprets codes on its own.
         */
        static final int TRANSACTION_onServiceStateChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgressChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onTransItemChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onItemCustomProgressChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onTransSdDataChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onItemTaskStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onItemTaskError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onItemTaskEnd = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onItemTaskPreload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onTransItemsPrepared = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_canHandcanHandleleRemoteDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    }

    /**
     * Through a Proxy each callback below is a blocking call into the client process and throws
     * RemoteException when that process cannot be reached; on a same-process Stub it runs as a
     * plain call.
     */
    public void onServiceStateChange(int state, int workingStage, int interruptAction, int err) throws android.os.RemoteException;

    public void onProgressChange(String pkg, int feature, long size) throws android.os.RemoteException;

    public void onTransItemChange(String pkg, int feature, int state, int err, long completed, long total) throws android.os.RemoteException;

    public void onItemCustomProgressChange(String pkg, int feature, int progType, long completed, long total) throws android.os.RemoteException;

    public void onTransSdDataChange(String pkg, int feature, long size) throws android.os.RemoteException;

    public void onItemTaskStart(String pkg, int feature) throws android.os.RemoteException;

    public void onItemTaskError(String pkg, int feature, int err) throws android.os.RemoteException;

    public void onItemTaskEnd(String pkg, int feature) throws android.os.RemoteException;

    public void onItemTaskPreload(String pkg, int feature) throws android.os.RemoteException;

    public void onTransItemsPrepared() throws android.os.RemoteException;

    /**
     * Returns the client's answer to the caller; through a Proxy a failed call throws
     * RemoteException instead of returning false.
     */
    public boolean canHandcanHandleleRemoteDisconnected() throws android.os.RemoteException;
}
