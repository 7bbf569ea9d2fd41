/*
 * Checks that a line logged through BackupLog is kept until the dump-log receiver gets its
 * broadcast, and that the receiver then writes it into a UTF-8 file in the app's external files
 * folder.
 */
package com.miui.backup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The broadcast the manifest declares the receiver for writes the kept log to a file. */
@RunWith(RobolectricTestRunner.class)
public class DumpLogReceiverTest {

    @Test
    public void broadcastWritesTheKeptLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackupLog.w("Test", "a line to keep");
        context.sendBroadcast(new Intent().setClassName(context, "com.miui.backup.DumpLogReceiver"));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // file is read.
        shadowOf(Looper.getMainLooper()).idle();
        File log = new File(context.getExternalFilesDir(null), "com.miui.backup.log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("a line to keep"));
    }
}
