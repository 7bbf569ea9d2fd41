/*
 * Drives a PC-assistant backup, type 4, end to end. Two apps are installed with data, and
 * TransFileService is bound and told to connect, with connection type 1, to a ServerSocket on
 * localhost. BRService then runs the backup and its files go out over that channel. A daemon
 * thread plays the PC: it reads frames and records each header's path. When the stream ends it
 * releases the latch. The test polls BRService's working stage until 11 or 12 and requires 11. It
 * then requires the channel to close, and descript.xml and both .bak files to have arrived.
 */
package com.miui.backup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.miui.backup.TestApps;
import com.miui.backup.data.TransDeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The PC assistant's backup (type 4) over TransFileService's ADB channel to a peer on localhost. */
@RunWith(RobolectricTestRunner.class)
public class AdbChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The reader thread adds to this under its lock; the test reads it only after the latch shows
     * the stream has ended.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * Released once, when the reader hits the end of the stream.
     */
    private final CountDownLatch closed = new CountDownLatch(1);

    @Test
    public void typeFourBackupDeliversBothAppsToThePeerAndThenClosesTheChannel() throws Exception {
        ArrayList<BRItem> items = new ArrayList<>();
        for (String name : new String[] {"com.example.one", "com.example.two"}) {
            TestApps.installWithData(context, name);
            BRItem item = new BRItem(2);
            item.packageName = name;
            item.feature = -1;
            items.add(item);
        }
        // Port 0 takes any free port, with a backlog of one, bound to localhost only.
        ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        Thread pc = new Thread(() -> readFrames(peer));
        // As a daemon, a reader still blocked in accept or read does not keep the JVM alive.
        pc.setDaemon(true);
        pc.start();

        // The PC assistant binds TransFileService and has it connect through ADB (type 1).
        IBinder channel = Robolectric.buildService(TransFileService.class).create().get().onBind(new Intent());
        // From now on, binds to TransFileService receive this same binder, so BRService uses the
        // channel connected below.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, TransFileService.class), channel);
        TransDeviceInfo adb = new TransDeviceInfo();
        adb.connectionType = 1;
        // The peer's port becomes the port TransFileService connects to.
        adb.serverPort = peer.getLocalPort();
        ITransFileService.Stub.asInterface(channel).connectToHost(adb);

        // StatFs queries on external storage now return these block counts instead of
        // Robolectric's empty default.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Clearing first makes the next started service the one sent by startBackupCommand.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        BRService.startBackupCommand(context, items, false, false, 4);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Command type 4 must arrive as bakfiles type 3, marked as coming from the assistant.
        assertEquals(3, intent.getIntExtra("extra_bakfiles_type", 0));
        assertTrue(intent.getBooleanExtra("extra_is_from_miasist", false));
        // Robolectric does not run services started by intent, so the test builds BRService from
        // that intent and starts it.
        BRService service = Robolectric.buildService(BRService.class, intent).create().startCommand(0, 1).get();
        IBRService binder = IBRService.Stub.asInterface(service.onBind(intent));
        // Up to 600 polls of 100 ms, about a minute, idling the main looper so posted work runs;
        // polling stops at stage 11 or 12.
        for (int i = 0; i < 600 && !(binder.getWorkingStage() == 11 || binder.getWorkingStage() == 12); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(11, binder.getWorkingStage());
        // The task's end stops the ADB channel: the peer sees the connection close.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        String paths = received.toString();
        assertTrue(paths, paths.contains("descript.xml") && paths.contains("(com.example.one).bak")
                && paths.contains("(com.example.two).bak"));
    }

    /** The PC side: accepts one connection and reads frames (length, JSON header, file bytes) to the end. */
    private void readFrames(ServerSocket peer) {
        // Try-with-resources closes the socket however the loop ends.
        try (Socket socket = peer.accept(); DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                // Each frame begins with the int length of its JSON header.
                byte[] head = new byte[in.readInt()];
                in.readFully(head);
                JSONObject json = new JSONObject(new String(head, "UTF-8"));
                // The body's size comes from the header's "length"; the bytes are read and
                // dropped, since only paths are checked.
                in.readFully(new byte[(int) json.getLong("length")]);
                synchronized (received) {
                    received.add(json.getString("path"));
                }
            }
        } catch (EOFException e) {
            // An EOFException at a frame boundary means the channel was closed, which the test
            // awaits.
            closed.countDown();
        } catch (Exception e) {
            // Any other error ends only this thread; the test then fails on the unreleased latch.
            throw new RuntimeException(e);
        }
    }
}
