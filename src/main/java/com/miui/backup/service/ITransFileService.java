/*
 * Carries calls to the transfer service across processes: a file channel between two devices
 * acting as host or client, a queue of files to send, and size predictions for packages. A caller
 * obtains an ITransFileService through Stub.asInterface and gets either the local Stub or a Proxy.
 * Each Proxy method writes the token and its arguments, sends them under a TRANSACTION_ code and
 * reads back the exception marker and result; Stub.onTransact reverses those steps and calls the
 * abstract method. Booleans travel as ints and nullable TransDeviceInfo values carry a leading 1
 * or 0, so both sides must agree on every field order.
 */
package com.miui.backup.service;

import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.data.TransDeviceInfo;

/**
 * Binder interface of TransFileService: the file channel between two devices and the size prediction.
 */
public interface ITransFileService extends android.os.IInterface {
    /**
     * Service implementations extend this class. Its constructor registers the object under
     * DESCRIPTOR so that same-process callers receive it directly from asInterface.
     */
    public static abstract class Stub extends android.os.Binder implements ITransFileService {
        /**
         * Token that each Proxy call writes first and that enforceInterface checks. It must be
         * identical in the client and the service, or every call fails the check.
         */
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.ITransFileService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface is this Stub is returned
         * without wrapping, so its calls run directly. Anything else is wrapped in a Proxy that
         * marshals each call.
         */
        public static ITransFileService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITransFileService))) {
                return ((ITransFileService) iin);
            }
            return new ITransFileService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query. No token check is made here, since
                // this is the query a caller uses to learn the token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerTransFileServiceListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is wrapped with asInterface. A null
                    // listener sent by the caller reaches the service method as null.
                    ITransFileServiceListener _arg0 = ITransFileServiceListener.Stub.asInterface(data.readStrongBinder());
                    this.registerTransFileServiceListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterTransFileServiceListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ITransFileServiceListener _arg0 = ITransFileServiceListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterTransFileServiceListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startAsClient: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans are carried as ints: any nonzero value reads as true, and the Proxy
                    // writes 1 for true and 0 for false.
                    boolean _arg0 = (0 != data.readInt());
                    int _result = this.startAsClient(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_startAsHost: {
                    data.enforceInterface(DESCRIPTOR);
                    // The two flags are read in the order the Proxy writes them, restart first.
                    // startAsHost(true, false) therefore arrives as the ints 1 and 0.
                    boolean _arg0 = (0 != data.readInt());
                    boolean _arg1 = (0 != data.readInt());
                    int _result = this.startAsHost(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_addSendingFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The int result is written after the no-exception marker, which is the order
                    // in which Proxy.addSendingFile reads them back.
                    int _result = this.addSendingFile(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setTransDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    TransDeviceInfo _arg0;
                    // A nullable TransDeviceInfo is preceded by a presence int. A 0 means the
                    // caller passed null; any other value means its fields follow and CREATOR
                    // rebuilds the object.
                    if ((0 != data.readInt())) {
                        _arg0 = TransDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setTransDeviceInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTransDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    TransDeviceInfo _result = this.getTransDeviceInfo();
                    reply.writeNoException();
                    // A null result is sent as a single 0, and a non-null one as 1 followed by its
                    // fields, so the Proxy can tell which branch to read.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object that it is being written
                        // as a method result and not as an argument.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isConnectedToRemote: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnectedToRemote();
                    reply.writeNoException();
                    // The boolean result is sent as 1 or 0, and the Proxy treats any nonzero int
                    // as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_acceptDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    TransDeviceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = TransDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.acceptDevice(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isClient: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isClient();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isHost: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isHost();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getSendingQueueSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getSendingQueueSize();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // abortTrans takes no arguments and returns nothing, so the reply holds only the
                // no-exception marker.
                case TRANSACTION_abortTrans: {
                    data.enforceInterface(DESCRIPTOR);
                    this.abortTrans();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getReceivedFiles: {
                    data.enforceInterface(DESCRIPTOR);
                    ReceivedFileInfo[] _result = this.getReceivedFiles();
                    reply.writeNoException();
                    // writeTypedArray writes the length and then each element with the
                    // return-value flag. A null array is written as -1, and createTypedArray turns
                    // that back into null; an empty array comes back empty.
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_isNewVerHost: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isNewVerHost();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_connectToHost: {
                    data.enforceInterface(DESCRIPTOR);
                    // connectToHost uses the same presence-int encoding as setTransDeviceInfo and
                    // acceptDevice, so a null device info reaches the service as null.
                    TransDeviceInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = TransDeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.connectToHost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepareTransItemsSize: {
                    data.enforceInterface(DESCRIPTOR);
                    this.prepareTransItemsSize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSizeGetter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.cancelSizeGetter();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppSdDataSize: {
                    data.enforceInterface(DESCRIPTOR);
                    // The package name is read as a string and the size is returned as a long. The
                    // getPredicted*Size cases below follow the same shape and differ only in which
                    // method they call.
                    String _arg0 = data.readString();
                    long _result = this.getAppSdDataSize(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getPredictedApkSize: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = this.getPredictedApkSize(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getPredictedDataSize: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = this.getPredictedDataSize(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getPredictedMediaSize: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _result = this.getPredictedMediaSize(_arg0);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getAppFolders: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String[] _result = this.getAppFolders(_arg0);
                    reply.writeNoException();
                    // writeStringArray writes a count and then each string, with a null array
                    // written as -1; createStringArray on the Proxy side reads this back as null.
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_isAppSdDataSizeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAppSdDataSizeDone();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_stopAll: {
                    data.enforceInterface(DESCRIPTOR);
                    // channelId is passed through unchanged, and the int returned by stopAll is
                    // written after the no-exception marker.
                    int _arg0 = data.readInt();
                    int _result = this.stopAll(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_delayToSendReceiveFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long is read with readLong to match writeLong on the Proxy side; the
                    // value is handed to the service as it is.
                    long _arg0 = data.readLong();
                    this.delayToSendReceiveFile(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder.onTransact, which covers the
            // framework's own codes and otherwise returns false.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation. Each method obtains two pooled Parcels, writes DESCRIPTOR
         * and then its arguments, calls transact with flags 0 so that it blocks until the service
         * replies, checks for a remote exception before reading any result, and recycles both
         * Parcels in finally.
         */
        private static class Proxy implements ITransFileService {
            /**
             * Binder of the remote service, set once in the constructor and used by every call.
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
            public void registerTransFileServiceListener(ITransFileServiceListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, because there is no object to call
                    // asBinder on.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerTransFileServiceListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterTransFileServiceListener(ITransFileServiceListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterTransFileServiceListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int startAsClient(boolean restart) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is encoded as 1 or 0; the Stub reads it back with a nonzero
                    // test.
                    _data.writeInt(((restart) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_startAsClient, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException has confirmed that the service returned
                    // normally, so the int is the real result and not an exception header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int startAsHost(boolean restart, boolean isNewVersionHost) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // restart is written first and isNewVersionHost second; this order must match
                    // the two readInt calls in onTransact.
                    _data.writeInt(((restart) ? (1) : (0)));
                    _data.writeInt(((isNewVersionHost) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_startAsHost, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int addSendingFile(String file) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file);
                    mRemote.transact(Stub.TRANSACTION_addSendingFile, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setTransDeviceInfo(TransDeviceInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 marks a non-null info followed by its fields; a null info is
                    // sent as a lone 0, which the Stub reads back as null.
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setTransDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TransDeviceInfo getTransDeviceInfo() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                TransDeviceInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTransDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the service side: a 0 means the service returned null, and any other
                    // value means a TransDeviceInfo follows in the reply.
                    if ((0 != _reply.readInt())) {
                        _result = TransDeviceInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Recycling happens in finally, so the pooled Parcels are returned even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isConnectedToRemote() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isConnectedToRemote, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply int is read as true, matching the 1 or 0 written by the
                    // Stub.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void acceptDevice(TransDeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_acceptDevice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isClient() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isClient, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isHost() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isHost, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getSendingQueueSize() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getSendingQueueSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void abortTrans() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_abortTrans, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ReceivedFileInfo[] getReceivedFiles() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                ReceivedFileInfo[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getReceivedFiles, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray reads the length and rebuilds each ReceivedFileInfo with
                    // CREATOR; a length of -1 gives null, and 0 gives an empty array.
                    _result = _reply.createTypedArray(ReceivedFileInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNewVerHost() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isNewVerHost, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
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
            public void connectToHost(TransDeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_connectToHost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepareTransItemsSize() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_prepareTransItemsSize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSizeGetter() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelSizeGetter, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getAppSdDataSize(String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package name travels as a plain string, and the size comes back as an
                    // 8-byte long.
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getAppSdDataSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getPredictedApkSize(String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getPredictedApkSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getPredictedDataSize(String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getPredictedDataSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getPredictedMediaSize(String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getPredictedMediaSize, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String[] getAppFolders(String pkgName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_getAppFolders, _data, _reply, 0);
                    _reply.readException();
                    // A count of -1 in the reply gives a null array and not an empty one, so
                    // callers must check for null.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAppSdDataSizeDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAppSdDataSizeDone, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopAll(int channelId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The channel id is sent as a raw int; the service defines what values it
                    // accepts.
                    _data.writeInt(channelId);
                    mRemote.transact(Stub.TRANSACTION_stopAll, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void delayToSendReceiveFile(long time) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The value is sent as a long as given, with no unit conversion on either
                    // side.
                    _data.writeLong(time);
                    mRemote.transact(Stub.TRANSACTION_delayToSendReceiveFile, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so this list spans 1
         * through 27; TRANSACTION_delayToSendReceiveFile is 1 + 26 = 27. Adding or reordering
         * entries shifts every later code, so a client and a service built from different
         * orderings would call the wrong methods.
         */
        static final int TRANSACTION_registerTransFileServiceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterTransFileServiceListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startAsClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startAsHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_addSendingFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setTransDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getTransDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isConnectedToRemote = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_acceptDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_isHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getSendingQueueSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_abortTrans = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getReceivedFiles = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_isNewVerHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_connectToHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_prepareTransItemsSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_cancelSizeGetter = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getAppSdDataSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getPredictedApkSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getPredictedDataSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getPredictedMediaSize = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getAppFolders = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_isAppSdDataSizeDone = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_stopAll = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_delayToSendReceiveFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    }

    /**
     * Each method below may throw RemoteException when reached through Proxy, for example if the
     * service process has died during the call.
     */
    public void registerTransFileServiceListener(ITransFileServiceListener listener) throws android.os.RemoteException;

    public void unregisterTransFileServiceListener(ITransFileServiceListener listener) throws android.os.RemoteException;

    public int startAsClient(boolean restart) throws android.os.RemoteException;

    /**
     * Both flags are sent as ints, and the int result is returned to the caller unchanged.
     */
    public int startAsHost(boolean restart, boolean isNewVersionHost) throws android.os.RemoteException;

    public int addSendingFile(String file) throws android.os.RemoteException;

    /**
     * info may be null; the presence-int encoding carries null across the process boundary.
     */
    public void setTransDeviceInfo(TransDeviceInfo info) throws android.os.RemoteException;

    public TransDeviceInfo getTransDeviceInfo() throws android.os.RemoteException;

    public boolean isConnectedToRemote() throws android.os.RemoteException;

    public void acceptDevice(TransDeviceInfo deviceInfo) throws android.os.RemoteException;

    public boolean isClient() throws android.os.RemoteException;

    public boolean isHost() throws android.os.RemoteException;

    public int getSendingQueueSize() throws android.os.RemoteException;

    public void abortTrans() throws android.os.RemoteException;

    /**
     * May return null or an empty array, and the two stay distinct across the binder call.
     */
    public ReceivedFileInfo[] getReceivedFiles() throws android.os.RemoteException;

    public boolean isNewVerHost() throws android.os.RemoteException;

    public void pause() throws android.os.RemoteException;

    public void connectToHost(TransDeviceInfo deviceInfo) throws android.os.RemoteException;

    public void prepareTransItemsSize() throws android.os.RemoteException;

    public void cancelSizeGetter() throws android.os.RemoteException;

    public long getAppSdDataSize(String pkgName) throws android.os.RemoteException;

    public long getPredictedApkSize(String pkgName) throws android.os.RemoteException;

    public long getPredictedDataSize(String pkgName) throws android.os.RemoteException;

    public long getPredictedMediaSize(String pkgName) throws android.os.RemoteException;

    /**
     * May return null; the string array keeps null distinct from an empty array.
     */
    public String[] getAppFolders(String pkgName) throws android.os.RemoteException;

    public boolean isAppSdDataSizeDone() throws android.os.RemoteException;

    public int stopAll(int channelId) throws android.os.RemoteException;

    /**
     * The argument is passed to the service as an unconverted long.
     */
    public void delayToSendReceiveFile(long time) throws android.os.RemoteException;
}
