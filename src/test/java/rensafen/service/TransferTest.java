package rensafen.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miui.support.wifi.ap.impl.hacker.WifiHacker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rensafen.api.transmitter.DeviceManipulator;
import rensafen.api.transmitter.IDeviceManipulatorService;
import rensafen.api.transmitter.IFileServerService;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.service.receiver.ReceiverProxy;
import rensafen.service.transmitter.SenderProxy;
import rensafen.service.transmitter.fileserver.FileServerService;
import rensafen.service.transmitter.manipulator.DeviceManipulatorService;
import rensafen.typedef.receiver.HostInfo;

/**
 * One phone hosts with ReceiverProxy, the other finds it, connects and sends with SenderProxy;
 * both run in this process and meet on loopback through the hotspot stand-in's air.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * The name the sender gives for itself when connecting, sending and cancelling.
     */
    private static final String FROM = "PhoneA";

    private Application app;
    private File downloads;
    private ReceiverProxy receiver;
    private SenderProxy sender;
    /**
     * Written by listener threads and read by the test thread, hence the copy-on-write lists.
     */
    private final List<FileReceiver> found = new CopyOnWriteArrayList<>();
    private final List<String> senderEvents = new CopyOnWriteArrayList<>();
    private final List<String> receiverEvents = new CopyOnWriteArrayList<>();
    /** What the receiving user answers to a send request: accept or reject. */
    private boolean accept = true;
    /** Holds the first download at its start, as a slow link would, until the test lets it go. */
    private volatile CountDownLatch holdDownload;
    /**
     * Services created by register, destroyed in tearDown.
     */
    private final List<ServiceController<?>> services = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh air directory per test, so scans see no hotspot left by another run.
        System.setProperty("wifi.air.dir", Files.createTempDirectory("air").toString());
        // The receiver is reached over loopback, as both phones run in this process.
        System.setProperty("rensafen.receiver.ip", "127.0.0.1");
        // Registered before the proxies are made, so any bind they issue is answered.
        register(IDeviceManipulatorService.class, DeviceManipulatorService.class);
        register(IFileServerService.class, FileServerService.class);
        // Received files are expected under files/received.
        downloads = new File(app.getFilesDir(), "received");

        // PhoneB offers 3 GiB: 3L << 30 is 3221225472 bytes, which the found device must report.
        receiver = ReceiverProxy.getInstance(app, HostInfo.Type.MIGRATE, "PhoneB", 3L << 30, (byte) 0, true);
        receiver.setDownloadPath(downloads.getPath());
        receiver.setDownloadCachePath(new File(app.getCacheDir(), "part").getPath());
        receiver.setDownloadListener(record(ReceiverProxy.Listener.class, receiverEvents, (name, args) -> {
            if (name.equals("onDownloadFinished")) {
                // Every finished download is confirmed at once.
                receiver.finishDownload();
            } else if (name.equals("onDownloadStart") && holdDownload != null) {
                try {
                    // Blocks the download thread at its start for up to 10 seconds, or until the
                    // test counts the latch down.
                    holdDownload.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // the cancel stops the download threads
                }
            }
        }));
        receiver.setXmppEventListener(record(ReceiverProxy.IXmppEventListener.class, receiverEvents, (name, args) -> {
            // Answers each send request as the accept field says.
            if (name.equals("onSendFileRequest")) {
                if (accept) {
                    receiver.acceptDownload();
                } else {
                    receiver.rejectDownload();
                }
            }
        }));
        receiver.start();

        sender = SenderProxy.getInstance(app, HostInfo.Type.MIGRATE);
        // Discovery calls are not recorded as events; found devices are collected in found.
        sender.setDiscoveryListener(record(DeviceManipulator.DeviceListener.class, null, (name, args) -> {
            if (name.equals("onDeviceFound")) {
                found.add((FileReceiver) args[0]);
            }
        }));
        sender.setDeviceStatusListener(record(SenderProxy.IDeviceStatusListener.class, senderEvents, null));
        sender.setStopDiscoveryAfterDownload(true);
        // Starts discovery without blocking; find waits for the first device.
        sender.startAsync();
    }

    @After
    public void tearDown() {
        sender.setStopDiscoveryAfterDownload(true);
        sender.finishSend();
        receiver.stop();
        // Waits until the hotspot has left the air, so the next test starts with no device to
        // find.
        waitFor(() -> WifiHacker.getScanResults().isEmpty());
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    @Test
    public void receiverIsFoundWithNameAndStorageSpace() {
        FileReceiver device = find();
        assertEquals("PhoneB", device.getName());
        // The device reports the 3 GiB the receiver was created with.
        assertEquals(Long.valueOf(3L << 30), device.getDevice().getStorageSpace());
    }

    @Test
    public void sendsTwoFilesThatArriveWhole() throws Exception {
        // 300 KiB and 5000 bytes: different sizes, so bytes gives them different contents.
        byte[] one = bytes(300 * 1024);
        byte[] two = bytes(5000);
        FileReceiver device = connect();
        // Zero is the send's success result.
        assertEquals(0, sender.send(device.getDeviceId(), Arrays.asList(file("one.bin", one), file("two.txt", two)), FROM));

        waitFor(() -> senderEvents.contains("onSendProcessFinished"));
        assertArrayEquals(one, Files.readAllBytes(new File(downloads, "one.bin").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(downloads, "two.txt").toPath()));
        // Only statuses from onSendRequested on are checked: exactly two downloaded files, with
        // onSendProcessFinished last.
        List<String> statuses = senderEvents.subList(senderEvents.indexOf("onSendRequested"), senderEvents.size());
        assertEquals(2, statuses.stream().filter("onSendFileDownloaded"::equals).count());
        assertEquals("onSendProcessFinished", statuses.get(statuses.size() - 1));
        assertEquals(FileReceiver.Receiver.ReceptionStatus.V_Accept, device.myReceiver.getReceptionStatus());
        assertEquals(FileReceiver.Receiver.DownloadStatus.V_DownloadFinished, device.myReceiver.getDownloadStatus());
    }

    @Test
    public void rejectedRequestEndsWithReject() throws Exception {
        // The receiving user refuses this send.
        accept = false;
        FileReceiver device = connect();
        assertEquals(0, sender.send(device.getDeviceId(), Arrays.asList(file("one.bin", bytes(10))), FROM));

        waitFor(() -> senderEvents.contains("onSendRejected"));
        assertEquals(FileReceiver.Receiver.ReceptionStatus.V_Reject, device.myReceiver.getReceptionStatus());
        // A rejected request never reaches the requested stage, and nothing is written to
        // downloads.
        assertFalse(senderEvents.contains("onSendRequested"));
        assertFalse(new File(downloads, "one.bin").exists());
    }

    @Test
    public void cancelFromSenderStopsTheDownload() throws Exception {
        // Set before connecting, so the download is held as soon as it starts.
        holdDownload = new CountDownLatch(1);
        FileReceiver device = connect();
        assertEquals(0, sender.send(device.getDeviceId(), Arrays.asList(file("big.bin", bytes(1 << 20))), FROM));
        waitFor(() -> receiverEvents.contains("onDownloadStart"));

        sender.cancel(FROM);
        // The hold is released only after the receiver has seen the cancel, so the cancel arrives
        // while the download is still at its start.
        waitFor(() -> receiverEvents.contains("onSendFileCancel"));
        holdDownload.countDown();
        waitFor(() -> receiverEvents.contains("onDownloadCancelled"));
        // Neither a per-file finish event nor the file itself may remain.
        assertFalse(receiver.isDownloading());
        assertFalse(receiverEvents.contains("onDownloadPerFileFinished"));
        assertFalse(new File(downloads, "big.bin").exists());
    }

    private FileReceiver find() {
        // Returns the first device found; with one receiver running that is PhoneB.
        waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    private FileReceiver connect() {
        FileReceiver device = find();
        // The sender's name goes with the connect; the test then waits for onConnected.
        assertTrue(sender.connect(device.getDeviceId(), null, FROM));
        waitFor(() -> senderEvents.contains("onConnected"));
        return device;
    }

    /** Creates the service as Android would for a bind and answers binds of API's action with it. */
    private void register(Class<?> api, Class<? extends Service> type) {
        // create runs onCreate, as Android would before the first bind.
        ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
        services.add(controller);
        Service service = controller.get();
        // Binds whose action is the API's interface name and whose package is this app get this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(api.getName()).setPackage(app.getPackageName()),
                new ComponentName(app, service.getClass()), service.onBind(null));
    }

    /** Idles the main looper, which delivers the service connections, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives each condition 30 seconds; every round idles the main looper and sleeps 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the deadline passed with the condition still false.
        assertTrue(condition.getAsBoolean());
    }

    private Uri file(String name, byte[] data) throws Exception {
        // Source files sit in the app's files directory, apart from the received folder.
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return Uri.fromFile(file);
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the data repeatable: the same size always gives the same
        // bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    private interface Call {
        void on(String name, Object[] args);
    }

    /** A listener that notes the names of its calls in EVENTS and hands them to CALL. */
    private static <T> T record(Class<T> type, List<String> events, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // equals, hashCode and toString reach the handler too; they get identity answers, and
            // toString returns the type's name.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            // events may be null when only the callback matters, as for discovery.
            if (events != null) {
                events.add(method.getName());
            }
            if (call != null) {
                call.on(method.getName(), args);
            }
            return null;
        }));
    }
}
