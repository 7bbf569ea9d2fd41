/*
 * Static helpers for the backup app: creating, copying, deleting and unzipping files with
 * permission bits set; building and parsing .bak, .zip and .baksd_pak names; PackageManager
 * lookups that decide which apps and features are backed up and how they are labelled and drawn;
 * and writing the XML descriptor that records a backup or transfer. Descriptor writing funnels
 * from writeMiAsistDescript and the shorter writeBackupDescript overloads into the full overload,
 * which emits header nodes through addXmlNode, then packages, then pending files, and finally
 * writes the text to a file prepared by createFile. generateBakFileName produces the
 * "Name(pkg).bak" shape that getFeatureNameFromBakFileName, resolveBakFileName,
 * getZipPathFromBakFile, getPakPathFromBakFile and isSdPakFileFromBakFile later take apart. The
 * class keeps no mutable state of its own.
 */
package com.miui.backup;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Xml;

import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.service.BRItem;
import com.miui.backup.utils.Compat;
import com.miui.support.app.backup.BackupFileResolver;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.os.Environment;
import com.miui.support.os.FileUtils;
import com.miui.support.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mi.miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class Utils {
    private static final String TAG = "Backup:Utils";
    /**
     * Densities in ascending order, so getMinSizeIconByPackageName tries the lowest density first
     * and stops at the first drawable it finds.
     */
    private static final int[] DENSITY_ARRAY = {120, 160, 240, 320, 480, 640};

    /**
     * Keys of the JSON object that writeMiAsistDescript builds and stores in the descriptor's
     * jsonMsg node.
     */
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_STAGE = "stage";
    private static final String JSON_KEY_STATE = "state";


    /**
     * Writes one element with text only, in the empty namespace; a null content becomes an empty
     * element rather than failing inside the serializer.
     */
    private static void addXmlNode(XmlSerializer serializer, String nodeName, String content) throws IOException {
        content = content == null ? "" : content;
        serializer.startTag("", nodeName);
        serializer.text(content);
        serializer.endTag("", nodeName);
    }

    /**
     * The anti-spam package and the security-center package with feature 2 are alternatives: which
     * one is kept depends on isAntiSpamMigrated. With migration, the antispam entry with feature
     * -1 is dropped; without it, the securitycenter entry with feature 2 is dropped. Any other
     * pair, or a pair with a different feature, comes back unchanged, and a null pair gives null.
     */
    public static Pair<String, Integer> compatitePkgAndFeature(PackageManager pm, Pair<String, Integer> packageAndFeature) {
        if (packageAndFeature == null) {
            return null;
        }
        if (TextUtils.equals(packageAndFeature.first, "com.miui.antispam") && packageAndFeature.second == -1 && isAntiSpamMigrated(pm)) {
            return null;
        }

        if (TextUtils.equals(packageAndFeature.first, "com.miui.securitycenter") && packageAndFeature.second == 2 && !isAntiSpamMigrated(pm)) {
            return null;
        }
        return packageAndFeature;
    }

    /**
     * Copies in 4 KB chunks. If the destination cannot be opened, the already opened input stream
     * is closed before the exception is rethrown, so no descriptor is left open.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        InputStream is = new FileInputStream(srcFile);
        FileOutputStream os;
        try {
            os = new FileOutputStream(destFile);
        } catch (IOException e) {
            is.close();
            throw e;
        }
        try {
            byte[] buff = new byte[4096];
            int readed;
            while ((readed = is.read(buff)) >= 0) {
                os.write(buff, 0, readed);
            }
        } finally {
            // The finally block runs even after a read or write error: it flushes, asks the kernel
            // to sync the data to storage (a failing sync is ignored), then closes both streams.
            os.flush();
            try {
                os.getFD().sync();
            } catch (IOException e) {
            }
            is.close();
            os.close();
        }
    }

    public static boolean createFile(File file) throws IOException {
        return createFile(file, false);
    }

    /**
     * Returns true when the file exists as a regular file afterwards with mode 0666 applied. An
     * existing file is kept with its contents if chmod succeeds. If chmod fails, the file is
     * deleted and recreated only when deleted is true; otherwise false. A directory at the path
     * always gives false.
     */
    public static boolean createFile(File file, boolean deleted) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                return false;
            }
            if (FileUtils.chmod(file.getAbsolutePath(), 0666)) {
                return true;
            }
            if (deleted) {
                if (!file.delete()) {
                    return false;
                }
            } else {
                return false;
            }
        }
        if (!file.createNewFile()) {
            return false;
        }
        // The chmod result is ignored here, so a freshly created file counts as success even if
        // its mode could not be changed.
        FileUtils.chmod(file.getAbsolutePath(), 0666);
        return true;
    }

    /**
     * Empties dir but keeps dir itself. Subdirectories are emptied first so that their own delete,
     * which needs an empty directory, can succeed. Delete failures are ignored.
     */
    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                BackupLog.d(TAG, "delete file:" + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /**
     * Unlike deleteContents, this also removes the given file or directory itself. A null argument
     * is ignored, and a directory that cannot be listed is still tried with delete.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                }
            }
            BackupLog.d(TAG, "delete file:" + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Masks long "V1" names: only characters 2–5 and the last four are kept. Example: a
     * 16-character name "V1ABCDEFGHIJKLMN" becomes "ABCD***KLMN". Names shorter than 16
     * characters, names not starting with "V1", and null come back unchanged.
     */
    public static String formatSoftName(String softName) {
        if (softName == null || softName.length() < 16 || !softName.startsWith("V1")) {
            return softName;
        }

        return softName.substring(2, 6) + "***" + softName.substring(softName.length() - 4, softName.length());
    }

    public static final String generateBakFileName(Context context, String backupPath, String pkgname, int feature) {
        // Produces backupPath/FeatureName(pkgname).bak. The feature name can be an app label that
        // contains "(" itself, which is why the parsers below search for the last "(".
        return backupPath + File.separator + getFeatureName(context, pkgname, feature) + "(" + pkgname + ").bak";
    }

    public static final String generateBakRootFileName(Context context, long time) {
        // The folder name for a backup is its start time formatted with a pattern taken from
        // string resources, so the format follows the locale's resources.
        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dir_date_format));
        return format.format(new Date(time));
    }

    /**
     * Returns only the regular files found at any depth under dir, never the directories. A path
     * that is not a directory, including one that does not exist, is returned as a single-element
     * list.
     */
    public static ArrayList<File> getAllSubfiles(File dir) {
        ArrayList<File> fileList = new ArrayList();
        traverseFiles(fileList, dir);
        return fileList;
    }

    /**
     * Collects the directories one and two levels below external storage, first level before its
     * children. Plain files are skipped, and unreadable folders add nothing below them.
     */
    public static ArrayList<String> getAppFolderOnSdcard() {
        ArrayList<String> paths = new ArrayList();
        File legacyFolder = Environment.getExternalStorageDirectory();
        File[] files = legacyFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    paths.add(file.getAbsolutePath());
                    File[] secondFiles = file.listFiles();
                    if (secondFiles != null) {
                        for (File secondFile : secondFiles) {
                            if (secondFile.isDirectory()) {
                                paths.add(secondFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        return paths;
    }

    public static final String getAppName(Context context, String pkgname) {
        String applabel = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Newlines in a label are replaced with spaces so the name fits on one line and can be
            // used in a file name. Null is returned when the package is not installed.
            applabel = pm.getPackageInfo(pkgname, 0).applicationInfo.loadLabel(pm).toString().replace('\n', ' ');
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applabel;
    }

    /**
     * Classification order matters: the "files_for_backup" pseudo package gives 4 before any table
     * lookup; then an account item gives 3; then a system item listed in SYSAPP_BRITEMS gives 1;
     * anything else gives 2.
     */
    public static final int getBRItemType(String pkgname, int feature) {
        if ("files_for_backup".equals(pkgname)) {
            return 4;
        }
        if (isAccountItem(pkgname, feature)) {
            return 3;
        } else if (isSystemItem(pkgname, feature)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Maps a storage type to its root path from Customization: 1 for the current backup path, 2
     * for the SMB root, 3 for the transfer temp root, 5 for the USB root. Any other value, 4
     * included, gives null.
     */
    public static String getBackupRootPath(Context context, int type) {
        String path = null;
        switch (type) {
            case 1:
                path = Customization.getCurrentBackupPath(context);
                break;
            case 2:
                path = Customization.getSmbBackupRootPath(context);
                break;
            case 3:
                path = Customization.getTransTempBackupRootPath();
                break;
            case 5:
                path = Customization.getUsbBackupRootPath();
                break;
        }

        return path;
    }

    /**
     * Prefers the app name stored in the file's MIUI header and falls back to the file name
     * without its extension when no header can be read.
     */
    public static String getBakFileItemName(File file) {
        BackupFileResolver.BackupFileMiuiHeader header = BackupFileResolver.getMiuiHeader(file);
        if (header != null) {
            return header.apkName;
        }
        return getFileNameWithoutExtension(file);
    }

    /**
     * Files without a readable MIUI header are treated as version 1.
     */
    public static int getBakFileVersion(File file) {
        BackupFileResolver.BackupFileMiuiHeader header = BackupFileResolver.getMiuiHeader(file);
        if (header != null) {
            return header.version;
        }
        return 1;
    }

    /**
     * Reads the app's label in simplified Chinese by pointing the app's Resources at Locale.CHINA
     * with the caller's display metrics. It returns "" when the package or label resource is
     * missing.
     */
    public static String getChinaLocalAppLabel(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String strName = "";
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (info == null) {
                return strName;
            }
            Configuration config = new Configuration();
            config.locale = Locale.CHINA;
            Resources resources = pm.getResourcesForApplication(pkgName);
            resources.updateConfiguration(config, context.getResources().getDisplayMetrics());
            return resources.getString(info.labelRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException  e) {
            BackupLog.e(TAG, pkgName + " failed to obtain app locale label!");
            return strName;
        }
    }

    public static final String getFeatureDesc(Context context, String pkgname, int feature) {
        // A result of 0 means Customization has no specific description, so the generic
        // apps-and-data text is used.
        int descId = Customization.getFeatureDesc(pkgname, feature);
        if (descId == 0) {
            descId = R.string.apps_and_data_item_desc;
        }
        return context.getString(descId);
    }

    public static final String getFeatureName(Context context, String pkgname, int feature) {
        int id = Customization.getFeatureName(pkgname, feature);
        // Without a configured name resource (id 0 or negative), the installed app's label is used
        // instead. It can be null if the package is missing, and then generateBakFileName would
        // produce a "null(pkg).bak" name.
        if (id <= 0) {
            return getAppName(context, pkgname);
        }
        return context.getString(id);
    }

    /**
     * Extracts the name between the last path separator and the last "(" (or, without "(", the
     * last "."). Example: "/b/Contacts(com.a).bak" gives "Contacts". If that index does not lie
     * after the separator, the name runs to the end of the string. Empty or null input gives null.
     */
    public static final String getFeatureNameFromBakFileName(String bakFileName) {
        String name = null;
        int index;
        if (!TextUtils.isEmpty(bakFileName)) {
            index = bakFileName.lastIndexOf("(");
            if (index == -1) {
                index = bakFileName.lastIndexOf(".");
            }
            name = bakFileName.substring(bakFileName.lastIndexOf(File.separator) + 1,
                    index > bakFileName.lastIndexOf(File.separator) ? index : bakFileName.length());
        }
        return name;
    }

    public static String getFileNameWithoutExtension(File file) {
        return getFileNameWithoutExtension(file.getName());
    }

    /**
     * Only a dot after the first character counts as an extension. So ".nomedia" and "abc" come
     * back whole, while "a.b.zip" becomes "a.b".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            return fileName.substring(0, index);
        }
        return fileName;
    }

    /**
     * Icon lookup falls back in three steps: the installed app's icon, then a customized icon from
     * Compat, then the platform default app icon, so the result is never null.
     */
    public static Drawable getIconByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Drawable appIcon = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            if (ai != null) {
                appIcon = ai.loadIcon(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appIcon = appIcon == null ? Compat.getCustomizedPackageIcon(context, packageName) : appIcon;
        return appIcon == null ? context.getResources().getDrawable(android.R.drawable.sym_def_app_icon) : appIcon;
    }

    /**
     * Returns the icon drawn at the smallest density the app provides. Densities with no drawable
     * are skipped through the NotFoundException catch. The result is null when no density has one
     * or the package is missing.
     */
    public static Drawable getMinSizeIconByPackageName(Context context, String packageName) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            Resources resources = pm.getResourcesForApplication(info);
            for (int density : DENSITY_ARRAY) {
                try {
                    Drawable temp = resources.getDrawableForDensity(info.icon, density);
                    if (temp != null) {
                        icon = temp;
                        break;
                    }
                } catch (Resources.NotFoundException e) {
                }
            }
            return icon;
        } catch (PackageManager.NameNotFoundException e2) {
            BackupLog.e(TAG, "pkg = " + packageName + " not found");
            return icon;
        }
    }

    public static final String getPakPathFromBakFile(String bakFile, String docId) {
        String pakFile = null;
        if (bakFile != null) {
            // The docId is put between the base name and the new extension. Example:
            // "/b/Notes(com.a).bak" with docId "_1" becomes "/b/Notes(com.a)_1.baksd_pak". bakFile
            // must contain ".bak"; otherwise the substring end is -1 and an exception is thrown.
            pakFile = bakFile.substring(0, bakFile.lastIndexOf(".bak")) + docId + ".baksd_pak";
        }
        return pakFile;
    }

    /**
     * The set removes duplicates between the system-item table and the installed user apps. The
     * returned list therefore has no repeated names and no defined order.
     */
    public static ArrayList<String> getPkgNameList(Context context) {
        HashSet<String> pkgSet = new HashSet();
        PackageManager pm = context.getPackageManager();
        for (Pair<String, Integer> temp : Customization.SYSAPP_BRITEMS) {
            // On MIUI, a system item is kept only if its package is installed. Elsewhere every
            // listed package is kept without checking.
            if (Compat.isMiui()) {
                try {
                    pm.getPackageInfo(temp.first, 0);
                    pkgSet.add(temp.first);
                } catch (PackageManager.NameNotFoundException e) {
                    BackupLog.w(TAG, "pkg = " + temp.first + " not found");
                }
            } else {
                pkgSet.add(temp.first);
            }
        }
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            if (isBRUserApp(context, pkg)) {
                pkgSet.add(pkg.packageName);
            }
        }
        return new ArrayList(pkgSet);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name. The result stays 0 when
        // the resource does not exist, since getIdentifier returns 0 for a missing name.
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = 0 + context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Whole seconds are split into hours and minutes, and leftover seconds are dropped. Example:
     * 3,725,000 ms is 3725 s, which is 62 minutes and 5 seconds, so 1 hour and 2 minutes; the
     * result is the hour text followed by the minute text. Under one minute the result is a single
     * fixed seconds string.
     */
    public static final String getTimeString(Context context, long millis) {
        int seconds = (int) (millis / 1000);
        int minites = seconds / 60;
        seconds %= 60;
        int hours = minites / 60;
        minites %= 60;
        String desc = "";
        if (hours > 0) {
            desc = "" + context.getResources().getQuantityString(R.plurals.trans_time_format_hours, hours, new Object[]{Integer.valueOf(hours)});
        }
        if (minites > 0) {
            desc = desc + context.getResources().getQuantityString(R.plurals.trans_time_format_minute, minites, new Object[]{Integer.valueOf(minites)});
        }
        if (hours == 0 && minites == 0) {
            desc = context.getResources().getString(R.string.trans_time_format_second);
        }
        return desc;
    }

    /**
     * Swaps the trailing ".bak" for ".zip", keeping the rest of the path. Like the pak variant,
     * the input must contain ".bak".
     */
    public static final String getZipPathFromBakFile(String bakFile) {
        String zipFile = null;
        if (bakFile != null) {
            zipFile = bakFile.substring(0, bakFile.lastIndexOf(".bak")) + ".zip";
        }
        return zipFile;
    }

    /**
     * Same as above but with docId inserted before ".zip", e.g. "X(p).bak" with "_2" becomes
     * "X(p)_2.zip".
     */
    public static final String getZipPathFromBakFile(String bakFile, String docId) {
        String zipFile = null;
        if (bakFile != null) {
            zipFile = bakFile.substring(0, bakFile.lastIndexOf(".bak")) + docId + ".zip";
        }
        return zipFile;
    }

    /**
     * An item matches only when both the package name and the feature number equal an
     * ACCOUNT_BRITEMS entry.
     */
    public static final boolean isAccountItem(String pkgname, int feature) {
        boolean isAccount = false;
        for (Pair<String, Integer> temp : Customization.ACCOUNT_BRITEMS) {
            if (temp.first.equals(pkgname) && temp.second.intValue() == feature) {
                isAccount = true;
                break;
            }
        }
        return isAccount;
    }

    /**
     * The anti-spam data counts as migrated when that package's versionCode is 103 or higher. A
     * missing package is also treated as migrated.
     */
    private static boolean isAntiSpamMigrated(PackageManager pm) {
        try {
            return pm.getPackageInfo("com.miui.antispam", 0).versionCode >= 103;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.e(TAG, "com.miui.antispma not found");
            return true;
        }
    }

    /**
     * An app qualifies only after passing every filter in turn. It must have application info,
     * must not be a backup system app, and its uid must be 10000 or higher (the first ordinary app
     * uid). It must not be blacklisted for feature -1 and must not be a TTS engine. A GMS app is
     * accepted only when GMS is installed.
     */
    public static boolean isBRUserApp(Context context, PackageInfo pkg) {
        boolean z = false;
        if (pkg.applicationInfo == null) {
            return false;
        }
        if (isSystemApp(context, pkg.applicationInfo.packageName)) {
            return false;
        }
        if (pkg.applicationInfo.uid < 10000) {
            return false;
        }
        if (Customization.isInBlackList(pkg.applicationInfo.packageName, -1)) {
            return false;
        }
        if (isTtsEngine(context, pkg.applicationInfo.packageName)) {
            return false;
        }
        if (Customization.isGMSInstalled(context.getPackageManager()) || !Customization.isGMSAPP(pkg.packageName)) {
            z = true;
        }
        return z;
    }

    /**
     * True only for a path ending in ".bak" whose direct parent equals backupPath exactly. Files
     * in subfolders, or a backupPath with a trailing separator, do not match.
     */
    public static final boolean isBakFile(String apkfile, String backupPath) {
        if (TextUtils.isEmpty(apkfile) || TextUtils.isEmpty(backupPath)) {
            return false;
        }
        File apk = new File(apkfile);
        return backupPath.equals(apk.getParent()) ? apkfile.endsWith(".bak") : false;
    }

    public static boolean isIntentMatch(PackageManager pm, Intent intent) {
        // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the default
        // category count.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 65536);
        if (infos == null || infos.size() <= 0) {
            return false;
        }
        return true;
    }

    public static boolean isMiuiXSdkSupported() {
        // The support SDK is judged by the level reported for the core package; only levels above
        // 13 count.
        return AppConstants.getSdkLevel(AppConstants.getCurrentApplication(), "com.miui.core") > 13;
    }

    public static final boolean isPkgExist(PackageManager pm, String pkgname) {
        boolean exist = false;
        try {
            pm.getPackageInfo(pkgname, 0);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return exist;
    }

    /**
     * Pairs a .zip or .baksd_pak file with its .bak file by name prefix only; directories are not
     * compared. Example: "Notes(com.a).bak" matches "Notes(com.a)_1.baksd_pak" from any folder.
     */
    public static boolean isSdPakFileFromBakFile(String bakFile, String pkgFile) {
        if ((!pkgFile.endsWith(".zip") && !pkgFile.endsWith(".baksd_pak")) || !bakFile.endsWith(".bak")) {
            return false;
        }
        File pkg = new File(pkgFile);
        File bak = new File(bakFile);
        int index = bak.getName().lastIndexOf(".bak");
        return pkg.getName().startsWith(bak.getName().substring(0, index));
    }

    public static boolean isSystemApp(Context context, String pkgname) {
        return BackupManager.isSysAppForBackup(context, pkgname);
    }

    public static final boolean isSystemItem(String pkgname, int feature) {
        boolean isSystem = false;
        for (Pair<String, Integer> temp : Customization.SYSAPP_BRITEMS) {
            if (temp.first.equals(pkgname) && temp.second.intValue() == feature) {
                isSystem = true;
                break;
            }
        }
        return isSystem;
    }

    /**
     * An app counts as a TTS engine when exactly one of its services handles the TTS_SERVICE
     * action, resolved with MATCH_DEFAULT_ONLY. Zero or several matches both give false.
     */
    private static boolean isTtsEngine(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.TTS_SERVICE");
        intent.setPackage(pkgName);
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 65536);
        return services != null && services.size() == 1;
    }

    /**
     * Creates missing parents first by recursion, then this directory. Each directory on the way
     * that already exists or gets created is set to mode 0777. A non-directory file in the way
     * gives false.
     */
    public static boolean makeDirs(File dir) {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                return false;
            }
        } else {
            File parentFile = dir.getParentFile();
            if (!makeDirs(parentFile)) {
                return false;
            }
            if (!dir.mkdir()) {
                return false;
            }
        }
        FileUtils.chmod(dir.getAbsolutePath(), 0777);
        return true;
    }

    /**
     * Draws distinct values by rejection: a value already in result is discarded and drawn again.
     * Example: min 1, max 3, count 3 returns a permutation of 1, 2 and 3. The result is null when
     * more values are asked for than the range holds or the bounds are reversed.
     */
    public static int[] makeRandomNum(int minNum, int maxNum, int result_count) {
        int i;
        int count = 0;
        int range = maxNum - minNum + 1;
        if (result_count > range || maxNum < minNum) {
            return null;
        }
        int[] result = new int[result_count];
        Random rand = new Random();
        while (count < result_count) {
            // uniform value in [minNum, maxNum]
            int num = rand.nextInt(range) + minNum;
            boolean same = false;
            i = 0;
            // Linear scan of the values accepted so far; the cost grows with count, so the loop
            // slows as the range fills up.
            while (i < count) {
                if (num == result[i]) {
                    same = true;
                    break;
                }
                i++;
            }
            if (!same) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * True only for the anti-spam package once its data is migrated, the same condition under
     * which compatitePkgAndFeature drops that package's feature -1 entry.
     */
    public static boolean needChangePkgAndFeature(PackageManager pm, String pkgname) {
        if (!TextUtils.equals(pkgname, "com.miui.antispam") || !isAntiSpamMigrated(pm)) {
            return false;
        }
        return true;
    }

    public static boolean needToShowSecurityTips() {
        return Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * After hyphens are removed, two layouts are accepted. "yyyyMMdd_HHmmss" is recognised by '_'
     * at index 8. The other is "HHmmss" plus one separator character plus "MMddyyyy", read from
     * index 7. Any other layout can throw NumberFormatException or
     * StringIndexOutOfBoundsException.
     */
    public static long oldFomartedTimeToTimeMilli(String time) {
        int d_year;
        int d_month;
        int d_day;
        int t_hourOfDay;
        int t_minute;
        int t_second;
        String times = time.replaceAll("-", "");
        if (times.indexOf('_') == 8) {
            d_year = Integer.parseInt(times.substring(0, 4));
            d_month = Integer.parseInt(times.substring(4, 6));
            d_day = Integer.parseInt(times.substring(6, 8));
            t_hourOfDay = Integer.parseInt(times.substring(9, 11));
            t_minute = Integer.parseInt(times.substring(11, 13));
            t_second = Integer.parseInt(times.substring(13, 15));
        } else {
            t_hourOfDay = Integer.parseInt(times.substring(0, 2));
            t_minute = Integer.parseInt(times.substring(2, 4));
            t_second = Integer.parseInt(times.substring(4, 6));
            d_month = Integer.parseInt(times.substring(7, 9));
            d_day = Integer.parseInt(times.substring(9, 11));
            d_year = Integer.parseInt(times.substring(11, 15));
        }
        Calendar calendar = Calendar.getInstance();
        // Field 14 is Calendar.MILLISECOND; clearing it keeps the current time's milliseconds out
        // of the result. Month is reduced by one because Calendar months start at 0.
        calendar.clear(14);
        calendar.set(d_year, d_month - 1, d_day, t_hourOfDay, t_minute, t_second);
        return calendar.getTimeInMillis();
    }

    /**
     * The estimate is only the size of the installed APK file at sourceDir, without data
     * directories; -1 means the package is not installed.
     */
    public static long predictTotalSize(PackageManager pm, String pkgName) {
        long result = -1;
        try {
            PackageInfo packageinfo = pm.getPackageInfo(pkgName, 0);
            result = new File(packageinfo.applicationInfo.sourceDir).length();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * HandlerThread.quitSafely exists from API 18; before that the thread quits at once and
     * pending messages are dropped.
     */
    public static void quitHandlerThreadSafelyCompat(HandlerThread ht) {
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            ht.quitSafely();
        } else {
            ht.quit();
        }
    }

    /**
     * Reads one byte at a time until '\n' (10) or end of stream and casts each byte to a char.
     * Multi-byte UTF-8 text is therefore not decoded, and a trailing '\r' is kept. At end of
     * stream it returns what it has, possibly "", so an empty line and the end of input look the
     * same.
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder(80);
        while (true) {
            int ch = in.read();
            if (ch < 0 || ch == 10) {
                return sb.toString();
            }
            sb.append((char) ch);
        }
    }

    /**
     * 41 is ')' and 40 is '('. When a ')' appears after the first character, everything from the
     * last '(' on is cut. Example: "Notes(com.a).bak" becomes "Notes". A name starting with '(' is
     * left whole.
     */
    public static final String resolveBakFileName(String bakFileName) {
        if (bakFileName.lastIndexOf(41) > 0 && bakFileName.lastIndexOf(41) < bakFileName.length()) {
            int index = bakFileName.lastIndexOf(40);
            if (index > 0 && index < bakFileName.length()) {
                bakFileName = bakFileName.substring(0, index);
            }
        }
        return bakFileName;
    }

    public static void showChildFragmentCompat(Fragment parent, DialogFragment child, String tag) {
        FragmentManager fragmentManager;
        // On the "clover" device the dialog is shown through the parent's own FragmentManager
        // instead of its child manager.
        if ("clover".equals(Build.DEVICE)) {
            fragmentManager = parent.getFragmentManager();
        } else {
            fragmentManager = parent.getChildFragmentManager();
        }
        child.show(fragmentManager, tag);
    }

    /**
     * Depth-first walk that adds only leaves. A directory that cannot be listed is skipped
     * silently.
     */
    private static void traverseFiles(ArrayList<File> resultList, File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File f : children) {
                    traverseFiles(resultList, f);
                }
                return;
            }
            return;
        }
        resultList.add(dir);
    }

    /**
     * Extracts every file entry into outputDirectory. Directory entries are skipped because each
     * file's parent folders are created on demand. Entries are read in 1 KB chunks until read
     * returns 0 or less, and each stream is closed even when copying fails.
     */
    public static void unZipBakFile(File outputDirectory, File zipBakFile) throws IOException {
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        if (zipBakFile != null && zipBakFile.exists()) {
            ZipFile mZipFile = null;
            try {
                mZipFile = new ZipFile(zipBakFile);
                Enumeration<?> zipEnum = mZipFile.entries();
                while (zipEnum.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) zipEnum.nextElement();
                    if (!entry.isDirectory()) {
                        InputStream input = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            // Fails with IOException when the entry name would land outside the
                            // output directory, which stops extraction of the rest of the archive.
                            File outputFile = resolveZipEntryFile(outputDirectory, entry.getName());
                            outputFile.getParentFile().mkdirs();
                            input = mZipFile.getInputStream(entry);
                            fileOutputStream = new FileOutputStream(outputFile);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int len = input.read(buffer);
                                if (len <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, len);
                            }
                        } finally {
                            if (input != null) {
                                input.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        }
                    }
                }
            } finally {
                if (mZipFile != null) {
                    mZipFile.close();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * A separator is appended to the base so that a sibling such as "/out2/x" does not pass as
     * being inside "/out".
     */
    private static File resolveZipEntryFile(File outputDirectory, String entryName) throws IOException {
        File outputFile = new File(outputDirectory, entryName);
        String basePath = outputDirectory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!outputFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("zip entry outside of output directory: " + entryName);
        }
        return outputFile;
    }

    /**
     * Accepts a string only if every char is in an XML 1.0 text range: 0x20–0xD7FF, 0xE000–0xFFFD,
     * or a high surrogate that is not the last char. Control characters, tab and newline included,
     * make it return false; an empty string returns true.
     */
    public static boolean validateCharacterInXmlAndStat(String character) {
        boolean empty = false;
        for (int i = 0; i < character.length(); i++) {
            char c = character.charAt(i);
            if ((c < ' ' || c > '\ud7ff') && ((c < '\ue000' || c > '\ufffd') && (!Character.isHighSurrogate(c) || i >= character.length() - 1))) {
                return empty;
            }
        }
        empty = true;
        return empty;
    }

    public static final void writeBackupDescript(int state, File descriptFile, long time, long dataTotalSize, ArrayList<BRItem> packageList, boolean isAuto, String product_name) throws IOException {
        // Short form for a plain backup: no context, no device info, no pending files, empty
        // jsonMsg and paths left unnormalized. packageList must still be non-null because every
        // package is written.
        writeBackupDescript(null, state, descriptFile, time, dataTotalSize, packageList, isAuto, product_name, null, null, null, 0, false);
    }

    /**
     * Serializes the whole document into memory first and touches the file only afterwards. A
     * serializer error therefore leaves any previous descriptor unchanged. Header nodes come first
     * in a fixed order, then packages, then pending files.
     */
    public static final void writeBackupDescript(Context context, int state, File descriptFile, long time, long dataTotalSize, ArrayList<BRItem> packageList, boolean isAuto, String product_name, TransDeviceInfo deviceInfo, int autoReTransSdCount, String currentSendingSd, String senderDescriptorFilePath, ArrayList<String> sdListNeedtoTrans, long transRealCompletedSize, String jsonMsg, boolean needNormalizePath) throws IOException {
        XmlSerializer newSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String strMachine = Build.DEVICE;
        String strVersion = android.os.Build.VERSION.INCREMENTAL;
        newSerializer.setOutput(stringWriter);
        newSerializer.startDocument("UTF-8", Boolean.valueOf(true));
        newSerializer.startTag("", "MIUI-backup");
        addXmlNode(newSerializer, "jsonMsg", jsonMsg);
        addXmlNode(newSerializer, "bakVersion", String.valueOf(2));
        addXmlNode(newSerializer, "brState", String.valueOf(state));
        addXmlNode(newSerializer, "autoBackup", String.valueOf(isAuto));
        addXmlNode(newSerializer, "device", strMachine);
        addXmlNode(newSerializer, "miuiVersion", strVersion);
        addXmlNode(newSerializer, "date", String.valueOf(time));
        // Optional nodes such as key, currentSendedSdFile and remoteDescriptorDir are left out
        // when their value is empty, rather than written as empty elements.
        if (!TextUtils.isEmpty(product_name)) {
            addXmlNode(newSerializer, "key", product_name);
        }
        addXmlNode(newSerializer, "size", String.valueOf(dataTotalSize));
        addXmlNode(newSerializer, "storageLeft", String.valueOf(SysUtils.getAvailableStorageSpace()));
        addXmlNode(newSerializer, "supportReconnect", String.valueOf(true));
        // Reconnection details are written only for a transfer with a known peer device.
        if (deviceInfo != null) {
            addXmlNode(newSerializer, "serverDeviceId", String.valueOf(deviceInfo.id));
            addXmlNode(newSerializer, "serverPort", String.valueOf(deviceInfo.serverPort));
            addXmlNode(newSerializer, "connectionKey", String.valueOf(deviceInfo.connectionKey));
            addXmlNode(newSerializer, "canTransfer", String.valueOf(deviceInfo.canRetransfer));
        }
        addXmlNode(newSerializer, "autoRetransferCnt", String.valueOf(autoReTransSdCount));
        if (!TextUtils.isEmpty(currentSendingSd)) {
            addXmlNode(newSerializer, "currentSendedSdFile", currentSendingSd);
        }
        if (!TextUtils.isEmpty(senderDescriptorFilePath)) {
            String descriptorFile = senderDescriptorFilePath;
            // Sender paths are rewritten through Compat only when asked; the context is needed
            // only in that case.
            if (needNormalizePath) {
                descriptorFile = Compat.normalizeSenderPath(context, senderDescriptorFilePath);
            }
            addXmlNode(newSerializer, "remoteDescriptorDir", descriptorFile);
        }
        addXmlNode(newSerializer, "transRealCompletedSize", String.valueOf(transRealCompletedSize));
        writePackagesToXml(context, newSerializer, packageList, needNormalizePath);
        writePendingFilesToXml(context, newSerializer, sdListNeedtoTrans);
        newSerializer.endTag("", "MIUI-backup");
        newSerializer.endDocument();
        String xmlResult = stringWriter.toString();
        // createFile makes sure the file exists with mode 0666. Opening the FileOutputStream then
        // truncates it, so the new descriptor replaces the old text fully.
        createFile(descriptFile);
        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(descriptFile);
            writer.write(xmlResult.getBytes());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static final void writeBackupDescript(Context context, int state, File descriptFile, long time, long dataTotalSize, ArrayList<BRItem> packageList, boolean isAuto, String product_name, TransDeviceInfo deviceInfo, String senderDescriptorFilePath, ArrayList<String> sdListNeedtoTrans, long transRealCompletedSize, boolean needNormalizePath) throws IOException {
        // Transfer form of the writer: no retransfer count, no current SD file, and an empty
        // jsonMsg.
        writeBackupDescript(context, state, descriptFile, time, dataTotalSize, packageList, isAuto, product_name, deviceInfo, 0, null, senderDescriptorFilePath, sdListNeedtoTrans, transRealCompletedSize, "", needNormalizePath);
    }

    /**
     * Packs state, stage and error into a JSON string. If that fails, the raw error text is stored
     * as jsonMsg. With no packages, a minimal descriptor holding only the message and free storage
     * is written; otherwise the full descriptor with isAuto false.
     */
    public static final void writeMiAsistDescript(Context context, int state, File descriptFile, long time, long dataTotalSize, ArrayList<BRItem> packageList, String strState, String strStage, String strError) throws IOException {
        String jsonMsg = strError;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(JSON_KEY_STATE, strState);
            jsonObj.put(JSON_KEY_STAGE, strStage);
            jsonObj.put(JSON_KEY_ERROR, strError);
            jsonMsg = jsonObj.toString();
        } catch (JSONException e) {
            BackupLog.w(TAG, "fail to create json state = " + strState + " stage = " + strStage + " error " + strError);
        }
        if (packageList == null || packageList.size() <= 0) {
            writeMiAsistMsgDescript(descriptFile, strState, strStage, strError, jsonMsg);
        } else {
            writeBackupDescript(context, state, descriptFile, time, dataTotalSize, packageList, false, null, null, 0, null, null, null, 0, jsonMsg, false);
        }
    }

    /**
     * Minimal descriptor with only jsonMsg and storageLeft under the same root tag, so a reader
     * expecting the full format finds the same root element.
     */
    private static final void writeMiAsistMsgDescript(File descriptFile, String strState, String strStage, String strError, String jsonMsg) throws IOException {
        XmlSerializer newSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        newSerializer.setOutput(stringWriter);
        newSerializer.startDocument("UTF-8", Boolean.valueOf(true));
        newSerializer.startTag("", "MIUI-backup");
        addXmlNode(newSerializer, "jsonMsg", jsonMsg);
        addXmlNode(newSerializer, "storageLeft", String.valueOf(SysUtils.getAvailableStorageSpace()));
        newSerializer.endTag("", "MIUI-backup");
        newSerializer.endDocument();
        String xmlResult = stringWriter.toString();
        createFile(descriptFile);
        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(descriptFile);
            writer.write(xmlResult.getBytes());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Writes one package element per item, in list order, with its files and its progress
     * counters.
     */
    private static void writePackagesToXml(Context context, XmlSerializer serializer, ArrayList<BRItem> packageList, boolean needNormalizePath) throws IOException {
        serializer.startTag("", "packages");
        for (BRItem item : packageList) {
            serializer.startTag("", "package");
            addXmlNode(serializer, "packageName", item.packageName);
            addXmlNode(serializer, "feature", String.valueOf(item.feature));
            int i;
            String localFile;
            // For the "files_for_backup" pseudo package, every local path is listed as a bakFile.
            if ("files_for_backup".equals(item.packageName)) {
                for (String localFilePath : item.localFileList) {
                    String localFile2 = localFilePath;
                    if (needNormalizePath) {
                        localFile2 = Compat.normalizeSenderPath(context, localFilePath);
                    }
                    addXmlNode(serializer, "bakFile", localFile2);
                }
            } else {
                // For ordinary items, all local files but the last are written. The last slot is
                // filled with only the file name of bakFilePath. With an empty localFileList this
                // loop runs zero times and only that name is written.
                for (i = 0; i < item.localFileList.size() - 1; i++) {
                    localFile = item.localFileList.get(i);
                    if (needNormalizePath) {
                        localFile = Compat.normalizeSenderPath(context, localFile);
                    }
                    addXmlNode(serializer, "bakFile", localFile);
                }
                addXmlNode(serializer, "bakFile", new File(item.bakFilePath).getName());
            }
            addXmlNode(serializer, "bakType", String.valueOf(item.type));
            addXmlNode(serializer, "pkgSize", String.valueOf(item.totalSize));
            addXmlNode(serializer, "sdSize", String.valueOf(item.transingSdTotalSize));
            addXmlNode(serializer, "state", String.valueOf(item.state));
            addXmlNode(serializer, "completedSize", String.valueOf(item.completedSize));
            addXmlNode(serializer, "error", String.valueOf(item.error));
            addXmlNode(serializer, "progType", String.valueOf(item.progType));
            addXmlNode(serializer, "bakFileSize", String.valueOf(item.bakFileSize));
            addXmlNode(serializer, "transingCompletedSize", String.valueOf(item.transingCompletedSize));
            addXmlNode(serializer, "transingTotalSize", String.valueOf(item.transingTotalSize));
            addXmlNode(serializer, "transingSdCompletedSize", String.valueOf(item.transingSdCompletedSize));
            addXmlNode(serializer, "sectionSize", String.valueOf(item.sectionSize));
            addXmlNode(serializer, "sendingIndex", String.valueOf(item.sendingIndex));
            serializer.endTag("", "package");
        }
        serializer.endTag("", "packages");
    }

    /**
     * The pendingFiles element is written only when there is at least one path. Paths with
     * characters that XML text cannot hold are skipped, so the element can end up empty.
     */
    private static void writePendingFilesToXml(Context context, XmlSerializer serializer, ArrayList<String> sdListNeedtoTrans) throws IOException {
        if (sdListNeedtoTrans != null && !sdListNeedtoTrans.isEmpty()) {
            serializer.startTag("", "pendingFiles");
            for (String pathTmp : sdListNeedtoTrans) {
                if (validateCharacterInXmlAndStat(pathTmp)) {
                    addXmlNode(serializer, "bakFile", pathTmp);
                }
            }
            serializer.endTag("", "pendingFiles");
        }
    }
}
