/*
 * Drives the USB backup and restore screens under Robolectric, which records started activities
 * and services instead of launching them. Each test installs two apps with data and plugs in a
 * shadow drive. It then clicks through the home, select and progress pages and checks the files on
 * the drive or the restored app data. The helpers take the next recorded intent and build that
 * activity or service themselves, and answer later binds by class name with the built service's
 * binder. waitFor idles the main looper and sleeps between checks, so that work posted from other
 * threads can land before a page is inspected.
 */
package com.miui.backup;

import static com.miui.backup.TestApps.installWithData;
import static com.miui.backup.TestApps.read;
import static com.miui.backup.TestApps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.service.IBRServiceListener;
import com.miui.backup.service.TransFileService;
import com.miui.backup.storage.ShadowUsbDrive;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.ui.TransActivity;
import com.miui.backup.ui.TransSelectActivity;
import com.miui.backup.ui.UsbRestoreActivity;
import com.miui.backup.ui.UsbRestoreSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Backup to and restore from a USB flash drive, from the USB home screen. */
@RunWith(RobolectricTestRunner.class)
public class UsbDriveTest {
    /**
     * Robolectric's application context, used by installWithData and by bind to build intents and
     * component names.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Base directories of the two installed apps, as returned by installWithData; the restore test
     * edits files/a.txt under them to see the restore put the data back.
     */
    private File one;
    private File other;

    /**
     * Runs before every test, so each test starts with no drive, both apps installed and
     * TransFileService answering binds.
     */
    @Before
    public void installTwoApps() throws Exception {
        // Makes StatFs on the external storage directory report 100000 blocks in total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // TransFileService is built and created once here, and every later bind to that class name
        // gets its binder.
        bind("com.miui.backup.service.TransFileService", Robolectric.buildService(TransFileService.class).create().get());
        one = installWithData(context, "com.example.one");
        other = installWithData(context, "com.example.other");
    }

    @Test
    public void homeButtonsWorkOnlyWithADrive() throws Exception {
        Activity home = Start.open("com.miui.backup.ui.UsbHomeActivity");
        // With no drive plugged in, neither home button may be enabled.
        assertFalse(home.findViewById(R.id.backup_btn).isEnabled() || home.findViewById(R.id.restore_btn).isEnabled());
        ShadowUsbDrive.plugIn("1234-ABCD");
        // Idling delivers the plug-in to the open home page; without it the check below could
        // still see the disabled buttons.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.backup_btn).isEnabled() && home.findViewById(R.id.restore_btn).isEnabled());
    }

    @Test
    public void backingUpTwoAppsWritesADescribedFolderOnTheDrive() throws Exception {
        // plugIn returns the root directory of the shadow drive, so the test can look for the
        // files the backup wrote.
        File drive = ShadowUsbDrive.plugIn("1234-ABCD");
        Activity progress = backUp();
        // Each backup gets its own folder under MIUI/backup/AllBackup, and one backup must give
        // exactly one folder.
        File[] backups = new File(drive, "MIUI/backup/AllBackup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(new File(backups[0], "descript.xml").isFile());
        // The names are sorted because listing order is not fixed; each app's file is named
        // label(package).bak.
        String[] baks = backups[0].list((dir, name) -> name.endsWith(".bak"));
        Arrays.sort(baks);
        assertEquals("[one(com.example.one).bak, other(com.example.other).bak]", Arrays.toString(baks));
        assertTrue(Start.texts(progress.getWindow().getDecorView()).contains("Backup finished"));
    }

    @Test
    public void theRestoreListShowsTheBackupAndRestoresBothApps() throws Exception {
        ShadowUsbDrive.plugIn("1234-ABCD");
        backUp();
        // After the backup, one app's file is changed and the other's is deleted, so only a real
        // restore brings back the "data of <package>" content that installWithData wrote.
        write(new File(one, "files/a.txt"), "changed");
        new File(other, "files/a.txt").delete();

        Activity home = Start.open("com.miui.backup.ui.UsbHomeActivity");
        home.findViewById(R.id.restore_btn).performClick();
        // open fails unless the started intent names UsbRestoreActivity.
        Activity list = open(shadowOf(home).getNextStartedActivity(), UsbRestoreActivity.class);
        // The next button appears only after the page has shown itself, so the list is read only
        // once it stands.
        waitFor(() -> list.findViewById(R.id.btn_next).isShown());
        PreferenceFragment backups = (PreferenceFragment) list.getFragmentManager().findFragmentById(R.id.lst_usb);
        assertEquals(1, backups.getPreferenceScreen().getPreferenceCount());
        // The single backup entry's summary must count both apps.
        assertTrue(backups.getPreferenceScreen().getPreference(0).getSummary().toString().contains("2 apps"));
        list.findViewById(R.id.btn_next).performClick();
        Activity select = open(shadowOf(list).getNextStartedActivity(), UsbRestoreSelectActivity.class);
        waitFor(() -> select.findViewById(R.id.data_action).isEnabled());
        select.findViewById(R.id.data_action).performClick();
        // run starts the BR service that the select page asked for and waits for the restore's end
        // text.
        run(select, "Restore finished");

        assertEquals("data of com.example.one", read(new File(one, "files/a.txt")));
        assertEquals("data of com.example.other", read(new File(other, "files/a.txt")));

        // Another drive put in while the list is open gets its own list, here an empty one.
        ShadowUsbDrive.pullOut();
        // The pull-out is handled before the new drive appears, so the page sees two separate
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowUsbDrive.plugIn("5678-EF01");
        // The new drive holds no backups, so the list empties and the next button hides.
        waitFor(() -> backups.getPreferenceScreen().getPreferenceCount() == 0);
        assertFalse(list.findViewById(R.id.btn_next).isShown());
    }

    @Test
    public void pullingOutTheDriveDuringABackupEndsItWithTheDriveError() throws Exception {
        ShadowUsbDrive.plugIn("1234-ABCD");
        // The extra listener pulls the drive out partway through the backup, and the progress page
        // must end on the drive error.
        Activity progress = run(chooseApps(), "The USB drive is not connected", pullOutWhenRunning());
        assertTrue(Start.texts(progress.getWindow().getDecorView()).contains("Back"));
    }

    /** Backs up the two apps; returns the progress page. */
    private Activity backUp() throws Exception {
        // The progress page is returned so callers can read its texts.
        return run(chooseApps(), "Backup finished");
    }

    /** Chooses the apps on the select page that the USB home's backup button opens, and starts. */
    private Activity chooseApps() throws Exception {
        // Opens a fresh home page each time, since Robolectric keeps no page from an earlier call.
        Activity home = Start.open("com.miui.backup.ui.UsbHomeActivity");
        home.findViewById(R.id.backup_btn).performClick();
        Activity select = open(shadowOf(home).getNextStartedActivity(), TransSelectActivity.class);
        // data_action is enabled only once the select page has loaded its rows.
        waitFor(() -> select.findViewById(R.id.data_action).isEnabled());
        ListView rows = select.findViewById(R.id.lst_select_list);
        TextView first = rows.getChildAt(0).findViewById(R.id.data_type);
        // The first row must be the "System data" row; it is clicked before the action button
        // starts the backup.
        assertEquals("System data", first.getText().toString());
        rows.getChildAt(0).performClick();
        select.findViewById(R.id.data_action).performClick();
        return select;
    }

    /** Pulls out the drive when the backup runs, and lets it go on once the app has seen that. */
    private static IBRServiceListener pullOutWhenRunning() {
        // One Binder is kept so every asBinder call on the proxy returns the same object.
        Binder binder = new Binder();
        return (IBRServiceListener) Proxy.newProxyInstance(IBRServiceListener.class.getClassLoader(),
                new Class<?>[] {IBRServiceListener.class}, (proxy, method, args) -> {
                    // Acts only on onServiceStateChange with the state value 5 in its second
                    // argument; every other call just falls through.
                    if (method.getName().equals("onServiceStateChange") && (int) args[1] == 5) {
                        ShadowUsbDrive.pullOut();
                        // This blocks the service's callback until StorageHelper reports the drive
                        // unmounted, so the service goes on only after the app has seen the
                        // removal.
                        while (StorageHelper.getInstance().isUsbVolumeMounted()) {
                            Thread.sleep(10);
                        }
                    }
                    // Boolean methods get false, because a proxy may not return null for a
                    // primitive; other methods get null.
                    return method.getName().equals("asBinder") ? binder : method.getReturnType() == boolean.class ? false : null;
                });
    }

    /** Runs the BR service that the page started, shows its progress page and waits for the text done. */
    private Activity run(Activity page, String done, IBRServiceListener... listeners) throws Exception {
        // Waits for the start intent that the page sent, so the service is built with the page's
        // own request.
        Intent command = startedService(BRService.class);
        // Listeners are registered after create but before startCommand, so they see the state
        // changes from the start of the run.
        ServiceController<BRService> service = Robolectric.buildService(BRService.class, command).create();
        for (IBRServiceListener listener : listeners) {
            IBRService.Stub.asInterface(service.get().onBind(command)).registerBRListener(listener);
        }
        // startCommand takes flags 0 and start id 1; binding afterwards makes the progress page's
        // binds reach this running instance.
        bind(BRService.class.getName(), service.startCommand(0, 1).get());
        if (listeners.length > 0) {
            // pullOutWhenRunning holds the service's listener lock until the app has seen the drive
            // go, and the page registers under that lock, so the page opens after that.
            waitFor(() -> !StorageHelper.getInstance().isUsbVolumeMounted());
        }
        Activity progress = open(shadowOf(page).getNextStartedActivity(), TransActivity.class);
        waitFor(() -> Start.texts(progress.getWindow().getDecorView()).contains(done));
        return progress;
    }

    private static Activity open(Intent intent, Class<? extends Activity> type) {
        // Fails the test when the page started some other activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views can be clicked
        // at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers binds of the service NAME with that service. */
    private void bind(String name, Service service) {
        // Maps an intent naming class NAME to the binder the service returns from onBind(null).
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(context, name), new ComponentName(context, name), service.onBind(null));
    }

    /** Waits for the start of the service TYPE and returns its intent. */
    private static Intent startedService(Class<?> type) throws InterruptedException {
        // The one-element array lets the lambda store the match, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // When several starts match, the last one listed wins.
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        // The record is cleared, so a later call waits for a new start instead of finding this one
        // again.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return found[0];
    }

    /** Idles the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 300 rounds of 100 ms, about 30 seconds; the final assert then fails with
        // the condition still false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
