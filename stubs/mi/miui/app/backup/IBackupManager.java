/*
 * Stand-in for the vendor system backup service's binder interface (mi.miui.app.backup.IBackupManager,
 * an AIDL interface), which the tree's own service (mi.com.miui.server.BackupManagerService)
 * implements through its Stub.
 */
package mi.miui.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IBackupManager extends IInterface {

    void backupPackage(ParcelFileDescriptor outFd, ParcelFileDescriptor otherFd, String packageName, int feature,
                       String password, String checksum, boolean includeApk, boolean doRawContent,
                       IPackageBackupRestoreObserver observer) throws RemoteException;

    void setCustomProgress(int type, int progress, int total) throws RemoteException;

    boolean acquire(IBackupServiceStateObserver observer, IBinder binder) throws RemoteException;

    void release(IBackupServiceStateObserver observer) throws RemoteException;

    void errorOccur(int error) throws RemoteException;

    String getCurrentRunningPackage() throws RemoteException;

    int getCurrentWorkingFeature() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one attaches no interface descriptor, has no asInterface
     * and no onTransact dispatch. Calls arriving over the binder therefore get only Binder's
     * default handling, not the methods declared above.
     */
    abstract class Stub extends Binder implements IBackupManager {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
