package com.miui.backup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moving data from one phone to another through the transfer screens: the receiving and the
 * sending app instance run in a process each (TransferPhone) and meet on this machine over
 * loopback, through the hotspot stand-in's shared air.
 */
public class TransferScreensTest {

    @Test
    public void overTheHotspotBothSidesEndWithEverythingReceived() throws Exception {
        phones("receiveOverSoftAp", "sendOverSoftAp");
    }

    @Test
    public void overTheQrCodeBothSidesEndWithEverythingReceived() throws Exception {
        phones("receiveOverQrCode", "sendOverQrCode");
    }

    @Test
    public void anInvalidQrCodeGivesItsMessage() throws Exception {
        phones("invalidCodeIsRefused");
    }

    @Test
    public void cancellingOnTheSenderEndsItAndTheReceiverEndsOnItsCancel() throws Exception {
        phones("receiveUntilCancelled", "sendAndCancel");
    }

    /** Runs each phone's test method in a process of its own; all must pass. */
    private static void phones(String... methods) throws Exception {
        File run = Files.createTempDirectory("screens").toFile();
        List<Process> processes = new ArrayList<>();
        for (String method : methods) {
            processes.add(new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Xmx1g", "-Drobolectric.usePreinstrumentedJars=false",
                    "--add-opens", "java.base/java.io=ALL-UNNAMED",
                    "-Dtrans.run.dir=" + run, "-Dwifi.air.dir=" + new File(run, "air"),
                    "-Drensafen.receiver.ip=127.0.0.1",
                    "-cp", System.getProperty("java.class.path"), TransferPhone.class.getName(), method)
                    .redirectErrorStream(true).redirectOutput(new File(run, method + ".log")).start());
        }
        try {
            // All run to their end, unless one fails: then the others are not waited for.
            long end = System.currentTimeMillis() + 400000;
            while (processes.stream().anyMatch(Process::isAlive) && System.currentTimeMillis() < end
                    && processes.stream().noneMatch(p -> !p.isAlive() && p.exitValue() != 0)) {
                Thread.sleep(200);
            }
            for (int i = 0; i < methods.length; i++) {
                Process process = processes.get(i);
                String log = new String(Files.readAllBytes(new File(run, methods[i] + ".log").toPath()), StandardCharsets.UTF_8);
                assertEquals(methods[i] + " (" + run + "):\n" + log.substring(Math.max(0, log.length() - 20000)),
                        0, process.isAlive() ? -1 : process.exitValue());
            }
        } finally {
            for (Process process : processes) {
                process.destroyForcibly().waitFor();
                delete(new File("/storage/emulated/" + process.pid()));
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
        }
        file.delete();
    }
}
