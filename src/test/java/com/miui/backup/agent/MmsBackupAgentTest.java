/*
 * Checks the byte format of the SMS and MMS backup that BackupFiles.agentData builds for
 * com.android.mms. With 1 as the last argument it serialises the sms table, which the test reads
 * back field by field. With 2 and an empty mms table it yields four zero bytes. TableProvider
 * serves both tables; a URI without a path selects the table named by its authority.
 */
package com.miui.backup.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.miui.support.app.backup.BackupFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

@RunWith(RobolectricTestRunner.class)
public class MmsBackupAgentTest {

    @Test
    public void smsRowsParseBackAndNoMmsGivesAnEmptyBackup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TableProvider.register("sms", "CREATE TABLE sms(_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER)",
                "INSERT INTO sms VALUES (1, '5551', 'hello', 1000), (2, '5552', 'bye', 2000)");
        TableProvider.register("mms", "CREATE TABLE mms(_id INTEGER PRIMARY KEY, sub TEXT)");

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                BackupFiles.agentData(context, "com.android.mms", 1)));
        // The stream opens with an int row count, 2 for the two inserted rows.
        assertEquals(2, in.readInt());
        for (String[] row : new String[][]{{"1", "5551", "hello", "1000"}, {"2", "5552", "bye", "2000"}}) {
            // Each row starts with its column count: four here, for _id, address, body and date.
            assertEquals(4, in.readInt());
            for (String value : row) {
                // A UTF string precedes each value; the test skips it and compares only the value.
                in.readUTF();
                byte type = in.readByte();
                // A type byte picks the encoding: integer columns hold a long, so _id 1 reads back
                // as "1"; other columns hold an int length and that many UTF-8 bytes, so 'hello'
                // comes back as "hello".
                assertEquals(value, type == Cursor.FIELD_TYPE_INTEGER ? String.valueOf(in.readLong())
                        : new String(readBytes(in), "UTF-8"));
            }
        }
        // An empty mms table gives four zero bytes, which read as a count of 0 in the same
        // int-prefixed format.
        assertArrayEquals(new byte[4], BackupFiles.agentData(context, "com.android.mms", 2));
    }

    private static byte[] readBytes(DataInputStream in) throws Exception {
        // The int just before the bytes gives their length.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
