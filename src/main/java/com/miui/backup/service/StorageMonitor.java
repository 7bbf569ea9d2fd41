package com.miui.backup.service;

import android.content.Context;

import com.miui.backup.BackupLog;
import com.miui.backup.SysUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the free space of the phone's storage while a task runs and reports error 2 (low
 * storage) once it drops below SysUtils.BACKUP_SDCARD_EXCEPTION_LIMIT.
 */
class StorageMonitor {
    private static final String TAG = "Backup:StorageMonitor";
    private static final int ERR_LOW_STORAGE = 2;
    private static final long CHECK_INTERVAL = 3000;

    interface StorageStateListener {
        void onError(int errorCode);
    }

    private Timer mTimer;

    public StorageMonitor(Context context) {
    }

    private static boolean isLowStorage() {
        return SysUtils.getAvailableStorageSpace() < SysUtils.BACKUP_SDCARD_EXCEPTION_LIMIT;
    }

    /**
     * Returns 2 without monitoring when the space is already low, else 0. The listener is called
     * once, from the monitor's own thread, and monitoring stops then.
     */
    public synchronized int startMonitor(final StorageStateListener listener) {
        if (isLowStorage()) {
            BackupLog.w(TAG, "storage is low already");
            return ERR_LOW_STORAGE;
        }
        stopMonitor();
        mTimer = new Timer("StorageMonitor");
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isLowStorage()) {
                    stopMonitor();
                    listener.onError(ERR_LOW_STORAGE);
                }
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
        return 0;
    }

    public synchronized void stopMonitor() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
