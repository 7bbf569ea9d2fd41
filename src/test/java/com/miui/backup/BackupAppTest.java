/*
 * Checks that Robolectric starts BackupApp as the manifest's Application and that getAppContext
 * returns that same instance.
 */
package com.miui.backup;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupAppTest {

    @Test
    public void manifestApplicationStartsAndKeepsItsContext() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BackupApp);
        // assertSame compares identity, so any other context object would fail even if equal.
        assertSame(app, BackupApp.getAppContext());
    }
}
