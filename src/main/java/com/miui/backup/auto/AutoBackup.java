/*
 * Stores and reads the auto-backup settings and asks AutoBackupService to reschedule its job when
 * they change. The on/off flag is kept in Settings.System as the integer 1 or 0. Everything else
 * lives in the app's own shared-preferences file: the weekday code, the hour and minute, the "all
 * user apps" flag, and one package selection per dataset index. Each selection is a string set of
 * "packageName feature" entries. The setters write synchronously with commit(), and the UI classes
 * call updateBackupSettings after each change so the schedule follows the stored values.
 */
package com.miui.backup.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AutoBackup {
    /**
     * Prefix only; the dataset index is appended to it, so dataset 1 is stored under
     * "pref_auto_backup_pkgfeatures1".
     */
    public static final String PREF_AUTO_BACKUP_PKGFEATURES = "pref_auto_backup_pkgfeatures";
    /**
     * The same name serves as the Settings.System integer key for the enabled flag and as the
     * older shared-preference boolean that migrateAutoBackupEnabled reads.
     */
    public static final String PREF_KEY_AUTO_BACKUP = "local_auto_backup";             // boolean
    public static final String PREF_KEY_AUTO_BACKUP_ALL_USER_APP = "local_auto_backup_all_user_app";     // boolean
    public static final String PREF_KEY_AUTO_BACKUP_DATE = "local_auto_backup_date"; // Weekday
    public static final String PREF_KEY_AUTO_BACKUP_TIME = "local_auto_backup_time";
    public static final String PREF_KEY_AUTO_BACKUP_TIME_HOUR = "local_auto_backup_time_hour";     // int 0-23
    public static final String PREF_KEY_AUTO_BACKUP_TIME_MINUTE = "local_auto_backup_time_minute"; // int 0-59
    public static final String PREF_KEY_AUTO_BACKUP_PACKAGE = "local_auto_backup_package";

    /**
     * Together with the minute default, an unset schedule reads as 02:30.
     */
    public static final int AUTO_BACKUP_TIME_HOUR_DEFAULT = 2;
    public static final int AUTO_BACKUP_TIME_MINUTE_DEFAULT = 30;

    /**
     * Returns null when the key was never written; no method of this class writes it.
     */
    public static Set<String> getAppCheck(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getStringSet(PREF_KEY_AUTO_BACKUP_PACKAGE, null);
    }

    /**
     * Yields 0 when nothing is stored, otherwise the code last passed to setAutoBackupDate.
     */
    public static int getAutoBackupDate(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getInt(PREF_KEY_AUTO_BACKUP_DATE, 0);
    }

    public static boolean getAutoBackupEnabled(Context context) {
        // Only a stored value of exactly 1 counts as enabled; an absent setting reads as 0 and so
        // as off.
        return 1 == Settings.System.getInt(context.getContentResolver(), PREF_KEY_AUTO_BACKUP, 0);
    }

    public static int getAutoBackupHour(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getInt(PREF_KEY_AUTO_BACKUP_TIME_HOUR, AUTO_BACKUP_TIME_HOUR_DEFAULT);
    }

    public static int getAutoBackupMinute(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getInt(PREF_KEY_AUTO_BACKUP_TIME_MINUTE, AUTO_BACKUP_TIME_MINUTE_DEFAULT);
    }

    /**
     * Rebuilds the saved BRItems for one dataset, skipping packages that are no longer installed.
     * It returns null when nothing was saved for the index, and an empty list when every saved
     * package is gone.
     */
    public static ArrayList<BRItem> getAutoBackupPackages(Context context, int datasetIndex) {
        String key = PREF_AUTO_BACKUP_PKGFEATURES + datasetIndex;
        Set<String> packageFeatureSet = getSharedPreferences(context).getStringSet(key, null);
        if (packageFeatureSet == null) {
            return null;
        }
        ArrayList<BRItem> brItems = new ArrayList<BRItem>();
        PackageManager pm = context.getPackageManager();
        for (String str : packageFeatureSet) {
            // An entry such as "pkg.name 3" splits into the package name at index 0 and the
            // feature number at index 1.
            String[] info = str.split(" ");
            PackageInfo pi = null;
            try {
                // Flags 0 fetch only basic info; the lookup serves as an installed-or-not check.
                pi = pm.getPackageInfo(info[0], 0);
            } catch (PackageManager.NameNotFoundException e) {
                // package no longer installed, skip it
            }
            if (pi != null) {
                BRItem item = new BRItem(Utils.getBRItemType(info[0], Integer.parseInt(info[1])));
                item.packageName = info[0];
                item.feature = Integer.parseInt(info[1]);
                brItems.add(item);
            }
        }

        return brItems;
    }

    /**
     * Every read and write in this class goes through this one file. MODE_MULTI_PROCESS makes a
     * process that opens it re-read changes written by other processes.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
    }

    public static boolean isAutoBackupAllUserApp(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        return pref.getBoolean(PREF_KEY_AUTO_BACKUP_ALL_USER_APP, false);
    }

    /**
     * Moves an enabled flag from the old shared-preference boolean into Settings.System. If the
     * old flag is false, nothing changes, and an existing system value is left as it is.
     */
    public static void migrateAutoBackupEnabled(Context context) {
        SharedPreferences oldPref = getSharedPreferences(context);
        boolean oldEnabled = oldPref.getBoolean(PREF_KEY_AUTO_BACKUP, false);
        if (oldEnabled) {
            setAutoBackupEnabled(context, true);
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();
            // Clearing the old flag keeps later calls from copying it again.
            editor.putBoolean(PREF_KEY_AUTO_BACKUP, false);
            editor.commit();
        }
    }

    public static void setAutoBackupAllUserApp(Context context, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(PREF_KEY_AUTO_BACKUP_ALL_USER_APP, value);
        editor.commit();
    }

    public static void setAutoBackupDate(Context context, int date) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_KEY_AUTO_BACKUP_DATE, date);
        editor.commit();
    }

    public static void setAutoBackupEnabled(Context context, boolean value) {
        Settings.System.putInt(context.getContentResolver(), PREF_KEY_AUTO_BACKUP, value ? 1 : 0);
    }

    public static void setAutoBackupHour(Context context, int hour) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_KEY_AUTO_BACKUP_TIME_HOUR, hour);
        editor.commit();
    }

    public static void setAutoBackupMinute(Context context, int minute) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_KEY_AUTO_BACKUP_TIME_MINUTE, minute);
        editor.commit();
    }

    /**
     * Saves one dataset's selection as "packageName feature" strings, for example packageName
     * "pkg.name" with feature 3 becomes "pkg.name 3".
     */
    public static void setAutoBackupPackages(Context context, ArrayList<BRItem> brItems, int datasetIndex) {
        String key = PREF_AUTO_BACKUP_PKGFEATURES + datasetIndex;
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // An empty selection removes the key, so getAutoBackupPackages then returns null instead
        // of an empty list.
        if (brItems == null || brItems.size() == 0) {
            editor.remove(key);
        } else {
            // A HashSet merges duplicate package/feature pairs and keeps no order, so items read
            // back come out in set order.
            Set<String> packageFeatureSet = new HashSet<String>();
            for (BRItem brItem : brItems) {
                packageFeatureSet.add(brItem.packageName + " " + brItem.feature);
            }
            editor.putStringSet(key, packageFeatureSet);
        }
        editor.commit();
    }

    /**
     * Every UI change ends here, so the job is rescheduled from the stored values.
     */
    public static void updateBackupSettings(Context context) {
        AutoBackupService.scheduleAutobackupJob(context);
    }

}
