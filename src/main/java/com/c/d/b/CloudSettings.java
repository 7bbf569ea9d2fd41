/*
 * Reads and writes string settings, with int and long wrappers, through a settings content
 * provider. If that provider cannot be acquired, it falls back to SystemSettingsProvider's
 * provider and then to Settings.System. Reads retry the query; writes insert one row holding the
 * key and value columns.
 */
package com.c.d.b;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.util.HashSet;

/**
 * Get and store key-value pairs to a provider.
 */
public final class CloudSettings {
    /**
     * Package names for which a failed read throws an exception instead of killing the current
     * process, checked against the resolver's package name.
     */
    private static final HashSet<String> trustedPackages = new HashSet(1);
    static final Uri providerUri = Uri.parse("content://com.xiaomi.xmsf.provider.MiCloudSettingsProvider");

    static {
        trustedPackages.add("com.xiaomi.xmsf");
    }

    /**
     * Queries with the key as the only projection column and returns column 0 of the first row. A
     * null or empty cursor is closed and the query is retried, for attempts 0, 1 and 2, so after
     * three failures the loop exits with i equal to 3.
     */
    private static String queryString(ContentResolver cr, Uri provideUri, String key) {
        int i = 0;
        Cursor cursor = null;
        while (i < 3) {
            cursor = cr.query(provideUri, new String[]{key}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                break;
            }
            Log.w("MiCloudSettings", "Error query for: " + key + ". Retry " + i);
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            i++;
        }
        if (i >= 3) {
            // After three failed attempts, a resolver whose package is in trustedPackages gets a
            // RuntimeException wrapping DeadObjectException; any other caller kills its own
            // process and then sleeps 60 seconds.
            String cp_pkg = cr.getPackageName();
            if (isTrustedPackage(cp_pkg)) {
                throw new RuntimeException("Provider is killed. Persist app [ " + cp_pkg + " ] won't be killed. Try to catch.", new DeadObjectException());
            }
            Process.killProcess(Process.myPid());
            SystemClock.sleep(60000);
        }
        // Here the cursor is positioned on its first row, and finally closes it even if getString
        // throws.
        try {
            String string = cursor.getString(0);
            return string;
        } finally {
            cursor.close();
        }
    }

    public static String getSetting(ContentResolver cr, String key) {
        // A null handle means the provider is unavailable, so the read goes to the fallback chain;
        // otherwise the handle only serves as a probe and is released at once.
        IContentProvider provider = cr.acquireProvider(providerUri);
        if (provider == null) {
            return getSettingFallback(cr, key);
        }
        cr.releaseProvider(provider);
        return queryString(cr, providerUri, key);
    }

    private static boolean insertSetting(ContentResolver cr, Uri provideUri, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("micloud_settings_key", key);
        cv.put("micloud_settings_value", value);
        // Succeeds when insert returns a non-null Uri.
        return cr.insert(provideUri, cv) != null;
    }

    public static boolean putIntSetting(ContentResolver cr, String key, int value) {
        return putSetting(cr, key, String.valueOf(value));
    }

    public static boolean putLongSetting(ContentResolver cr, String key, long value) {
        return putSetting(cr, key, String.valueOf(value));
    }

    public static boolean putSetting(ContentResolver cr, String key, String value) {
        IContentProvider provider = cr.acquireProvider(providerUri);
        if (provider == null) {
            return putSettingFallback(cr, key, value);
        }
        cr.releaseProvider(provider);
        return insertSetting(cr, providerUri, key, value);
    }

    private static boolean isTrustedPackage(String packageName) {
        return trustedPackages.contains(packageName);
    }

    public static int getIntSetting(ContentResolver cr, String key, int defValue) {
        int i = defValue;
        String value = getSetting(cr, key);
        // Falls back to defValue when the setting is missing or not a decimal int: "42" gives 42,
        // while "abc" or null gives defValue.
        if (value != null) {
            try {
                i = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    public static long getLongSetting(ContentResolver cr, String key, long defValue) {
        long j = defValue;
        String value = getSetting(cr, key);
        // Same rule for long values.
        if (value != null) {
            try {
                j = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return j;
    }

    private static String getSettingFallback(ContentResolver cr, String key) {
        // Probes the second provider the same way; if it is also unavailable, reads
        // Settings.System directly.
        IContentProvider provider = cr.acquireProvider(SystemSettingsProvider.providerUri);
        if (provider == null) {
            return Settings.System.getString(cr, key);
        }
        cr.releaseProvider(provider);
        return queryString(cr, SystemSettingsProvider.providerUri, key);
    }

    private static boolean putSettingFallback(ContentResolver cr, String key, String value) {
        // Write counterpart of getSettingFallback.
        IContentProvider provider = cr.acquireProvider(SystemSettingsProvider.providerUri);
        if (provider == null) {
            return Settings.System.putString(cr, key, value);
        }
        cr.releaseProvider(provider);
        return insertSetting(cr, SystemSettingsProvider.providerUri, key, value);
    }
}
