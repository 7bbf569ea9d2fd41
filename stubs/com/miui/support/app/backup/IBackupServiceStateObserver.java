/*
 * Stand-in for the vendor system backup service's state callback
 * (com.miui.support.app.backup.IBackupServiceStateObserver, an AIDL interface): a caller that could
 * not acquire the backup service hears onServiceStateIdle once it is free.
 */
package com.miui.support.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBackupServiceStateObserver extends IInterface {

    void onServiceStateIdle() throws RemoteException;

    abstract class Stub extends Binder implements IBackupServiceStateObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
