/*
 * Static helpers for a backup and transfer tool. They name backup folders and .bak files from a
 * time, a package name and a feature id, and turn those names back into parts. They write the XML
 * descriptor that lists the backed-up items, delete and copy files, and estimate sizes and free
 * space. They also look up device names, app labels and icons, and check in the background whether
 * the contacts, call log, SMS and MMS providers can be read. The naming helpers call each other:
 * generateBakFileName relies on getFeatureName, which prefers a Customization resource and
 * otherwise uses the installed app's label. The class keeps no mutable state.
 */
package com.miui.backup.transfer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;
import android.widget.Toast;

import com.miui.backup.agent.BackupAgentFactory;
import com.miui.backup.transfer.data.BRItem;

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
import java.util.List;
import java.util.Locale;

import mi.miui.app.backup.BackupFileResolver;
import mi.miui.app.backup.BackupManager;
import mi.reflect.SystemSettings;

import org.xmlpull.v1.XmlSerializer;

public class Utils {
    private static final String TAG = "Backup:Utils";

    /**
     * Gets its pattern from the dir_date_format string resource, so folder names follow whatever
     * that resource holds, formatted in the default time zone.
     */
    public static final String generateBakRootFileName(Context context, long milli) {
        String dateFormat = context.getString(R.string.dir_date_format);
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(new Date(milli));
    }

    public static final String generateBakFileName(Context context, String rootDir, String packageName,
                                                   int feature) {
        String fileName = getFeatureName(context, packageName, feature);
        StringBuilder sb = new StringBuilder();
        // Produces "<rootDir>/<featureName>(<packageName>).bak"; e.g. root "/b", name "Contacts",
        // package "com.android.contacts" gives "/b/Contacts(com.android.contacts).bak". A null
        // feature name is appended as the text "null".
        sb.append(rootDir).append(File.separator).append(fileName).append("(").append(packageName)
          .append(").bak");
        return sb.toString();
    }

    public static final String getZipPathFromBakFile(String bakFile) {
        String zipPath = null;
        if (bakFile != null) {
            // Swaps only the last ".bak" for ".zip", so "x(p).bak" becomes "x(p).zip"; a name
            // without ".bak" makes lastIndexOf return -1 and substring throws
            // StringIndexOutOfBoundsException.
            zipPath = bakFile.substring(0, bakFile.lastIndexOf(".bak")) + ".zip";
        }
        return zipPath;
    }

    /**
     * Reverses the "(package)" suffix added by generateBakFileName by cutting at the last '(':
     * "Contacts(com.android.contacts).bak" gives "Contacts". Both brackets must sit past index 0,
     * so a name starting with '(' or having no ')' comes back unchanged.
     */
    public static final String resolveBakFileName(String bakFileName) {
        String appName = bakFileName;
        int rightBracket = appName.lastIndexOf(')');
        if (rightBracket > 0 && rightBracket < appName.length()) {
            int leftBracket = appName.lastIndexOf('(');
            if (leftBracket > 0 && leftBracket < appName.length()) {
                appName = appName.substring(0, leftBracket);
            }
        }
        return appName;
    }

    public static final String getAppName(Context context, String packageName) {
        String result = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Newlines in a label are turned into spaces so the label fits one line of a file name
            // or list row; a package that is not installed yields null.
            result = pm.getPackageInfo(packageName, 0)
                    .applicationInfo.loadLabel(pm)
                    .toString().replace('\n',' ');
        } catch(PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    public static final String getFeatureDesc(Context context, String packageName, int feature) {
        String result = null;
        int desc = Customization.getFeatureDesc(packageName, feature);
        // A zero resource id from Customization means the item has no description of its own, so
        // the generic apps-and-data text is used.
        if (desc != 0) {
            result = context.getString(desc);
        } else {
            result = context.getString(R.string.apps_and_data_item_desc);
        }
        return result;
    }

    public static final String getFeatureName(Context context, String packageName, int feature) {
        int resId = Customization.getFeatureName(packageName, feature);
        // Only a positive resource id counts as customized; otherwise the installed app's label is
        // used, which is null for a package that is not installed.
        if (resId > 0) {
            return context.getString(resId);
        } else return getAppName(context, packageName);
    }

    public static final boolean isAccountItem(String packageName, int feature) {
        for (Pair<String, Integer> pair : Customization.ACCOUNT_BRITEMS) {
            // pair.second is an Integer, but comparing it with the int feature unboxes it, so ==
            // compares values, not references.
            if (pair.first.equals(packageName) && pair.second == feature) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isSystemItem(String packageName, int feature) {
        for (Pair<String, Integer> pair : Customization.SYSAPP_BRITEMS) {
            // Same value match as isAccountItem, run against the system-app item table instead.
            if (pair.first.equals(packageName) && pair.second == feature) {
                return true;
            }
        }
        return false;
    }

    public static final String getTimeString(Context context, long milli) {
        String result = "";
        // Integer division splits the time; e.g. 3,725,000 ms gives 3725 s, 62 min, 1 h, 2 min, 5
        // s. Hours and minutes are printed and the leftover seconds are dropped.
        int secs = (int)(milli/1000);
        int mins = secs/60;
        secs %= 60;
        int hours = mins/60;
        mins %= 60;
        if (hours > 0) {
            result += context.getResources()
                    .getQuantityString(R.plurals.trans_time_format_hours, hours, hours);
        }
        if (mins > 0) {
            result += context.getResources()
                    .getQuantityString(R.plurals.trans_time_format_minute, mins, mins);
        }
        // Under one minute no count is shown, only the fixed seconds string; e.g. 45,000 ms yields
        // that string alone.
        if (hours == 0 && mins == 0) {
            result += context.getResources().getString(R.string.trans_time_format_second);
        }
        return result;
    }

    /**
     * Builds the whole descriptor in memory under a MIUI-backup root: bakVersion 2, autoBackup,
     * device and miuiVersion from Build, date, an optional key, size, then the package list. The
     * file is written only after serialization finishes, so a serializer error leaves no partial
     * file.
     */
    public static final void writeBackupDescript(File descFile, long createTime, long totalSize,
            ArrayList<BRItem> pacaktes, boolean autoBackup, String bakFileKey)
            throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter out = new StringWriter();

        final String deviceName = Build.DEVICE;
        final String miuiVersion = Build.VERSION.INCREMENTAL;

        serializer.setOutput(out);

        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "MIUI-backup");

        // write version
        addXmlNode(serializer, "bakVersion", String.valueOf(2));

        //write auto backup
        addXmlNode(serializer, "autoBackup", String.valueOf(autoBackup));

        // write device
        addXmlNode(serializer, "device", deviceName);

        //write miuiVersion
        addXmlNode(serializer, "miuiVersion", miuiVersion);

        // write date
        addXmlNode(serializer, "date", String.valueOf(createTime));

        // The key element is written only for a non-empty key, so readers must treat it as
        // optional.
        if (!TextUtils.isEmpty(bakFileKey)) {
            addXmlNode(serializer, "key", bakFileKey);
        }

        //write size
        addXmlNode(serializer, "size", String.valueOf(totalSize));

        // write packages
        writePackagesToXml(serializer, pacaktes);

        serializer.endTag("", "MIUI-backup");
        serializer.endDocument();

        String xmlString = out.toString();
        // createFile returns false for an existing file, and the result is ignored; the
        // FileOutputStream below then truncates and rewrites it.
        createFile(descFile);

        FileOutputStream writer = null;
        try {
            writer = new FileOutputStream(descFile);
            writer.write(xmlString.getBytes());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * A null value is written as an empty element rather than passed to the serializer, so every
     * element named by the callers is always present.
     */
    private static void addXmlNode(XmlSerializer serializer, String nodeName, String text)
            throws IOException {
        if (null == text) {
            text = "";
        }
        serializer.startTag("", nodeName);
        serializer.text(text);
        serializer.endTag("", nodeName);
    }

    private static void writePackagesToXml(XmlSerializer serializer, ArrayList<BRItem> packages)
            throws IOException {
        serializer.startTag("", "packages");
        for (BRItem packageItem : packages) {
            serializer.startTag("", "package");
            addXmlNode(serializer, "packageName", packageItem.packageName);
            addXmlNode(serializer, "feature", String.valueOf(packageItem.feature));
            // For the files_for_backup item, every local file name is listed exactly as stored.
            if ("files_for_backup".equals(packageItem.packageName)) {
                for (String fileName : packageItem.localFileList) {
                    addXmlNode(serializer, "bakFile", fileName);
                }
            } else {
                // For other items, all local files except the last are listed, and the last slot
                // takes the file name of bakFilePath. E.g. list [a, b, c] with bakFilePath
                // "/r/App(p).bak" writes a, b, App(p).bak. An empty list runs the loop zero times
                // and writes only the .bak name.
                for (int index = 0; index < packageItem.localFileList.size() - 1; ++index) {
                    addXmlNode(serializer, "bakFile", packageItem.localFileList.get(index));
                }
                addXmlNode(serializer, "bakFile", new File(packageItem.bakFilePath).getName());
            }
            addXmlNode(serializer, "bakType", String.valueOf(packageItem.type));
            addXmlNode(serializer, "pkgSize", String.valueOf(packageItem.totalSize));
            serializer.endTag("", "package");
        }
        serializer.endTag("", "packages");
    }

    /**
     * Deletes depth-first so each directory is emptied before its own delete call. A null file is
     * ignored, an unlistable directory loses no children, and failed deletes are not reported.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] contents = file.listFiles();
                if (contents != null) {
                    for (File f : contents) {
                        deleteFile(f);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Empties dir recursively but leaves dir itself in place; dir must not be null.
     */
    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    public static boolean makeDirs(File dir) {
        // mkdirs also returns false when the directory already exists, so false does not by itself
        // mean failure.
        return dir.mkdirs();
    }

    public static void copyFile(File source, File target) throws IOException {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out;
        try {
            // If the target cannot be opened, the already-open source stream is closed before the
            // exception is rethrown.
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[4096];
            int count;
            // read returns -1 only at end of file, which ends the loop; each chunk of up to 4096
            // bytes is written with its actual count.
            while ((count=in.read(buf)) >= 0) {
                out.write(buf, 0, count);
            }
        } finally {
            // Flushes and then syncs the descriptor so the copy reaches storage before the streams
            // close; a failed sync is ignored and the copy still counts as done.
            out.flush();
            try {
                out.getFD().sync();
            } catch(IOException e) {

            }
            //Shutdown
            in.close();
            out.close();
        }
    }

    public static boolean createFile(File file) throws IOException{
        // Returns false without throwing when the file already exists.
        return file.createNewFile();
    }

    public static long predictTotalSize(PackageManager packageManager, String packageName) {
        long result = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            File apkFile = new File(packageInfo.applicationInfo.sourceDir);
            // The estimate is the APK file size only; app data is not counted.
            result = apkFile.length();
        } catch (PackageManager.NameNotFoundException e) {
            //Discard
        }
        // Falls back when the package is not installed or its APK reads as zero bytes; the
        // fallback can return -1, meaning size unknown.
        if (result == 0) {
            result = getCustomizedPackageSize(packageName);
        }
        return result;
    }

    private static long getCustomizedPackageSize(String packageName) {
        // Only on non-MIUI builds, and only for packages with a custom backup agent, is a fixed 1
        // MiB guess used; all other cases give -1.
        if (!mi.miui.os.Build.IS_MIUI && BackupAgentFactory.hasCustomedBackupAgent(packageName)) {
            return 1024*1024; //Size unknown, use 1M instead now
        }
        return -1;
    }

    public static int getBakFileVersion(File bakFile) throws IOException{
        // Files without a MIUI header are treated as version 1.
        int version = 1;
        BackupFileResolver.BackupFileMiuiHeader header = BackupFileResolver.getMiuiHeader(bakFile);
        if (header != null) {
            version = header.version;
        }
        return version;
    }

    // Read a line of bytes from an input stream, up to a newline or
    // end-of-file, and return it as a string without the newline.
    public static String readLine(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder(80);
        int b;
        while ((b=is.read()) >= 0) {
            if (b == '\n') break;
            // Each byte is cast straight to a char, so bytes map to Latin-1 characters and
            // multi-byte UTF-8 is not decoded; a '\r' before the newline stays in the result.
            sb.append((char)b);
        }
        return sb.toString();
    }

    public static boolean isSystemApp(Context context, String packageName) {
        return BackupManager.isSysAppForBackup(context, packageName);
    }

    public static long oldFomartedTimeToTimeMilli(String oldFormat) {
        // After hyphens are removed, the string must hold yyyyMMdd at indexes 0–7, any single
        // separator at index 8, and HHmmss at 9–14; any other separator inside the time part
        // shifts the substrings and breaks parsing.
        String tmp = oldFormat.replaceAll("-", "");
        int year = Integer.parseInt(tmp.substring(0, 4));
        int month = Integer.parseInt(tmp.substring(4, 6));
        int day = Integer.parseInt(tmp.substring(6, 8));
        int hourOfDay = Integer.parseInt(tmp.substring(9, 11));
        int minute = Integer.parseInt(tmp.substring(11, 13));
        int second = Integer.parseInt(tmp.substring(13, 15));
        Calendar calendar = Calendar.getInstance();
        // getInstance starts from the current time, and set() does not touch milliseconds, so they
        // are cleared first to make the result depend only on the parsed fields.
        calendar.clear(Calendar.MILLISECOND);
        // Calendar months are zero-based, so month 1 from the string becomes 0.
        calendar.set(year, month-1, day, hourOfDay, minute, second);
        return calendar.getTimeInMillis();
    }

    public static String getBakFileItemName(File bakFile) {
        BackupFileResolver.BackupFileMiuiHeader header = BackupFileResolver.getMiuiHeader(bakFile);
        // Prefers the app name stored in the MIUI header and falls back to the file name without
        // its extension.
        if (header != null) {
            return header.apkName;
        } else {
            return getFileNameWithoutExtension(bakFile);
        }
    }

    public static String getFileNameWithoutExtension(File file) {
        return getFileNameWithoutExtension(file.getName());
    }

    public static String getFileNameWithoutExtension(String fileName) {
        // Cuts at the last dot only when it is past index 0: "a.b.bak" gives "a.b", while
        // ".nomedia" and "noext" are returned whole.
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            return fileName.substring(0, index);
        } else {
            return fileName;
        }
    }

    public static String getDeviceName(Context context) {
        // A device name set by the user wins; Build.MODEL and the resource names below are used
        // only when it is empty.
        String deviceName = SystemSettings.System.getDeviceName(context);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
            //adjust device nane for Chinese version
            Locale locale = context.getResources().getConfiguration().locale;
            // The device-code mapping applies only when the configured locale's country is CN;
            // elsewhere Build.MODEL is returned as is.
            if (locale.getCountry().equals("CN")) {
                String device = Build.DEVICE;
                String model = Build.MODEL;
                if ("mione".equals(device) || "mione_plus".equals(device)) {
                    if ("MI 1S".equals(model) || "MI 1SC".equals(model)) {
                        deviceName = context.getString(R.string.trans_device_mi1s);
                    } else {
                        deviceName = context.getString(R.string.trans_device_mi1);
                    }
                } else if ("aries".equals(device) || "taurus".equals(device)
                       || "taurus_td".equals(device)) {
                     if ("MI 2A".equals(model) || "MI 2A TD".equals(model)) {
                         deviceName = context.getString(R.string.trans_device_mi2a);
                     } else {
                         deviceName = context.getString(R.string.trans_device_mi2);
                     }
                } else if ("pisces".equals(device)
                        || ("cancro".equals(device) && model.startsWith("MI 3"))
                        ) {
                    // In the cancro branch the model already starts with "MI 3", so only a pisces
                    // device can get the mi4 name here.
                    if (model.startsWith("MI 4")) {
                        deviceName = context.getString(R.string.trans_device_mi4);
                    } else {
                        deviceName = context.getString(R.string.trans_device_mi3);
                    }
                } else if ("virgo".equals(device)) {
                    deviceName = context.getString(R.string.trans_device_minote);
                } else if ("leo".equals(device)) {
                    deviceName = context.getString(R.string.trans_device_minotepro);
                }
            }
        }
        // A device code not listed above keeps Build.MODEL even under a CN locale.
        return deviceName;
    }

    public static boolean isStorageSpaceEnough(long requiredSize) {
        String exStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs stat = new StatFs(exStoragePath);
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic; free space counts
        // blocks available to apps on external storage.
        long freeSize = stat.getAvailableBlocks() * blockSize;
        // The comparison is strict, so a request equal to the free space is reported as not
        // enough.
        return requiredSize < freeSize;
    }

    public static long getAvailableStorageSpace() {
        String exStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs stat = new StatFs(exStoragePath);
        long blockSize = stat.getBlockSize();
        long freeSize = stat.getAvailableBlocks() * blockSize;
        return freeSize;
    }

    public static void checkAnroidBuildInProvidersPermission(final Context context) {
        ArrayList<BRItem> checkItems = new ArrayList<BRItem>();
        // Only contacts and mms entries from the system item table are probed, one BRItem per
        // package and feature pair.
        for (Pair<String, Integer> pair : Customization.SYSAPP_BRITEMS) {
            if ("com.android.contacts".equals(pair.first)
                    || "com.android.mms".equals(pair.first)) {

                BRItem item = new BRItem(1);
                item.packageName = pair.first;
                item.feature = pair.second;
                checkItems.add(item);
            }
        }
        if (checkItems != null && checkItems.size() > 0) {
            // The provider queries run in doInBackground, off the main thread; onPostExecute then
            // shows the result on the main thread.
            new AsyncTask<BRItem, Void, ArrayList<Pair<BRItem, Boolean>>>() {
                @Override
                protected ArrayList<Pair<BRItem, Boolean>>
                        doInBackground(BRItem... items) {
                    ArrayList<Pair<BRItem, Boolean>> result
                            = new ArrayList<Pair<BRItem, Boolean>>();
                    for (BRItem item : items) {
                        Uri uri = null;
                        if ("com.android.contacts".equals(item.packageName)) {
                            // For contacts, feature 1 maps to the call log and 2 to raw contacts;
                            // for mms, 1 maps to SMS and 2 to MMS. Other feature ids leave uri
                            // null.
                            switch (item.feature) {
                            case 1:
                                uri = CallLog.Calls.CONTENT_URI;
                                break;
                            case 2:
                                uri = ContactsContract.RawContacts.CONTENT_URI;
                                break;
                            }
                        } else if ("com.android.mms".equals(item.packageName)) {
                            switch (item.feature) {
                            case 1:
                                uri = Telephony.Sms.CONTENT_URI;
                                break;
                            case 2:
                                uri = Telephony.Mms.CONTENT_URI;
                                break;
                            }
                        }
                        result.add(new Pair<BRItem, Boolean>(item,
                                checkReadPermissionForTable(context, uri)));
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(ArrayList<Pair<BRItem, Boolean>> values) {
                    String lacksFeatures = null;
                    for (Pair<BRItem, Boolean> pair : values) {
                        if (!pair.second) {
                            // Joins the names of unreadable items with ", ", e.g. items A and B
                            // give "A, B"; the first name is used as is.
                            lacksFeatures = TextUtils.isEmpty(lacksFeatures) ?
                                    Utils.getFeatureName(context, pair.first.packageName, pair.first.feature) :
                                        lacksFeatures + ", " +
                                    Utils.getFeatureName(context, pair.first.packageName, pair.first.feature);
                        }
                    }
                    // No toast appears when every probed table was readable.
                    if (!TextUtils.isEmpty(lacksFeatures)) {
                        Toast.makeText(context, context.getString(R.string.trans_no_permission,
                                lacksFeatures),
                                Toast.LENGTH_LONG).show();

                    }
                }

            }.execute(checkItems.toArray(new BRItem[checkItems.size()]));
        }
    }

    public static boolean checkReadPermissionForTable(Context context, Uri uri) {
        boolean result = false;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Queries for _id = 0 as a small probe: readability depends only on whether a cursor
            // comes back, not on whether any row matches.
            cursor = cr.query(uri, null, "_id=?", new String[] { "0" }, null);
            result = cursor != null;
        } catch (Exception e) {
            // Any exception, such as a SecurityException for a denied permission, counts as
            // unreadable; the cursor is closed in finally either way.
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static String getKMFormat(long number) {
        String result = null;
        // Uses binary units: 1,048,576 gives "1.00MB", 1536 gives "1.50KB", 512 gives "512B". The
        // format uses the default locale, so the decimal mark may be a comma, and negative input
        // falls to the bytes branch, e.g. -1 gives "-1B".
        if (number >= (1024 * 1024)) {
            double count = (double) number / (double) (1024 * 1024);
            result = String.format("%.2f", count) + "MB";
        } else if (number >= 1024.0) {
            double count = (double) number / (double) 1024;
            result = String.format("%.2f", count) + "KB";
        } else {
            int count = (int) number;
            result = String.format("%d", count) + "B";
        }
        return result;
    }

    public static ArrayList<String> getPkgNameList(Context context) {
        ArrayList<String> pkgNameList = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();

        // System and account item packages come first and may repeat when a package has several
        // features.
        for (Pair<String, Integer> sysInfo : Customization.SYSAPP_BRITEMS) {
            pkgNameList.add(sysInfo.first);
        }

        for (Pair<String, Integer> accountInfo : Customization.ACCOUNT_BRITEMS) {
            pkgNameList.add(accountInfo.first);
        }

        List<PackageInfo> packList = pm.getInstalledPackages(0);
        for (PackageInfo info : packList) {
            // Installed packages are added only if they are not system apps for backup, run under
            // an application uid, and are not this app itself.
            if (info.applicationInfo != null
                    && !Utils.isSystemApp(context, info.applicationInfo.packageName)
                    && info.applicationInfo.uid >= android.os.Process.FIRST_APPLICATION_UID
                    && !info.applicationInfo.packageName.equals(context.getApplicationInfo().packageName)) {
                pkgNameList.add(info.packageName);
            }
        }
        return pkgNameList;
    }

    public static String getChinaLocalAppLabel(Context context, String pkgName) {
        String appLabel = "";
        PackageManager localPacmanager = context.getPackageManager();
        try {
            // Loads the app's resources under a Simplified Chinese configuration to read its label
            // in that language. It returns "" for a missing package or a missing resource, which
            // includes an app whose labelRes is 0.
            ApplicationInfo applicationInfo = localPacmanager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Configuration curConfig = new Configuration();
                curConfig.locale = Locale.CHINA;
                Resources curResouces = localPacmanager
                        .getResourcesForApplication(pkgName);
                curResouces.updateConfiguration(curConfig, context.getResources()
                        .getDisplayMetrics());
                appLabel = curResouces.getString(applicationInfo.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, pkgName + " failed to obtain app locale label!");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, pkgName + " failed to obtain app locale label!");
        }
        return appLabel;
    }

    public static ArrayList<String> getAppFolderOnSdcard() {
        ArrayList<String> appfolders = new ArrayList<String>();

        File sdcard = Environment.getExternalStorageDirectory();

        // An unreadable storage root gives an empty list instead of an error.
        File[] dirs =  sdcard.listFiles();
        if (dirs == null) {
            return appfolders;
        }
        for (File dir : dirs) {
            if  (dir.isDirectory()) {
                // Collects directories at depth one and two below the storage root as absolute
                // paths, each parent before its subdirectories; unlistable directories add no
                // children.
                appfolders.add(dir.getAbsolutePath());
                File[] subdirs =  dir.listFiles();
                if (subdirs == null) {
                    continue;
                }
                for (File subdir : subdirs) {
                    if (subdir.isDirectory()) {
                        appfolders.add(subdir.getAbsolutePath());
                    }
                }
            }
        }

        return appfolders;
    }

    public static Drawable getIconByPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try {
            drawable = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and the lookup continues with the custom fallback.
            e.printStackTrace();
        }
        if (drawable == null) {
            drawable = getCustomizedPackageIcon(context, packageName);
        }
        return drawable;
    }
    private static Drawable getCustomizedPackageIcon(Context context, String packageName) {
        Drawable icon = null;
        // Only on non-MIUI builds with a custom backup agent: mms uses the icon of the activity
        // that views messages, contacts the icon of the people picker, and other packages leave
        // the intent null.
        if (!mi.miui.os.Build.IS_MIUI && BackupAgentFactory.hasCustomedBackupAgent(packageName)) {
            Intent intent = null;
            if ("com.android.mms".equals(packageName)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
            } else if ("com.android.contacts".equals(packageName)) {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setData(Contacts.People.CONTENT_URI);
            }
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Without a matching activity the icon stays null, so callers must handle a null
            // Drawable.
            if (info !=null && info.activityInfo !=null) {
                icon = info.activityInfo.loadIcon(pm);
            }
        }
        return icon;
    }

}
