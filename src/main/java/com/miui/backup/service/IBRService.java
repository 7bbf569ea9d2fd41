/*
 * Carries the backup service's query and control calls across processes. A service subclasses Stub
 * and implements the thirteen abstract methods; incoming calls reach Stub.onTransact, which checks
 * the interface token, runs the method named by the transaction code and writes the outcome into
 * the reply parcel. A client gets an IBRService from asInterface, which returns the stub itself
 * when it lives in the same process and otherwise a Proxy whose methods pack the arguments, send
 * them with transact and unpack the reply. Proxy and Stub agree only through the transaction codes
 * and the order of values in each parcel, so both sides must change together.
 */
package com.miui.backup.service;

/**
 * Binder interface of BRService: state, progress and control of the running backup, restore or transfer.
 */
public interface IBRService extends android.os.IInterface {
    /**
     * Service-side base class: it is itself the Binder handed out by the service, so a subclass
     * supplies the method bodies and inherits the unpacking of calls.
     */
    public static abstract class Stub extends android.os.Binder implements IBRService {
        /**
         * Interface token that every Proxy call writes first and every Stub case checks with
         * enforceInterface; it is also the key under which attachInterface registers the local
         * object, so changing it on one side alone makes every call from the other side fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.IBRService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface on this binder
            // return it, which is how asInterface recognizes a same-process caller and skips
            // parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder, such as one from onServiceConnected, into an IBRService: a null binder
         * gives null, a binder owned by this process gives the Stub object cast back, and any
         * other binder gives a new Proxy, built afresh on every call rather than cached.
         */
        public static IBRService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object attached with this same descriptor;
            // for a binder from another process it returns null.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBRService))) {
                return ((IBRService) iin);
            }
            return new IBRService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, so the object passed between processes is this instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Standard query for the descriptor, answered without enforceInterface because the
                // caller sends no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getState: {
                    // Reads the token the Proxy wrote and throws SecurityException when it differs
                    // from DESCRIPTOR, so a parcel meant for another interface never reaches
                    // getState.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getState();
                    // The no-exception header goes before the result because the Proxy calls
                    // readException before readInt; swapping the two writes would make the client
                    // read the header as the state.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getWorkingStage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getWorkingStage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getLastErrCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLastErrCode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getBRItems: {
                    data.enforceInterface(DESCRIPTOR);
                    BRItem[] _result = this.getBRItems();
                    reply.writeNoException();
                    // A null array is written as length -1, and the Proxy's createTypedArray turns
                    // that back into null; the flag marks the items as return values, which lets a
                    // Parcelable release resources it no longer needs after writing.
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_abortBackupAndRestore: {
                    data.enforceInterface(DESCRIPTOR);
                    // Void calls still write the no-exception header, which is what lets the
                    // Proxy's readException return normally.
                    this.abortBackupAndRestore();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_forceClose: {
                    data.enforceInterface(DESCRIPTOR);
                    this.forceClose();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBakFilesType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getBakFilesType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getTransinRemainingTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTransinRemainingTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getTransingTotalSize: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTransingTotalSize();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getTransingUsedTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getTransingUsedTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_registerBRListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener. A listener from another process
                    // arrives as a new Proxy on each call, so the objects passed to register and
                    // to unregister differ even for the same client, while their asBinder() values
                    // are the same binder.
                    IBRServiceListener _arg0 = IBRServiceListener.Stub.asInterface(data.readStrongBinder());
                    this.registerBRListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterBRListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IBRServiceListener _arg0 = IBRServiceListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterBRListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder.onTransact, which handles platform codes and
            // returns false for any other, telling the caller the call was not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side object for a service in another process; each method is a blocking round
         * trip and throws RemoteException if that process cannot be reached.
         */
        private static class Proxy implements IBRService {
            /**
             * Binder of the remote service, as given to asInterface; every call goes through its
             * transact.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IBRService, so it is not reachable through an IBRService reference; it
             * reports the same token the calls send.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getState() throws android.os.RemoteException {
                // Both parcels come from the platform pool; the finally block returns them even
                // when transact or readException throws, so a failed call does not leak them.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a two-way call: the calling thread blocks until the service's
                    // onTransact returns and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply, before any
                    // result is read; on success it only consumes the no-exception header.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getWorkingStage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWorkingStage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getLastErrCode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLastErrCode, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public BRItem[] getBRItems() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                BRItem[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBRItems, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds each item through BRItem.CREATOR; the result is null when the
                    // service returned null, so callers must check for it.
                    _result = _reply.createTypedArray(BRItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void abortBackupAndRestore() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_abortBackupAndRestore, _data, _reply, 0);
                    // No result to read, but readException still surfaces a failure reported by
                    // the service's abortBackupAndRestore.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void forceClose() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_forceClose, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getBakFilesType() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBakFilesType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getTransinRemainingTime() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransinRemainingTime, _data, _reply, 0);
                    _reply.readException();
                    // Reads a long because the Stub wrote this value with writeLong; reading an
                    // int here would misread the reply.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getTransingTotalSize() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransingTotalSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getTransingUsedTime() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransingUsedTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerBRListener(IBRServiceListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub side turns back
                    // into null before calling registerBRListener.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerBRListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterBRListener(IBRServiceListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterBRListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction codes are FIRST_CALL_TRANSACTION plus the method's position, so getState is
         * 1 and getBRItems is 1 + 3 = 4; Proxy and Stub both read these constants, and a process
         * using other values would reach the wrong method.
         */
        static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getWorkingStage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLastErrCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getBRItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_abortBackupAndRestore = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_forceClose = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getBakFilesType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getTransinRemainingTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getTransingTotalSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getTransingUsedTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerBRListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterBRListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    }

    /**
     * Through a Proxy every method below is a blocking cross-process call that throws
     * RemoteException when the service is unreachable; on a same-process Stub it runs as a plain
     * call.
     */
    public int getState() throws android.os.RemoteException;

    public int getWorkingStage() throws android.os.RemoteException;

    public int getLastErrCode() throws android.os.RemoteException;

    /**
     * May return null; through a Proxy the array is rebuilt from the reply parcel, so a remote
     * caller gets new BRItem objects created by CREATOR.
     */
    public BRItem[] getBRItems() throws android.os.RemoteException;

    public void abortBackupAndRestore() throws android.os.RemoteException;

    public void pause() throws android.os.RemoteException;

    public void forceClose() throws android.os.RemoteException;

    public int getBakFilesType() throws android.os.RemoteException;

    public long getTransinRemainingTime() throws android.os.RemoteException;

    public long getTransingTotalSize() throws android.os.RemoteException;

    public long getTransingUsedTime() throws android.os.RemoteException;

    /**
     * When the client is in another process the service receives the listener as an
     * IBRServiceListener Proxy, so its callbacks reach the client through
     * IBRServiceListener.Stub.onTransact.
     */
    public void registerBRListener(IBRServiceListener listener) throws android.os.RemoteException;

    public void unregisterBRListener(IBRServiceListener listener) throws android.os.RemoteException;
}
