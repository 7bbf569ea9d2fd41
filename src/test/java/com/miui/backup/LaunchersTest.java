package com.miui.backup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.miui.backup.ui.TransIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The transfer home's FAQ link opens the questions, numbered in order. */
    @Test
    public void transferHomeOpensTheFaq() throws Exception {
        Activity home = Start.open("com.miui.backup.ui.TransMainActivity");
        home.findViewById(R.id.trans_intro).performClick();
        Intent faq = shadowOf(home).getNextStartedActivity();
        assertTrue(home.getPackageManager().resolveActivity(faq, 0) != null);
        List<String> texts = Start.texts(Robolectric.buildActivity(TransIntroActivity.class, faq).setup().get()
                .getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1. Which data can be moved?\nContacts, messages, call log, "
                + "pictures, music, videos, documents, apps and their data.") && texts.stream().anyMatch(text -> text.startsWith("7. Where")));
    }

    @Test
    public void usbHomeOpens() throws Exception {
        List<String> texts = shown("com.miui.backup.ui.UsbHomeActivity");
        assertTrue(texts.toString(), texts.contains("USB drive") && texts.contains("Back up to USB drive"));
    }
}
