/*
 * Runs a backup and then a restore on an xlarge landscape configuration with the tablet flag set.
 * There, the backup pages are fragments shown as the panel of a PreferenceActivity. Each step acts
 * on the current panel through Start's text helpers. waitFor then runs the main looper and hands
 * started commands to one BRService until the panel reaches the expected fragment and texts. setUp
 * clears the local backup root, registers storage stats and installs two apps with data; tearDown
 * clears the tablet flag and destroys the service.
 */
package com.miui.backup;

import static com.miui.backup.TestApps.dataFile;
import static com.miui.backup.TestApps.installWithData;
import static com.miui.backup.TestApps.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.miui.backup.service.BRService;
import com.miui.backup.ui.BackupSelectFragmentPad;
import com.miui.backup.ui.DetailFragmentPad;
import com.miui.backup.ui.MainFragmentPad;
import com.miui.backup.ui.ProgressPageFragmentPad;
import com.miui.backup.ui.RestoreSelectFragmentPad;
import com.miui.support.preference.PreferenceActivity;
import com.miui.support.text.ExtraTextUtils;

import mi.miui.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** On a tablet the backup pages are panels of the system settings: backup with an item choice, then restore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletPanelsTest {

    /**
     * Two apps let the item choice leave one out: the first is unticked, so the backup holds only
     * the second.
     */
    private static final String[] APPS = {"com.example.notes", "com.example.tasks"};

    private Application app;
    /**
     * The controller whose binder answers the app's binds; createService replaces it whenever the
     * service is recreated.
     */
    private ServiceController<BRService> service;

    /** The system settings as the host: a header list and the backup page as its panel, named by class. */
    public static class Settings extends PreferenceActivity {
        @Override
        public void onBuildHeaders(List<Header> target) {
            // The single header names MainFragmentPad as its fragment, so the activity opens the
            // backup page as its panel.
            Header header = new Header();
            header.title = "Backup";
            header.fragment = MainFragmentPad.class.getName();
            target.add(header);
        }

        @Override
        protected boolean isValidFragment(String name) {
            // Only fragment names accepted here may be shown as panels, and only the backup page's
            // name is accepted.
            return MainFragmentPad.class.getName().equals(name);
        }
    }

    @Before
    public void setUp() throws Exception {
        Build.IS_TABLET = true;
        app = RuntimeEnvironment.getApplication();
        // The backup root is emptied so that earlier backups don't appear; the test later expects
        // exactly one entry in the list.
        Utils.deleteContents(new File(Utils.getBackupRootPath(app, 1)));
        // Free-space queries on external storage then find stats of 100000 blocks in total, free
        // and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        for (int i = 0; i < APPS.length; i++) {
            installWithData(app, APPS[i]);
        }
        // The service exists before any activity, so the panels' first bind already reaches it.
        createService();
    }

    @After
    public void tearDown() {
        // IS_TABLET is a static flag, so it is cleared here to keep later tests in the same
        // process out of tablet mode.
        Build.IS_TABLET = false;
        service.destroy();
    }

    @Test
    public void backupWithOneAppChosenThenRestoreRunAsPanels() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Both the fragment type and its label are awaited, so that the click below finds the
        // button.
        waitFor(() -> panel(settings) instanceof MainFragmentPad && shows(settings, "New backup"));
        click(settings, "New backup");
        // The select panel is awaited until it shows 2/2, which the choice below must bring down
        // to 1/2.
        waitFor(() -> panel(settings) instanceof BackupSelectFragmentPad && shows(settings, "2/2"));
        // System data unticked, and in the detail panel the first app, so that the second is backed up.
        ListView groups = list(settings);
        groups.getChildAt(0).performClick();
        groups.getChildAt(1).findViewById(R.id.data_detail).performClick();
        waitFor(() -> panel(settings) instanceof DetailFragmentPad);
        ((ListView) settings.findViewById(R.id.data_detail_list)).getChildAt(0).performClick();
        click(settings, "OK");
        waitFor(() -> panel(settings) instanceof BackupSelectFragmentPad && shows(settings, "1/2"));
        click(settings, "Back up");
        waitFor(() -> panel(settings) instanceof ProgressPageFragmentPad && shows(settings, "Completed"));
        // The page is expected to show 100 and a summary whose size is the sum of the .bak files
        // on disk, formatted the way the app formats sizes.
        assertTrue(shows(settings, "100") && shows(settings, "1 item, " + bakSize(settings)));
        click(settings, "Done");
        waitFor(() -> panel(settings) instanceof MainFragmentPad && list(settings).getCount() == 1);
        // Deleting the second app's data file means the content check after the restore can pass
        // only if the restore writes the file back.
        assertTrue(dataFile(app, APPS[1]).delete());
        // The main panel's list now holds exactly one entry, the backup just made, and clicking it
        // opens its restore panel.
        list(settings).performItemClick(list(settings).getChildAt(0), 0, 0);
        waitFor(() -> panel(settings) instanceof RestoreSelectFragmentPad && shows(settings, "Restore"));
        click(settings, "Restore");
        waitFor(() -> panel(settings) instanceof ProgressPageFragmentPad && shows(settings, "Completed"));
        // read decodes each byte as one ISO-8859-1 character, which equals the ASCII text written
        // at install.
        assertEquals("data of " + APPS[1], read(dataFile(app, APPS[1])));
        assertTrue(shows(settings, "100") && shows(settings, "1 item, " + bakSize(settings)));
        click(settings, "Done");
        waitFor(() -> panel(settings) instanceof MainFragmentPad);
    }

    /** The size of the one backup file, as the progress page shows it. */
    private String bakSize(Settings settings) {
        // The size comes from the .bak files in the backup root and uses the app's own formatter,
        // so units and rounding match the page.
        return ExtraTextUtils.formatFileSize(settings, TestApps.bakSize(app));
    }

    private static Fragment panel(Settings settings) {
        // The panel is whichever fragment sits in PreferenceActivity's internal prefs container;
        // the result is null when that container is empty.
        return settings.getFragmentManager().findFragmentById(com.android.internal.R.id.prefs);
    }

    private static ListView list(Settings settings) {
        return panel(settings).getView().findViewById(android.R.id.list);
    }

    private static boolean shows(Settings settings, String text) {
        // Only visible texts count, because Start.texts skips hidden subtrees.
        return Start.texts(panel(settings).getView()).contains(text);
    }

    private static void click(Settings settings, String text) {
        View view = Start.find(panel(settings).getView(), text);
        // The searched text is the failure message, so a missing button is named in the report.
        assertTrue(text, view != null);
        view.performClick();
    }

    /** Android's part: the panels' binds and starts reach the running BRService. */
    private void createService() {
        // The service is only created here; waitFor calls onStartCommand for each command that
        // carries an action.
        service = Robolectric.buildService(BRService.class).create();
        // Binds from the app to BRService receive this binder, so the panels talk to the same
        // instance that waitFor feeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BRService.class),
                service.get().onBind(null));
    }

    /** Runs the main looper and hands the panels' service commands to the service until DONE holds. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls about once a millisecond for at most 30 seconds of wall-clock time.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(1)) {
            // A service that has stopped itself with no connections left is destroyed and created
            // afresh, so later binds and starts reach a live instance.
            if (shadowOf(service.get()).isStoppedBySelf() && shadowOf(app).getBoundServiceConnections().isEmpty()) {
                service.destroy();
                createService();
            }
            // Started intents without an action are taken off the queue but never delivered.
            Intent command = shadowOf(app).getNextStartedService();
            if (command != null && command.getAction() != null) {
                // Every command is delivered with flags 0 and the same start id, 1.
                service.get().onStartCommand(command, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a step that completes just
            // before it still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
