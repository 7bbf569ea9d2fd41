/*
 * Opens the transfer home, clicks its FAQ link and checks that the started intent resolves to an
 * activity. It then builds TransIntroActivity from that intent and looks for the first question
 * and a seventh one among the texts under its window.
 */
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

/** The transfer home, opened through its launcher intent, and its FAQ link. */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    /** The transfer home's FAQ link opens the questions, numbered in order. */
    @Test
    public void transferHomeOpensTheFaq() throws Exception {
        Activity home = Start.open("com.miui.backup.ui.TransMainActivity");
        home.findViewById(R.id.trans_intro).performClick();
        Intent faq = shadowOf(home).getNextStartedActivity();
        // A non-null resolveActivity shows the manifest declares a target for the FAQ intent.
        assertTrue(home.getPackageManager().resolveActivity(faq, 0) != null);
        // Start.texts collects the texts from the view tree of the built screen.
        List<String> texts = Start.texts(Robolectric.buildActivity(TransIntroActivity.class, faq).setup().get()
                .getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("1. Which data can be moved?\nContacts, messages, call log, "
                + "pictures, music, videos, documents, apps and their data.") && texts.stream().anyMatch(text -> text.startsWith("7. Where")));
    }
}
