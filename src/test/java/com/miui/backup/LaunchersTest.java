package com.miui.backup;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Each launcher of the manifest opens through its launcher intent with its title and buttons. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    private static List<String> shown(String launcher) throws Exception {
        Activity activity = Start.open(launcher);
        return Start.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void localBackupHomeOpens() throws Exception {
        List<String> texts = shown("com.miui.backup.BackupActivity");
        assertTrue(texts.toString(), texts.contains("Local backup") && texts.contains("New backup"));
    }

    @Test
    public void transferHomeOpens() throws Exception {
        List<String> texts = shown("com.miui.backup.ui.TransMainActivity");
        assertTrue(texts.toString(), texts.contains("Phone transfer") && texts.contains("Send data"));
    }

    @Test
    public void usbHomeOpens() throws Exception {
        List<String> texts = shown("com.miui.backup.ui.UsbHomeActivity");
        assertTrue(texts.toString(), texts.contains("USB drive") && texts.contains("Back up to USB drive"));
    }
}
