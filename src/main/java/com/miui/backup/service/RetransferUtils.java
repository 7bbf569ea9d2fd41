package com.miui.backup.service;

import android.content.Context;

import com.miui.backup.BackupLog;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.TransDeviceInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the progress of a transfer in a descriptor file in the app's files directory, so that an
 * interrupted transfer can be resumed.
 */
public class RetransferUtils {
    private static final String TAG = "Backup:RetransferUtils";
    private static final String PROGRESS_FILE_NAME = "retransfer_descript.xml";

    private static File getProgressFile(Context context) {
        return new File(context.getFilesDir(), PROGRESS_FILE_NAME);
    }

    public static boolean saveProgress(Context context, int state, long date, long totalSize,
                                       ArrayList<BRItem> items, boolean isAuto, String encryptedPwd,
                                       TransDeviceInfo deviceInfo, int autoRetransferCnt,
                                       String currentSendedSdFile, String remoteDescriptorDir,
                                       ArrayList<String> pendingFiles, long transRealCompletedSize) {
        // Written to a temporary file first, so a crash while writing keeps the last progress.
        File tmp = new File(context.getFilesDir(), PROGRESS_FILE_NAME + ".tmp");
        try {
            Utils.writeBackupDescript(context, state, tmp, date, totalSize, items, isAuto, encryptedPwd,
                    deviceInfo, autoRetransferCnt, currentSendedSdFile, remoteDescriptorDir, pendingFiles,
                    transRealCompletedSize, "", false);
        } catch (Exception e) {
            BackupLog.e(TAG, "failed to save progress", e);
            return false;
        }
        return tmp.renameTo(getProgressFile(context));
    }

    /**
     * Returns null when nothing is saved or the file cannot be read.
     */
    public static BackupDescriptor getProgress(Context context) {
        File file = getProgressFile(context);
        if (!file.exists()) {
            return null;
        }
        try {
            return BackupDescriptor.buildFromFile(file);
        } catch (Exception e) {
            BackupLog.e(TAG, "failed to read progress", e);
            return null;
        }
    }

    public static void deleteSavedProgress(Context context) {
        getProgressFile(context).delete();
    }

    /**
     * Resumes a saved transfer unless BRService is still working on one. Returns true when a
     * transfer was resumed.
     */
    public static boolean restoreLastTransfering(Context context) {
        if (BRService.isServiceWorkingFromPreference(context)) {
            return false;
        }
        BackupDescriptor descriptor = getProgress(context);
        if (descriptor == null || (descriptor.brState != BRService.STATE_BACKUP
                && descriptor.brState != BRService.STATE_RESTORE)) {
            return false;
        }
        BRService.restoreTransfering(context, descriptor);
        return true;
    }
}
