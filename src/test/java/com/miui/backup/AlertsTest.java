/*
 * Robolectric tests that launch the app's alert and trampoline activities by explicit intent and
 * check what they show or do. A consent result travels back through a ResultReceiver into the
 * answer field. Dialog texts are read from the most recent dialog shown. Two tests open the backup
 * home after setting up the preference, running service or process uid that each scenario needs.
 */
package com.miui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.UserHandle;

import com.miui.backup.ui.AuthAlertActivity;
import com.miui.backup.ui.BringTaskToFrontActivity;
import com.miui.backup.ui.ExceptionAlertActivity;
import com.miui.backup.ui.MiAsistAlertActivity;
import com.miui.backup.ui.TransMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.List;

/** The PC assistant's consent and busy alerts, the exception alert, the privacy dialog, back to the task. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * 99 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so an assert on answer fails if the
     * receiver was never called.
     */
    private int answer = 99;

    /** Starts an activity of the manifest by class, as a host program or a notification does. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClassName(context, type.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Robolectric can build an activity the manifest does not declare, so this checks that the
        // system could really resolve the intent.
        assertTrue(context.getPackageManager().resolveActivity(intent, 0) != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity consent(boolean isBackup) {
        // With a null handler, onReceiveResult runs on the thread that calls send, so answer is
        // already set when click returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answer = resultCode;
            }
        };
        return start(AuthAlertActivity.class,
                new Intent().putExtra("is_backup", isBackup).putExtra("key_receiver", receiver));
    }

    @Test
    public void consentShowsBackupWordingAndAgreeSendsOk() {
        Activity activity = consent(true);
        List<String> texts = Start.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Back up to PC?") && texts.contains("Agree and continue"));
        // button1 is the positive button of the framework alert layout and button2 the negative
        // one.
        click(activity, android.R.id.button1);
        assertEquals(Activity.RESULT_OK, answer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denySendsCanceled() {
        click(consent(false), android.R.id.button2);
        assertEquals(Activity.RESULT_CANCELED, answer);
    }

    @Test
    public void busyAlertShowsItsMessage() {
        Activity activity = start(MiAsistAlertActivity.class, new Intent().putExtra("alert_message", "PC is busy"));
        // Comparing the whole list asserts that the message and one OK label are the only texts
        // shown, in that order.
        assertEquals("[PC is busy, OK]", Start.texts(activity.getWindow().getDecorView()).toString());
    }

    @Test
    public void exceptionAlertShowsItsTitle() {
        start(ExceptionAlertActivity.class, new Intent()
                .putExtra("exception_title", "Backup stopped").putExtra("exception_message", "Disk full"));
        // The exception alert shows its texts in a dialog rather than in the activity's own
        // window, so they are read through ShadowDialog.
        List<String> texts = shownDialog();
        assertTrue(texts.toString(), texts.contains("Backup stopped") && texts.contains("Disk full"));
    }

    @Test
    public void homeShowsBusyDialogWhileThePcAssistantWorks() throws Exception {
        // Both conditions are set: the working flag, committed synchronously before the home
        // opens, and a running MiAsistService entry in the shadow ActivityManager.
        context.getSharedPreferences("com.miui.backup.service.MiAsistService_preferences", 0).edit()
                .putBoolean("pref_key_isworking", true).commit();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, "com.miui.backup.service.MiAsistService");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Start.open("com.miui.backup.BackupActivity");
        assertTrue(shownDialog().toString(), shownDialog().contains(context.getString(R.string.alert_miasist_occupy_backup)));
    }

    @Test
    public void secondaryUserGetsThePrivacyDialog() throws Exception {
        // UserHandle.getUid(10, 10123) gives 10 × 100000 + 10123 = 1010123, a uid belonging to
        // user 10, so the process runs as a secondary user.
        ShadowProcess.setUid(UserHandle.getUid(10, 10123));
        Start.open("com.miui.backup.BackupActivity");
        assertTrue(shownDialog().toString(), shownDialog().contains("Owner only"));
    }

    @Test
    public void notificationTapBringsTheTransferHomeBack() {
        Activity activity = start(BringTaskToFrontActivity.class, new Intent());
        // The trampoline starts TransMainActivity and finishes itself, leaving no screen of its
        // own.
        assertEquals(TransMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The alert answers a button through its handler, on the main looper. */
    private static void click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless a dialog was created and is still showing, so a dismissed dialog does not
        // count.
        assertTrue(dialog != null && dialog.isShowing());
        return Start.texts(dialog.getWindow().getDecorView());
    }
}
