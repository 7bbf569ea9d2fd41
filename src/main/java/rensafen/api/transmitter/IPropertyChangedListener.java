/*
 * Delivers one changed Property across Binder. A sender obtains the listener through asInterface,
 * which returns the local Stub in the same process and otherwise a Proxy. The Proxy parcels the
 * property and transacts synchronously. On the receiving side, Stub.onTransact unparcels it and
 * calls the implementation's onPropertyChanged.
 */
package rensafen.api.transmitter;

import rensafen.typedef.property.Property;

/**
 * Change notice of a subscribed property.
 */
public interface IPropertyChangedListener extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements IPropertyChangedListener {
        private static final java.lang.String DESCRIPTOR = "rensafen.api.transmitter.IPropertyChangedListener";

        /**
         * Registering under DESCRIPTOR lets asInterface find this object locally instead of
         * building a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out, and a foreign local interface still ends in a Proxy.
         */
        public static IPropertyChangedListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPropertyChangedListener))) {
                return ((IPropertyChangedListener) iin);
            }
            return new IPropertyChangedListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // The reply carries only the descriptor, for peers asking which interface this
                // binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPropertyChanged: {
                    // Rejects a parcel whose leading token names a different interface.
                    data.enforceInterface(DESCRIPTOR);
                    Property _arg0;
                    // The int flag written by the Proxy decides whether a Property follows, so a
                    // null property arrives as null.
                    if ((0 != data.readInt())) {
                        _arg0 = Property.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPropertyChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPropertyChangedListener {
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
            public void onPropertyChanged(Property property) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token, flag and property are written in the order onTransact reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((property != null)) {
                        _data.writeInt(1);
                        property.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With flags 0 the sender waits until the listener's onPropertyChanged
                    // returns, and any exception it reported is rethrown by readException.
                    mRemote.transact(Stub.TRANSACTION_onPropertyChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The parcels are recycled in every case, including a failed transact.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The only method takes the first call code, which the Stub and the Proxy must agree on.
         */
        static final int TRANSACTION_onPropertyChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onPropertyChanged(Property property) throws android.os.RemoteException;
}
