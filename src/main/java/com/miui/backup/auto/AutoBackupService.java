/*
 * Runs automatic backups through JobScheduler under the fixed job id JOB_ID_AUTO_BACKUP, so
 * cancelling and scheduling always act on the same pending job. scheduleAutobackupJob turns the
 * saved hour, minute and date into a delay and queues a persisted job. When it fires, onStartJob
 * checks the setting, collects the items, hands them to BRService and queues the next run. Each
 * run schedules its successor, and a disabled setting cancels the job when it fires.
 */
package com.miui.backup.auto;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miui.backup.BackupLog;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.winzipaes.EncryptPassword;

import java.util.ArrayList;

public class AutoBackupService extends JobService {

    private static final String TAG = "Backup:AutoBackupService";
    public static final int JOB_ID_AUTO_BACKUP = 101;

    private static void addScheduleJob(Context context, long delayTime){
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder =
                new JobInfo.Builder(JOB_ID_AUTO_BACKUP, new ComponentName(context.getPackageName(), AutoBackupService.class.getName()));
        // Set the timer delay, in milliseconds, after which the job is ready to execute.
        builder.setMinimumLatency(delayTime);
        // Setting the deadline equal to the minimum latency makes the job due at that exact delay
        // rather than at some later point the scheduler picks.
        builder.setOverrideDeadline(delayTime);
        builder.setPersisted(true);
        int resultCode = jobScheduler.schedule(builder.build());
        BackupLog.w(TAG, "schedule result:"+resultCode);
    }

    public static void cancelAutobackupJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(JOB_ID_AUTO_BACKUP);
    }

    /**
     * Merges the saved packages for feature 0 with those for feature 1, or, when every user app is
     * to be backed up, replaces the feature 1 list with all installed user apps.
     */
    private ArrayList<BRItem> getAutoBackupItems(Context context){
        ArrayList<BRItem> autoItems = new ArrayList<>();
        // Feature 1 covers user apps; the rest come from the saved auto backup packages.
        for (int preFeature = 0; preFeature <= 1; preFeature++) {
            ArrayList<BRItem> unCheckItems = null;
            if (preFeature == 1 && AutoBackup.isAutoBackupAllUserApp(context)) {
                unCheckItems = new ArrayList<BRItem>();
                PackageManager pm = context.getPackageManager();
                for (PackageInfo info : pm.getInstalledPackages(0)) {
                    if (Utils.isBRUserApp(context, info)) {
                        BRItem item = new BRItem(Utils.getBRItemType(info.packageName, -1));
                        item.packageName = info.packageName;
                        // Items built here get feature -1 and a predicted size instead of coming
                        // from the saved lists.
                        item.feature = -1;
                        item.totalSize = Utils.predictTotalSize(pm, item.packageName);
                        unCheckItems.add(item);
                    }
                }
            }else{
                unCheckItems = AutoBackup.getAutoBackupPackages(context, preFeature);
            }
            // A saved list may be null, and that feature then adds nothing.
            if (unCheckItems != null) {
                autoItems.addAll(unCheckItems);
            }
        }
        return autoItems;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        BackupLog.w(TAG, "AutoBackupService onStartJob");
        if (!AutoBackup.getAutoBackupEnabled(AutoBackupService.this)) {
            BackupLog.w(TAG, "auto backup is disable!");
            cancelAutobackupJob(this);
            return false;
        }else{
            BackupLog.w(TAG, "AutoBackupService start backup command");
            // The last four arguments pass the encryption setting and constant flags to BRService,
            // which does the backup work.
            BRService.startBackupCommand(this, getAutoBackupItems(AutoBackupService.this), EncryptPassword.isEnableEncrypt(AutoBackupService.this), true, 1, true);
            // Queues the next run, because each job runs only once.
            scheduleAutobackupJob(this);
            // Returning false tells JobScheduler this job is already finished; the backup itself
            // runs in BRService.
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a stopped job is not retried, and the next run depends on the job
        // queued in onStartJob.
        return false;
    }

    public static void scheduleAutobackupJob(Context context) {
        BackupLog.w(TAG, "scheduleAutobackupJob");
        // Cancelling first leaves at most one pending job, and none if the setting is off or the
        // date is 0.
        cancelAutobackupJob(context);
        if (AutoBackup.getAutoBackupEnabled(context)) {
            int hour = AutoBackup.getAutoBackupHour(context);
            int minute = AutoBackup.getAutoBackupMinute(context);
            int date = AutoBackup.getAutoBackupDate(context);

            BackupLog.w(TAG, "hour:"+hour+",minute:"+minute+",date:"+date);
            if (date != 0) {
                long triggerTime = SysUtils.calculateTriggerTime(date, hour, minute);
                // For example, with the trigger at 10:00 tomorrow and the time now 09:00, the
                // delay is 25 hours, or 90,000,000 ms.
                long minLatencyMillis = triggerTime - System.currentTimeMillis();
                BackupLog.w(TAG, "triggerTime:"+triggerTime+",minLatencyMillis:"+minLatencyMillis);
                addScheduleJob(context, minLatencyMillis);
            }
        }
    }
}
