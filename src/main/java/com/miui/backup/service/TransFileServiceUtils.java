/*
 * Names and finds temporary backup copies under the transfer temp root, and records in
 * multi-process shared preferences whether the transfer service is working. generateCachePath
 * builds names of the form base name, dot, counter. findAllBakInCachePath and matches recognise
 * exactly that form, so the two must change together. isServiceWorkingFromPreference returns true
 * only when the stored flag is set and the service is also found running.
 */
package com.miui.backup.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.miui.backup.Customization;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TransFileServiceUtils {
    public static final int ERR_TRANS_FILE_NONE = 0;

    public static final int STATE_TRANS_FILE_START = 1;
    public static final int STATE_TRANS_FILE_TRANSING = 2;

    public static final int STATE_TRANS_FILE_SUCCESS = 3;
    public static final int STATE_TRANS_FILE_FAILED = 4;
    public static final int STATE_TRANS_FILE_CANCELED = 5;

    public static final int AUTO_PORT = 0;
    public static final int START_PORT = 57383;
    public static final int END_PORT = 57386;

    /**
     * Process-wide suffix counter starting at 1. Because incrementAndGet is used, the first suffix
     * handed out is 2. Being static, it restarts with the process, so suffixes are unique only
     * within one process.
     */
    private static final AtomicLong ORDER_GENERATOR = new AtomicLong(1);

    private static String PREFERENCE_NAME = "com.miui.backup.service.TransFileService_preferences";
    private static String PREF_KEY_ISWORKING = "pref_key_isworking";
    private static String PREF_KEY_ISHOST = "pref_key_ishost";

    /**
     * Keeps only the last path segment. For "/sdcard/a/b.zip" with the counter at 1, the result is
     * the temp root joined with "b.zip.2".
     */
    public static String generateCachePath(String fileName) {
        File f = new File(fileName);
        StringBuilder sb = new StringBuilder(f.getName());
        long order = ORDER_GENERATOR.incrementAndGet();
        sb.append(".").append(order);
        return new File(Customization.getTransTempBackupRootPath(), sb.toString()).getPath();
    }

    /**
     * Returns an empty list, never null, when the root is not a directory or cannot be listed.
     * Match order follows File.list, which is unspecified.
     */
    public static ArrayList<String> findAllBakInCachePath(String fileName) {
        ArrayList<String> backupPaths = new ArrayList<String>();
        final String rootPath = Customization.getTransTempBackupRootPath();
        File rootFile = new File(rootPath);
        if (rootFile.isDirectory()) {
            String[] children = rootFile.list();
            if (children != null) {
                for (String child : children) {
                    if (matches(fileName, child)) {
                        backupPaths.add(rootPath + File.separator + child);
                    }
                }
            }
        }
        return backupPaths;
    }

    /**
     * Returns the first match of that unordered listing, or null when there is none.
     */
    public static String findBakInCachePath(String fileName) {
        ArrayList<String> backupPaths = findAllBakInCachePath(fileName);
        if (backupPaths != null && backupPaths.size() > 0) {
            return backupPaths.get(0);
        }

        return null;
    }

    /**
     * The prefix is compared to bare child names, so callers must pass a base name, not a full
     * path.
     */
    private static boolean matches(String filePrefix, String otherName) {
        if (otherName.startsWith(filePrefix)) {
            String tail = otherName.substring(filePrefix.length());
            // Only a dot followed by one or more digits counts. For prefix "b.zip", "b.zip.12"
            // matches, but "b.zip" and "b.zip.12.tmp" do not.
            if (tail.matches("\\.[0-9]+")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isServiceWorkingFromPreference(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        // The stored flag is checked first. Even when it is true, the running-service scan below
        // must also find the service class in this package.
        if (!pref.getBoolean(PREF_KEY_ISWORKING, false)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only up to 500 running services are examined. A match beyond that limit is not seen, and
        // the method returns false.
        List<RunningServiceInfo> infos = am.getRunningServices(500);
        for (RunningServiceInfo rsi : infos) {
            if (rsi.service.getPackageName().equals(context.getPackageName())
                    && rsi.service.getClassName().equals("com.miui.backup.service.TransFileService")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both flags are written in one edit. commit writes synchronously before returning, unlike
     * apply.
     */
    public static void setWorkingPreference(Context context, boolean isWorking, boolean isHost) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(PREF_KEY_ISWORKING, isWorking).putBoolean(PREF_KEY_ISHOST, isHost)
                .commit();
    }
}
