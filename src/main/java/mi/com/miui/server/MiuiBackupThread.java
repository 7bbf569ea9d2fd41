/*
 * Runs one package backup on its own thread. run first tells the observer which package is
 * starting, then asks the MIUI BackupManager to back it up with a Listener, then tells the
 * observer the backup ended. While the backup runs, the Listener copies each data descriptor it is
 * handed into mOutFd and passes errors and custom progress to the same observer. If the observer
 * call at the start or the end fails, the failure is only logged and the backup goes ahead.
 */
package mi.com.miui.server;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import miui.app.backup.BackupManager;

/**
 * Backup of one package on MIUI backup builds: the system backup service writes it, and this
 * thread copies the file it hands over to mOutFd and relays its progress and errors.
 */
class MiuiBackupThread extends Thread {
    private static final String TAG = "Backup:MiuiBackupThread";

    private Context mContext;
    private String mPkg;
    private int mFeature;
    private boolean mIncludeApk;
    /**
     * Destination of the backup data; the bytes of each data transaction are written to it in the
     * order the transactions arrive.
     */
    private ParcelFileDescriptor mOutFd;
    private BackupManagerService.IFullBackupRestoreObserver mIFullBackupRestoreObserver;

    MiuiBackupThread(Context context, String pkg, int feature,
            boolean includeApk, ParcelFileDescriptor fd, BackupManagerService.IFullBackupRestoreObserver observer) {
        mContext = context;
        mPkg = pkg;
        mFeature = feature;
        mIncludeApk = includeApk;
        mOutFd = fd;
        mIFullBackupRestoreObserver = observer;
    }

    @Override
    public void run() {
        try {
            mIFullBackupRestoreObserver.onBackupPackage(mPkg);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
        // A new Listener is passed, tied to this thread's mOutFd and observer; the boolean after
        // the two nulls is true only when isSysAppForBackup returns false for the package.
        BackupManager.getBackupManager(mContext).backupPackage(mPkg, mFeature, null, null,
                !BackupManager.isSysAppForBackup(mContext, mPkg), mIncludeApk, false, new Listener());
        try {
            // Sent after backupPackage returns, whether or not the Listener reported errors along
            // the way.
            mIFullBackupRestoreObserver.onEndBackup();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
    }

    private class Listener implements BackupManager.BackupRestoreListener {
        @Override
        public void onBackupStart(String packageName, int feature) {
        }

        @Override
        public void onBackupDataTransaction(String packageName, int feature, ParcelFileDescriptor fd) {
            try (InputStream in = new FileInputStream(fd.getFileDescriptor());
                 OutputStream out = new FileOutputStream(mOutFd.getFileDescriptor())) {
                // Copies in 32 KiB chunks until read returns -1 at end of stream;
                // try-with-resources closes both streams when the copy ends or fails.
                byte[] buff = new byte[32 * 1024];
                for (int n; (n = in.read(buff)) > 0; ) {
                    out.write(buff, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                // A copy that fails part way is reported, so the truncated data is not taken as a
                // whole backup.
                mIFullBackupRestoreObserver.errorOccur(packageName, feature, 1);
            }
        }

        @Override
        public void onBackupEnd(String packageName, int feature) {
        }

        @Override
        public void onError(String packageName, int feature, int error) {
            mIFullBackupRestoreObserver.errorOccur(packageName, feature, error);
        }

        @Override
        public void onCustomProgressChange(String packageName, int feature, int progType, long completed, long total) {
            mIFullBackupRestoreObserver.setCostumedProgress(packageName, feature, progType, completed, total);
        }

        @Override
        public void onRestoreStart(String packageName, int feature) {
        }

        @Override
        public void onRestoreProgress(String packageName, int feature, long completed) {
        }

        @Override
        public void onRestoreEnd(String packageName, int feature) {
        }
    }
}
