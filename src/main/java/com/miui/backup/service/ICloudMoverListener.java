/*
 * Carries callbacks from the mover service back to its clients over binder. A client extends Stub
 * and passes it to registerDownloadListener; the service holds it as a Proxy and calls
 * onImportProgressChanged or onWorkingStageChanged, which marshal their arguments to the client's
 * onTransact. A DataItem travels with a leading 1 or 0 so that null survives the trip.
 */
package com.miui.backup.service;

/**
 * Callbacks from ICloudMoverService to its bound clients.
 */
public interface ICloudMoverListener extends android.os.IInterface {
    /**
     * Clients extend this class to receive callbacks, and asInterface on the receiving side gives
     * back either this object or a Proxy to it.
     */
    public static abstract class Stub extends android.os.Binder implements ICloudMoverListener {
        private static final java.lang.String DESCRIPTOR = "com.miui.backup.service.ICloudMoverListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICloudMoverListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICloudMoverListener))) {
                return ((ICloudMoverListener) iin);
            }
            return new ICloudMoverListener.Stub.Proxy(obj);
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
                // The progress item is optional: a leading int of 0 means null, and any other
                // value means a DataItem follows and is rebuilt with DataItem.CREATOR.
                case TRANSACTION_onImportProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    DataItem _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = DataItem.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onImportProgressChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onWorkingStageChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The stage is read before the result code, matching the Proxy's write order;
                    // onWorkingStageChanged(3, 0) arrives here as 3 and then 0.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onWorkingStageChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The service's handle on a client listener. Its calls use flags 0, so each callback
         * blocks the service thread until the client's onTransact returns.
         */
        private static class Proxy implements ICloudMoverListener {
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
            public void onImportProgressChanged(DataItem item) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag is written as 1 before the item's fields, so the Stub
                    // knows to call createFromParcel; a null item is sent as a single 0.
                    if ((item != null)) {
                        _data.writeInt(1);
                        item.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onImportProgressChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onWorkingStageChanged(int workingStage, int resultCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(workingStage);
                    _data.writeInt(resultCode);
                    mRemote.transact(Stub.TRANSACTION_onWorkingStageChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Two codes, 1 and 2, since FIRST_CALL_TRANSACTION is 1; both sides must keep this
         * numbering identical.
         */
        static final int TRANSACTION_onImportProgressChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onWorkingStageChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onImportProgressChanged(DataItem item) throws android.os.RemoteException;

    public void onWorkingStageChanged(int workingStage, int resultCode) throws android.os.RemoteException;
}
