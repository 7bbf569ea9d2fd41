/*
 * Backs up the clock's alarms by reading each row of the alarm cursor into an Alarm and writing
 * them all into one Parcel, with the row count first. The marshalled Parcel bytes are then written
 * to the backup descriptor. The cursor is closed before any bytes are written. If the cursor is
 * null, no Parcel is made, nothing is written and the method still returns 0.
 */
package com.miui.backup.agent.deskclock;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.io.FileOutputStream;
import java.io.IOException;

import mi.miui.app.backup.FullBackupAgent;

public class DeskClockBackupAgent extends FullBackupAgent {
    public DeskClockBackupAgent(Context context) {
        super(context);
    }

    /**
     * The argument is ignored, so every backup reports format version 1.
     */
    protected int getVersion(int i) {
        return 1;
    }

    protected int onFullBackup(ParcelFileDescriptor parcelFileDescriptor, int i) throws IOException {
        FileOutputStream fileOutputStream = null;
        Parcel parcel = null;
        Cursor alarmsCursor = null;
        try {
            alarmsCursor = Alarms.getAlarmsCursor(getContentResolver());
            if (alarmsCursor != null) {
                alarmsCursor.moveToFirst();
                int count = alarmsCursor.getCount();
                parcel = Parcel.obtain();
                // The count goes first as a long so a reader knows how many Alarm records follow;
                // three rows give 3L and then three Alarm entries.
                parcel.writeLong((long) count);
                while (!alarmsCursor.isAfterLast()) {
                    // Each Alarm is built from the cursor's current row, so the cursor must be
                    // moved only after the write.
                    new Alarm(alarmsCursor).writeToParcel(parcel, 0);
                    alarmsCursor.moveToNext();
                }
            }
        } finally {
            if (alarmsCursor != null) {
                alarmsCursor.close();
            }
        }
        if (parcel != null) {
            try {
                fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                fileOutputStream.write(parcel.marshall());
                fileOutputStream.flush();
                fileOutputStream.close();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                // Recycling in finally returns the Parcel to the pool even when the write throws.
                parcel.recycle();
            }
        }
        return 0;
    }
}
