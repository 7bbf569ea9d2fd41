/*
 * Binder service that runs one package backup at a time and relays its events to a client
 * observer. backupPackage resets the per-run fields, asks the package manager for size stats to
 * fill in the total, and starts one of four backup threads. The thread is chosen by build flags
 * and by whether a customized agent exists. Each thread gets a FullBackupRestoreObserver, which
 * turns its callbacks into calls on the client observer using this service's current package and
 * feature. All run state lives in instance fields, so a new backupPackage call overwrites the
 * previous run's state.
 */
package mi.com.miui.server;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.miui.backup.agent.BackupAgentFactory;

import java.io.File;

import mi.backup.task.OriginalBackupThread;
import mi.miui.app.backup.BackupManager;
import mi.miui.app.backup.IBackupManager;
import mi.miui.app.backup.IPackageBackupRestoreObserver;
import mi.miui.os.Build;

import miui.app.backup.IBackupServiceStateObserver;

public class BackupManagerService extends IBackupManager.Stub {
    private static final String TAG = "Backup:BackupManagerService";
    
    private Context mContext;
    private PackageManager mPackageManager;
    
    /**
     * The client callback set by backupPackage; it is null until the first call, hence the null
     * checks before each use.
     */
    private IPackageBackupRestoreObserver mBackupRestoreObserver;
    private mi.miui.app.backup.IBackupServiceStateObserver mStateObserver;
    
    private int mCurrentWorkingFeature;
    private String mCurrentWorkingPkg;
    
    /**
     * 0 means no error has been reported in this run; only the first non-zero error is forwarded.
     */
    private int mLastError;
    /**
     * 0 means byte-count progress; a non-zero type from setCustomProgress stops addCompletedSize
     * from reporting.
     */
    private int mProgType;
    
    /**
     * -1 until the size stats callback supplies a value.
     */
    private long mCurrentTotalSize;
    private long mCurrentCompletedSize;
    
    /**
     * For apps that isSysAppForBackup accepts, only the data size counts. For others the APK file
     * at sourceDir is added, e.g. 5,000,000 + 2,000,000 = 7,000,000. A failed lookup leaves the
     * total unchanged.
     */
    private IPackageStatsObserver mPackageStatsObserver = new IPackageStatsObserver.Stub() {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            String pkg = pStats.packageName;
            try {
                PackageInfo packageInfo = mPackageManager.getPackageInfo(pkg, 0);
                if (BackupManager.isSysAppForBackup(mContext, pkg)) {
                    mCurrentTotalSize = pStats.dataSize;
                } else {
                    mCurrentTotalSize = new File(packageInfo.applicationInfo.sourceDir).length() 
                            + pStats.dataSize;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    };  
    
    private static BackupManagerService sInstance;
    
    /**
     * Lazily created singleton; the context of the first call is kept and later contexts are
     * ignored.
     */
    public static BackupManagerService getBackupManagerService(Context context) {
        if (sInstance == null) {
            sInstance = new BackupManagerService(context);
        }

        return sInstance;
    }
    
    private BackupManagerService(Context context){
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }
    
    @Override
    public void backupPackage(ParcelFileDescriptor outFd, ParcelFileDescriptor otherFd,
            String pkg, int feature, String password, String checksum, boolean includeApk, 
            boolean doRawContent, IPackageBackupRestoreObserver observer) throws RemoteException {
        // Resets all per-run state before the new thread starts, so progress and errors from
        // earlier runs do not carry over.
        mBackupRestoreObserver = observer;
        mCurrentWorkingFeature = feature;
        mCurrentWorkingPkg = pkg;
        
        mLastError = 0;
        mProgType = 0;
        mCurrentCompletedSize = 0;
        mCurrentTotalSize = -1;
        
        // The size request completes asynchronously, so early progress reports may still carry a
        // total of -1.
        mPackageManager.getPackageSizeInfo(pkg, mPackageStatsObserver);
        
        // Selection order: a MIUI backup build uses MiuiBackupThread; otherwise a package with a
        // customized agent uses CustomedBackupThread; otherwise the IS_MIUI flag picks between the
        // original and APK-only threads.
        if (Build.IS_MIUI_BACKUP) {
            new MiuiBackupThread(mContext, mCurrentWorkingPkg, mCurrentWorkingFeature,
                    includeApk, outFd, new FullBackupRestoreObserver()).start();
        } else {
	        if(BackupAgentFactory.hasCustomedBackupAgent(mCurrentWorkingPkg)){
	            new CustomedBackupThread(mContext, mCurrentWorkingPkg, mCurrentWorkingFeature,
	                    includeApk, outFd, new FullBackupRestoreObserver()).start();
	        } else {
	            //非MIUI平台下使用ApkOnlyBackupThread
	            if(Build.IS_MIUI){
	                new OriginalBackupThread(mContext, mCurrentWorkingPkg, mCurrentWorkingFeature,
	                        includeApk, outFd, new FullBackupRestoreObserver()).start();
	            } else {
	                new ApkOnlyBackupThread(mContext, mCurrentWorkingPkg, mCurrentWorkingFeature,
	                        includeApk, outFd, new FullBackupRestoreObserver()).start();
	            }
	        }
        }
    }
    
    /**
     * Accumulates bytes across calls, e.g. reads of 32768 then 1000 report 33768 against the
     * total. Reports go out only while the progress type is 0.
     */
    private void addCompletedSize(long size){
        mCurrentCompletedSize += size;
        if(mProgType == 0 && mBackupRestoreObserver != null){
            try {
                mBackupRestoreObserver.onCustomProgressChange(mCurrentWorkingPkg, 
                        mCurrentWorkingFeature, 0, mCurrentCompletedSize, mCurrentTotalSize);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void setCustomProgress(int type, int progress, int total) throws RemoteException {
        // Stores the type, so any non-zero type silences byte-count progress for the rest of the
        // run; the values are passed to the client unchanged.
        mProgType = type;
        if (mBackupRestoreObserver != null) {
            mBackupRestoreObserver.onCustomProgressChange(mCurrentWorkingPkg, mCurrentWorkingFeature,
                type, progress, total);
        }
    }
    
    @Override
    public boolean acquire(mi.miui.app.backup.IBackupServiceStateObserver observer, IBinder binder)
            throws RemoteException {
        // Only on MIUI backup builds is the client observer kept and the system backup manager
        // acquired, with this service's relay observer. Other builds return true without storing
        // anything.
        if (Build.IS_MIUI_BACKUP) {
            mStateObserver = observer;
            return miui.app.backup.BackupManager.getBackupManager(mContext).acquire(mBackupServiceStateObserver);
        }
        
        return true;
    }
    
    @Override
    public void release(mi.miui.app.backup.IBackupServiceStateObserver observer) throws RemoteException {
        // Cleared on every build, so later idle notifications are dropped.
        mStateObserver = null;
        if (Build.IS_MIUI_BACKUP) {
            miui.app.backup.BackupManager.getBackupManager(mContext).release(mBackupServiceStateObserver);
        }
    }
    
    @Override
    public void errorOccur(int error) throws RemoteException {
        // Later errors are ignored until backupPackage resets mLastError to 0.
        if (mLastError == 0) {
            mLastError = error;
            if (mBackupRestoreObserver != null) {
                mBackupRestoreObserver.onError(mCurrentWorkingPkg, mCurrentWorkingFeature, error);
            }
        }
    }
    
    @Override
    public String getCurrentRunningPackage() throws RemoteException {
        return mCurrentWorkingPkg;
    }
    
    @Override
    public int getCurrentWorkingFeature() throws RemoteException {
        return mCurrentWorkingFeature;
    }
    
    /**
     * Callbacks that the backup threads use to report to the service.
     */
    public interface IFullBackupRestoreObserver{
        void onBackupPackage(String pkg) throws RemoteException;
        void onEndBackup() throws RemoteException;
        void onTimeout();
        void addCompletedSize(long size);
        void setCostumedProgress(String current, int update, int end, long currentValue, long endValue);
        void errorOccur(String pkg, int feature, int error);
    }
    
    /**
     * Inner class that reads the service's current fields. Start, end and error reports use the
     * service's package and feature rather than the values passed in.
     */
    private class FullBackupRestoreObserver implements IFullBackupRestoreObserver {

        @Override
        public void onBackupPackage(String pkg) throws RemoteException {
            if (!TextUtils.isEmpty(mCurrentWorkingPkg)) {
                if (!mCurrentWorkingPkg.equals(pkg)) {
                }
            }

            if (mBackupRestoreObserver != null) {
                // Reports the service's current package and feature, not the pkg argument.
                mBackupRestoreObserver.onBackupStart(mCurrentWorkingPkg, 
                          mCurrentWorkingFeature);
            }
        }

        @Override
        public void onEndBackup() throws RemoteException {
            if (mBackupRestoreObserver != null) {
                mBackupRestoreObserver.onBackupEnd(mCurrentWorkingPkg, 
                        mCurrentWorkingFeature);
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void addCompletedSize(long size) {
            // Delegates to the service so bytes accumulate in one shared counter.
            BackupManagerService.this.addCompletedSize(size);
        }

        @Override
        public void setCostumedProgress(String current, int update, int end,
                long currentValue, long endValue) {
            // Passes values straight to the client, without changing mProgType as
            // setCustomProgress does.
            if (mBackupRestoreObserver != null) {
                try {
                    mBackupRestoreObserver.onCustomProgressChange(current, update, end, currentValue, endValue);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
        }

        @Override
        public void errorOccur(String pkg, int feature, int error) {
            try {
                // Only the error code is forwarded; the pkg and feature arguments are not used.
                BackupManagerService.this.errorOccur(error);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
        }
    }
    
    /**
     * Relays idle notifications from the system backup manager to whichever client observer
     * acquire stored, if any.
     */
    public IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub(){
        @Override
        public void onServiceStateIdle() throws RemoteException {
            if (mStateObserver != null) {
                mStateObserver.onServiceStateIdle();
            }
        }
    };
}
