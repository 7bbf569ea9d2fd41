/*
 * Finds one mounted, writable USB volume and caches its StorageInfo in a lazily created singleton.
 * updateCurrentUsbStorage picks a reflection-based lookup by platform level: getVolumes from
 * Android M on, getVolumeList before that. It replaces the cached info, null included. The getters
 * only read that cache, so callers must call updateCurrentUsbStorage first, and again whenever the
 * set of volumes may have changed.
 */
package com.miui.backup.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.miui.backup.BackupApp;
import com.miui.backup.BackupLog;
import com.miui.backup.utils.Compat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class StorageHelper {

    private static final String TAG = "Usb:StorageHelper";

    /**
     * Value each volume's getType must equal in the M-and-later lookup before its path and disk
     * are examined.
     */
    private static final int TYPE_PUBLIC = 0;

    private StorageManager mStorageManager;
    /**
     * Result of the last lookup. Null means either no usable USB volume was found or
     * updateCurrentUsbStorage has not run yet.
     */
    private StorageInfo mUsbStorageInfo;

    /**
     * Takes the system service from BackupApp's application context, so the singleton holds no
     * caller's context.
     */
    private StorageHelper() {
        mStorageManager = (StorageManager) BackupApp.getAppContext()
                .getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * Walks the hidden volume list through reflection. A volume is examined further only when its
     * type is TYPE_PUBLIC and its path is an existing, writable directory. Any reflection failure
     * is logged and yields null, which callers treat as no USB volume.
     */
    private static StorageInfo getAvailableUsbStorageCompat23(StorageManager sm) {
        BackupLog.d(TAG, "listAvailableStorageCompat23: ");
        StorageInfo info = null;
        try {
            Method method = StorageManager.class.getMethod("getVolumes");
            method.setAccessible(true);

            List<Object> volumeList = (List<Object>) method.invoke(sm);

            if (volumeList != null) {
                for (Object volume : volumeList) {
                    // get type
                    Method getTypeMethod = volume.getClass().getMethod("getType");
                    int type = (Integer) getTypeMethod.invoke(volume);
                    Method getPathMethod = volume.getClass().getMethod("getPath");
                    File volumePath = (File) getPathMethod.invoke(volume);
                    // Volumes without a path are skipped before any other check.
                    if (volumePath == null) {
                        continue;
                    }

                    if (type == TYPE_PUBLIC && volumePath.exists() && volumePath.isDirectory()
                            && volumePath.canWrite()) {
                        Method isUsb = volume.getClass().getMethod("getDisk");
                        Object diskObj = isUsb.invoke(volume);
                        // A volume whose disk is missing or is not USB is passed over, and the
                        // loop continues.
                        if (diskObj != null
                                && (Boolean) diskObj.getClass().getMethod("isUsb").invoke(diskObj)) {
                            Method getState = volume.getClass().getMethod("getState");
                            int state = (Integer) getState.invoke(volume);
                            // The numeric state is turned into the Environment state string so it
                            // can be compared with MEDIA_MOUNTED.
                            Method getEnvironmentForState = volume.getClass().getMethod(
                                    "getEnvironmentForState", int.class);
                            String description = (String) getEnvironmentForState.invoke(volume,
                                    state);
                            if (Environment.MEDIA_MOUNTED.equals(description)) {
                                String path = volumePath.getAbsolutePath();
                                Method getDescriptionMethod = volume.getClass().getMethod(
                                        "getDescription");
                                String desc = (String) getDescriptionMethod.invoke(volume);

                                Method getFsUuidMethod = volume.getClass().getMethod("getFsUuid");
                                String uuid = (String) getFsUuidMethod.invoke(volume);

                                info = new StorageInfo(path, desc, description);
                                info.setUuid(uuid);
                                BackupLog.d(TAG, "info path:" + path + " state:" + state
                                        + " desc:" + desc + " uuid:" + uuid);
                            }
                            // The loop ends at the first USB disk even if it is not mounted. In
                            // that case info stays null and later volumes are not considered.
                            break;
                        }
                    } else {
                        BackupLog.d(TAG, "type=" + type + " exist:" + volumePath.exists()
                                + " isDir:" + volumePath.isDirectory() + " canWrite:"
                                + volumePath.canWrite());
                    }
                }
            }
        } catch (Exception e) {
            BackupLog.w(TAG, "listAvailableStorageCompat23 error", e);
        }
        return info;
    }

    /**
     * Pre-M lookup. It keeps only volumes whose description Compat.isUsbStorage accepts, and the
     * first such volume ends the search either way. That volume yields info only if it is a
     * writable directory that getVolumeState reports as MEDIA_MOUNTED; otherwise the result is
     * null. Errors are logged and yield null.
     */
    private static StorageInfo getAvailableUsbStorageCompat(StorageManager sm) {
        BackupLog.d(TAG, "listAvailableStorageCompat: ");
        StorageInfo info = null;
        try {
            Method method = StorageManager.class.getMethod("getVolumeList");
            method.setAccessible(true);

            StorageVolume[] volumes = (StorageVolume[]) method.invoke(sm);
            if (volumes != null) {
                for (StorageVolume volume : volumes) {
                    Method getDescMethod = volume.getClass().getMethod("getDescription",
                            Context.class);
                    String desc = (String) getDescMethod.invoke(volume,
                            BackupApp.getAppContext());
                    if (!Compat.isUsbStorage(desc, BackupApp.getAppContext())) {
                        continue;
                    }

                    Method getPathMethod = volume.getClass().getMethod("getPath");
                    String path = (String) getPathMethod.invoke(volume);

                    // A null path makes this constructor throw, which lands in the catch and
                    // returns null.
                    File volumePath = new File(path);
                    if (volumePath.exists() && volumePath.isDirectory() && volumePath.canWrite()) {
                        Method getState = StorageManager.class.getMethod("getVolumeState",
                                String.class);
                        // Here the state comes from StorageManager by path, not from the volume
                        // object as in the M lookup.
                        String description = (String) getState.invoke(sm, path);
                        if (Environment.MEDIA_MOUNTED.equals(description)) {
                            Method getUuid = volume.getClass().getMethod("getUuid");
                            String uuid = (String) getUuid.invoke(volume);

                            info = new StorageInfo(path, desc, description);
                            info.setUuid(uuid);
                            BackupLog.d(TAG, "info path:" + path + " state:" + description
                                    + " desc:" + desc + " uuid:" + uuid);
                        }
                        break;
                    } else {
                        BackupLog.w(TAG, path + " exist:" + volumePath.exists() + " isDir:"
                                + volumePath.isDirectory() + " canWrite:" + volumePath.canWrite());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            BackupLog.w(TAG, "listAvailableStorageCompat error", e);
        }
        return info;
    }

    /**
     * The holder class is initialised on first call, so the instance and its StorageManager are
     * created lazily and once. Class initialisation makes this thread-safe.
     */
    public static StorageHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final StorageHelper INSTANCE = new StorageHelper();
    }

    /**
     * Returns null, not an empty string, when nothing is cached. When info is cached the result is
     * never null, since StorageInfo.getPath maps null to empty.
     */
    public synchronized String getUsbBackupRootPath() {
        String path = null;
        if (mUsbStorageInfo != null) {
            path = mUsbStorageInfo.getPath();
        }
        BackupLog.d(TAG, "getUsbBackupRootPath: " + path);
        return path;
    }

    public synchronized String getUsbUuid() {
        // Returns an empty string when nothing is cached. The cached uuid itself may still be null
        // if the volume reported none.
        return mUsbStorageInfo != null ? mUsbStorageInfo.getUuid() : "";
    }

    /**
     * Null or empty input never matches. For example, with "1234-ABCD" cached, passing "1234-ABCD"
     * returns true; with nothing cached, every input returns false.
     */
    public synchronized boolean isCurrentBRUuid(String uuid) {
        boolean result = false;
        if (!TextUtils.isEmpty(uuid)) {
            result = uuid.equals(getUsbUuid());
        }
        return result;
    }

    /**
     * Reflects only the last update and does not query the system.
     */
    public synchronized boolean isUsbVolumeMounted() {
        return mUsbStorageInfo != null;
    }

    /**
     * Every call overwrites the cache, so a null lookup result clears a previously found volume.
     */
    public synchronized void updateCurrentUsbStorage() {
        mUsbStorageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                getAvailableUsbStorageCompat23(mStorageManager) : getAvailableUsbStorageCompat(mStorageManager);
        BackupLog.d(TAG, "updateCurrentUsbStorage: mUsbStorageInfo = " + mUsbStorageInfo);
    }
}
