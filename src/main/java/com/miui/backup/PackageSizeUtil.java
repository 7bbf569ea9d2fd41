package com.miui.backup;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.MutableBoolean;
import android.util.Pair;

import com.miui.support.app.backup.BackupManager;

import java.io.File;

/**
 * Predicts how much a package's backup will take, from the package manager's size statistics.
 */
public class PackageSizeUtil {
    private static final String TAG = "Backup:PackageSizeUtil";

    /**
     * Returns (data size, APK size). A package handled as a system app carries no APK. The call
     * blocks until the statistics arrive or cancel.value is set and cancel notified; then, and
     * when the statistics fail, the data size is 0.
     */
    public static Pair<Long, Long> calculatePredictedSize(Context context, String pkg,
                                                          final MutableBoolean cancel) {
        PackageManager pm = context.getPackageManager();
        final PackageStats[] result = new PackageStats[1];
        final boolean[] done = new boolean[1];
        long apkSize = 0;
        long dataSize = 0;
        synchronized (cancel) {
            try {
                pm.getPackageSizeInfo(pkg, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        synchronized (cancel) {
                            result[0] = succeeded ? stats : null;
                            done[0] = true;
                            cancel.notifyAll();
                        }
                    }
                });
                while (!done[0] && !cancel.value) {
                    cancel.wait();
                }
            } catch (Exception e) {
                BackupLog.e(TAG, "failed to get size of " + pkg, e);
            }
        }
        if (result[0] != null) {
            dataSize = result[0].dataSize;
        }
        if (!BackupManager.isSysAppForBackup(context, pkg)) {
            try {
                apkSize = new File(pm.getApplicationInfo(pkg, 0).sourceDir).length();
            } catch (PackageManager.NameNotFoundException e) {
                BackupLog.e(TAG, "package not found " + pkg, e);
            }
        }
        return new Pair<Long, Long>(dataSize, apkSize);
    }
}
