/*
 * Runs the local backup screens against a BRService that the test creates itself, then checks what
 * the screens show and what ends up on disk. setUp clears the backup folder, installs two apps
 * with data and creates the service, whose binder answers every bind to BRService. Screens are
 * opened by building the activity an intent names. waitFor idles the main looper and calls serve,
 * which hands each recorded start command to the service. That way a click in one screen reaches
 * the service and then the next screen in order. Text checks go through Start.texts and Start.find
 * over a window's views.
 */
package com.miui.backup;

import static com.miui.backup.TestApps.dataFile;
import static com.miui.backup.TestApps.installWithData;
import static com.miui.backup.TestApps.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.ui.AllBackupListAdapter;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.app.backup.IBackupServiceStateObserver;
import com.miui.support.date.DateUtils;
import com.miui.support.text.ExtraTextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The local backup jobs, each started from the launcher screen, with two user apps installed that
 * have an APK and a data file each.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    /**
     * setUp installs both apps with data; several checks count on there being two, such as 2/2 on
     * the selection and two rows after a backup.
     */
    private static final String[] APPS = {"com.example.notes", "com.example.tasks"};

    private Application app;
    /**
     * serve replaces this with a new service when the old one has stopped itself and nothing is
     * bound to it.
     */
    private ServiceController<BRService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backup folder's path is fixed when its class loads, so it outlives a test.
        Utils.deleteContents(new File(Utils.getBackupRootPath(app, 1)));
        // Registers 100000 free blocks on external storage, so a StatFs check there sees room for
        // the backup.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        for (int i = 0; i < APPS.length; i++) {
            installWithData(app, APPS[i]);
        }
        createService();
    }

    @After
    public void tearDown() {
        // Each test's service is destroyed here; the next test creates its own in setUp.
        service.destroy();
    }

    @Test
    public void homeListsNoBackup() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        // settle gives the home half a second of looper and service work to load its list before
        // the count is read.
        settle();
        assertEquals(0, list(home).getCount());
        assertTrue(shows(home, "No backups yet"));
    }

    @Test
    public void newBackupListsItems() throws Exception {
        Activity select = newBackup();
        assertTrue(shows(select, "Apps") && shows(select, "2/2") && shows(select, "Back up"));
    }

    @Test
    public void backupOfTwoAppsSucceeds() throws Exception {
        Activity progress = backUpTwoApps();
        assertTrue(shows(progress, "Done"));
        ListView rows = progress.findViewById(R.id.progress_list);
        // getChildCount counts the laid-out row views, one per app here.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("Succeeded", rows.getChildAt(i).findViewById(R.id.task_item_status_image).getContentDescription());
        }
        assertCompleted(progress);
    }

    @Test
    public void homeListsTheBackupWithSizeAndDate() throws Exception {
        long start = System.currentTimeMillis();
        backUpTwoApps();
        Activity home = homeWithOneBackup();
        List<String> row = Start.texts(list(home).getChildAt(0));
        // The row's first text must equal DateUtils' text for the time taken before the backup
        // with these flags, so the backup's time has to format to that same text.
        assertEquals(DateUtils.formatDateTime(start, 396), row.get(0));
        // The second text is a size with an optional k, M or G unit followed by the app count, for
        // example "1.2 kB, 2 apps".
        assertTrue(row.toString(), row.get(1).matches("[0-9.,]+ [kMG]?B, 2 apps"));
    }

    @Test
    public void restoreRestoresBothApps() throws Exception {
        backUpTwoApps();
        for (String pkg : APPS) {
            // Deleting each data file first lets the restore show that it put them back.
            assertTrue(dataFile(app, pkg).delete());
        }
        Activity home = homeWithOneBackup();
        // A click on the single row opens that backup's selection screen.
        list(home).performItemClick(list(home).getChildAt(0), 0, 0);
        Activity select = next(home);
        click(select, "Restore");
        Activity progress = next(select);
        waitFor(() -> shows(progress, "Completed"));
        for (String pkg : APPS) {
            assertEquals("data of " + pkg, read(dataFile(app, pkg)));
        }
        assertCompleted(progress);
    }

    @Test
    public void detailPicksSingleApps() throws Exception {
        Activity select = newBackup();
        ((ListView) select.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.data_detail).performClick();
        ShadowActivity.IntentForResult request = shadowOf(select).getNextStartedActivityForResult();
        // The detail list is expected to be started with request code 101.
        assertEquals(101, request.requestCode);
        // Clicking the first app in the detail list leaves one of the two apps chosen, which the
        // 1/2 check below confirms.
        Activity detail = open(request.intent);
        ((ListView) detail.findViewById(R.id.data_detail_list)).getChildAt(0).performClick();
        click(detail, "OK");
        assertTrue(detail.isFinishing());
        // The detail's result code and intent are handed to select by hand, because Robolectric
        // does not return results itself.
        shadowOf(select).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        settle();
        assertTrue(shows(select, "1/2"));
    }

    @Test
    public void emptyChoiceStartsNothing() throws Exception {
        Activity select = newBackup();
        ListView groups = select.findViewById(android.R.id.list);
        // Clicking each group row toggles it off, so nothing is chosen and the start button turns
        // disabled.
        for (int i = 0; i < groups.getChildCount(); i++) {
            groups.getChildAt(i).performClick();
        }
        View start = select.findViewById(R.id.data_action);
        assertFalse(start.isEnabled());
        long now = SystemClock.uptimeMillis();
        // performClick would run the listener even on a disabled view, so real touch events are
        // dispatched instead; a disabled view consumes them without clicking.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        // No started activity shows the disabled button started no backup.
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void cancelEndsABackupThatWaitsForTheSystemService() throws Exception {
        // An observer with an empty callback, used only to hold the system backup service.
        IBackupServiceStateObserver other = new IBackupServiceStateObserver.Stub() {
            @Override
            public void onServiceStateIdle() {
            }
        };
        // Holding the backup manager for another observer makes the new backup show its waiting
        // state.
        BackupManager.getBackupManager(app).acquire(other);
        try {
            Activity progress = startBackupOfTwoApps();
            waitFor(() -> shows(progress, "Waiting…"));
            click(progress, "Cancel");
            // Confirming the cancel dialog ends the task, and the page then shows Backup failed
            // together with Canceled.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> shows(progress, "Backup failed"));
            assertTrue(shows(progress, "Canceled"));
        } finally {
            // The release sits in finally, so a failed assertion does not leave the manager held
            // for later tests.
            BackupManager.getBackupManager(app).release(other);
        }
    }

    @Test
    public void deleteRemovesFolderAndRow() throws Exception {
        backUpTwoApps();
        Activity home = homeWithOneBackup();
        // The path is taken from the row's descriptor, so the folder's removal can be checked
        // after the delete.
        File folder = new File(((AllBackupListAdapter.AllBackupListItem) list(home).getItemAtPosition(0)).descriptor.path);
        assertTrue(folder.isDirectory());
        // Checking the row selects it for the Delete backups action clicked next.
        list(home).setItemChecked(0, true);
        settle();
        click(home, "Delete backups");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete runs in the background, and the list empties once it ends.
        waitFor(() -> list(home).getCount() == 0);
        assertFalse(folder.exists());
    }

    /** The screen is recreated (turned) while the delete runs, which still ends without its old page. */
    @Test
    public void aDeleteThatOutlivesItsScreenEnds() throws Exception {
        backUpTwoApps();
        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        waitFor(() -> list(controller.get()).getCount() == 1);
        File folder = new File(((AllBackupListAdapter.AllBackupListItem) list(controller.get()).getItemAtPosition(0)).descriptor.path);
        list(controller.get()).setItemChecked(0, true);
        settle();
        click(controller.get(), "Delete backups");
        List<Runnable> deletes = new ArrayList<>();
        // Collecting AsyncTask work instead of running it keeps the delete pending while the
        // screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(deletes::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting the executor sends later AsyncTasks through Robolectric's normal path.
        ShadowPausedAsyncTask.overrideExecutor(null);
        controller.recreate();
        // The captured delete runs only after recreation, so its original screen is already gone.
        deletes.get(0).run();
        settle();
        assertFalse(folder.exists());
        // The latest dialog must be hidden once the delete has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishNotificationOpensTheResult() throws Exception {
        backUpTwoApps();
        // The notification's saved intent opens the result screen for the finished backup.
        Activity result = open(finishNotification());
        settle();
        assertTrue(shows(result, "Completed") && shows(result, "Done"));
        assertEquals(2, ((ListView) result.findViewById(R.id.progress_list)).getCount());
    }

    @Test
    public void backupProxyBacksUpTheListedApps() throws Exception {
        // The proxy action carries the packages to back up in pkg_list.
        Intent proxy = new Intent("miui.intent.action.BACKUP_PROXY")
                .putStringArrayListExtra("pkg_list", new ArrayList<>(Arrays.asList(APPS)));
        // The activity is found by resolving the action and then named explicitly, because open
        // builds the class named by the component.
        open(proxy.setClassName(app, app.getPackageManager().resolveActivity(proxy, 0).activityInfo.name));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait ends once the auto_backup notification has been posted.
        waitFor(() -> shadowOf(manager).getNotification(R.string.auto_backup) != null);
        // The finished task's items come back in extra_last_britems: two here, each expected in
        // state 1.
        ArrayList<BRItem> items = finishNotification().getParcelableArrayListExtra("extra_last_britems");
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).state);
        assertEquals(1, items.get(1).state);
    }

    /** New backup with the system data unticked, so that the two apps are chosen: the progress page. */
    private Activity startBackupOfTwoApps() throws Exception {
        Activity select = newBackup();
        ((ListView) select.findViewById(android.R.id.list)).getChildAt(0).performClick();
        click(select, "Back up");
        return next(select);
    }

    private Activity backUpTwoApps() throws Exception {
        Activity progress = startBackupOfTwoApps();
        // Completed shows once the task has ended.
        waitFor(() -> shows(progress, "Completed"));
        return progress;
    }

    private Activity newBackup() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        home.findViewById(R.id.bakcup_new_backup).performClick();
        Activity select = next(home);
        settle();
        return select;
    }

    private Activity homeWithOneBackup() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        // The home loads its list in the background, so the wait is for its one row.
        waitFor(() -> list(home).getCount() == 1);
        return home;
    }

    private Intent finishNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content intent is a PendingIntent; its saved intent is what a tap on the
        // notification would start.
        Intent intent = shadowOf(shadowOf(manager).getNotification(R.string.auto_backup).contentIntent).getSavedIntent();
        assertEquals("com.miui.backup.ui.ACTION_VIEW_BRRESULT", intent.getAction());
        return intent;
    }

    /** The page of an ended task counts each of the two apps once, with the size of its backup file. */
    private void assertCompleted(Activity progress) {
        // An ended task shows 100 in progress_info.
        assertEquals("100", ((TextView) progress.findViewById(R.id.progress_info)).getText().toString());
        // The summary counts two items and shows the size TestApps.bakSize reports, formatted the
        // way the page formats it.
        assertEquals("2 items, " + ExtraTextUtils.formatFileSize(progress, TestApps.bakSize(app)),
                ((TextView) progress.findViewById(R.id.progress_summary)).getText().toString());
    }

    private static ListView list(Activity home) {
        return home.findViewById(android.R.id.list);
    }

    private static boolean shows(Activity activity, String text) {
        // List.contains compares whole strings, so the text must equal one of the window's texts
        // exactly.
        return Start.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        // serve delivers pending start commands first; the class is loaded by the component's
        // name, so the intent must be explicit.
        serve();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here when the previous step started no screen.
        assertNotNull(intent);
        return open(intent);
    }

    private static void click(Activity activity, String text) {
        // Start.find looks the view up by its text, and the text doubles as the failure message
        // when nothing matches.
        View view = Start.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /** Android's part: the screens' binds and starts reach the running BRService. */
    private void createService() {
        // The binder from onBind(null) is returned for every bind of BRService, so the screens
        // talk to this instance.
        service = Robolectric.buildService(BRService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BRService.class),
                service.get().onBind(null));
    }

    private void settle() throws InterruptedException {
        // A fixed half second of serving and looper idling, for work that has no state to wait on.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper and hands the screens' service commands to the service until DONE holds. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every millisecond for up to 30 seconds; the assert fails the test with "timed out"
        // once that time has passed.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(1)) {
            serve();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private void serve() {
        // A service that stopped itself ends once no screen is bound; the next bind creates it anew.
        if (shadowOf(service.get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
            service.destroy();
            createService();
        }
        // Only one recorded start is handed over per call; the surrounding loops pick up the rest.
        Intent command = shadowOf(app).getNextStartedService();
        // Robolectric records binds among the starts; a bind intent has no action.
        if (command != null && command.getAction() != null) {
            // The command goes to the same instance the binds reach, with start id 1.
            service.get().onStartCommand(command, 0, 1);
        }
    }
}
