/*
 * Robolectric tests that drive auto backup end to end. They reach the settings through the backup
 * home's menu key and tap preferences and dialogs. They then check the system setting, the pending
 * JobScheduler job and its delay, the stored app choice, and a job run that starts BRService and
 * writes a .bak file. The helpers find preferences by identity in the fragment's list and idle the
 * main looper after each tap so queued UI work runs. They also install a fake user app that has an
 * APK and data files.
 */
package com.miui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.miui.backup.auto.AutoBackup;
import com.miui.backup.auto.AutoBackupActivity;
import com.miui.backup.auto.AutoBackupChoose;
import com.miui.backup.auto.AutoBackupChooseFragmentBase;
import com.miui.backup.auto.AutoBackupService;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.ui.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Auto backup: the settings opened from the backup home, the weekly job and its rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {
    /**
     * 1 | 1 << 3 = 9, setting bits 0 and 3. These are the day-list items the dialog test taps and
     * then expects to be Monday and Thursday.
     */
    private static final int MONDAY_AND_THURSDAY = 1 | 1 << 3;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The application's shadowed scheduler, where the code under test places and cancels
     * JOB_ID_AUTO_BACKUP.
     */
    private final JobScheduler jobs = context.getSystemService(JobScheduler.class);

    @Test
    public void menuKeyOnBackupHomeOpensTheSettings() throws Exception {
        assertTrue(Start.texts(settings().getView()).contains("Auto backup"));
    }

    @Test
    public void switchingOnWithTwoWeekdaysAndATimeSchedulesTheNextOfThem() throws Exception {
        PreferenceFragment settings = settings();
        click(settings, "local_auto_backup");
        click(settings, "local_auto_backup_date");
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 3 of the multi-choice day list. The expected time below assumes they are
        // Monday and Thursday.
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 3, 0);
        press(days);
        click(settings, "local_auto_backup_time");
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        // Off touch mode the hour field has the focus and would undo a set hour when it loses it.
        time.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        picker.setHour(3);
        picker.setMinute(15);
        press(time);

        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "local_auto_backup"));
        JobInfo job = jobs.getPendingJob(AutoBackupService.JOB_ID_AUTO_BACKUP);
        // The wait is computed after the job was scheduled, so it runs slightly shorter than the
        // job's latency. The 10000 ms tolerance absorbs that gap.
        long wait = nextMondayOrThursdayAt(3, 15) - System.currentTimeMillis();
        assertTrue(job.getMinLatencyMillis() + " vs " + wait, Math.abs(job.getMinLatencyMillis() - wait) < 10000);
    }

    @Test
    public void choosingSelectedAppsWithOneAppKeepsIt() throws Exception {
        install("com.example.notes");
        PreferenceFragment settings = settings();
        click(settings, "local_auto_backup_choose");
        // The chooser must be the next activity the settings screen started, or open fails.
        Activity choose = open(shadowOf(settings.getActivity()).getNextStartedActivity(), AutoBackupChoose.class);
        AutoBackupChooseFragmentBase fragment = (AutoBackupChooseFragmentBase) content(choose);
        click(fragment, "auto_backup_selected_userapp");
        click(fragment, "auto_backup_userapp");
        Intent detail = shadowOf(choose).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The faked DetailActivity result carries the notes app's position in the second adapter
        // item's full list, the list the returned indexes point into.
        int index = indexOf(fragment.mAdapter.getItem(1).allDataSet, "com.example.notes");
        shadowOf(choose).receiveResult(detail, Activity.RESULT_OK,
                new Intent().putExtra("extra_selected_indexes", new int[] {index}));

        // A new chooser is built from a plain intent, so the selection has to outlive the first
        // fragment.
        AutoBackupChooseFragmentBase again = (AutoBackupChooseFragmentBase) content(
                open(new Intent(context, AutoBackupChoose.class), AutoBackupChoose.class));
        assertTrue(again.mAdapter.getItem(1).selectedIndexes[0] == index
                && again.mAdapter.getItem(1).getCheckedCount() == 1);
        // Picking a single app must leave the all-user-apps mode off.
        assertTrue(!AutoBackup.isAutoBackupAllUserApp(context));
    }

    @Test
    public void theJobBacksUpWhatWasChosenAndSchedulesTheNextRun() throws Exception {
        install("com.example.notes");
        BRItem notes = new BRItem(2);
        notes.packageName = "com.example.notes";
        notes.feature = -1;
        ArrayList<BRItem> chosen = new ArrayList<>();
        chosen.add(notes);
        AutoBackup.setAutoBackupPackages(context, chosen, 1);
        AutoBackup.setAutoBackupDate(context, MONDAY_AND_THURSDAY);
        AutoBackup.setAutoBackupEnabled(context, true);

        // Calls onStartJob directly on the service object with null parameters. The assertions
        // after it check that the next run was rescheduled and that the backup service was
        // started.
        Robolectric.setupService(AutoBackupService.class).onStartJob(null);

        assertNotNull(jobs.getPendingJob(AutoBackupService.JOB_ID_AUTO_BACKUP));
        Intent backup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(backup.getBooleanExtra("extra_is_auto_backup", false));
        // Registers 100000 blocks, all free and available, for external storage so a space query
        // there sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        BRService service = Robolectric.buildService(BRService.class, backup).create().startCommand(0, 1).get();
        IBRService binder = IBRService.Stub.asInterface(service.onBind(backup));
        // Polls up to 300 times, about 30 seconds, until the stage is 11 or 12. Each round idles
        // the main looper and sleeps, so work queued there and on other threads can advance.
        for (int i = 0; i < 300 && binder.getWorkingStage() != 11 && binder.getWorkingStage() != 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Only stage 11 passes; a loop that stopped at 12, or timed out, fails here.
        assertEquals(11, binder.getWorkingStage());
        // The backup file's folder must sit directly under getBackupRootPath(context, 1).
        File dir = new File(binder.getBRItems()[0].bakFilePath).getParentFile();
        assertEquals(Utils.getBackupRootPath(context, 1), dir.getParent());
        // The file name is label(package).bak. install set the label to notes, the text after the
        // last dot of com.example.notes.
        assertEquals("[notes(com.example.notes).bak]", Arrays.toString(dir.list((d, name) -> name.endsWith(".bak"))));
    }

    @Test
    public void switchingOffCancelsTheJob() throws Exception {
        AutoBackup.setAutoBackupDate(context, MONDAY_AND_THURSDAY);
        AutoBackup.setAutoBackupEnabled(context, true);
        // After the boot broadcast and the idle, the job must be pending for the saved date and
        // enabled state.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(jobs.getPendingJob(AutoBackupService.JOB_ID_AUTO_BACKUP));

        // Auto backup is on at this point, so the tap turns it off.
        click(settings(), "local_auto_backup");
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "local_auto_backup"));
        assertNull(jobs.getPendingJob(AutoBackupService.JOB_ID_AUTO_BACKUP));
    }

    @Test
    public void noWeekdaySchedulesNothing() throws Exception {
        click(settings(), "local_auto_backup");
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "local_auto_backup"));
        // Switching on with no weekday stored must leave the scheduler empty, not merely without
        // JOB_ID_AUTO_BACKUP.
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    /** Presses the menu key on the backup home and opens the screen it starts. */
    private PreferenceFragment settings() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        // Calls onKeyDown directly instead of dispatching the event, so only the activity's own
        // menu-key handling is exercised.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return (PreferenceFragment) content(open(shadowOf(home).getNextStartedActivity(), AutoBackupActivity.class));
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        // Checks the intent targets the expected class before building it, so a wrong target fails
        // here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static android.app.Fragment content(Activity activity) {
        // Returns the framework fragment in android.R.id.content, which callers cast to the
        // fragment type they expect.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference KEY in the fragment's list. */
    private static void click(PreferenceFragment fragment, String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares adapter rows to the Preference object by identity. A key that
            // findPreference cannot find, or a preference missing from the list, ends in the
            // AssertionError.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Depth-first, and the first match in child order wins. A view that is not a ViewGroup
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static long nextMondayOrThursdayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Starts today at hour:minute and steps one day at a time until the time lies ahead and
        // falls on Monday or Thursday. From Thursday 10:00, today's 3:15 has passed, so Friday
        // through Monday are tried and Monday 3:15 is returned. From Monday 02:00, today's 3:15 is
        // returned.
        while (c.getTimeInMillis() <= now || (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY
                && c.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY)) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    private static int indexOf(ArrayList<BRItem> items, String packageName) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).packageName.equals(packageName)) {
                return i;
            }
        }
        throw new AssertionError("no item " + packageName);
    }

    /** Installs a user app with an APK and a data folder. */
    private void install(String name) throws Exception {
        File root = Files.createTempDirectory(name).toFile();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = name;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = name;
        // 10123 is at or above 10000, the first uid of installed apps.
        pkg.applicationInfo.uid = 10123;
        // com.example.notes has its last dot at index 11, so the label is substring(12), notes.
        pkg.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        pkg.applicationInfo.sourceDir = new File(root, "base.apk").getPath();
        pkg.applicationInfo.dataDir = new File(root, "data").getPath();
        // base.apk holds only the two bytes PK, so the file exists at sourceDir. a.txt gives the
        // data folder some content.
        Files.write(new File(pkg.applicationInfo.sourceDir).toPath(), "PK".getBytes());
        new File(root, "data/files").mkdirs();
        Files.write(new File(root, "data/files/a.txt").toPath(), "notes".getBytes());
        shadowOf(context.getPackageManager()).installPackage(pkg);
    }
}
