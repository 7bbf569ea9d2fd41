/*
 * Stand-in for the vendor SDK's com.miui.support.util.AppConstants: the running Application, and
 * the SDK level a package publishes (its version code; 0 when it is not installed).
 */
package com.miui.support.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppConstants {

    public static Application getCurrentApplication() {
        return ActivityThread.currentApplication();
    }

    public static int getSdkLevel(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
