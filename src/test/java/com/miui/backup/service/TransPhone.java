package com.miui.backup.service;

import static com.miui.backup.TestApps.dataFile;
import static com.miui.backup.TestApps.read;
import static com.miui.backup.TestApps.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.miui.backup.Customization;
import com.miui.backup.Phones;
import com.miui.backup.TestApps;
import com.miui.backup.data.TransDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import rensafen.api.transmitter.IDeviceManipulatorService;
import rensafen.api.transmitter.IFileServerService;
import rensafen.service.transmitter.fileserver.FileServerService;
import rensafen.service.transmitter.manipulator.DeviceManipulatorService;

/**
 * One phone of a transfer, run in a process of its own by TransFileServiceTest through Phones.
 * The receiver hosts as the QR screen does and shows its code (device id, port,
 * key) to the sender through the run folder; the sender scans it and connects as the scan screen
 * does. Each phone's storage is /storage/emulated/PID, as on a device, so that the SD paths sent
 * land under the receiver's own storage.
 */
@RunWith(RobolectricTestRunner.class)
public class TransPhone {
    private static final File RUN = new File(System.getProperty("trans.run.dir", "target/trans"));
    private static final String[] APPS = {"com.example.one", "com.example.two"};
    /** Once this has arrived, the receiver knows the items; the pictures, the largest files, follow. */
    private static final String FIRST_BAK = "one(com.example.one).bak";

    private Application app;
    private ITransFileService trans;
    private IBRService brService;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        assertEquals(Phones.storage().getPath() + File.separator, Customization.SD_ROOT_PATH);
        app = RuntimeEnvironment.getApplication();
        bind(new Intent(IDeviceManipulatorService.class.getName()).setPackage(app.getPackageName()),
                DeviceManipulatorService.class);
        bind(new Intent(IFileServerService.class.getName()).setPackage(app.getPackageName()),
                FileServerService.class);
        trans = ITransFileService.Stub.asInterface(bind(new Intent().setClassName(app.getPackageName(),
                "com.miui.backup.service.TransFileService"), TransFileService.class));
        ITransFileServiceListener listener = new ITransFileServiceListenerAdapter() {
            @Override
            public void onDeviceReady(String deviceId, int serverPort) {
                events.add("ready " + deviceId + " " + serverPort);
            }

            @Override
            public void onRemoteDeviceConnected() {
                events.add("connected");
            }

            @Override
            public void onRemoteDeviceDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onTransFileProgressChange(int state, int err, String local, String remote, long done, long total) {
                if (state == 3) {
                    events.add((remote == null ? "sent " : "got ") + new File(remote == null ? local : remote).getName());
                }
            }
        };
        call(() -> trans.registerTransFileServiceListener(listener));
        for (String name : APPS) {
            TestApps.install(app, name);
        }
    }

    /** Receives the sender's backup with BRService and restores the apps' data and the pictures. */
    @Test
    public void receiveAndRestore() throws Exception {
        host();
        assertEquals(11, endOf(restore()));
        for (String name : APPS) {
            assertEquals("data of " + name, read(dataFile(app, name)));
        }
        for (int i = 1; i <= 2; i++) {
            assertArrayEquals(picture(i), Files.readAllBytes(new File(Customization.SD_ROOT_PATH, "Pictures/" + i + ".jpg").toPath()));
        }
        for (BRItem item : brService.getBRItems()) {
            assertEquals(item.packageName, 0, item.error);
        }
    }

    /** Sends two apps and a folder of pictures with a type-3 BRService backup. */
    @Test
    public void backUpAndSend() throws Exception {
        assertEquals(11, endOf(backup(2)));
        for (BRItem item : brService.getBRItems()) {
            assertEquals(item.packageName, 0, item.error);
        }
    }

    /**
     * The receiver pauses once the first picture has come and the others are still to come, then
     * resumes as its reconnect screen does (hosting again); the sender reconnects by itself and
     * sends the folder again.
     */
    @Test
    public void pauseAndResume() throws Exception {
        host();
        restore();
        waitFor(() -> events.contains("got 1.jpg"));
        call(() -> brService.pause());
        waitFor(() -> brService.getWorkingStage() == 7);
        // a moment later the user taps resume
        long resume = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > resume);
        call(() -> trans.startAsHost(true, true));
        assertEquals(11, endOf(brService));
        assertSizeOfThreePictures();
        for (int i = 1; i <= 3; i++) {
            assertArrayEquals(picture(i), Files.readAllBytes(new File(Customization.SD_ROOT_PATH, "Pictures/" + i + ".jpg").toPath()));
        }
    }

    @Test
    public void sendAcrossAPause() throws Exception {
        backup(3);
        // the drop is seen whether the backup is still running or, its stage gone on to 8, ended
        waitFor(() -> events.contains("disconnected"));
        assertEquals(11, endOf(brService));
        assertSizeOfThreePictures();
    }

    /**
     * The sender's abort reaches the receiver as a drop: it waits for the sender to come back
     * (stage 6, its host restarted) until its user cancels (TransFragmentBase, TransDisconnectedDialog).
     */
    @Test
    public void receiveUntilTheSenderAborts() throws Exception {
        host();
        restore();
        waitFor(() -> brService.getWorkingStage() == 6);
        call(() -> brService.abortBackupAndRestore());
        assertEquals(10, endOf(brService));
        assertEquals(3, brService.getLastErrCode());
    }

    @Test
    public void abortWhileSending() throws Exception {
        backup(3);
        waitFor(() -> events.contains("sent " + FIRST_BAK));
        call(() -> brService.abortBackupAndRestore());
        assertEquals(10, endOf(brService));
        assertEquals(3, brService.getLastErrCode());
    }

    /** The size transferred, as the end screen shows it: each picture once, and the small backup files. */
    private void assertSizeOfThreePictures() throws Exception {
        assertEquals(picture(1).length + picture(2).length + picture(3).length, brService.getTransingTotalSize(), 64 << 10);
    }

    /** Hosts as the QR screen does, shows the code once the device is ready and waits for the sender. */
    private void host() throws Exception {
        call(() -> trans.startAsHost(false, false));
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("ready ")));
        showCode("code");
        waitFor(() -> events.contains("connected"));
    }

    /** The QR code of the last device-ready report: device id, server port, connection key. */
    private void showCode(String name) throws Exception {
        String[] ready = events.stream().filter(e -> e.startsWith("ready ")).reduce((a, b) -> b).get().split(" ");
        TransDeviceInfo info = new TransDeviceInfo();
        info.connectionKey = ready[1].hashCode();
        call(() -> trans.setTransDeviceInfo(info));
        Files.write(new File(RUN, name + ".tmp").toPath(), (ready[1] + " " + ready[2] + " " + info.connectionKey)
                .getBytes(StandardCharsets.UTF_8));
        new File(RUN, name + ".tmp").renameTo(new File(RUN, name));
    }

    /** Searches as the scan screen does, scans the receiver's code and connects to it. */
    private void connect() throws Exception {
        call(() -> trans.startAsClient(false));
        call(() -> trans.prepareTransItemsSize());
        scan("code");
    }

    private void scan(String name) throws Exception {
        File code = new File(RUN, name);
        waitFor(code::exists);
        String[] parts = read(code).split(" ");
        TransDeviceInfo device = new TransDeviceInfo();
        device.id = parts[0];
        device.serverPort = Integer.parseInt(parts[1]);
        device.connectionKey = Integer.parseInt(parts[2]);
        device.canRetransfer = true;
        events.remove("connected");
        call(() -> trans.connectToHost(device));
        waitFor(() -> events.contains("connected"));
    }

    /** The receiver's screen starts the restore of type 3 once the sender is connected. */
    private IBRService restore() throws Exception {
        BRService.startRestoreCommand(app, null, null, 3);
        return startBRService();
    }

    /** The apps' data and a folder of PICTURES pictures, then the selection screen's backup of type 3. */
    private IBRService backup(int pictures) throws Exception {
        for (String name : APPS) {
            write(dataFile(app, name), "data of " + name);
        }
        File folder = new File(Customization.SD_ROOT_PATH, "Pictures");
        for (int i = 1; i <= pictures; i++) {
            write(new File(folder, i + ".jpg"), picture(i));
        }
        connect();
        ArrayList<BRItem> items = TestApps.items(APPS);
        BRItem files = new BRItem(4);
        files.packageName = "files_for_backup";
        files.feature = -1;
        files.localFileList.add(folder.getPath());
        items.add(files);
        BRService.startBackupCommand(app, items, null, false, false, 3, 400);
        return startBRService();
    }

    /** Starts BRService with the command just sent, as Android does. */
    private IBRService startBRService() throws Exception {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(BRService.class.getName()));
        BRService service = Robolectric.buildService(BRService.class, intent).create().startCommand(0, 1).get();
        brService = IBRService.Stub.asInterface(service.onBind(intent));
        return brService;
    }

    /** The stage the run ends in: aborted (10), finished (11) or error (12). */
    private static int endOf(IBRService service) throws Exception {
        waitFor(() -> service.getState() != 0 && service.getWorkingStage() >= 10);
        return service.getWorkingStage();
    }

    /** Creates the service as Android does for a bind and answers binds of INTENT with it. */
    private IBinder bind(Intent intent, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        return binder;
    }

    private static byte[] picture(int seed) {
        byte[] data = new byte[seed * seed * (4 << 20) + 7];
        new Random(seed).nextBytes(data);
        return data;
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Makes a call of the transfer screens. The services live in another process than the screens
     * (their preferences are multi-process), so these calls arrive on a binder thread.
     */
    private static void call(Call call) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> {
            call.run();
            return null;
        });
        new Thread(task, "binder").start();
        waitFor(task::isDone);
        task.get();
    }

    private interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper with the clock moving along until the check holds (3 minutes at most). */
    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 180000;
        while (!check.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
