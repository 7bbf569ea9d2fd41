/*
 * Builds, once at class load, the fixed configuration the backup code reads: descriptor XML key
 * names, file and storage path names, per-package feature tables, black and skip lists, and a map
 * from old v1 backup file names to a package and feature. The static block fills the tables in a
 * set order. PRODUCT_HOME is resolved before it is registered, and the app context from BackupApp
 * decides the own-package black-list entry and the optional personal-assistant feature. After
 * class load the path helpers choose secondary or primary storage, the feature lookups return
 * string resource ids, and the list checks compare package names or package-feature pairs.
 */
package com.miui.backup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.miui.backup.service.PriorityStorageBroadcastReceiver;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.utils.Compat;
import com.miui.support.os.Environment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import mi.miui.os.Build;

public class Customization {
    /**
     * Key names used inside the backup descriptor, as opposed to the descriptor file names further
     * down; the value, not the Java name, is the text that ends up in a descriptor.
     */
    public static final String BACKUP_DESCRIPTOR_ROOT = "MIUI-backup";  // 备份描述文件根节点
    public static final String BACKUP_DESCRIPTOR_RECVVERSION = "recvVersion";     // 备份描述文件的接收端版本号
    public static final String BACKUP_DESCRIPTOR_BAKVERSION = "bakVersion";       // 备份描述文件版本
    public static final String BACKUP_DESCRIPTOR_XIAOMIACCOUNT = "xiaomiAccount";    // 备份描述文件小米账号
    public static final String BACKUP_DESCRIPTOR_SDSIZE = "sdSize";            // 备份描述文件SD卡大小
    public static final String BACKUP_DESCRIPTOR_DEVICE = "device";           // 备份描述文件设置属性
    public static final String BACKUP_DESCRIPTOR_DATE = "date";             // 备份描述文件日期
    public static final String BACKUP_DESCRIPTOR_PACKAGES = "packages";         // 备份描述文件子节点，记录文件信息
    public static final String BACKUP_DESCRIPTOR_BAKFILE = "bakFile";           // 备份文件名
    public static final String BACKUP_DESCRIPTOR_BAK_FILE_SIZE = "bakFileSize";
    public static final String BACKUP_DESCRIPTOR_PKGSIZE = "pkgSize";       // 备份描述文件记录每个pkg占用空间大小
    public static final String BACKUP_DESCRIPTOR_SIZE = "size"; //备份描述文件空间信息子节点
    public static final String BACKUP_DESCRIPTOR_FEATURE = "feature";       // 备份文件功能号
    public static final String BACKUP_DESCRIPTOR_BAKTYPE = "bakType";       // 备份文件类型
    public static final String BACKUP_DESCRIPTOR_PACKAGE = "package";         // 子节点的属性标签,记录包名
    public static final String BACKUP_DESCRIPTOR_PACKAGENAME = "packageName"; // 子节点名字，记录包名
    public static final String BACKUP_DESCRIPTOR_JSONMSG = "jsonMsg";       // 记录JsonMsg
    public static final String BACKUP_DESCRIPTOR_ERROR = "error";           // 记录标志是否出错
    public static final String BACKUP_DESCRIPTOR_BRSTATE = "brState";
    public static final String BACKUP_DESCRIPTOR_STATE = "state"; // 进行备份和恢复的状态
    public static final String BACKUP_DESCRIPTOR_KEY = "key";   //用来区分备份描述文件的key值
    public static final String BACKUP_DESCRIPTOR_PROG_TYPE = "progType";//用来区分备份进程的还原进程
    public static final String BACKUP_DESCRIPTOR_SENDING_INDEX = "sendingIndex";//当前发送文件在列表中的序号
    public static final String BACKUP_DESCRIPTOR_PENDING_FILES = "pendingFiles";//发送文件列表
    public static final String BACKUP_DESCRIPTOR_CAN_RETRANSFER = "canTransfer";
    public static final String BACKUP_DESCRIPTOR_CONNECTION_KEY = "connectionKey";
    public static final String BACKUP_DESCRIPTOR_TRANSING_TOTAL_SIZE = "transingTotalSize";//已备份的数据总大小
    public static final String BACKUP_DESCRIPTOR_TRANSING_COMPLETED_SIZE = "transingCompletedSize";//备份进度(不包括SD卡文件部分)
    public static final String BACKUP_DESCRIPTOR_TRANSING_SD_COMPLETED_SIZE = "transingSdCompletedSize";//括SD卡文件传输部分的备份进度
    public static final String BACKUP_DESCRIPTOR_TRANS_REAL_COMPLETED_SIZE = "transRealCompletedSize";
    public static final String BACKUP_DESCRIPTOR_COMPLETED_SIZE = "completedSize";//描述文件的完成进度,应等于transingTotalSize加transingCompletedSize
    public static final String BACKUP_DESCRIPTOR_AUTO_RETRANSFER_CNT = "autoRetransferCnt";//连接失败后自动重连次数
    public static final String BACKUP_DESCRIPTOR_AUTO_CURRENT_SENDED_SD_FILE = "currentSendedSdFile";//当前发送的SD卡文件绝对路径
    public static final String BACKUP_DESCRIPTOR_AUTOBACKUP = "autoBackup";
    public static final String BACKUP_DESCRIPTOR_SECTION_SIZE = "sectionSize";
    public static final String BACKUP_DESCRIPTOR_SERVER_DEVICE_ID = "serverDeviceId";//pc版用于判断可否继续备份:port,deviceId是否一致
    public static final String BACKUP_DESCRIPTOR_SERVER_PORT = "serverPort";//pc版用于判断可否继续备份:port,deviceId是否一致
    public static final String BACKUP_DESCRIPTOR_REMOTE_DESCRIPTOR_DIR = "remoteDescriptorDir";//用于判断mimover方向(是备份还是恢复)
    public static final String BACKUP_DESCRIPTOR_SUPPORT_RECONNECT = "supportReconnect";//用于判断检测时检测存不存在backup_socket_reconnect file
    public static final String BACKUP_DESCRIPTOR_MIUIVERSION = "miuiVersion";// miui版本
    public static final String BACKUP_DESCRIPTOR_STORAGE_LEFT = "storageLeft";// 目标设备剩余可用的空间大小

    public static final String BACKUP_DESCRIPT_DIR = "descript";
    public static final String BACKUP_DESCRIPT_FILE_NAME = "descript.xml";    // 备份描述文件
    public static final String BACKUP_DESCRIPT_TEMP_FILE_NAME = ".descript_tmp.xml"; //用于保存当前备份的设备id和port,和传输方向等信息
    public static final String BACKUP_DESCRIPT_USB_FILE_NAME = ".descript_usb.xml"; //用于保存文件到u盘或sd卡的信息
    public static final String MIASIST_START_DESCRIPT_FILE_NAME = "start_descript.xml";
    public static final String MIASIST_SELECTED_DESCRIPT_FILE_NAME = "select_descript.xml";
    public static final String MIASIST_END_DESCRIPT_FILE_NAME = "end_descript.xml";
    public static final String TRANS_FILES_END_TAG = "trans_files_for_backup_end";    // 老版本的本地备份时的结束标记
    public static final String PKG_BAKFILE_FILE = "files_for_backup"; //发送Pkg的原始文件名

    public static final String TEMP_BAKFILE_NAME = ".tmp_bak_file"; // 备份临时文件名
    /**
     * The sV1PACKAGEINFO_MAP table below translates the per-item file names of the older v1 layout
     * into a package and feature.
     */
    public static final int MIUI_BACKUP_VERSION = 2;
    public static final String DATABASE_NAME = "backup_config.db";

    public static final String NORMAL_PATH = "normalPath";

    public static final String NORMAL_PREFIX = "/storage/sdcardSEC";

    private static final String MIUI_HOME = "com.miui.home";
    private static final String MIUI_GLOBAL_HOME = "com.mi.android.globallauncher";

    public static final int BAKFILES_TYPE_NORMAL = 1;
    public static final int BAKFILES_TYPE_ROUTER = 2;
    public static final int BAKFILES_TYPE_TRANS = 3;
    public static final int BAKFILES_TYPE_TRANS_MIASIST = 4;
    public static final int BAKFILES_TYPE_FLASH_DRIVE = 5;

    public static final String PKG_NAME_CONTACTS = "com.android.contacts";
    public static final String PKG_NAME_MMS = "com.android.mms";
    public static final String ANTI_SPAM_OLD_PKG_NAME = "com.miui.antispam";
    public static final String ANTI_SPAM_NEW_PKG_NAME = "com.miui.securitycenter";

    /**
     * Relative paths that get appended to a storage root, for example BASE_PATH is
     * MIUI/backup/AllBackup joined with the platform separator.
     */
    public static final String BASE_PATH = "MIUI" + File.separator + "backup" + File.separator + "AllBackup";
    public static final String TRANSFER_PATH = "MIUI" + File.separator + "backup" + File.separator + "Transfer";
    public static final String MIASIST_PATH = "MIUI" + File.separator + "backup" + File.separator + "MiAsist";
    public static final String APP_BASE = "backup";
    public static final String BACKUP_BASE = "AllBackup";
    public static final String TRANSFER_BASE = "Transfer";
    public static final String MIASIST_BASE = "MiAsist";
    /**
     * Read once when the class loads, so every path built from it below keeps the external storage
     * directory seen at that moment.
     */
    private final static String EXTERNAL_STORAGE_DIR = Environment
            .getExternalStorageDirectory().toString();
    /**
     * Ends with a separator so a relative name can be appended directly, as WECHAT_SD_DIR does.
     */
    public static final String SD_ROOT_PATH = EXTERNAL_STORAGE_DIR + File.separator;
    private static final String PRIMARY_STORAGE_PATH = EXTERNAL_STORAGE_DIR + File.separator + BASE_PATH;
    /**
     * The transfer and assistant temp roots are only created on disk when their getters are
     * called.
     */
    private static String TRANS_TEMP_STORAGE_PATH = EXTERNAL_STORAGE_DIR + File.separator + TRANSFER_PATH;
    private static String TRANS_TEMP_MIASIST_PATH = EXTERNAL_STORAGE_DIR + File.separator + MIASIST_PATH;

    /**
     * Stays empty unless the MIUI branch of the static block runs initProductHome, which sets it
     * to the property value or MIUI_HOME.
     */
    public static String PRODUCT_HOME = "";
    /**
     * Filled only on MIUI with the two launcher package names; elsewhere it stays empty.
     */
    public static final ArrayList<String> MIUI_LAUNCHERS = new ArrayList<>();
    private static final String PRODUCT_HOME_PROP_NAME = "ro.miui.product.home";

    public static final String QQ_PKG_NAME = "com.tencent.mobileqq";
    public static final String WECHAT_PKG_NAME = "com.tencent.mm";

    /**
     * GMS_APPS and SKIP_DATA_APPS are filled only when Compat.isMiui() is true; otherwise both
     * stay empty and isGMSAPP and isSkipDataApp return false for every package.
     */
    public static final ArrayList<String> GMS_APPS = new ArrayList<>();
    public static final ArrayList<String> SKIP_DATA_APPS = new ArrayList<>();

    /**
     * Package name to a table of feature number to (title string id, description string id);
     * packages registered without a sub-feature use feature -1 as the key, and a title id of -1
     * means no separate title was given.
     */
    private static final Hashtable<String, Hashtable<Integer, Pair<Integer, Integer>>> sSysFeatures = new Hashtable<String, Hashtable<Integer, Pair<Integer, Integer>>>();
    /**
     * addSysFeature appends a (package, feature) item here for flag 1 and to ACCOUNT_BRITEMS for
     * flag 3, in static-block order; no call in this class uses flag 3.
     */
    public static final ArrayList<Pair<String, Integer>> SYSAPP_BRITEMS = new ArrayList<Pair<String, Integer>>();
    public static final ArrayList<Pair<String, Integer>> ACCOUNT_BRITEMS = new ArrayList<Pair<String, Integer>>();

    public static final int FEATURE_APK = 100;
    public static final int FEATURE_DATA = 101;
    public static final int FEATURE_APK_AND_DATA = 102;
    /**
     * Pairs of (package, feature) matched exactly by isInBlackList.
     */
    private static final ArrayList<Pair<String, Integer>> BLACK_LIST = new ArrayList<Pair<String, Integer>>();

    /**
     * Feature numbers only mean something together with their package: 1 is the settings item for
     * com.android.settings, the call log for contacts and SMS for messaging.
     */
    public static final int FEATURE_SETTING = 1;
    public static final int FEATURE_WLAN = 2;

    public static final int FEATURE_CALLLOG = 1;
    public static final int FEATURE_CONTACT = 2;

    public static final int FEATURE_SMS = 1;
    public static final int FEATURE_MMS = 2;

    //for anti-spam featureParts
    public static final int FEATURE_ANTISPAM = 2;

    /**
     * Used with com.android.settings in the black list and for accounts.db in the v1 map, but
     * never registered through addSysFeature, so getFeatureName for settings and 3 returns 0.
     */
    public static final int FEATURE_ACCOUNT = 3;
    public static final String BACKUP_SIZE_FILE_SUFFIX = ".size_";

    public static final String MIASIST_APPICONS_FOLDER = "appIcons";
    public static final String MIASIST_APPICONS_ZIP_NAME = "MiAsistAppIcons.zip";
    public static final String MIASIST_APPICON_NAME_EXT = ".png";

    public static final String SDCARD_BACKUP_PAK_EXT = ".baksd_pak";
    public static final String SDCARD_BACKUP_ZIP_EXT = ".zip";

    /**
     * Keys are v1 backup file names and values are (package, feature); it is filled in the static
     * block before any lookup can run.
     */
    private static HashMap<String, Pair<String, Integer>> sV1PACKAGEINFO_MAP = null;
    public static final String BACKUP_EXT = ".bak";
    public static final String EXEC_SH = "exec.sh";
    /**
     * A static final with no initializer, so it must be assigned exactly once, which the last step
     * of the static block does.
     */
    public static final File EXEC_FILE;
    public static final String BACKUP_ITEM_APP_PACKAGE = "appPackage";
    public static final String BACKUP_ITEM_APP_NAME = "appName";
    private static final String TAG = "Customization";
    public static final String WECHAT_SD_DIR = Customization.SD_ROOT_PATH + "tencent/micromsg";
    public static final String ACCOUNT_NAME = "ACCOUNT";
    public static final String FAKE_PKG_NAME = "fake_pkg_name";
    //统一备份apk, data最大分片大小
    public static final long TRANS_PAK_MAX_SIZE = 30 * 1024 * 1024L;

    static {
        // Registration order becomes the order of SYSAPP_BRITEMS; the contacts and messaging
        // entries are registered on every system, the rest only on MIUI.
        addSysFeature(PKG_NAME_CONTACTS, FEATURE_CALLLOG, R.string.feature_title_call_log, R.string.data_item_desc, 1);
        //contacts
        addSysFeature(PKG_NAME_CONTACTS, FEATURE_CONTACT, R.string.feature_title_contacts, R.string.data_item_desc, 1);

        addSysFeature(PKG_NAME_MMS, FEATURE_SMS, R.string.feature_title_sms, R.string.data_item_desc, 1);

        addSysFeature(PKG_NAME_MMS, FEATURE_MMS, R.string.feature_title_mms, R.string.data_item_desc, 1);


        // Everything inside this branch, including the launcher, GMS and skip-data lists, is
        // skipped on non-MIUI systems.
        if (Compat.isMiui()) {
            // browser
            addSysFeature("com.android.browser", -1, -1, R.string.data_item_desc, 1);

            // security center
            addSysFeature(ANTI_SPAM_NEW_PKG_NAME, -1, -1, R.string.data_item_desc, 1);

            // weather app
            addSysFeature("com.miui.weather2", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.providers.weather", -1, -1, R.string.data_item_desc, 1);

            // camera & video
            addSysFeature("com.android.camera", -1, -1, R.string.camera_summary, 1);

            // settings
            addSysFeature("com.android.settings", FEATURE_SETTING, -1, R.string.settings_summary, 1);
            addSysFeature("com.android.settings", FEATURE_WLAN, R.string.wifi_title, R.string.data_item_desc, 1);
            // alarm
            addSysFeature("com.android.deskclock", -1, -1, R.string.data_item_desc, 1);

            // notes
            addSysFeature("com.miui.notes", -1, -1, R.string.data_item_desc, 1);

            // antispam
            addSysFeature("com.miui.antispam", -1, -1, R.string.data_item_desc, 1);
            addSysFeature("com.miui.securitycenter", FEATURE_ANTISPAM, R.string.feature_title_antispam, R.string.data_item_desc, 1);

            //FM
            addSysFeature("com.miui.fm", -1, -1, R.string.data_item_desc, 1);

            // email
            addSysFeature("com.android.email", -1, -1, R.string.data_item_desc, 1);

            //personal assistant
            addPersonalAssistantIfNeeded();

            // Home
            initProductHome();
            // Must come after initProductHome; otherwise the entry would be keyed by the field's
            // initial empty value instead of the launcher package.
            addSysFeature(PRODUCT_HOME, -1, -1, R.string.data_item_desc, 1);

            MIUI_LAUNCHERS.add(MIUI_HOME);
            MIUI_LAUNCHERS.add(MIUI_GLOBAL_HOME);

            // gms apps
            GMS_APPS.add("com.android.vending");
            GMS_APPS.add("com.google.android.gm");
            GMS_APPS.add("com.google.android.apps.maps");
            GMS_APPS.add("com.google.android.apps.photos");


            SKIP_DATA_APPS.add("com.eg.android.AlipayGphone");
            SKIP_DATA_APPS.add("com.icbc");
            SKIP_DATA_APPS.add("com.jd.jrapp");
            SKIP_DATA_APPS.add("com.chinamworld.main");
            SKIP_DATA_APPS.add("com.android.bankabc");
            SKIP_DATA_APPS.add("com.chinamworld.bocmbci");
            SKIP_DATA_APPS.add("com.unionpay");
            SKIP_DATA_APPS.add("com.bankcomm.maidanba");
            SKIP_DATA_APPS.add("ctrip.android.view");
            SKIP_DATA_APPS.add("com.sdu.didi.psnger");
            SKIP_DATA_APPS.add("com.MobileTicket");
            SKIP_DATA_APPS.add("com.tmri.app.main");
            SKIP_DATA_APPS.add("com.tencent.qqpimsecure");
            SKIP_DATA_APPS.add("com.cleanmaster.mguard_cn");
            SKIP_DATA_APPS.add("com.tencent.token");
            SKIP_DATA_APPS.add("com.tencent.androidqqmail");
            SKIP_DATA_APPS.add("com.jingdong.app.mall");
            SKIP_DATA_APPS.add("com.taobao.taobao");

        }
        // Settings is blocked only for FEATURE_ACCOUNT; its other features stay allowed.
        BLACK_LIST.add(new Pair<String, Integer>("com.android.settings", FEATURE_ACCOUNT));
        Context context = BackupApp.getAppContext();
        // Blocks the running app's own package; when the context is not yet available at class
        // load it falls back to the literal package name.
        BLACK_LIST.add(new Pair<String, Integer>(context != null ? context.getPackageName()
                : "com.miui.backup", -1));
        BLACK_LIST.add(new Pair<String, Integer>("com.miui.cleanmaster", -1));
        BLACK_LIST.add(new Pair<String, Integer>("com.google.android.marvin.talkback", -1));
        BLACK_LIST.add(new Pair<String, Integer>("com.google.android.gsf", -1));
        BLACK_LIST.add(new Pair<String, Integer>("com.google.android.gsf.login", -1));
        BLACK_LIST.add(new Pair<String, Integer>("com.google.android.gms", -1));


        // For example "calllog.store" maps to (com.android.contacts, FEATURE_CALLLOG = 1), and
        // "theme.dir" maps to a package that has no entry in sSysFeatures.
        sV1PACKAGEINFO_MAP = new HashMap<String, Pair<String, Integer>>();
        sV1PACKAGEINFO_MAP.put("deskclock.store", new Pair<String, Integer>("com.android.deskclock", -1));
        sV1PACKAGEINFO_MAP.put("addressbook.store", new Pair<String, Integer>(PKG_NAME_CONTACTS, FEATURE_CONTACT));
        sV1PACKAGEINFO_MAP.put("calllog.store", new Pair<String, Integer>(PKG_NAME_CONTACTS, FEATURE_CALLLOG));
        sV1PACKAGEINFO_MAP.put("sms.store", new Pair<String, Integer>(PKG_NAME_MMS, FEATURE_SMS));
        sV1PACKAGEINFO_MAP.put("mms.store", new Pair<String, Integer>(PKG_NAME_MMS, FEATURE_MMS));
        sV1PACKAGEINFO_MAP.put("note.store", new Pair<String, Integer>("com.miui.notes", -1));
        sV1PACKAGEINFO_MAP.put("setting.store", new Pair<String, Integer>("com.android.settings", FEATURE_SETTING));
        sV1PACKAGEINFO_MAP.put("wpa_supplicant.conf", new Pair<String, Integer>("com.android.settings", FEATURE_WLAN));
        sV1PACKAGEINFO_MAP.put("antispam.store", new Pair<String, Integer>("com.miui.antispam", -1));
        sV1PACKAGEINFO_MAP.put("fmradio.store", new Pair<String, Integer>("com.miui.fm", -1));
        sV1PACKAGEINFO_MAP.put("theme.dir", new Pair<String, Integer>("com.android.thememanager", -1));
        sV1PACKAGEINFO_MAP.put("accounts.db", new Pair<String, Integer>("com.android.settings", FEATURE_ACCOUNT));

        // The tablet check in getExecFile is made once here, so EXEC_FILE does not change later.
        EXEC_FILE = getExecFile();
    }

    /**
     * Registers the personal assistant package only when it is installed and its application
     * meta-data holds true for the allowBackup key; a missing key reads as false, a null context
     * or null package info skips it, and a missing package is logged and skipped.
     */
    private static void addPersonalAssistantIfNeeded() {
        String pkgName = "com.miui.personalassistant";
        Context context = BackupApp.getAppContext();
        if (context == null) {
            BackupLog.e("Customization", "app context is null!");
            return;
        }
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_META_DATA);
            if (pkgInfo == null) {
                return;
            }
            if (pkgInfo.applicationInfo != null
                    && pkgInfo.applicationInfo.metaData != null
                    && pkgInfo.applicationInfo.metaData.getBoolean(
                    "com.miui.personalassistant.allowBackup")) {
                addSysFeature(pkgName, -1, -1, R.string.data_item_desc, 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.e("Customization", "error while getting packageInfo", e);
        }
    }

    /**
     * Creates the per-package table on first use. A repeated (package, feature) replaces the id
     * pair but appends a second list item. For example, com.miui.securitycenter is registered with
     * -1 and with FEATURE_ANTISPAM, which gives one table with two keys and two list items. A flag
     * other than 1 or 3 only updates the table.
     */
    private static void addSysFeature(String pkgName, int feature, int nameId, int descId, int flag) {
        Hashtable<Integer, Pair<Integer, Integer>> table = sSysFeatures.get(pkgName);
        if (table == null) {
            table = new Hashtable<Integer, Pair<Integer, Integer>>();
            sSysFeatures.put(pkgName, table);
        }
        Pair<Integer, Integer> pair = new Pair<Integer, Integer>(nameId, descId);
        table.put(feature, pair);
        Pair<String, Integer> item = new Pair<String, Integer>(pkgName, feature);
        switch (flag) {
            case 1:
                SYSAPP_BRITEMS.add(item);
                break;
            // No break here, but the fall-through only reaches the empty default branch.
            case 3:
                ACCOUNT_BRITEMS.add(item);
            default:
                break;
        }
    }

    /**
     * Puts the secondary path first only when secondary storage is supported, mounted and the SDK
     * is below P, then always appends the primary path, so the list holds one or two entries and
     * is never empty.
     */
    public static ArrayList<String> getBackupPathList(Context context) {
        ArrayList<String> pathList = new ArrayList<String>();
        if (StorageUtils.isSupportedSecondaryStorage() &&
                StorageUtils.isSecondaryStorageMounted(context) && !isAndroidP()) {
            pathList.add(getBackupSecondaryStoragePath(context));
        }
        pathList.add(PRIMARY_STORAGE_PATH);
        return pathList;
    }

    private static String getBackupSecondaryStoragePath(Context context) {
        return StorageUtils.getSecondaryStoragePath(context) + File.separator + BASE_PATH;
    }

    /**
     * Same conditions as getBackupPathList plus the priority-storage setting; for example, with
     * the secondary storage mounted but not marked as priority, the primary path is returned.
     */
    public static String getCurrentBackupPath(Context context) {
        return StorageUtils.isSupportedSecondaryStorage() &&
                PriorityStorageBroadcastReceiver.isPriorityStorage(context) &&
                StorageUtils.isSecondaryStorageMounted(context) && !isAndroidP() ?
                getBackupSecondaryStoragePath(context) : PRIMARY_STORAGE_PATH;
    }

    /**
     * Tablets keep the script under the settings app's data directory and other devices under this
     * app's data directory.
     */
    private static File getExecFile() {
        return Build.IS_TABLET ? new File("/data/data/com.android.settings", EXEC_SH) : new File("/data/data/com.miui.backup", EXEC_SH);
    }

    /**
     * Returns the description string id, or 0 when the package has no table or the feature is
     * missing; only the missing-feature case of a known package is logged. For example,
     * com.android.camera with -1 on MIUI gives R.string.camera_summary.
     */
    public static int getFeatureDesc(String module, int feature) {
        int ret = 0;
        Hashtable<Integer, Pair<Integer, Integer>> table = sSysFeatures.get(module);
        if (table != null) {
            Pair<Integer, Integer> pair = table.get(feature);
            if (pair == null) {
                BackupLog.d("getFeatureDesc", "fail to get pair from pkg (" + module + ") with feature (" + feature + ")");
            } else if (pair.second != null) {
                ret = pair.second;
            }
        }
        return ret;
    }

    /**
     * Returns the title id as registered, so a -1 from addSysFeature passes through:
     * com.android.browser with -1 gives -1, while an unknown package gives 0, and callers can see
     * either value when there is no title.
     */
    public static int getFeatureName(String module, int feature) {
        int ret = 0;
        Hashtable<Integer, Pair<Integer, Integer>> table = sSysFeatures.get(module);
        if (table != null) {
            Pair<Integer, Integer> pair = table.get(feature);
            if (pair == null) {
                BackupLog.d("getFeatureName", "fail to get pair from pkg (" + module + ") with feature (" + feature + ")");
            } else if (pair.first != null) {
                ret = pair.first;
            }
        }
        return ret;
    }

    /**
     * Joins BASE_PATH under the SMB root reported by SmbMountManager.
     */
    public static String getSmbBackupRootPath(Context context) {
        return new File(SmbMountManager.getInstance(context).getSmbBackupRootPath(), BASE_PATH).getPath();
    }

    /**
     * Creates the directory on each call if it is absent and returns the path whether or not the
     * directory now exists.
     */
    public static String getTransTempBackupRootPath() {
        File transPath = new File(TRANS_TEMP_STORAGE_PATH);
        if (!transPath.exists()) {
            transPath.mkdirs();
        }
        return TRANS_TEMP_STORAGE_PATH;
    }

    public static String getTransTempMiAsistRootPath() {
        File transPath = new File(TRANS_TEMP_MIASIST_PATH);
        if (!transPath.exists()) {
            transPath.mkdirs();
        }
        return TRANS_TEMP_MIASIST_PATH;
    }

    /**
     * Joins BASE_PATH under the USB root from StorageHelper; unlike the transfer roots, nothing is
     * created on disk here.
     */
    public static String getUsbBackupRootPath() {
        return new File(StorageHelper.getInstance().getUsbBackupRootPath(), BASE_PATH).getPath();
    }

    /**
     * For example, "sms.store" gives FEATURE_SMS (1); an unknown name gives -1, and so does
     * "deskclock.store", so -1 does not tell a known name from an unknown one.
     */
    public static int getV1RealFeature(String pkgName) {
        return sV1PACKAGEINFO_MAP.containsKey(pkgName) ? sV1PACKAGEINFO_MAP.get(pkgName).second : -1;
    }

    /**
     * Unknown names come back unchanged, so a current package name passed in is returned as given.
     */
    public static String getV1RealPackageName(String pkgName) {
        return sV1PACKAGEINFO_MAP.containsKey(pkgName) ? sV1PACKAGEINFO_MAP.get(pkgName).first : pkgName;
    }

    /**
     * Sets MIUI_HOME first, so a null context or a failed reflective read leaves that default in
     * place; the property is read through the hidden SystemProperties.get(String, String) with
     * MIUI_HOME as its default.
     */
    private static void initProductHome() {
        PRODUCT_HOME = MIUI_HOME;
        Context context = BackupApp.getAppContext();
        String error;
        if (context != null) {
            error = "failed to get PRODUCT_HOME_PROP";
            try {
                // SystemProperties is hidden, read the property through reflection
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getString = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
                getString.setAccessible(true);
                // The null receiver is required because SystemProperties.get is a static method.
                PRODUCT_HOME = (String) getString.invoke(null, new Object[]{PRODUCT_HOME_PROP_NAME, MIUI_HOME});
                return;
            } catch (Exception e) {
                BackupLog.e("Customization", error);
                return;
            }
        }

        error = "app context is null!";
        BackupLog.e("Customization", error);
    }

    /**
     * True on P and later, where both path methods ignore secondary storage.
     */
    private static boolean isAndroidP() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    public static boolean isGMSAPP(String packageName) {
        return GMS_APPS.contains(packageName);
    }

    /**
     * True only when com.google.android.gms is installed and has ApplicationInfo.FLAG_SYSTEM
     * (value 1) set; when the package is not found, the error is logged and the result is false.
     */
    public static boolean isGMSInstalled(PackageManager packageManager) {
        PackageInfo gms = null;
        try {
            gms = packageManager.getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.e(TAG, "fail to getPackageInfo", e);
        }
        return gms != null && gms.applicationInfo != null && (gms.applicationInfo.flags & 1) != 0;
    }

    /**
     * Linear scan over the seven entries, matching both parts exactly: ("com.miui.cleanmaster",
     * -1) matches only feature -1, so the same package with feature 2 returns false.
     */
    public static boolean isInBlackList(String pkg, int feature) {
        for (Pair<String, Integer> p : BLACK_LIST) {
            if (p.first.equals(pkg) && p.second.intValue() == feature) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact package-name lookup; it is false for everything off MIUI, where the list is empty.
     */
    public static boolean isSkipDataApp(String packageName) {
        return SKIP_DATA_APPS.contains(packageName);
    }
}
