/*
 * Runs a local backup (type 1) through BRService for two installed apps and one absent package,
 * then lists it with BackupLoader. run() starts the service from the intent the command sent, and
 * polls its stage with the main looper idled. It keeps the final items in lastItems. loadBackup()
 * waits for the loader's callback and requires exactly one backup, which holds because each test
 * starts with an empty root. The assertions cover where the dated folder lies, descript.xml, the
 * label(package).bak names, the package count and each item's outcome.
 */
package com.miui.backup.service;

import static com.miui.backup.TestApps.installWithData;
import static com.miui.backup.TestApps.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.miui.backup.BackupLoader;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Local backup through BRService, as the progress page starts it. */
@RunWith(RobolectricTestRunner.class)
public class BRServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The backup root outlives a test (its path is fixed at class load), so each starts it empty. */
    @Before
    public void emptyBackupRoot() {
        // Only the root's contents are deleted, so the root itself stays in place for
        // getBackupRootPath.
        Utils.deleteContents(new File(Utils.getBackupRootPath(context, 1)));
    }

    @Test
    public void backupWritesADatedFolderThatTheLoaderLists() throws Exception {
        installWithData(context, "com.example.one");
        installWithData(context, "com.example.two");
        // com.example.gone is never installed, so its item is expected to end with error 4.
        ArrayList<BRItem> items = items("com.example.one", "com.example.two", "com.example.gone");
        // Passed as a Runnable so run() can fetch the intent that this command starts.
        run(() -> BRService.startBackupCommand(context, items, false, false, 1));

        BackupDescriptor desc = loadBackup();
        File dir = new File(desc.path);
        // The backup folder must sit directly in the root.
        assertEquals(Utils.getBackupRootPath(context, 1), dir.getParent());
        assertTrue(new File(dir, "descript.xml").isFile());
        String[] baks = dir.list((d, name) -> name.endsWith(".bak"));
        // dir.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(baks);
        assertEquals(Arrays.asList("one(com.example.one).bak", "two(com.example.two).bak"), Arrays.asList(baks));
        assertEquals(2, desc.packages.size());
        // Items keep the order given: both installed apps end in state 1.
        assertEquals(1, lastItems[0].state);
        assertEquals(1, lastItems[1].state);
        assertEquals(4, lastItems[2].error);
    }

    /**
     * Filled by run() from the binder once the task has ended.
     */
    private BRItem[] lastItems;

    /** Starts the service with the intent the command sent and waits for the task's end. */
    private void run(Runnable command) throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        command.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BRService service = Robolectric.buildService(BRService.class, intent).create().startCommand(0, 1).get();
        IBRService binder = IBRService.Stub.asInterface(service.onBind(intent));
        // Up to 300 polls of 100 ms, about 30 seconds, until stage 11 or 12.
        for (int i = 0; i < 300 && !(binder.getWorkingStage() == 11 || binder.getWorkingStage() == 12); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(11, binder.getWorkingStage());
        lastItems = binder.getBRItems();
    }

    private BackupDescriptor loadBackup() throws Exception {
        ArrayList<BackupDescriptor> found = new ArrayList<>();
        // The loader delivers its result later through the callback, so the loop idles the main
        // looper until the list is filled.
        BackupLoader.getInstance(context).loadLocalBackups(true, found::addAll);
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The backup root was emptied before the test, so the only backup found is the one just
        // written.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
