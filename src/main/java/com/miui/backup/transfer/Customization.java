/*
 * Holds fixed names, file extensions and storage paths used by backup and transfer code, and
 * builds a registry of system packages and their feature ids once, when the class loads. The
 * static block calls addSysFeature for each package. That call records a name and a description
 * string resource for each feature and appends the (package, feature) pair to the system-app or
 * account item list. getFeatureName and getFeatureDesc later read that registry back. Which
 * packages are registered depends on Build flags read during that single initialization, and a
 * second fixed table maps old v1 backup file names to a package and feature for the two getV1Real
 * methods.
 */
package com.miui.backup.transfer;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import mi.miui.os.Build;

public class Customization {
    /**
     * Account-type items in registration order, filled only by addSysFeature calls with parent
     * type 3, so this list stays empty on non-MIUI builds.
     */
    public static final ArrayList<Pair<String, Integer>> ACCOUNT_BRITEMS;
    public static final String ACCOUNT_NAME = "ACCOUNT";
    public static final String APP_BASE = "backup";
    public static final String BACKUP_BASE = "AllBackup";
    public static final String BACKUP_DESCRIPTOR_AUTOBACKUP = "autoBackup";
    public static final String BACKUP_DESCRIPTOR_BAKFILE = "bakFile";
    public static final String BACKUP_DESCRIPTOR_BAKTYPE = "bakType";
    public static final String BACKUP_DESCRIPTOR_BAKVERSION = "bakVersion";
    public static final String BACKUP_DESCRIPTOR_DATE = "date";
    public static final String BACKUP_DESCRIPTOR_DEVICE = "device";
    public static final String BACKUP_DESCRIPTOR_FEATURE = "feature";
    public static final String BACKUP_DESCRIPTOR_KEY = "key";
    public static final String BACKUP_DESCRIPTOR_MIUIVERSION = "miuiVersion";
    public static final String BACKUP_DESCRIPTOR_PACKAGE = "package";
    public static final String BACKUP_DESCRIPTOR_PACKAGENAME = "packageName";
    public static final String BACKUP_DESCRIPTOR_PACKAGES = "packages";
    public static final String BACKUP_DESCRIPTOR_PKGSIZE = "pkgSize";
    public static final String BACKUP_DESCRIPTOR_ROOT = "MIUI-backup";
    public static final String BACKUP_DESCRIPTOR_SIZE = "size";
    public static final String BACKUP_DESCRIPTOR_XIAOMIACCOUNT = "xiaomiAccount";
    public static final String BACKUP_DESCRIPT_DIR = "descript";
    public static final String BACKUP_DESCRIPT_FILE_NAME = "descript.xml";
    public static final String BACKUP_DESCRIPT_TEMP_FILE_NAME = ".descript_tmp.xml";
    public static final String BACKUP_EXT = ".bak";
    public static final String BACKUP_ITEM_APP_NAME = "appName";
    public static final String BACKUP_ITEM_APP_PACKAGE = "appPackage";
    public static final String BACKUP_SIZE_FILE_SUFFIX = ".size_";
    public static final int BAKFILES_TYPE_NORMAL = 1;
    public static final int BAKFILES_TYPE_ROUTER = 2;
    public static final int BAKFILES_TYPE_TRANS = 3;
    public static final String BASE_PATH;
    public static final String DATABASE_NAME = "backup_config.db";
    public static final String EXEC_SH = "exec.sh";
    /**
     * Feature ids are scoped per package, so equal values mean different data: 1 is call log for
     * contacts, SMS for mms and settings for com.android.settings.
     */
    public static final int FEATURE_ACCOUNT = 3;
    public static final int FEATURE_CALLLOG = 1;
    public static final int FEATURE_CONTACT = 2;
    public static final int FEATURE_MMS = 2;
    public static final int FEATURE_SETTING = 1;
    public static final int FEATURE_SMS = 1;
    public static final int FEATURE_WLAN = 2;
    public static final int MIUI_BACKUP_VERSION = 2;
    public static final String PKG_BAKFILE_FILE = "files_for_backup";
    public static final String SDCARD_BACKUP_EXT = ".zip";
    public static final String SD_ROOT_PATH;
    /**
     * System-app items in registration order, filled by addSysFeature with parent type 1; contacts
     * appears twice, once for call log (1) and once for contacts (2).
     */
    public static final ArrayList<Pair<String, Integer>> SYSAPP_BRITEMS;
    public static final String TEMP_BAKFILE_NAME = ".tmp_bak_file";
    /**
     * Cached external cache directory path, set only by a getTransTempBackupRootPath call that
     * finds external cache storage available.
     */
    private static String TRANS_TEMP_STORAGE_PATH = null;
    public static final String TRANS_FILES_END_TAG = "trans_files_for_backup_end";
    private static final String PRIMARY_STORAGE_PATH;
    private static final String SECONDARY_STORAGE_PATH;
    /**
     * Maps a package name to a table from feature id to (name resource, description resource); -1
     * is the feature key for packages registered as a whole.
     */
    private static final Hashtable<String, Hashtable<Integer, Pair<Integer, Integer>>> sSysFeatures;
    // Maps v1 backup file names to their package name and feature id
    private static HashMap<String, Pair<String, Integer>> sV1PACKAGEINFO_MAP;

    static {
        SYSAPP_BRITEMS = new ArrayList<>();
        ACCOUNT_BRITEMS = new ArrayList<>();
        // With '/' as the separator this is MIUI/backup/AllBackup, a relative path that the
        // storage paths below and the SMB root append to their own roots.
        BASE_PATH = "MIUI" + File.separator + APP_BASE + File.separator + BACKUP_BASE;
        PRIMARY_STORAGE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + BASE_PATH;
        // Read once from the SECONDARY_STORAGE environment variable when the class loads.
        SECONDARY_STORAGE_PATH = System.getenv("SECONDARY_STORAGE") + File.separator + BASE_PATH;
        // Ends with a separator so callers can append a relative name directly.
        SD_ROOT_PATH = Environment.getExternalStorageDirectory().toString() + File.separator;
        sSysFeatures = new Hashtable<>();
        // Entries registered with name -1 have no title resource; getFeatureName returns that
        // stored -1, not the 0 it uses for unknown entries.
        if (Build.IS_MIUI) {
            addSysFeature("com.android.browser", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.securitycenter", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.weather2", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.providers.weather", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.android.camera", -1, -1, R.string.camera_summary, 1);
        }
        addSysFeature("com.android.contacts", 1, R.string.feature_title_call_log, R.string.data_item_desc, 1);
        addSysFeature("com.android.mms", 1, R.string.feature_title_sms, R.string.data_item_desc, 1);
        // A second mms entry under feature 2, so the existing mms table gains a key instead of
        // being replaced.
        addSysFeature("com.android.mms", 2, R.string.feature_title_mms, R.string.data_item_desc, 1);
        if (Build.IS_MIUI) {
        }
        addSysFeature("com.miui.home", -1, -1, R.string.data_item_desc, 1);
        if (!Build.IS_TABLET && Build.IS_MIUI) {
            addSysFeature("com.android.deskclock", -1, -1, R.string.data_item_desc, 1);
        }
        if (Build.MIUI_VERSION_CODE >= 4) {
            addSysFeature("com.miui.notes", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.antispam", -1, -1, R.string.data_item_desc, 1);
        }
        addSysFeature("com.miui.fm", -1, -1, R.string.data_item_desc, 1);
        // Registered after the per-app entries, so the contacts feature 2 item appears later in
        // SYSAPP_BRITEMS than its call log item.
        addSysFeature("com.android.contacts", 2, R.string.feature_title_contacts, R.string.data_item_desc, 1);
        if (Build.IS_MIUI) {
            // The only registration with parent type 3, so it goes to ACCOUNT_BRITEMS instead of
            // SYSAPP_BRITEMS.
            addSysFeature("com.android.settings", 3, R.string.feature_title_account, R.string.account_summary, 3);
        }
        sV1PACKAGEINFO_MAP = new HashMap<>();
        sV1PACKAGEINFO_MAP.put("deskclock.store", new Pair<>("com.android.deskclock", -1));
        sV1PACKAGEINFO_MAP.put("addressbook.store", new Pair<>("com.android.contacts", 2));
        sV1PACKAGEINFO_MAP.put("calllog.store", new Pair<>("com.android.contacts", 1));
        sV1PACKAGEINFO_MAP.put("sms.store", new Pair<>("com.android.mms", 1));
        sV1PACKAGEINFO_MAP.put("mms.store", new Pair<>("com.android.mms", 2));
        sV1PACKAGEINFO_MAP.put("note.store", new Pair<>("com.miui.notes", -1));
        sV1PACKAGEINFO_MAP.put("setting.store", new Pair<>("com.android.settings", 1));
        sV1PACKAGEINFO_MAP.put("wpa_supplicant.conf", new Pair<>("com.android.settings", 2));
        sV1PACKAGEINFO_MAP.put("antispam.store", new Pair<>("com.miui.antispam", -1));
        sV1PACKAGEINFO_MAP.put("fmradio.store", new Pair<>("com.miui.fm", -1));
        sV1PACKAGEINFO_MAP.put("theme.dir", new Pair<>("com.android.thememanager", -1));
        sV1PACKAGEINFO_MAP.put("accounts.db", new Pair<>("com.android.settings", 3));
    }

    /**
     * Returns the primary external storage backup path fixed at class load; the context argument
     * is not read.
     */
    public static String getCurrentBackupPath(Context context) {
        return PRIMARY_STORAGE_PATH;
    }

    public static String getSmbMountPointPath(Context context) {
        // getDir creates the private directory if needed, so the mount point exists after this
        // call.
        return context.getDir("smb", 0).getPath();
    }

    public static String getSmbBackupRootPath(Context context) {
        // Joins BASE_PATH under the SMB mount point; only the mount point directory is created
        // here, not this subpath.
        return new File(getSmbMountPointPath(context), BASE_PATH).getPath();
    }

    public static String getTransTempBackupRootPath(Context context) {
        // When external cache is unavailable, the internal cache path is returned without being
        // cached, so a later call tries external storage again.
        if (TRANS_TEMP_STORAGE_PATH == null) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                return context.getCacheDir().getAbsolutePath();
            }
            TRANS_TEMP_STORAGE_PATH = externalCacheDir.getAbsolutePath();
        }
        // Checked on every call, so a cached directory removed between calls is re-created before
        // its path is returned.
        File transTempDir = new File(TRANS_TEMP_STORAGE_PATH);
        if (!transTempDir.exists()) {
            transTempDir.mkdirs();
        }
        return TRANS_TEMP_STORAGE_PATH;
    }

    // Registers the name/description resources of a package feature and adds it to the matching item list
    private static void addSysFeature(String packageName, int feature, int name, int desc, int BRParentType) {
        // Creates the per-package table on first sight, so several features of one package share
        // it.
        Hashtable<Integer, Pair<Integer, Integer>> feats = sSysFeatures.get(packageName);
        if (feats == null) {
            feats = new Hashtable<>();
            sSysFeatures.put(packageName, feats);
        }
        // A repeated (package, feature) pair overwrites its resources here, but the item is still
        // appended to the list again below.
        feats.put(feature, new Pair<>(name, desc));
        Pair<String, Integer> item = new Pair<>(packageName, feature);
        // Parent types other than 1 and 3 only register resources and add no list item.
        switch (BRParentType) {
            case 1:
                SYSAPP_BRITEMS.add(item);
                return;
            case 3:
                ACCOUNT_BRITEMS.add(item);
                return;
            default:
                return;
        }
    }

    /**
     * Returns the description resource, or 0 when the package or feature is unregistered; for
     * example ("com.android.settings", 3) gives account_summary on MIUI builds and 0 elsewhere.
     */
    public static int getFeatureDesc(String packageName, int featureId) {
        Hashtable<Integer, Pair<Integer, Integer>> feats = sSysFeatures.get(packageName);
        if (feats != null) {
            Pair<Integer, Integer> feat = feats.get(featureId);
            Integer temp = feat != null ? feat.second : null;
            if (temp != null) {
                return temp;
            }
        }
        return 0;
    }

    /**
     * Returns the title resource, or 0 when unregistered; for example ("com.android.mms", 1) gives
     * feature_title_sms, while ("com.miui.home", -1) gives the stored -1.
     */
    public static int getFeatureName(String packageName, int featureId) {
        Hashtable<Integer, Pair<Integer, Integer>> feats = sSysFeatures.get(packageName);
        if (feats != null) {
            Pair<Integer, Integer> feat = feats.get(featureId);
            Integer temp = feat != null ? feat.first : null;
            if (temp != null) {
                return temp;
            }
        }
        return 0;
    }

    /**
     * Unknown names pass through unchanged: "sms.store" maps to com.android.mms, but "foo" returns
     * "foo".
     */
    public static String getV1RealPackageName(String filename) {
        return sV1PACKAGEINFO_MAP.containsKey(filename) ? sV1PACKAGEINFO_MAP.get(filename).first : filename;
    }

    /**
     * Unknown names give -1, the same value that whole-package files such as "note.store" map to,
     * so -1 alone does not tell them apart.
     */
    public static int getV1RealFeature(String filename) {
        return sV1PACKAGEINFO_MAP.containsKey(filename) ? sV1PACKAGEINFO_MAP.get(filename).second.intValue() : -1;
    }
}
