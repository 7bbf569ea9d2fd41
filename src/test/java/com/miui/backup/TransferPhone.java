package com.miui.backup;

import static com.miui.backup.TestApps.dataFile;
import static com.miui.backup.TestApps.read;
import static com.miui.backup.TestApps.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.service.TransFileService;
import com.miui.backup.ui.InstallGuideActivity;
import com.miui.backup.ui.ScanQRCodeActivity;
import com.miui.backup.ui.ScanSoftApActivity;
import com.miui.backup.ui.ShowQRCodeActivity;
import com.miui.backup.ui.SoftApCreateActivity;
import com.miui.backup.ui.TransActivity;
import com.miui.backup.ui.TransDetailActivity;
import com.miui.backup.ui.TransMainActivity;
import com.miui.backup.ui.TransSelectActivity;
import com.miui.support.wifi.ap.impl.hacker.WifiHacker;
import com.syderix.camera.CameraManager;
import com.syderix.decoding.CaptureHandlerTest;
import com.syderix.encoding.BarcodeEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rensafen.api.transmitter.IDeviceManipulatorService;
import rensafen.api.transmitter.IFileServerService;
import rensafen.service.transmitter.fileserver.FileServerService;
import rensafen.service.transmitter.manipulator.DeviceManipulatorService;

/**
 * One phone of a transfer through the transfer screens, run in a process of its own by
 * TransferScreensTest through Phones. The phone acts as Android would for the
 * app: it opens the activities the app starts (resolved through the manifest) and ends the ones
 * that finish, hands started services their commands, creates the preview surface and holds a
 * picture before the camera. Its storage is /storage/emulated/PID; the receiver leaves its QR
 * code picture in the run folder for the sender.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferPhone {
    private static final File RUN = new File(System.getProperty("trans.run.dir", "target/transfer"));
    private static final String[] APPS = {"com.example.one", "com.example.two"};

    private Application app;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The task's activities, the top last, with the intents that started them. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Intent> starts = new ArrayList<>();
    private final List<Boolean> forResult = new ArrayList<>();
    private int startId;

    @Before
    public void setUp() throws Exception {
        Phones.storage();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(0x5f2a9c0100L + ProcessHandle.current().pid()));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(PermissionUtil.SENDER_RUNTIME_PERMISSIONS_REQUIRED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        bind(new Intent(IDeviceManipulatorService.class.getName()).setPackage(app.getPackageName()),
                DeviceManipulatorService.class);
        bind(new Intent(IFileServerService.class.getName()).setPackage(app.getPackageName()),
                FileServerService.class);
        bind(new Intent().setClassName(app, TransFileService.class.getName()), TransFileService.class);
        bind(new Intent().setClassName(app, BRService.class.getName()), BRService.class);
        for (String name : APPS) {
            TestApps.install(app, name);
        }
    }

    /** Started through the hand-off action, the receiver shows its hotspot's name, then receives all. */
    @Test
    public void receiveOverSoftAp() throws Exception {
        Activity ap = start(new Intent(ExtraIntent.ACTION_BACKUP_TRANSFER).setPackage(app.getPackageName()));
        assertEquals(SoftApCreateActivity.class, ap.getClass());
        TextView name = ap.findViewById(R.id.txt_soft_ap_name);
        waitFor(() -> name.getText().toString().equals(Utils.formatSoftName(hotspot())));
        receiveAll();
    }

    /** The sender finds that receiver by its name, taps it, chooses the apps and the pictures folder and sends. */
    @Test
    public void sendOverSoftAp() throws Exception {
        Activity scan = scanHotspots(2);
        TextView device = scan.findViewById(R.id.txt_device_one);
        waitFor(() -> device.isShown() && hotspot() != null);
        assertEquals(Utils.formatSoftName(hotspot()), device.getText().toString());
        device.performClick();
        sendAll();
    }

    /** The install guide's Start shows the pairing code, whose picture goes to the sender; then it receives all. */
    @Test
    public void receiveOverQrCode() throws Exception {
        showCode();
        receiveAll();
    }

    /** The hotspot scan shows the code-showing receiver as an older one; tapping it opens the camera on its code. */
    @Test
    public void sendOverQrCode() throws Exception {
        scanCode(2);
        sendAll();
    }

    /** A QR code that is no receiver's gives the invalid-code message and closes the scan. */
    @Test
    public void invalidCodeIsRefused() throws Exception {
        Activity scan = start(new Intent(app, ScanQRCodeActivity.class));
        Bitmap other = BarcodeEncoder.encodeBitmap("https://example.com/", 240, BarcodeFormat.QR_CODE);
        waitFor(() -> {
            feedCamera(scan, other);
            return app.getString(R.string.trans_scan_invalid_qrcode).equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(scan.isFinishing());
    }

    /**
     * The receiver, paired by its code, sees the sender's cancel as a lost connection (the app
     * sends no cancel to it) and tries to reconnect; its own cancel then ends it.
     */
    @Test
    public void receiveUntilCancelled() throws Exception {
        showCode();
        waitFor(() -> top() instanceof TransActivity && Start.texts(top().getWindow().getDecorView())
                .contains(app.getString(R.string.trans_device_auto_reconnecting)));
        cancel();
    }

    /** The sender cancels while the pictures are being sent and confirms; its screen ends cancelled. */
    @Test
    public void sendAndCancel() throws Exception {
        scanCode(3);
        Activity trans = chooseAndSend();
        String sending = app.getString(R.string.trans_progress_subdescript_transingsd_sender);
        waitFor(() -> Start.texts(trans.getWindow().getDecorView()).stream()
                .anyMatch(text -> text.startsWith(sending.substring(0, sending.indexOf('%')))));
        cancel();
    }

    /** Cancels the transfer on its screen and confirms; the screen ends cancelled. */
    private void cancel() throws Exception {
        top().findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForEnd(R.string.button_return);
        assertEquals(10, brStage());
    }

    /** Each category row of the transfer screen (Apps, Files) ends on the text DONE. */
    private void assertRowsDone(int done) {
        ListView rows = top().findViewById(R.id.lst_detail_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(app.getString(done), ((TextView) rows.getChildAt(i).findViewById(R.id.txt_item_descript)).getText().toString());
        }
    }

    /** Opens the install guide, taps Start and leaves the picture of the pairing code for the sender. */
    private void showCode() throws Exception {
        Activity guide = start(new Intent().setClassName(app, InstallGuideActivity.class.getName()));
        guide.findViewById(R.id.button_start).performClick();
        ImageView code = waitForScreen(ShowQRCodeActivity.class).findViewById(R.id.qrcode);
        waitFor(code::isShown);
        try (FileOutputStream out = new FileOutputStream(new File(RUN, "code.tmp"))) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(new File(RUN, "code.tmp").renameTo(new File(RUN, "code.png")));
    }

    /** Taps the older receiver the hotspot scan shows and holds its code picture before the camera. */
    private void scanCode(int pictures) throws Exception {
        Activity scan = scanHotspots(pictures);
        TextView device = scan.findViewById(R.id.txt_device_one);
        waitFor(device::isShown);
        assertEquals(app.getString(R.string.old_soft_name), device.getText().toString());
        device.performClick();
        File picture = new File(RUN, "code.png");
        waitFor(picture::exists);
        showToCamera(waitForScreen(ScanQRCodeActivity.class), BitmapFactory.decodeFile(picture.getPath()),
                TransSelectActivity.class);
    }

    /** Chooses and sends, waits for the end with every row done and tells the receiver. */
    private void sendAll() throws Exception {
        chooseAndSend();
        waitForEnd(R.string.button_finish);
        assertRowsDone(R.string.trans_sending_completed);
        assertTrue(new File(RUN, "sender.done").createNewFile());
    }

    /** Waits for the transfer screen that the connect opens, then for its end with everything restored. */
    private void receiveAll() throws Exception {
        waitForEnd(R.string.button_finish);
        assertRowsDone(R.string.trans_receiving_completed);
        // the files item followed the size received
        for (BRItem item : brService().getBRItems()) {
            if ("files_for_backup".equals(item.packageName)) {
                assertEquals(picture(1).length + picture(2).length, item.transingCompletedSize, 64 << 10);
            }
        }
        for (String name : APPS) {
            assertEquals("data of " + name, read(dataFile(app, name)));
        }
        for (int i = 1; i <= 2; i++) {
            assertArrayEquals(picture(i), Files.readAllBytes(new File(Customization.SD_ROOT_PATH, "Pictures/" + i + ".jpg").toPath()));
        }
        // the end's first tap offers the receiver the survey; rated, its Finish closes the screen
        Activity trans = top();
        trans.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog survey = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.trans_success_dialog_survey_title), shadowOf(survey).getTitle().toString());
        for (int id : new int[]{R.id.survey_one, R.id.survey_two, R.id.survey_three}) {
            ((RatingBar) survey.findViewById(id).findViewById(R.id.ratingBar)).setRating(4);
        }
        survey.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(trans.isFinishing());
        // the phone stays on until the sender has seen the end too
        waitFor(() -> new File(RUN, "sender.done").exists());
    }

    /** With the apps' data and PICTURES pictures in Pictures/, the transfer home's Send button opens the hotspot scan. */
    private Activity scanHotspots(int pictures) throws Exception {
        for (String name : APPS) {
            write(dataFile(app, name), "data of " + name);
        }
        for (int i = 1; i <= pictures; i++) {
            write(new File(Customization.SD_ROOT_PATH, "Pictures/" + i + ".jpg"), picture(i));
        }
        Activity home = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, TransMainActivity.class.getName()));
        home.findViewById(R.id.btn_sender).performClick();
        return waitForScreen(ScanSoftApActivity.class);
    }

    /**
     * Chooses on the select page the apps (as shown), not the system data, and on the files'
     * detail page the Pictures folder only; sends, agreeing to the tips, and returns the
     * transfer screen.
     */
    private Activity chooseAndSend() throws Exception {
        Activity select = waitForScreen(TransSelectActivity.class);
        // the receiver's version, from either way, is one that takes pak files
        assertTrue(TransVersion.isUsingPakFile(select.getIntent().getIntExtra("extra_recv_version", 0)));
        waitFor(() -> select.findViewById(R.id.data_action).isEnabled());
        ListView categories = select.findViewById(R.id.lst_select_list);
        row(categories, R.id.data_type, app.getString(R.string.trans_detail_category_sysdata)).performClick();
        row(categories, R.id.data_type, app.getString(R.string.local_select_files)).findViewById(R.id.data_detail).performClick();
        Activity detail = waitForScreen(TransDetailActivity.class);
        ListView items = detail.findViewById(R.id.trans_data_detail_list);
        waitFor(items::isShown);
        TextView all = detail.findViewById(R.id.select_all);
        if (all.getText().toString().equals(app.getString(R.string.deselect_all))) {
            all.performClick();
        }
        row(items, R.id.data_detail_name, "Pictures").performClick();
        detail.onBackPressed();
        waitFor(() -> top() == select && select.findViewById(R.id.data_action).isEnabled());
        // the folder's size, which the page measures in disk blocks (du -s), and the apps' data
        assertEquals(SysUtils.countFileSize(new File(Customization.SD_ROOT_PATH, "Pictures")), selectedSize(categories, 8), 64 << 10);
        assertEquals(dataFile(app, APPS[0]).length() + dataFile(app, APPS[1]).length(), selectedSize(categories, 5));
        select.findViewById(R.id.data_action).performClick();
        waitFor(() -> {
            AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
            if (tips != null && tips.isShowing()) {
                tips.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
            return top() instanceof TransActivity;
        });
        return top();
    }

    /** The size chosen in the select page's CATEGORY. */
    private static long selectedSize(ListView categories, int category) {
        for (int i = 0; i < categories.getCount(); i++) {
            SelectionSetItem item = (SelectionSetItem) categories.getItemAtPosition(i);
            if (item.category == category) {
                return item.getSelectedSize();
            }
        }
        throw new AssertionError("no category " + category);
    }

    /** The row of LIST whose view ID shows TEXT. */
    private View row(ListView list, int id, String text) throws Exception {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && view.getText().toString().equals(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Creates the preview surface, then holds PICTURE before the camera until the page NEXT opens. */
    private void showToCamera(Activity scan, Bitmap picture, Class<? extends Activity> next) throws Exception {
        waitFor(() -> {
            feedCamera(scan, picture);
            return next.isInstance(top());
        });
    }

    /**
     * Creates the scan page's preview surface once; then, while the camera is open, hands its
     * preview callback a landscape NV21 frame that shows PICTURE filling the scan frame.
     */
    private static void feedCamera(Activity scan, Bitmap picture) throws Exception {
        SurfaceView view = scan.findViewById(R.id.sfv_preview_view);
        if (view == null) {
            return;
        }
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            holder.removeCallback(callback);
            callback.surfaceCreated(holder);
        }
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = CameraManager.get() == null ? null : (Camera) field.get(CameraManager.get());
        if (camera == null || CameraManager.get().getFramingRect() == null) {
            return;
        }
        shadowOf(camera).invokePreviewCallback(CaptureHandlerTest.frame(picture));
    }

    /** The SSID of the one hotspot on the air, as the hotspot stand-in shares it; null before. */
    private static String hotspot() {
        return WifiHacker.getScanResults().isEmpty() ? null : WifiHacker.getScanResults().get(0).SSID;
    }

    private int brStage() throws Exception {
        return brService().getWorkingStage();
    }

    private IBRService brService() {
        return IBRService.Stub.asInterface(services.get(BRService.class.getName()).get().onBind(null));
    }

    /** Opens the activity that INTENT resolves to through the manifest, on top of the task. */
    private Activity start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertTrue("no manifest entry for " + intent, info != null);
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        screens.add(controller);
        starts.add(intent);
        forResult.add(false);
        return controller.setup().get();
    }

    private Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private Activity waitForScreen(Class<? extends Activity> type) throws Exception {
        waitFor(() -> type.isInstance(top()));
        return top();
    }

    /** Waits until the transfer screen is on top and its cancel button has become the button LABEL. */
    private void waitForEnd(int label) throws Exception {
        waitFor(() -> top() instanceof TransActivity && app.getString(label).equals(
                ((TextView) top().findViewById(R.id.btn_cancel)).getText().toString()));
    }

    /** Does what Android does between the app's calls: starts, results, ends, service commands. */
    private void step() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = service.getComponent() == null ? null
                    : services.get(service.getComponent().getClassName());
            if (controller != null) {
                controller.withIntent(service).startCommand(0, ++startId);
            }
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && app.getPackageManager().resolveActivity(next, 0) != null) {
            ShadowActivity.IntentForResult request = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
            boolean result = request != null && request.intent.filterEquals(next);
            if (result) {
                shadowOf(top()).getNextStartedActivityForResult();
            }
            start(next);
            forResult.set(forResult.size() - 1, result);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (activity.isFinishing()) {
                boolean wasTop = i == screens.size() - 1;
                if (wasTop) {
                    screens.get(i).pause().stop();
                }
                screens.remove(i).destroy();
                Intent request = starts.remove(i);
                if (wasTop && !screens.isEmpty() && !top().isFinishing()) {
                    if (forResult.remove(i)) {
                        shadowOf(top()).receiveResult(request, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    screens.get(screens.size() - 1).restart().resume();
                } else {
                    forResult.remove(i);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the phone with the clock moving along until the check holds (3 minutes at most). */
    private void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (!check.holds()) {
            assertTrue("timed out on " + top() + " showing " + (top() == null ? null
                    : Start.texts(top().getWindow().getDecorView())), System.currentTimeMillis() < end);
            step();
            Thread.sleep(50);
        }
    }

    /**
     * Creates the service as Android does for a bind, answers binds of INTENT with it and takes
     * its starts. The app's own two services are reached as in another process.
     */
    private void bind(Intent intent, Class<? extends Service> type) {
        ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
        services.put(type.getName(), controller);
        IBinder binder = controller.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                type == TransFileService.class || type == BRService.class ? remote(binder) : binder);
    }

    /**
     * The binder of one of the app's two services, which run in a process of their own (their
     * preferences are multi-process): while a call from the screens' main thread is served, the
     * services it binds connect at once, as that process's main thread is not the blocked one.
     */
    private IBinder remote(IBinder binder) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    return binder.transact(code, data, reply, flags);
                }
                shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
                try {
                    return binder.transact(code, data, reply, flags);
                } finally {
                    shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
                }
            }
        };
    }

    private static byte[] picture(int seed) {
        byte[] data = new byte[seed * (4 << 20) + 7];
        new Random(seed).nextBytes(data);
        return data;
    }
}
