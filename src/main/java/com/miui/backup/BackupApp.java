/*
 * Keeps the application as a static context, set in attachBaseContext, so getAppContext returns
 * null until then; the delegate starts MiStatHelper in onCreate, after the base setup.
 */
package com.miui.backup;

import android.content.Context;

import com.miui.support.external.Application;
import com.miui.support.external.ApplicationDelegate;

public class BackupApp extends Application {

    /**
     * Volatile so that other threads see the context once it is assigned.
     */
    private static volatile Context sContext;

    public static Context getAppContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        return new BackupAppDelegate();
    }

    private class BackupAppDelegate extends ApplicationDelegate {

        @Override
        public void onCreate() {
            super.onCreate();

            MiStatHelper.initialize(BackupApp.this);
        }
    }
}
