/*
 * Defines a Binder IPC contract for a remote service whose calls are keyed by SIM slot index, with
 * both ends of the wire format in one place. Stub is the service side: onTransact checks the
 * interface token, reads each transaction code's arguments in a fixed order, calls the matching
 * abstract method and writes the reply. Proxy is the client side: each method writes the token and
 * arguments in that same order, sends the same code synchronously, rethrows any remote exception
 * and reads the result. Callbacks travel as ActivateResponse binders, and nullable Bundles are
 * preceded by a 1/0 presence flag.
 */
package com.drasanor.sdk.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Only checkActivateState and requestActivate carry data back in the reply parcel; every other
 * call replies with nothing but the exception header.
 */
public interface ActivateService extends IInterface {
    /**
     * isManual crosses the wire as an int, 1 for true and 0 for false.
     */
    void activate(int slotId, int feature, String phoneNumber, String activateCode, ActivateResponse response, int provider, boolean isManual) throws RemoteException;

    void registerStatusCallback(int slotId, ActivateResponse response) throws RemoteException;

    void registerSimCallback(int slotId, String iccId, ActivateResponse response) throws RemoteException;

    void startActivate(int slotId) throws RemoteException;

    void unregisterStatusCallback(int slotId, ActivateResponse response) throws RemoteException;

    void registerInfoCallback(int slotId, ActivateResponse response) throws RemoteException;

    void unregisterInfoCallback(int slotId, ActivateResponse response) throws RemoteException;

    void stopActivate(int slotId) throws RemoteException;

    void registerFeatureCallback(int slotId, ActivateResponse response) throws RemoteException;

    void unregisterFeatureCallback(int slotId, ActivateResponse response) throws RemoteException;

    void queryActivateStatus(int slotId, ActivateResponse response) throws RemoteException;

    void queryActivateInfo(int slotId, ActivateResponse response) throws RemoteException;

    /**
     * data may be null; it is sent as a 0 flag with no Bundle body, and the stub rebuilds it as
     * null.
     */
    void notifyActivateState(int slotId, int status, ActivateResponse response, Bundle data) throws RemoteException;

    int checkActivateState(int slotId, String simId) throws RemoteException;

    /**
     * May return null, which the reply signals with a 0 flag in place of the Bundle.
     */
    Bundle requestActivate(int slotId, int feature, String userId, String simId, Bundle extra) throws RemoteException;

    /**
     * Base class for service implementations; a subclass supplies the interface methods and
     * inherits the unmarshalling done in onTransact.
     */
    abstract class Stub extends Binder implements ActivateService {
        /**
         * Returns null for a null binder. If the binder reports a local object of this type under
         * the descriptor, that object is used directly and calls skip parceling. Any other binder
         * is wrapped in a Proxy that marshals each call.
         */
        public static ActivateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface target = binder.queryLocalInterface(
                        "com.xiaomi.accountsdk.activate.IActivateService");
                return (target != null && target instanceof ActivateService)
                        ? (ActivateService) target
                        : new ActivateService.Stub.Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case must read fields in exactly the order and types that the matching Proxy
            // method writes them. A mismatch makes later reads take the wrong bytes rather than
            // fail outright.
            switch (code) {
                // Answers with the descriptor string and reads nothing from data, so no interface
                // check is made for this code.
                case 1598968902:
                    reply.writeString("com.xiaomi.accountsdk.activate.IActivateService");
                    return true;
                case 1: {
                    // Reads the token written by the caller's writeInterfaceToken and throws
                    // SecurityException if it differs from this descriptor, before any argument is
                    // read.
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    // Java evaluates arguments left to right, so the reads run in parameter order:
                    // slot, feature, phone number, code, callback binder, provider, then an int
                    // where any nonzero value makes isManual true.
                    this.activate(data.readInt(),
                            data.readInt(),
                            data.readString(),
                            data.readString(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()),
                            data.readInt(),
                            data.readInt() != 0);
                    // A void call replies with only the no-exception header, which is what Proxy's
                    // readException consumes before it returns.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.registerStatusCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    // The ICC id string sits between the slot and the callback binder, matching
                    // registerSimCallback in Proxy.
                    this.registerSimCallback(data.readInt(),
                            data.readString(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.unregisterStatusCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.registerInfoCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.unregisterInfoCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    // Code 7 is stopActivate and code 8 is startActivate. The codes come from
                    // these literals, not from the order of declaration in the interface, so both
                    // sides must keep the same numbers.
                    this.stopActivate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.startActivate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.registerFeatureCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.unregisterFeatureCallback(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.queryActivateStatus(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.queryActivateInfo(data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 13:
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    this.notifyActivateState(data.readInt(),
                            data.readInt(),
                            ActivateResponse.Stub.asInterface(data.readStrongBinder()),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 14: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    int result = this.checkActivateState(data.readInt(),
                            data.readString());
                    reply.writeNoException();
                    // The int result follows the no-exception header, matching Proxy calling
                    // readException and then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
                    // A caller that passes a null extra sends 0 in the last flag, so the fifth
                    // argument is null; a nonzero flag means the Bundle body follows immediately.
                    Bundle result = this.requestActivate(data.readInt(),
                            data.readInt(),
                            data.readString(),
                            data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // A null result is written as a single 0; otherwise a 1 is followed by the
                    // Bundle, which Proxy reads back through Bundle.CREATOR.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Codes not handled above fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side holding the remote binder. Every method follows one pattern: obtain two
         * pooled parcels, write the token and arguments, call transact with flags 0 so the call
         * waits for the reply, rethrow any remote exception via readException, and recycle both
         * parcels in finally.
         */
        private static class Proxy implements ActivateService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int checkActivateState(int slotId, String simId) throws RemoteException {
                // Parcels come from a shared pool, so the finally block must recycle them on every
                // path, including when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeString(simId);
                    // Code 14 must match case 14 in onTransact; flags 0 make this a blocking call
                    // that returns only after the service has written the reply.
                    this.remote.transact(14, data, reply, 0);
                    // If the service reported an exception, this rethrows it here and the int is
                    // never read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle requestActivate(int slotId, int feature, String userId, String simId, Bundle extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // Both the early return and the null path leave through the finally block, so both
                // parcels are recycled before the Bundle is handed back.
                Bundle result;
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeInt(feature);
                    data.writeString(userId);
                    data.writeString(simId);
                    // The extra Bundle is framed with a 1/0 flag so the stub can tell null apart
                    // from an empty Bundle.
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                    // Reads the presence flag that case 15 writes; 0 yields null.
                    if (reply.readInt() != 0) {
                        result = Bundle.CREATOR.createFromParcel(reply);
                        return result;
                    }
                    result = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void stopActivate(int slotId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyActivateState(int slotId, int status, ActivateResponse response, Bundle data) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    request.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    request.writeInt(slotId);
                    request.writeInt(status);
                    // A null callback is written as a null binder instead of calling asBinder on
                    // null.
                    request.writeStrongBinder(response != null ? response.asBinder() : null);
                    if (data != null) {
                        request.writeInt(1);
                        data.writeToParcel(request, 0);
                    } else {
                        request.writeInt(0);
                    }

                    this.remote.transact(13, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            @Override
            public void activate(int slotId, int feature, String phoneNumber, String activateCode, ActivateResponse response, int provider, boolean isManual) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeInt(feature);
                    data.writeString(phoneNumber);
                    data.writeString(activateCode);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeInt(provider);
                    // The stub accepts any nonzero value here as true.
                    data.writeInt(isManual ? 1 : 0);
                    // Code 1 pairs with the first case in onTransact, which reads these seven
                    // fields in the same order.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerStatusCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Slot plus callback binder; codes 2, 4, 5, 6, 9, 10, 11 and 12 use this same
                    // two-field layout, so only the code tells these calls apart.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSimCallback(int slotId, String iccId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeString(iccId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 3 is the only call that carries a string between the slot and the
                    // binder.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy into another call
                // forwards the original service binder.
                return this.remote;
            }

            @Override
            public void startActivate(int slotId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    // Code 8, not 7, is startActivate; stopActivate uses 7.
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterStatusCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 4 pairs with case 4, which passes the slot and callback to
                    // unregisterStatusCallback.
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerInfoCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 5 pairs with case 5 and registerInfoCallback.
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterInfoCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 6 pairs with case 6 and unregisterInfoCallback.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerFeatureCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 9 pairs with case 9 and registerFeatureCallback.
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterFeatureCallback(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 10 pairs with case 10 and unregisterFeatureCallback.
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryActivateStatus(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 11 pairs with case 11 and queryActivateStatus.
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryActivateInfo(int slotId, ActivateResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(slotId);
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Code 12 pairs with case 12 and queryActivateInfo.
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
