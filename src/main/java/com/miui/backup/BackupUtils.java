/*
 * Static helpers for the backup feature: formatting byte counts and numbers for display, turning
 * timestamps into folder and display names, resolving content and file URIs to file-system paths,
 * looking up installed packages, and reading a backup's state from marker files in a temporary
 * directory. The methods share no state. The only links between them are getPathByUri recursing
 * through getContentColumnValue, and getShowNameFromFileName delegating to getShowNameFromDate.
 */
package com.miui.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupUtils {
    public static final boolean DEBUG = true;

    public static final int PROGRESS_CANCELED = 2;
    private static final String PROGRESS_CANCELED_NAME = "backup_progress_canceled";
    private static final String PROGRESS_FILE_PREFIX = "backup_progress_";
    public static final int PROGRESS_RUNNING = 1;
    private static final String PROGRESS_RUNNING_NAME = "backup_progress_running";
    public static final int PROGRESS_SUCCESS = 0;
    private static final long UNIT = 1000;

    /**
     * Inserts a comma every three digits from the right. The first group takes length mod 3
     * digits, or three when that is zero. For example, 1234567 has seven digits, so "1" is
     * followed by ",234" and ",567", giving "1,234,567".
     */
    public static String getCommaFormat(long i) {
        String ret = "";
        String in = ret + i;
        int a = in.length() % 3;
        if (a == 0)
            a = 3;
        ret = in.substring(0, a);
        while (a < in.length()) {
            ret = ret + "," + in.substring(a, a + 3);
            a += 3;
        }
        return ret;
    }

    /**
     * Reads one column from the first row of a content query. A null cursor, an empty result or a
     * null cell all yield an empty string rather than null.
     */
    private static String getContentColumnValue(Context context, Uri uri, String colume) {
        String value = null;
        String[] projection = new String[]{colume};
        try {
            Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null) {
                if (c.moveToFirst())
                    value = c.getString(0);
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value == null)
            return "";
        return value;
    }

    /**
     * The date pattern comes from a string resource; time is in milliseconds since the epoch.
     */
    public static String getDirNameFromDate(Context context, long time) {
        return new SimpleDateFormat(context.getString(R.string.dir_date_format)).format(new Date(time));
    }

    /**
     * Returns the last path segment. For example, "/sdcard/backup/" skips the trailing slash,
     * finds the slash at index 7 and returns substring(8, 14), "backup"; a path with no slash is
     * returned whole.
     */
    public static String getFileNameFromPath(String path) {
        if (path == null)
            return null;
        int pos = path.length() - 1;
        // Only one trailing slash is skipped, so a directory path still yields its name.
        if (path.endsWith("/"))
            pos--;

        int pos1 = path.lastIndexOf('/', pos);
        if (pos1 == -1)
            pos1 = 0;
        else
            pos1++;

        return path.substring(pos1, pos + 1);
    }

    /**
     * Uses decimal units (1000, not 1024), with two decimals above bytes. For example, 1500 gives
     * "1.50KB" and 2500000 gives "2.50MB"; values under 1000 print as whole bytes.
     */
    public static String getKMFormat(long i) {
        String ret = "";
        double m = i;
        if (m >= 1000 * 1000) {
            m = m / (1000 * 1000);
            ret = ret + String.format("%.2f", m) + "MB";
        } else if (m >= 1000) {
            m = m / 1000;
            ret = ret + String.format("%.2f", m) + "KB";
        } else
            ret = ret + String.format("%d", (int)m) + "B";
        return ret;
    }

    public static String getPathByUri(Context context, Uri uri) {
        return getPathByUri(context, uri, true);
    }

    /**
     * With all false, content URIs come back as their string form. File URIs always become their
     * path, and any other scheme returns the full URI string.
     */
    public static String getPathByUri(Context context, Uri uri, boolean all) {
        if (uri == null)
            return "";

        String path = uri.toString();
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && all) {
            String authroty = uri.getAuthority();
            // Settings rows keep their value in the value column and media rows keep their file
            // path in the data column; other authorities leave path as the URI string.
            if ("settings".equals(authroty))
                path = getContentColumnValue(context, uri, Settings.System.VALUE);
            else if (MediaStore.AUTHORITY.equals(authroty))
                path = getContentColumnValue(context, uri, MediaStore.MediaColumns.DATA);
            // If the looked-up value is itself a different URI with a scheme, such as a settings
            // value naming a media item, it is resolved in turn. The inequality check stops a URI
            // that resolves to itself from recursing, and an empty lookup has no scheme, so it is
            // returned as is.
            Uri uri2 = Uri.parse(path);
            if (uri2.getScheme() != null && !uri2.equals(uri))
                path = getPathByUri(context, uri2, true);
        } else if (ContentResolver.SCHEME_FILE.equals(scheme))
            path = uri.getPath();
        return path;
    }

    /**
     * Returns null for a null context or name, or when the package is not installed.
     */
    public static PackageInfo getPkgInfo(Context context, String packageName) {
        PackageInfo packInfo = null;
        if (context != null && packageName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                packInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // package not installed
            }
        }
        return packInfo;
    }

    /**
     * Progress is signalled by marker files inside tempDir whose names start with the shared
     * prefix.
     */
    public static int getProgress(File tempDir) {
        File[] progressFiles = tempDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(PROGRESS_FILE_PREFIX);
            }
        });
        // listFiles returns null when tempDir is not a readable directory, and that case is
        // reported as still running.
        if (progressFiles == null)
            return PROGRESS_RUNNING;
        // a cancel marker wins over a running marker; no marker means success
        int progress = PROGRESS_SUCCESS;
        for (File file : progressFiles)
            if (TextUtils.equals(PROGRESS_CANCELED_NAME, file.getName()))
                progress = PROGRESS_CANCELED;
            else if (TextUtils.equals(PROGRESS_RUNNING_NAME, file.getName()) && progress != PROGRESS_CANCELED)
                progress = PROGRESS_RUNNING;
        return progress;
    }

    /**
     * Divides by 1000 each time the value exceeds 900, up to giga, stores the chosen unit's string
     * resource id in units[0] (so the array needs at least one slot), and returns the number. For
     * example, 950000 becomes 950 and then 0.95, so units[0] holds the mega-byte id and the result
     * is "0.95".
     */
    public static final String getSelectTotalFormat(float size, int[] units) {
        int unitResId = R.string.size_byte;
        if (size > 900) {
            unitResId = R.string.size_kilo_byte;
            size = size / UNIT;
        }
        if (size > 900) {
            unitResId = R.string.size_mega_byte;
            size = size / UNIT;
        }
        if (size > 900) {
            unitResId = R.string.size_giga_byte;
            size = size / UNIT;
        }
        units[0] = unitResId;
        String result;
        // Exact zero prints with no decimals. Below 10 it prints two places, below 100 one place,
        // and otherwise none.
        if (size == 0) {
            result = "0";
        } else if (size < 10) {
            result = String.format("%.2f", size);
        } else if (size < 100) {
            result = String.format("%.1f", size);
        } else {
            result = String.format("%.0f", size);
        }
        return result;
    }

    public static String getShowNameFromDate(Context context, long time) {
        return new SimpleDateFormat(context.getString(R.string.date_format)).format(new Date(time));
    }

    /**
     * The file name must be a decimal millisecond timestamp; otherwise Long.parseLong throws
     * NumberFormatException.
     */
    public static String getShowNameFromFileName(Context context, String filename) {
        return getShowNameFromDate(context, Long.parseLong(filename));
    }
}
