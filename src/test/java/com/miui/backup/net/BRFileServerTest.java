/*
 * Runs BRFileServer and BRFileClient against each other on loopback. A file of random bytes is
 * sent, and the test requires three results: the copy in the receiver's cache matches byte for
 * byte, the receiver reports the sender's remote path, and the sender reports success for the same
 * File. Each side has its own Events listener. The test thread waits on each listener's queue with
 * a 30-second poll instead of sleeping.
 */
package com.miui.backup.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The receiver's BRFileServer and the sender's BRFileClient, joined as TransFileService joins them. */
@RunWith(RobolectricTestRunner.class)
public class BRFileServerTest {

    @Test
    public void fileSentByClientArrivesWholeAtServer() throws Exception {
        Events receiver = new Events();
        Events sender = new Events();
        BRFileServer server = new BRFileServer(receiver);
        BRFileClient client = new BRFileClient(sender);
        try {
            // start must succeed before getPort can give the port the client connects to.
            assertTrue(server.start());
            assertTrue(client.connect("127.0.0.1", server.getPort()));
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "backup.zip");
            // That is 307217 bytes, which does not end on a 1 KiB boundary.
            byte[] data = new byte[300 * 1024 + 17];
            // Seed 3 makes the content the same on every run.
            new Random(3).nextBytes(data);
            Files.write(file.toPath(), data);

            // The second argument is the path the receiver sees; the test checks it through
            // getPath.
            assertTrue(client.send(file, "/Transfer/backup.zip"));
            Object received = receiver.done.poll(30, TimeUnit.SECONDS);
            // On failure the assertion message shows what arrived instead, such as a failure text.
            assertTrue(String.valueOf(received), received instanceof BRFile);
            BRFile brFile = (BRFile) received;
            assertEquals("/Transfer/backup.zip", brFile.getPath());
            assertArrayEquals(data, Files.readAllBytes(new File(brFile.getCachePath()).toPath()));
            // The sender's success callback must report the very File that was sent.
            assertEquals(file, sender.done.poll(30, TimeUnit.SECONDS));
        } finally {
            // These run even when an assertion fails, so neither socket outlives the test.
            client.close();
            server.stop();
        }
    }

    /** Puts the first outcome of each transfer (a BRFile or File on success, else a failure text). */
    private static class Events implements BRFileChannelListener {
        /**
         * Listener callbacks add to this blocking queue, while the test thread waits on it with a
         * timed poll.
         */
        final BlockingQueue<Object> done = new LinkedBlockingQueue<>();

        public void onConnected() {}
        public void onDisconnected() {}
        public void onReceiveStart(BRFile brFile) {}
        public void onReceiveProgress(BRFile brFile, long startPos, long length) {}
        public void onSendProgress(File file, long length) {}
        public void onReceiveSuccess(BRFile brFile) { done.add(brFile); }
        public void onSendSuccess(File file) { done.add(file); }
        /**
         * Failures are queued as text, so the instanceof check fails with a readable message.
         */
        public void onReceiveFailure(int state, BRFile brFile) { done.add("receive failed " + brFile); }
        public void onSendFailure(File file) { done.add("send failed " + file); }
    }
}
