package com.miui.backup.agent.deskclock;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * The desk clock's alarms provider, read by DeskClockBackupAgent. The columns come in the order
 * that Alarm(Cursor) reads them.
 */
public class Alarms {
    static final Uri CONTENT_URI = Uri.parse("content://com.android.deskclock/alarm");
    static final String[] ALARM_QUERY_COLUMNS = {
            "_id", "hour", "minutes", "daysofweek", "alarmtime", "enabled", "vibrate", "message", "alert"
    };

    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        return contentResolver.query(CONTENT_URI, ALARM_QUERY_COLUMNS, null, null, "hour, minutes ASC");
    }
}
