/*
 * Finds BackupManager's non-public backupPackage by reflection once, when the class loads. It
 * prefers the eight-parameter overload and falls back to the seven-parameter one.
 * supportSkippingData records which overload was found, and backupPackage builds the matching
 * argument list. If neither exists, class initialization fails with a RuntimeException.
 */
package com.miui.backup.service;

import com.miui.backup.BackupLog;
import com.miui.support.app.backup.BackupManager;

import java.lang.reflect.Method;

/**
 * Some helper for BackupManager, to achieve compatibility with older framework.
 */
class BackupManagerHelper {
    private static final String TAG = "BackupManagerHelper";

    /**
     * The overload found by init. It is made accessible once and reused for every call.
     */
    private static Method sBackupMethod;

    private static boolean supportSkippingData = false;

    static {
        init();
    }

    /**
     * Any reflection or invocation failure is wrapped in a RuntimeException. With the
     * seven-parameter overload, mix is dropped.
     */
    public static void backupPackage(BackupManager backupManager, String packageName, int feature, String filePath, String editorUid,
                                     boolean setResultCode, boolean isBackingUpApk, boolean mix, BackupManager.BackupRestoreListener listener) {
        try {
            if (supportSkippingData()) {
                sBackupMethod.invoke(backupManager
                        , packageName, feature, filePath, editorUid, setResultCode, isBackingUpApk, mix, listener);
            } else {
                sBackupMethod.invoke(backupManager
                        , packageName, feature, filePath, editorUid, setResultCode, isBackingUpApk, listener);
            }
        } catch (Exception e) {
            throw new RuntimeException("error when invoking backupPackage", e);
        }
    }

    private static void init() {
        try {
            sBackupMethod = BackupManager.class.getDeclaredMethod("backupPackage"
                    , String.class
                    , int.class
                    , String.class
                    , String.class
                    , boolean.class
                    , boolean.class
                    , boolean.class
                    , BackupManager.BackupRestoreListener.class);
            sBackupMethod.setAccessible(true);
        } catch (Exception e) {
            BackupLog.w(TAG, "backupPackage not support skip-data", e);
        }

        // getDeclaredMethod throws instead of returning null, so a non-null method means the
        // eight-parameter lookup succeeded.
        if (sBackupMethod != null) {
            supportSkippingData = true;
        } else {
            try {
                sBackupMethod = BackupManager.class.getDeclaredMethod("backupPackage",
                        String.class, int.class, String.class, String.class, boolean.class, boolean.class, BackupManager.BackupRestoreListener.class);
                sBackupMethod.setAccessible(true);
            } catch (Exception e) {
                throw new RuntimeException("error when initializing", e);
            }
        }
    }

    static boolean supportSkippingData() {
        return supportSkippingData;
    }
}
