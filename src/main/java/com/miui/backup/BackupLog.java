/*
 * Prefixes every tag with "Backup:" and sends the message to the support library's full logger. d
 * and v log at info level, and a tag passed as "Backup:BackupLoader" is written as
 * "Backup:Backup:BackupLoader".
 */
package com.miui.backup;

import com.miui.support.util.Log;

public class BackupLog {

    public static final String LOGTAG = "Backup:";

    public static void d(String tag, String msg) {
        Log.getFullLogger().info(LOGTAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.getFullLogger().error(LOGTAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.getFullLogger().error(LOGTAG + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.getFullLogger().info(LOGTAG + tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.getFullLogger().info(LOGTAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.getFullLogger().warn(LOGTAG + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.getFullLogger().warn(LOGTAG + tag, msg, tr);
    }

}
