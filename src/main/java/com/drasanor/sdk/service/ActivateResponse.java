/*
 * Defines a two-method callback, onResult with a Bundle and onError with a code and a message,
 * plus hand-written Binder plumbing that carries it across processes. Stub is the receiving side:
 * onTransact checks the interface token, unpacks the parcel in the same order Proxy packs it, and
 * calls the matching method. asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in a Proxy. Proxy calls are one-way, so the caller never waits
 * for or reads a reply.
 */
package com.drasanor.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ActivateResponse extends IInterface {

    /**
     * 远程服务返回结果
     * @param result
     * @throws RemoteException
     */
    void onResult(Bundle result) throws RemoteException;

    /**
     * 远程服务异常
     * @param errorCode
     * @param errMsg
     * @throws RemoteException
     */
    void onError(int errorCode, String errMsg) throws RemoteException;


    public static abstract class Stub extends Binder implements ActivateResponse {
        /**
         * Both sides must use this same token; enforceInterface rejects parcels written with any
         * other token.
         */
        private static final String DESCRIPTOR =
                "com.xiaomi.accountsdk.activate.IActivateServiceResponse";

        /**
         * 请求返回定义
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;

        /**
         * 异常返回定义
         */
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface can find it
            // within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ActivateResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the object itself, so calls skip parceling
            // entirely.
            if (iin != null && iin instanceof ActivateResponse) {
                return (ActivateResponse) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard interface query by writing back the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // The leading int is a presence flag written by Proxy.onResult: 0 means a null
                    // Bundle, and any other value means a Bundle follows.
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onResult(_arg0);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Reads the code before the message, matching the write order in
                    // Proxy.onError; changing the order on only one side would corrupt both
                    // values.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    onError(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ActivateResponse {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle result) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY and a null reply parcel, transact returns without waiting,
                    // and errors thrown by the remote onResult are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling happens in finally, so the pooled parcel is returned even when
                    // transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
