/*
 * Drives the backup home, the encrypt screen and BRService under Robolectric to check encrypted
 * local backups and backups to a router's SMB share. Each test sets accounts, network or Wi-Fi
 * state through shadows and clicks through the screens. It then issues backup or restore commands
 * and runs the started service through run, which polls the service's binder until the working
 * stage is 11 or 12. loadBackups reads the results back through BackupLoader's callbacks. waitFor
 * idles the main looper between polls so that posted work and broadcasts are delivered, and
 * freshProcess clears the singletons so no state carries from one test into the next.
 */
package com.miui.backup;

import static com.miui.backup.TestApps.installWithData;
import static com.miui.backup.TestApps.items;
import static com.miui.backup.TestApps.read;
import static com.miui.backup.TestApps.restoreItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.winzipaes.EnableEncryptActivity;
import com.miui.backup.winzipaes.EncryptPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Encrypted backups (the encrypt switch of the backup home) and backups to the router's share. */
@RunWith(RobolectricTestRunner.class)
public class EncryptAndRouterBackupTest {
    /**
     * JUnit makes a new instance for each test, so this is the application Robolectric set up for
     * the running test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app keeps these per process; each test is a new application with its own Wi-Fi. */
    @Before
    public void freshProcess() throws Exception {
        // Both classes keep a static sInstance; nulling it means no mount state or loader from an
        // earlier test is reused by the next getInstance call.
        for (Class<?> c : new Class<?>[] {SmbMountManager.class, BackupLoader.class}) {
            Field f = c.getDeclaredField("sInstance");
            // setAccessible lets the reflective write through whatever the field's modifier is;
            // set gets a null target because the field is static.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Without this, local backups (type 1) left by earlier tests would stay in the root, and
        // loadBackups(1).get(0) could return one of them.
        Utils.deleteContents(new File(Utils.getBackupRootPath(context, 1)));
    }

    @Test
    public void encryptionSwitchedOnProtectsABackupThatRestoresWithTheSameAccount() throws Exception {
        // The account takes its type from R.string.xiaomi_account_type; the assertions below
        // expect getXiaomiAccount to return this account's name.
        Account account = new Account("user@example.org", context.getString(R.string.xiaomi_account_type));
        AccountManager.get(context).addAccountExplicitly(account, "pass-token", null);
        Activity home = Start.open("com.miui.backup.BackupActivity");
        home.findViewById(R.id.backup_start_encrypt).performClick();
        // The encrypt switch starts EnableEncryptActivity for a result, and the test builds that
        // screen from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(EnableEncryptActivity.class, started.intent).setup().get();
        screen.findViewById(R.id.enable_encrypt).performClick();
        // The enable click finishes the screen later, so waitFor keeps idling the looper until
        // isFinishing holds.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not return results on its own, so the OK result is handed back to home
        // by hand.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(account.name, EncryptPassword.getXiaomiAccount(context));
        assertEquals(16, EncryptPassword.getPrimaryPassword(context).length());
        assertTrue(EncryptPassword.isEnableEncrypt(context));

        File one = installWithData(context, "com.example.one");
        File two = installWithData(context, "com.example.two");
        // The encrypt flag is whatever the switch set, true at this point; the last argument 1 is
        // the local type that loadBackups(1) reads back.
        run(() -> BRService.startBackupCommand(context, items("com.example.one", "com.example.two"),
                EncryptPassword.isEnableEncrypt(context), false, 1));
        BackupDescriptor desc = loadBackups(1).get(0);
        // An encrypted backup records a non-empty encryptedPwd in its descriptor.
        assertFalse(desc.encryptedPwd.isEmpty());
        File bak = new File(desc.path, desc.packages.get(0).bakFiles.get(0));
        // In the Android backup file header, the line after the version and compression lines
        // names the cipher, so AES-256 here shows the app data is encrypted.
        assertTrue(read(bak).contains("\nANDROID BACKUP\n2\n1\nAES-256\n"));
        // Removing the data files lets the restores below show whether they wrote them back.
        new File(one, "files/a.txt").delete();
        new File(two, "files/a.txt").delete();
        // another account can't decrypt it; the owner, signed in again, can
        AccountManager.get(context).removeAccountExplicitly(account);
        Account other = new Account("other@example.org", account.type);
        AccountManager.get(context).addAccountExplicitly(other, "pass-token", null);
        // Under a different account the restore ends in stage 12; once the original account is
        // back, it ends in 11 and both files return.
        assertEquals(12, run(() -> BRService.startRestoreCommand(context, restoreItems(desc), desc, 1)));
        AccountManager.get(context).removeAccountExplicitly(other);
        AccountManager.get(context).addAccountExplicitly(account, "pass-token", null);
        assertEquals(11, run(() -> BRService.startRestoreCommand(context, restoreItems(desc), desc, 1)));
        assertEquals("data of com.example.one", read(new File(one, "files/a.txt")));
        assertEquals("data of com.example.two", read(new File(two, "files/a.txt")));

        // A second click while encryption is on turns it off.
        home.findViewById(R.id.backup_start_encrypt).performClick();
        assertFalse(EncryptPassword.isEnableEncrypt(context));
    }

    @Test
    public void encryptionStaysOffWithoutAnAccountOrANetwork() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        home.findViewById(R.id.backup_start_encrypt).performClick();
        Activity screen = Robolectric.buildActivity(EnableEncryptActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // With no account signed in, the enable click shows a toast and the screen finishes with
        // RESULT_CANCELED.
        screen.findViewById(R.id.enable_encrypt).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Sign in to your account first", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // With no active network the switch refuses before starting the encrypt screen, so no
        // result request is recorded and encryption stays off.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.backup_start_encrypt).performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertFalse(EncryptPassword.isEnableEncrypt(context));
    }

    @Test
    public void onTheRouterABackupGoesToItsShareIsListedAsARouterBackupAndRestores() throws Exception {
        // The router's Wi-Fi is set before the page starts; the test then sends the connectivity
        // broadcast and waits for the SMB mount.
        connectToRouter(true);
        ActivityController<BackupActivity> page = Robolectric.buildActivity(BackupActivity.class).setup();
        Activity home = page.get();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> SmbMountManager.getInstance(context).isSmbMounted());
        home.findViewById(R.id.bakcup_new_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the share mounted, a new backup first asks for a location, and the dialog's first
        // item names the router by its SSID.
        assertEquals("Router home-router", shadowOf(dialog).getItems()[0].toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent select = shadowOf(home).getNextStartedActivity();
        // Confirming the dialog opens the selection with extra_bakfiles_type 2, the type this test
        // passes for router backups.
        assertEquals(2, select.getIntExtra("extra_bakfiles_type", 0));

        File one = installWithData(context, "com.example.one");
        File two = installWithData(context, "com.example.two");
        run(() -> BRService.startBackupCommand(context, items("com.example.one", "com.example.two"), false, false, 2));
        // A type 2 backup adds nothing to the local list.
        assertTrue(loadBackups(1).isEmpty());
        // Pausing and resuming the page makes the home list show the new router backup.
        page.pause().resume();
        ListView list = home.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row marks itself as a router backup by showing router_name.
        assertEquals(View.VISIBLE, row.findViewById(R.id.router_name).getVisibility());
        list.performItemClick(row, 0, 0);
        BackupDescriptor desc = shadowOf(home).getNextStartedActivity().getParcelableExtra("extra_descriptor");
        // The descriptor handed to the next screen points into the mounted share's backup root.
        assertTrue(desc.path.startsWith(SmbMountManager.getInstance(context).getSmbBackupRootPath()));

        new File(one, "files/a.txt").delete();
        new File(two, "files/a.txt").delete();
        run(() -> BRService.startRestoreCommand(context, restoreItems(desc), desc, 2));
        assertEquals("data of com.example.one", read(new File(one, "files/a.txt")));
        assertEquals("data of com.example.two", read(new File(two, "files/a.txt")));
    }

    @Test
    public void withoutTheRouterNoLocationIsAsked() throws Exception {
        Activity home = Start.open("com.miui.backup.BackupActivity");
        home.findViewById(R.id.bakcup_new_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("extra_bakfiles_type", 0));
    }

    @Test
    public void aRestoreOrBackupOnTheRouterAfterTheConnectionIsLostEnds() throws Exception {
        connectToRouter(true);
        // The saved router BSSID equals the one connectToRouter reports while the router is on.
        BRService.setRouterBSSIDPreference(context, "02:00:00:00:00:01");
        installWithData(context, "com.example.one");
        run(() -> BRService.startBackupCommand(context, items("com.example.one"), false, false, 2));
        BackupDescriptor desc = loadBackups(2).get(0);
        // Once Wi-Fi reports disconnected, the restore ends in stage 12 and the auto_backup
        // notification carries the not-connected text.
        connectToRouter(false);
        assertEquals(12, run(() -> BRService.startRestoreCommand(context, restoreItems(desc), desc, 2)));
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        assertEquals("The router is not connected", shadowOf(nm).getNotification(R.string.auto_backup)
                .extras.getString("android.text"));
        // A backup to the lost router ends too, and leaves the system backup service to the next task.
        assertEquals(12, run(() -> BRService.startBackupCommand(context, items("com.example.one"), false, false, 2)));
        // A local backup (type 1) that follows still ends in stage 11.
        assertEquals(11, run(() -> BRService.startBackupCommand(context, items("com.example.one"), false, false, 1)));
    }

    /** The Wi-Fi of the vendor's router (or none), as the phone reports it. */
    private void connectToRouter(boolean on) {
        // When ON is false, the WifiInfo keeps its default SSID and BSSID.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        if (on) {
            shadowOf(wifi).setSSID("home-router");
            shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        }
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // The NetworkInfo is of the Wi-Fi type, and its state and connected flag follow ON; for
        // example, false gives DISCONNECTED with isConnected false.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each round;
     * the final assert fails the test if DONE still does not hold.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the service with the intent the command sent; returns the stage the task ended in. */
    private int run(Runnable command) throws Exception {
        // Registers 100000 free blocks on external storage before each command, so a StatFs check
        // there sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        command.run();
        // The command only records a started-service intent; the test builds the service from that
        // intent and calls onStartCommand itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BRService service = Robolectric.buildService(BRService.class, intent).create().startCommand(0, 1).get();
        // The binder from onBind lets the test poll getWorkingStage the way a bound screen would.
        IBRService binder = IBRService.Stub.asInterface(service.onBind(intent));
        waitFor(() -> {
            try {
                // 11 and 12 are the stages these tests treat as ended; any other stage keeps the
                // wait going.
                return binder.getWorkingStage() == 11 || binder.getWorkingStage() == 12;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return binder.getWorkingStage();
    }

    /** The local (1) or router (2) backups. */
    private List<BackupDescriptor> loadBackups(int type) {
        List<BackupDescriptor> found = new ArrayList<>();
        // The loader answers through a callback, so a one-element array lets the lambda mark
        // completion for waitFor.
        boolean[] done = new boolean[1];
        BackupLoader loader = BackupLoader.getInstance(context);
        // Any type other than 1 loads the router backups.
        if (type == 1) {
            loader.loadLocalBackups(true, list -> { found.addAll(list); done[0] = true; });
        } else {
            loader.loadRouterBackups(true, list -> { found.addAll(list); done[0] = true; });
        }
        waitFor(() -> done[0]);
        return found;
    }
}
