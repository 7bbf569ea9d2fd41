/*
 * Keeps an alert-time record per key in CloudSettings, under setting_last_time_alert_ plus the
 * key. recordTime moves a key from unset to the current time and then to a never-alert marker, and
 * within reports whether the record falls inside a time window.
 */
package miui.cloud.util;

import android.content.Context;

import com.c.d.b.CloudSettings;

public class SyncAlertRecordHelper {
    private static final long SETTING_LAST_TIME_ALERT_DEFAULT = 0;
    /**
     * within treats this marker as always inside the window.
     */
    public static final long SETTING_NEVER_ALERT = Long.MIN_VALUE + 1;
    private static final String PREFIX_LAST_TIME_SETTING = "setting_last_time_alert_";

    public static void recordTime(Context context, String key){
        long lastRecord = CloudSettings.getLongSetting(context.getContentResolver(), PREFIX_LAST_TIME_SETTING + key, SETTING_LAST_TIME_ALERT_DEFAULT);
        if (lastRecord == SETTING_NEVER_ALERT) {
            return;
        }
        // The first call stores the current millis. A second call sees a nonzero time and stores
        // SETTING_NEVER_ALERT, after which the early return above keeps it fixed.
        lastRecord = lastRecord == SETTING_LAST_TIME_ALERT_DEFAULT ? System.currentTimeMillis() : SETTING_NEVER_ALERT;
        recordTime(context, key, lastRecord);
    }

    public static void recordTime(Context context, String key, long lastRecord){
        CloudSettings.putLongSetting(context.getContentResolver(), PREFIX_LAST_TIME_SETTING + key, lastRecord);
    }

    public static boolean within(long checkTime, Context context, String key){
        long lastRecord = CloudSettings.getLongSetting(context.getContentResolver(), PREFIX_LAST_TIME_SETTING + key, SETTING_LAST_TIME_ALERT_DEFAULT);
        if (lastRecord == SETTING_NEVER_ALERT) {
            return true;
        }

        // If the record was made 1000 ms ago and checkTime is 5000, this returns true. With no
        // record, lastRecord is 0, so the difference is the full current epoch millis.
        return System.currentTimeMillis() - lastRecord < checkTime;
    }
}
