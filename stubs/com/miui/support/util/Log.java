/*
 * Stand-in for the vendor SDK's com.miui.support.util.Log: its full logger writes to the platform
 * log and keeps the latest lines in memory; DumpLogReceiver writes the kept lines to a file.
 */
package com.miui.support.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

public class Log {

    private static final int MAX_KEPT_LINES = 2000;
    private static final Logger sFullLogger = new Logger();

    public static Logger getFullLogger() {
        return sFullLogger;
    }

    public static class Logger {
        private final ArrayDeque<String> mKept = new ArrayDeque<String>();
        private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

        public void info(String tag, String msg) {
            android.util.Log.i(tag, msg);
            keep("I", tag, msg, null);
        }

        public void warn(String tag, String msg) {
            warn(tag, msg, null);
        }

        public void warn(String tag, String msg, Throwable tr) {
            android.util.Log.w(tag, msg, tr);
            keep("W", tag, msg, tr);
        }

        public void error(String tag, String msg) {
            error(tag, msg, null);
        }

        public void error(String tag, String msg, Throwable tr) {
            android.util.Log.e(tag, msg, tr);
            keep("E", tag, msg, tr);
        }

        private synchronized void keep(String level, String tag, String msg, Throwable tr) {
            String line = mFormat.format(new Date()) + " " + level + " " + tag + ": " + msg;
            if (tr != null) {
                line += "\n" + android.util.Log.getStackTraceString(tr);
            }
            if (mKept.size() >= MAX_KEPT_LINES) {
                mKept.removeFirst();
            }
            mKept.addLast(line);
        }

        synchronized void dump(File file) throws IOException {
            FileWriter writer = new FileWriter(file);
            try {
                for (String line : mKept) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
        }
    }

    /** On any broadcast, writes the full logger's kept lines to <package>.log in the app's files folder. */
    public static class DumpLogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            File dir = context.getExternalFilesDir(null);
            File file = new File(dir != null ? dir : context.getFilesDir(), context.getPackageName() + ".log");
            try {
                sFullLogger.dump(file);
                android.util.Log.i("DumpLogReceiver", "log dumped to " + file);
            } catch (IOException e) {
                android.util.Log.e("DumpLogReceiver", "fail to dump log to " + file, e);
            }
        }
    }
}
