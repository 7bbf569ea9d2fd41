/*
 * Brings the backup job in line with the stored flag whenever a broadcast arrives. It cancels the
 * job when auto backup is off and schedules it otherwise, whatever the action.
 */
package com.miui.backup.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.backup.BackupLog;

public class AutoBackupReceiver extends BroadcastReceiver {

    private static final String TAG = "Backup:AutoBackupReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BackupLog.w(TAG, "AutoBackupReceiver action:" + intent.getAction());
        // The enabled flag is read from Settings.System, so it matches what the settings screen
        // wrote.
        if (!AutoBackup.getAutoBackupEnabled(context)) {
            BackupLog.w(TAG, "auto backup is disable!");
            AutoBackupService.cancelAutobackupJob(context);
            return;
        }
        AutoBackupService.scheduleAutobackupJob(context);
    }
}
