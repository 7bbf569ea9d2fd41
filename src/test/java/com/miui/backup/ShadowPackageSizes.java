/*
 * Answers package size queries in Robolectric for any package the package manager knows. The code
 * size is the length of the file at sourceDir, and the data size is SysUtils.countFileSize of
 * dataDir. An unknown package is left to the base shadow. The result is posted to the main looper,
 * so the observer is called only after a test idles that looper.
 */
package com.miui.backup;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;

/**
 * Android's package manager measures an installed package's APK and data folder; Robolectric
 * knows no sizes, so they are measured here from the files of the installed package.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageSizes extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected void getPackageSizeInfoAsUser(String pkg, int userId, Object observer) {
        ApplicationInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // With no ApplicationInfo there are no paths to measure, so the base shadow's answer
            // is used.
            super.getPackageSizeInfoAsUser(pkg, userId, observer);
            return;
        }
        PackageStats stats = new PackageStats(pkg);
        // File.length returns 0 for a missing file, so an APK path that does not exist gives a
        // code size of 0 rather than an exception.
        stats.codeSize = new File(info.sourceDir).length();
        stats.dataSize = SysUtils.countFileSize(new File(info.dataDir));
        // The stats are posted rather than delivered inline, so the caller returns before its
        // observer runs; the true argument reports success.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true);
            } catch (RemoteException e) {
                // A RemoteException from the observer becomes an AssertionError raised on the main
                // looper, so the test that idles the looper fails.
                throw new AssertionError(e);
            }
        });
    }
}
