/*
 * Defines the callbacks a transfer service sends to its clients across processes, and the Binder
 * plumbing that carries them. A caller holding a remote IBinder gets a Proxy from asInterface.
 * Each Proxy method writes the interface token and its arguments into a Parcel, sends it under a
 * fixed transaction code and blocks until the reply comes back. On the receiving side,
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * subclass's implementation. The TRANSACTION_ constants are the only link between a method and its
 * code, so the Proxy and the Stub on the two ends must use the same table.
 */
package com.miui.backup.service;

import com.miui.backup.data.TransDeviceInfo;
import java.util.List;

/**
 * Callbacks from TransFileService to its bound clients.
 */
public interface ITransFileServiceListener extends android.os.IInterface {
    /**
     * Receiving side: a subclass supplies the fifteen callbacks. Being a Binder, it can be handed
     * to another process, where asInterface wraps it in a Proxy.
     */
    public static abstract class Stub extends android.os.Binder implements ITransFileServiceListener {
        /**
         * Interface token: every Proxy call writes it first, and every Stub case except
         * INTERFACE_TRANSACTION checks it, so both ends must use the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.ITransFileServiceListener";

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when caller and listener share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from elsewhere into a usable listener; a null binder gives null,
         * so callers must check before calling.
         */
        public static ITransFileServiceListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a local object registered under this descriptor;
            // calls then go straight to the Java object with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITransFileServiceListener))) {
                return ((ITransFileServiceListener) iin);
            }
            // A binder from another process, or one registered under a different descriptor, is
            // wrapped so that each call becomes a transaction.
            return new ITransFileServiceListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is itself the binder, so passing it to another process sends this object.
            return this;
        }

        /**
         * Dispatches an incoming transaction by code. Each case must read the arguments in exactly
         * the order the matching Proxy method wrote them, or later fields are read from the wrong
         * bytes.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; unlike the other cases, it reads no
                // token from data.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onApStartError: {
                    // Throws SecurityException when the parcel's token is not DESCRIPTOR, so a
                    // transaction meant for another interface never reaches the callback.
                    data.enforceInterface(DESCRIPTOR);
                    this.onApStartError();
                    // Tells the waiting Proxy's readException that the callback returned normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDevicesChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds the array with TransDeviceInfo.CREATOR; an array sent as null
                    // arrives as null, and an empty array arrives empty.
                    TransDeviceInfo[] _arg0 = data.createTypedArray(TransDeviceInfo.CREATOR);
                    this.onDevicesChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransFileProgressChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Six values are read in the Proxy's write order: two ints, two strings, two
                    // longs. Carrying the sizes as longs keeps values above 2147483647 intact.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    long _arg4 = data.readLong();
                    long _arg5 = data.readLong();
                    this.onTransFileProgressChange(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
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
                case TRANSACTION_onConnectRetied: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single int, read exactly as the onConnectRetied Proxy wrote it.
                    int _arg0 = data.readInt();
                    this.onConnectRetied(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectFailed: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onConnectFailed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceReady: {
                    data.enforceInterface(DESCRIPTOR);
                    // deviceId comes before serverPort on both sides; swapping the order on one
                    // side only would misread both values.
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onDeviceReady(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onHostApCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ssid may be null, since readString returns null for a null written by
                    // writeString.
                    String _arg0 = data.readString();
                    this.onHostApCreated(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPredictSizeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPredictSizeDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppSdDataSizeGot: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three callbacks share this encoding: a typed list rebuilt with
                    // TransSizeProgressItem.CREATOR, where a null list arrives as null.
                    List<TransSizeProgressItem> _arg0 = data.createTypedArrayList(TransSizeProgressItem.CREATOR);
                    this.onAppSdDataSizeGot(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAppSizeGot: {
                    data.enforceInterface(DESCRIPTOR);
                    List<TransSizeProgressItem> _arg0 = data.createTypedArrayList(TransSizeProgressItem.CREATOR);
                    this.onAppSizeGot(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMediaSizeGot: {
                    data.enforceInterface(DESCRIPTOR);
                    List<TransSizeProgressItem> _arg0 = data.createTypedArrayList(TransSizeProgressItem.CREATOR);
                    this.onMediaSizeGot(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSwitchingWifi5G: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSwitchingWifi5G();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSwitchedWifi5G: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSwitchedWifi5G();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which covers framework codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: holds the remote binder and turns each callback into a synchronous
         * transaction; only asInterface creates it.
         */
        private static class Proxy implements ITransFileServiceListener {
            /**
             * The remote listener; if its process is gone, transact throws DeadObjectException, a
             * RemoteException, out of each method.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not this object.
                return mRemote;
            }

            /**
             * Not part of the listener interface; reports the same token the calls write.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onApStartError() throws android.os.RemoteException {
                // Parcels come from a shared pool and go back to it in the finally block, even
                // when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call two-way: this thread waits until the listener's
                    // onTransact has run and filled the reply.
                    mRemote.transact(Stub.TRANSACTION_onApStartError, _data, _reply, 0);
                    // Rethrows here any exception the listener side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDevicesChanged(TransDeviceInfo[] devices) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 writes each element without PARCELABLE_WRITE_RETURN_VALUE; a null
                    // array is written as length -1 and read back as null.
                    _data.writeTypedArray(devices, 0);
                    mRemote.transact(Stub.TRANSACTION_onDevicesChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTransFileProgressChange(int state, int err, String localPath, String remotePath, long completedSize, long totalSize) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order here must match the Stub case: state, err, localPath, remotePath,
                    // completedSize, totalSize.
                    _data.writeInt(state);
                    _data.writeInt(err);
                    _data.writeString(localPath);
                    _data.writeString(remotePath);
                    _data.writeLong(completedSize);
                    _data.writeLong(totalSize);
                    mRemote.transact(Stub.TRANSACTION_onTransFileProgressChange, _data, _reply, 0);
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
            public void onConnectRetied(int retriedTime) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The retry count travels as one int.
                    _data.writeInt(retriedTime);
                    mRemote.transact(Stub.TRANSACTION_onConnectRetied, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectFailed(int reason) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reason travels as one int; its values are not interpreted here.
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onConnectFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeviceReady(String deviceId, int serverPort) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(deviceId);
                    _data.writeInt(serverPort);
                    mRemote.transact(Stub.TRANSACTION_onDeviceReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHostApCreated(String ssid) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ssid);
                    mRemote.transact(Stub.TRANSACTION_onHostApCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPredictSizeDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPredictSizeDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppSdDataSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each item is written with its own writeToParcel after the list size; the
                    // Stub side needs TransSizeProgressItem.CREATOR to rebuild them.
                    _data.writeTypedList(sizes);
                    mRemote.transact(Stub.TRANSACTION_onAppSdDataSizeGot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(sizes);
                    mRemote.transact(Stub.TRANSACTION_onAppSizeGot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMediaSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(sizes);
                    mRemote.transact(Stub.TRANSACTION_onMediaSizeGot, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSwitchingWifi5G() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No arguments: only the token travels, and the call still waits for the
                    // listener to return.
                    mRemote.transact(Stub.TRANSACTION_onSwitchingWifi5G, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSwitchedWifi5G() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSwitchedWifi5G, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION so they never collide with framework codes such as
         * INTERFACE_TRANSACTION; each code is used by one Proxy method and one Stub case.
         */
        static final int TRANSACTION_onApStartError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDevicesChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onTransFileProgressChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onRemoteDeviceConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onRemoteDeviceDisconnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onConnectRetied = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onConnectFailed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onDeviceReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onHostApCreated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onPredictSizeDone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onAppSdDataSizeGot = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onAppSizeGot = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onMediaSizeGot = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_onSwitchingWifi5G = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        /**
         * The last code is the +14 offset; a new callback needs the next free offset, plus a Stub
         * case and a Proxy method that use it.
         */
        static final int TRANSACTION_onSwitchedWifi5G = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    }

    /**
     * Reached either directly, in the same process, or through Stub.onTransact on a binder thread,
     * so implementations may run on a thread other than the one that registered them.
     */
    public void onApStartError() throws android.os.RemoteException;

    /**
     * devices may be null when the sender passed null.
     */
    public void onDevicesChanged(TransDeviceInfo[] devices) throws android.os.RemoteException;

    /**
     * completedSize and totalSize are longs; state and err are plain ints, with no meaning
     * assigned in this file.
     */
    public void onTransFileProgressChange(int state, int err, String localPath, String remotePath, long completedSize, long totalSize) throws android.os.RemoteException;

    public void onRemoteDeviceConnected() throws android.os.RemoteException;

    public void onRemoteDeviceDisconnected() throws android.os.RemoteException;

    public void onConnectRetied(int retriedTime) throws android.os.RemoteException;

    public void onConnectFailed(int reason) throws android.os.RemoteException;

    public void onDeviceReady(String deviceId, int serverPort) throws android.os.RemoteException;

    public void onHostApCreated(String ssid) throws android.os.RemoteException;

    public void onPredictSizeDone() throws android.os.RemoteException;

    /**
     * Across processes the list is rebuilt from the parcel; in the same process it is the caller's
     * own list.
     */
    public void onAppSdDataSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException;

    public void onAppSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException;

    public void onMediaSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException;

    /**
     * Like every method here, this is declared to throw RemoteException, which a Proxy raises when
     * the remote side is gone.
     */
    public void onSwitchingWifi5G() throws android.os.RemoteException;

    public void onSwitchedWifi5G() throws android.os.RemoteException;
}
