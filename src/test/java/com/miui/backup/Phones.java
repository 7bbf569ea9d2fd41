package com.miui.backup;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Phones of a transfer, each a test method of a phone class run in a process of its own, meeting on
 * this machine over loopback (through the hotspot stand-in's shared air). Each phone's storage is
 * /storage/emulated/PID.
 */
public final class Phones {
    private Phones() {
    }

    /** In a phone's process: runs the test method args[1] of the phone class args[0]. */
    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** In a phone's process: logs to its output and gives it its storage, /storage/emulated/PID. */
    public static File storage() {
        ShadowLog.stream = System.out;
        File sd = new File("/storage/emulated/" + ProcessHandle.current().pid());
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        return sd;
    }

    /** Runs the phone class's METHODS, a process each; all must pass. */
    public static void run(Class<?> phone, String... methods) throws Exception {
        File run = Files.createTempDirectory(phone.getSimpleName()).toFile();
        List<Process> processes = new ArrayList<>();
        for (String method : methods) {
            processes.add(new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Xmx1g", "-Drobolectric.usePreinstrumentedJars=false",
                    "--add-opens", "java.base/java.io=ALL-UNNAMED",
                    "-Dtrans.run.dir=" + run, "-Dwifi.air.dir=" + new File(run, "air"),
                    "-Drensafen.receiver.ip=127.0.0.1",
                    "-cp", System.getProperty("java.class.path"), Phones.class.getName(), phone.getName(), method)
                    .redirectErrorStream(true).redirectOutput(new File(run, method + ".log")).start());
        }
        try {
            // All run to their end, unless one fails: then the others are not waited for.
            long end = System.currentTimeMillis() + 400000;
            while (processes.stream().anyMatch(Process::isAlive) && System.currentTimeMillis() < end
                    && processes.stream().noneMatch(p -> !p.isAlive() && p.exitValue() != 0)) {
                Thread.sleep(200);
            }
            // a phone that failed is reported before the others, which it may have left waiting
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < methods.length; i++) {
                order.add(i);
            }
            order.sort(Comparator.comparing(i -> processes.get(i).isAlive() || processes.get(i).exitValue() == 0));
            for (int i : order) {
                Process process = processes.get(i);
                String log = new String(Files.readAllBytes(new File(run, methods[i] + ".log").toPath()), StandardCharsets.UTF_8);
                assertEquals(methods[i] + " (" + run + "):\n" + log.substring(Math.max(0, log.length() - 20000)),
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
