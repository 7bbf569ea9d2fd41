package com.miui.backup.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Phone-to-phone transfer through TransFileService and BRService: a receiving and a sending app
 * instance, one process each (TransPhone), meeting on this machine over loopback.
 */
public class TransFileServiceTest {

    @Test
    public void hostIsReadyAndClientFindsAndConnectsToIt() throws Exception {
        phones("hostConnects", "clientConnects");
    }

    @Test
    public void backupOfTwoAppsAndPicturesIsSentAndRestored() throws Exception {
        phones("receiveAndRestore", "backUpAndSend");
    }

    @Test
    public void pausedTransferGoesOnAfterResuming() throws Exception {
        phones("pauseAndResume", "sendAcrossAPause");
    }

    @Test
    public void abortOnTheSenderEndsBothSides() throws Exception {
        phones("receiveUntilTheSenderAborts", "abortWhileSending");
    }

    /** Runs the receiver's and the sender's test method, each in a process of its own. */
    private static void phones(String receiver, String sender) throws Exception {
        File run = Files.createTempDirectory("trans").toFile();
        List<Process> processes = new ArrayList<>();
        for (String method : Arrays.asList(receiver, sender)) {
            List<String> command = new ArrayList<>(Arrays.asList(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Xmx1g", "-Drobolectric.usePreinstrumentedJars=false",
                    "--add-opens", "java.base/java.io=ALL-UNNAMED",
                    "-Dtrans.run.dir=" + run, "-Dwifi.air.dir=" + new File(run, "air"),
                    "-Drensafen.receiver.ip=127.0.0.1",
                    "-cp", System.getProperty("java.class.path"), TransPhone.class.getName(), method));
            processes.add(new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File(run, method + ".log")).start());
        }
        try {
            // Both run to their end, unless one fails: then the other is not waited for.
            long end = System.currentTimeMillis() + 400000;
            while (processes.stream().anyMatch(Process::isAlive) && System.currentTimeMillis() < end
                    && processes.stream().noneMatch(p -> !p.isAlive() && p.exitValue() != 0)) {
                Thread.sleep(200);
            }
            // a phone that failed is reported before the other one, which it may have left waiting
            List<String> methods = new ArrayList<>(Arrays.asList(receiver, sender));
            methods.sort(Comparator.comparing(method -> {
                Process process = processes.get(method.equals(receiver) ? 0 : 1);
                return process.isAlive() || process.exitValue() == 0;
            }));
            for (String method : methods) {
                Process process = processes.get(method.equals(receiver) ? 0 : 1);
                String log = new String(Files.readAllBytes(new File(run, method + ".log").toPath()), StandardCharsets.UTF_8);
                assertEquals(method + " (" + run + "):\n" + log.substring(Math.max(0, log.length() - 20000)),
                        0, process.isAlive() ? -1 : process.exitValue());
            }
            delete(run);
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
