/*
 * Stand-in for the vendor system backup service's per-package callback
 * (mi.miui.app.backup.IPackageBackupRestoreObserver, an AIDL interface): start, end, progress and
 * errors of one package's backup.
 */
package mi.miui.app.backup;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageBackupRestoreObserver extends IInterface {

    void onBackupStart(String packageName, int feature) throws RemoteException;

    void onBackupEnd(String packageName, int feature) throws RemoteException;

    void onCustomProgressChange(String packageName, int feature, int progType, long completed, long total)
            throws RemoteException;

    void onError(String packageName, int feature, int error) throws RemoteException;
}
