/*
 * Carries one desk clock alarm from a provider cursor into a Parcelable, so the same values can be
 * read from the alarms query and then passed on in a Parcel.
 */
package com.miui.backup.agent.deskclock;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the alarms provider, read from a cursor over Alarms.ALARM_QUERY_COLUMNS.
 */
public class Alarm implements Parcelable {
    private final int id;
    private final int hour;
    private final int minutes;
    private final int daysOfWeek;
    private final long time;
    private final boolean enabled;
    private final boolean vibrate;
    private final String label;
    private final String alert;

    /**
     * Reads columns by position, so the cursor must list them in ALARM_QUERY_COLUMNS order.
     * Enabled and vibrate are true only for a stored 1, so both 0 and 2 read as false.
     */
    public Alarm(Cursor c) {
        id = c.getInt(0);
        hour = c.getInt(1);
        minutes = c.getInt(2);
        daysOfWeek = c.getInt(3);
        time = c.getLong(4);
        enabled = c.getInt(5) == 1;
        vibrate = c.getInt(6) == 1;
        label = c.getString(7);
        alert = c.getString(8);
    }

    /**
     * Reads in writeToParcel's order, where enabled comes right after id rather than at its cursor
     * position. Changing either side alone shifts every later field.
     */
    private Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = p.readInt();
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        alert = p.readString();
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek);
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeString(alert);
    }
}
