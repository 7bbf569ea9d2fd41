/*
 * Carries calls to the mover service across process boundaries and back. A caller turns a binder
 * into an ICloudMover with Stub.asInterface, which gives either the in-process Stub itself or a
 * Proxy. The Proxy writes the interface token and the arguments into a Parcel and sends it under a
 * numbered transaction code. On the serving side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the matching abstract method and writes the reply. Both sides
 * share DESCRIPTOR and the TRANSACTION_ constants, so the argument order and the code numbers in
 * Proxy and onTransact must stay matched.
 */
package com.miui.backup.service;

import java.util.List;

/**
 * Binder interface of ICloudMoverService: iCloud sign-in, loading and saving of the chosen data.
 */
public interface ICloudMover extends android.os.IInterface {
    /**
     * Service implementations extend this class and supply the abstract methods, and onTransact
     * routes each incoming transaction code to one of them. Because it is both a Binder and an
     * ICloudMover, the same object can be handed to other processes or used directly inside its
     * own process.
     */
    public static abstract class Stub extends android.os.Binder implements ICloudMover {
        /**
         * Token written first by every Proxy call and checked by enforceInterface on arrival. Both
         * sides must use the identical string, or every call is rejected before it reaches the
         * service method.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.ICloudMover";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process. Without it, even same-process
            // callers would go through a Proxy and parcel every argument.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder into a usable ICloudMover. A null binder gives null. A binder
         * owned by this process gives back the Stub itself, so its calls skip marshalling. Any
         * other binder is wrapped in a Proxy.
         */
        public static ICloudMover asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object that registered this descriptor
            // but does not implement ICloudMover, which would otherwise fail on the cast.
            if (((iin != null) && (iin instanceof ICloudMover))) {
                return ((ICloudMover) iin);
            }
            return new ICloudMover.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Framework query for the interface name: it is answered without enforceInterface,
                // because the caller has no token to send yet.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cancel: {
                    // Parcel.enforceInterface throws a SecurityException when the token at the
                    // head of the data differs from DESCRIPTOR, so a call meant for another
                    // interface never reaches cancel().
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    // The no-exception marker must come before any result, because Proxy calls
                    // readException first and then reads the payload from the same position.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAvailableItems: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DataItem> _result = this.getAvailableItems();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each DataItem. A null list
                    // is written as -1, and createTypedArrayList on the Proxy side turns that back
                    // into null rather than an empty list.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getSavingItems: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DataItem> _result = this.getSavingItems();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getSavingRemainingTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getSavingRemainingTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getSavingUsedTime: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getSavingUsedTime();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getVerifyingDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVerifyingDevice();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWorkingStage: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getWorkingStage();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_loadData: {
                    data.enforceInterface(DESCRIPTOR);
                    this.loadData();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read in the order the Proxy wrote them, user name first
                    // and password second. Swapping either side would hand the password to the
                    // userName parameter.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.login(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDownloadListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the caller's listener binder, and asInterface wraps
                    // it in a Proxy. A null binder sent by the caller arrives here as a null
                    // listener.
                    ICloudMoverListener _arg0 = ICloudMoverListener.Stub.asInterface(data.readStrongBinder());
                    this.registerDownloadListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_saveData: {
                    data.enforceInterface(DESCRIPTOR);
                    // The list is rebuilt from the parcel with DataItem.CREATOR, so the service
                    // receives new objects and not the caller's instances.
                    List<DataItem> _arg0 = data.createTypedArrayList(DataItem.CREATOR);
                    this.saveData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendVerificationCode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendVerificationCode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterDownloadListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ICloudMoverListener _arg0 = ICloudMoverListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterDownloadListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_validateVerificationCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.validateVerificationCode(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes and otherwise returns false to signal an unknown transaction.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloudMover {
            /**
             * Binder of the remote service. Every call goes through it and it is never reassigned
             * after construction.
             */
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
            public void cancel() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A flags value of 0 makes this a two-way call: the thread blocks until the
                    // service has run cancel() and written its reply.
                    mRemote.transact(Stub.TRANSACTION_cancel, _data, _reply, 0);
                    // Rethrows any exception the service side recorded in the reply. This has to
                    // happen before a result is read, or the exception header would be read as
                    // data.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DataItem> getAvailableItems() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<DataItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAvailableItems, _data, _reply, 0);
                    _reply.readException();
                    // Must mirror the writeTypedList call in onTransact; a null reply list comes
                    // back as null here.
                    _result = _reply.createTypedArrayList(DataItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // The result is returned only after the recycle, which is possible because
                // createTypedArrayList has already copied the items out of the parcel.
                return _result;
            }

            @Override
            public List<DataItem> getSavingItems() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<DataItem> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSavingItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(DataItem.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getSavingRemainingTime() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSavingRemainingTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getSavingUsedTime() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSavingUsedTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVerifyingDevice() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVerifyingDevice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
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
            public void loadData() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_loadData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void login(String userName, String password) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userName);
                    _data.writeString(password);
                    mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerDownloadListener(ICloudMoverListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, since there is no object to call
                    // asBinder on; the service then receives null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerDownloadListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void saveData(List<DataItem> saveItems) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list is flattened element by element, so changes the caller makes to
                    // saveItems after the call do not reach the service.
                    _data.writeTypedList(saveItems);
                    mRemote.transact(Stub.TRANSACTION_saveData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendVerificationCode() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendVerificationCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDownloadListener(ICloudMoverListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterDownloadListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void validateVerificationCode(String verificationCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(verificationCode);
                    mRemote.transact(Stub.TRANSACTION_validateVerificationCode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Transaction codes are numbered consecutively from IBinder.FIRST_CALL_TRANSACTION, which
         * is 1, so TRANSACTION_saveData is 1 + 10 = 11. Inserting or reordering an entry renumbers
         * every later code, so clients and the service must agree on the whole list.
         */
        static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAvailableItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSavingItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getSavingRemainingTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSavingUsedTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getVerifyingDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getWorkingStage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_loadData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_registerDownloadListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_saveData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_sendVerificationCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterDownloadListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_validateVerificationCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Each method below is called through Proxy when the service lives in another process, and may
     * then throw RemoteException if the transaction fails, for example when that process has died.
     */
    public void cancel() throws android.os.RemoteException;

    public List<DataItem> getAvailableItems() throws android.os.RemoteException;

    public List<DataItem> getSavingItems() throws android.os.RemoteException;

    public long getSavingRemainingTime() throws android.os.RemoteException;

    public long getSavingUsedTime() throws android.os.RemoteException;

    public String getVerifyingDevice() throws android.os.RemoteException;

    public int getWorkingStage() throws android.os.RemoteException;

    public void loadData() throws android.os.RemoteException;

    /**
     * Both strings are sent as they are; a null for either is carried across as null.
     */
    public void login(String userName, String password) throws android.os.RemoteException;

    public void registerDownloadListener(ICloudMoverListener listener) throws android.os.RemoteException;

    public void saveData(List<DataItem> saveItems) throws android.os.RemoteException;

    public void sendVerificationCode() throws android.os.RemoteException;

    public void unregisterDownloadListener(ICloudMoverListener listener) throws android.os.RemoteException;

    public void validateVerificationCode(String verificationCode) throws android.os.RemoteException;
}
