/*
 * Fills a provider for the deskclock authority with one alarm row and reads the agent's backup
 * bytes back as a Parcel. The test checks the leading values, which end with the row's hour 7 and
 * minutes 30.
 */
package com.miui.backup.agent;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.miui.support.app.backup.BackupFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeskClockBackupAgentTest {

    @Test
    public void alarmParsesBack() throws Exception {
        TableProvider.register("com.android.deskclock",
                "CREATE TABLE alarm(_id INTEGER PRIMARY KEY, hour, minutes, daysofweek, alarmtime, enabled, vibrate,"
                        + " message, alert)",
                "INSERT INTO alarm VALUES (1, 7, 30, 31, 0, 1, 0, 'work', NULL)");

        byte[] data = BackupFiles.agentData(RuntimeEnvironment.getApplication(), "com.android.deskclock", -1);
        Parcel parcel = Parcel.obtain();
        // unmarshall leaves the read position at the end, so it must be rewound to 0 before the
        // values can be read in order.
        parcel.unmarshall(data, 0, data.length);
        parcel.setDataPosition(0);
        // The read order is fixed: a long, then ints; a wrong type would shift every later value.
        assertEquals(1, parcel.readLong());
        assertEquals(1, parcel.readInt());
        assertEquals(1, parcel.readInt());
        assertEquals(7, parcel.readInt());
        assertEquals(30, parcel.readInt());
    }
}
