/*
 * Holds platform helpers for the backup app that change behaviour on MIUI, as reported by
 * Build.IS_MIUI, and use plain Android fallbacks elsewhere. checkAnroidBuildInProvidersPermission
 * picks out contacts and messaging items and passes them to ProviderPermissionTask. That task
 * probes each table with checkReadPermissionForTable in the background, then on the main thread
 * either runs the caller's callback or shows a dialog naming the unreadable features. Other
 * helpers choose a camera preview size by aspect ratio, build a device name, read system
 * properties by reflection to spot other vendor ROMs, and check location providers. Several public
 * methods return fixed values.
 */
package com.miui.backup.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Pair;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.StorageUtils;
import com.miui.backup.Utils;
import com.miui.backup.agent.BackupAgentFactory;
import com.miui.backup.service.BRItem;
import com.miui.backup.ui.TipsDialog;
import com.miui.support.os.SystemProperties;
import com.miui.support.util.FeatureParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mi.miui.os.Build;

public class Compat {
    public static final String PERSIST_SYS_DEVICE_NAME = "persist.sys.device_name";
    private static final String TAG = "Compat";

    /**
     * Checks read access to the contacts and messaging tables off the main thread. It holds the
     * fragment only weakly, but keeps the callback so it still runs when the check finishes.
     */
    static class ProviderPermissionTask extends AsyncTask<BRItem, Void, ArrayList<Pair<BRItem, Boolean>>> {
        /**
         * Read on both threads; if the fragment is gone or detached, the background loop stops and
         * the result step does nothing.
         */
        final WeakReference fragmentRef;
        final WeakReference runnableRef;
        /**
         * Strong reference taken in the constructor; it is null only if the weak reference was
         * already cleared by then.
         */
        final Runnable callback;

        ProviderPermissionTask(WeakReference weakReference, WeakReference weakReference2) {
            this.fragmentRef = weakReference;
            this.runnableRef = weakReference2;
            this.callback = (Runnable) weakReference2.get();
        }

        protected ArrayList<Pair<BRItem, Boolean>> doInBackground(BRItem... params) {
            ArrayList<Pair<BRItem, Boolean>> result = new ArrayList();
            for (BRItem itemInfo : params) {
                Uri itemUri = null;
                // Feature 1 maps to the call log and 2 to raw contacts for contacts; for
                // messaging, 1 maps to SMS and 2 to MMS. Any other feature leaves the URI null,
                // and the item is still checked.
                if ("com.android.contacts".equals(itemInfo.packageName)) {
                    switch (itemInfo.feature) {
                        case 1:
                            itemUri = CallLog.Calls.CONTENT_URI;
                            break;
                        case 2:
                            itemUri = ContactsContract.RawContacts.CONTENT_URI;
                            break;
                        default:
                            break;
                    }
                } else if ("com.android.mms".equals(itemInfo.packageName)) {
                    switch (itemInfo.feature) {
                        case 1:
                            itemUri = Telephony.Sms.CONTENT_URI;
                            break;
                        case 2:
                            itemUri = Telephony.Mms.CONTENT_URI;
                            break;
                        default:
                            break;
                    }
                }
                Fragment fragment = (Fragment) this.fragmentRef.get();
                Activity activity = fragment == null ? null : fragment.getActivity();
                // Stops at the first item checked after the activity is gone, so later items get
                // no entry in the result.
                if (activity == null) {
                    break;
                }
                result.add(new Pair(itemInfo, Boolean.valueOf(Compat.checkReadPermissionForTable(activity, itemUri))));
            }
            return result;
        }

        protected void onPostExecute(ArrayList<Pair<BRItem, Boolean>> result) {
            Fragment fragment = (Fragment) this.fragmentRef.get();
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (fragment != null && activity != null) {
                String noPermissionDesc = null;
                // Joins the display names of every denied item with ", ". For example, denied call
                // log and SMS give "name1, name2" in input order.
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    Pair<BRItem, Boolean> pair = (Pair) it.next();
                    if (!pair.second.booleanValue()) {
                        if (TextUtils.isEmpty(noPermissionDesc)) {
                            noPermissionDesc = Utils.getFeatureName(activity, pair.first.packageName, pair.first.feature);
                        } else {
                            noPermissionDesc = noPermissionDesc + ", " + Utils.getFeatureName(activity, pair.first.packageName, pair.first.feature);
                        }
                    }
                }
                // The callback runs only when no item was denied; otherwise a tips dialog lists
                // the denied features and the callback is not run.
                if (TextUtils.isEmpty(noPermissionDesc)) {
                    Runnable runnable = this.callback;
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    TipsDialog.create(activity, activity.getString(R.string.trans_no_permission_title), activity.getString(R.string.trans_no_permission, new Object[]{noPermissionDesc}), null).show();
                }
            }
        }
    }

    public static boolean canBackupPackage(PackageManager pm, String pkgName) {
        // Off MIUI, a package with a custom backup agent counts as backupable without checking
        // that it is installed.
        if (!isMiui() && BackupAgentFactory.hasCustomedBackupAgent(pkgName)) {
            return true;
        }
        return Utils.isPkgExist(pm, pkgName);
    }

    public static void checkAnroidBuildInProvidersPermission(Fragment fragment, ArrayList<BRItem> items, Runnable callback) {
        ArrayList<BRItem> providers = null;
        // Copies only the packageName, feature and type of contacts and messaging items into new
        // BRItem objects, so the task never touches the caller's objects.
        if (items != null) {
            providers = new ArrayList();
            for (BRItem itemInfo : items) {
                if ("com.android.contacts".equals(itemInfo.packageName) || "com.android.mms".equals(itemInfo.packageName)) {
                    BRItem provider = new BRItem(itemInfo.type);
                    provider.packageName = itemInfo.packageName;
                    provider.feature = itemInfo.feature;
                    providers.add(provider);
                }
            }
        }
        // A null list, or one with no contacts or messaging items, runs the callback right away on
        // the caller's thread. Otherwise it runs later on the main thread, and only if every table
        // is readable.
        if (providers == null || providers.isEmpty()) {
            callback.run();
            return;
        }
        // The task keeps the callback, so it runs even if nothing else references it when the
        // check finishes.
        WeakReference<Runnable> runnableRef = new WeakReference(callback);
        new ProviderPermissionTask(new WeakReference(fragment), runnableRef).execute(providers.toArray(new BRItem[providers.size()]));
    }

    // A query that returns a cursor means the table is readable.
    private static boolean checkReadPermissionForTable(Context context, Uri uri) {
        boolean hasPermission = false;
        Cursor cursor;
        try {
            // Asks for the row with _id 0 only to test access, so the number of rows returned does
            // not matter.
            cursor = context.getContentResolver().query(uri, null, "_id=?", new String[]{"0"}, null);
            if (cursor != null) {
                hasPermission = true;
            }
        } catch (Exception e) {
            return hasPermission;
        }
        // The cursor is closed only on the success path, once the result is known.
        if (cursor != null) {
            cursor.close();
        }
        return hasPermission;
    }

    public static void checkUpdate(Context context) {
    }

    public static long fakePredictTotalSize(String pkgName, long totalSize) {
        // Off MIUI, a package with a custom backup agent reports a fixed 1048576 (1024 * 1024)
        // instead of the given size; every other case returns totalSize unchanged.
        return (isMiui() || !BackupAgentFactory.hasCustomedBackupAgent(pkgName)) ? totalSize : 1048576;
    }

    public static Point getCameraResolutionExtra(Parameters parameters, Point screenResolution, Point p) {
        boolean inSupportList = false;
        // A requested point is kept only if it exactly matches a supported preview width and
        // height; otherwise it is replaced by the preview size whose aspect ratio is closest to
        // the screen's.
        if (p != null) {
            for (Size size : parameters.getSupportedPreviewSizes()) {
                if (size.width == p.x && size.height == p.y) {
                    inSupportList = true;
                    break;
                }
            }
            if (!inSupportList) {
                p = null;
            }
        }
        if (p == null) {
            Size cameraSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), screenResolution.x, screenResolution.y);
            p = new Point(cameraSize.width, cameraSize.height);
        }
        return p;
    }

    public static Drawable getCustomizedPackageIcon(Context context, String pkgName) {
        // Only off MIUI, and only for the messaging or contacts package with a custom agent, does
        // this resolve the activity that handles the matching intent and load its icon. Every
        // other case returns null.
        if (!isMiui() && BackupAgentFactory.hasCustomedBackupAgent(pkgName)) {
            Intent intent = null;
            if ("com.android.mms".equals(pkgName)) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setType("vnd.android-dir/mms-sms");
            } else if ("com.android.contacts".equals(pkgName)) {
                intent = new Intent("android.intent.action.PICK");
                intent.setData(Contacts.People.CONTENT_URI);
            }
            PackageManager pm = context.getPackageManager();
            ResolveInfo info = intent == null ? null : pm.resolveActivity(intent, 65536);
            if (!(info == null || info.activityInfo == null)) {
                return info.activityInfo.loadIcon(pm);
            }
        }
        return null;
    }

    public static String getDeviceName(Context context) {
        // Off MIUI this is the build's device code. On MIUI the persist.sys.device_name property
        // wins, and its default comes from the first feature flag that is set, checked in the
        // order hongmi, xiaomi, pad. An empty result falls back to the device code.
        if (!Build.IS_MIUI) {
            return android.os.Build.DEVICE;
        }
        int resId;
        if (FeatureParser.getBoolean("is_hongmi", false)) {
            resId = R.string.device_hongmi;
        } else if (FeatureParser.getBoolean("is_xiaomi", false)) {
            resId = R.string.device_xiaomi;
        } else if (FeatureParser.getBoolean("is_pad", false)) {
            resId = R.string.device_pad;
        } else {
            resId = R.string.miui_device_name;
        }
        String deviceName = SystemProperties.get(PERSIST_SYS_DEVICE_NAME, context.getString(resId));
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = android.os.Build.DEVICE;
        }
        return deviceName;
    }

    private static Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        Size optimalSize = null;
        if (h == 0) {
            return null;
        }
        // Example: a 1080x1920 target gives 0.5625. A 1920x1080 size is landscape against a
        // portrait target, so its ratio is taken as height/width, also 0.5625, and its diff is 0.
        double targetRatio = ((double) w) / ((double) h);
        if (sizes == null) {
            return null;
        }
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio;
            // compare the size in the same orientation as the target
            if (w > h && size.width > size.height || w < h && size.width < size.height) {
                ratio = ((double) size.width) / ((double) size.height);
            } else {
                ratio = ((double) size.height) / ((double) size.width);
            }
            double diff = Math.abs(targetRatio - ratio);
            if (diff < minDiff) {
                optimalSize = size;
                minDiff = diff;
            } else if (diff == minDiff && (optimalSize.width > size.width || optimalSize.height > size.height)) {
                optimalSize = size;
            }
        }
        return optimalSize;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String, String) by reflection; any failure
     * prints the stack trace and returns defValue.
     */
    private static String getSystemPropertiesProperty(String key, String defValue) {
        String pro = defValue;
        try {
            Class Clz_SystemProperties = Class.forName("android.os.SystemProperties");
            pro = (String) Clz_SystemProperties.getMethod("get", new Class[]{String.class, String.class}).invoke(Clz_SystemProperties, new Object[]{key, defValue});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }

    private static boolean isEMUIRom() {
        String hwapi = getSystemPropertiesProperty("ro.build.hw_emui_api_level", "");
        String emui = getSystemPropertiesProperty("ro.build.version.emui", "");
        BackupLog.i(TAG, "isEMUIRom, hwapi:" + hwapi);
        BackupLog.i(TAG, "isEMUIRom, emui:" + emui);
        // Either EMUI property being non-empty is enough.
        if (!TextUtils.isEmpty(hwapi) || !TextUtils.isEmpty(emui)) {
            return true;
        }
        return false;
    }

    private static boolean isFlymeRom() {
        String displayID = getSystemPropertiesProperty("ro.build.display.id", "");
        BackupLog.i(TAG, "isFlymeRom, display:" + displayID);
        // Matches "flyme" anywhere in the display ID, in any letter case.
        if (TextUtils.isEmpty(displayID) || !displayID.toLowerCase().contains("flyme")) {
            return false;
        }
        return true;
    }

    public static boolean isLocationNeededForScanningQRCode(Context context) {
        // True when neither the GPS nor the network location provider is enabled.
        return !isLocationOpen(context);
    }

    private static final boolean isLocationOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService("location");
        try {
            if (locationManager.isProviderEnabled("gps")) {
                BackupLog.i(TAG, "Location GPS open");
                return true;
            } else if (locationManager.isProviderEnabled("network")) {
                BackupLog.i(TAG, "Location Network open");
                return true;
            }
        } catch (Exception e) {
            BackupLog.e(TAG, "test isLocationOpen failed", e);
        }
        BackupLog.i(TAG, "Location not open");
        return false;
    }

    public static boolean isLockscreenSecure(Context context) {
        // Always reports false, whatever the device's lock settings.
        return false;
    }

    public static boolean isMiui() {
        return Build.IS_MIUI;
    }

    private static boolean isOppoRom() {
        String oppoID = getSystemPropertiesProperty("ro.build.version.opporom", "");
        BackupLog.i(TAG, "isOppoRom, oppo:" + oppoID);
        if (TextUtils.isEmpty(oppoID)) {
            return false;
        }
        return true;
    }

    public static boolean isUsbStorage(String path, Context context) {
        // Always true, whatever the path.
        return true;
    }

    private static boolean isVivoRom() {
        String vivoID = getSystemPropertiesProperty("ro.vivo.os.version", "");
        BackupLog.i(TAG, "isVivoRom, vivo:" + vivoID);
        if (TextUtils.isEmpty(vivoID)) {
            return false;
        }
        return true;
    }

    public static String normalizeSenderPath(Context ctx, String fullPath) {
        // Only when secondary storage is supported and mounted is its path prefix replaced with
        // "/storage/sdcardSEC". The result is then normalized against "/storage/emulated/0".
        if (StorageUtils.isSupportedSecondaryStorage() && StorageUtils.isSecondaryStorageMounted(ctx)) {
            String secondStorage = StorageUtils.getSecondaryStoragePath(ctx);
            if (fullPath.startsWith(secondStorage)) {
                fullPath = fullPath.replaceFirst(secondStorage, "/storage/sdcardSEC");
            }
        }
        return StorageUtils.normalizeAbsolutePath("/storage/emulated/0", fullPath);
    }

    public static void setDesiredCameraParametersExtra(Camera camera, Parameters parameters) {
        // Rotates the preview display by 90 degrees; the parameters are not changed.
        camera.setDisplayOrientation(90);
    }
}
