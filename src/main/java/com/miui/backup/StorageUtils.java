/*
 * Locates and checks a removable SD card for backup. getSecondaryStoragePath caches the result of
 * getExternalSdPath. On API 23 and later that method walks StorageManager volumes through
 * reflection with JNI-style signatures; on earlier versions it reads the SECONDARY_STORAGE
 * environment variable. isSecondaryStorageMounted asks StorageManager for the volume state of the
 * cached path. normalizeAbsolutePath moves paths under the usual internal-storage prefixes onto a
 * given card root.
 */
package com.miui.backup;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.miui.support.reflect.Field;
import com.miui.support.reflect.Method;
import com.miui.support.util.FeatureParser;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class StorageUtils {
    public static final String TAG = "Backup:StorageUtils";
    /**
     * Holds the first non-null SD path found. Null results are not stored, so the lookup repeats
     * until a path is found, and a found path is kept for the life of the process even if the card
     * is later removed.
     */
    private static String SECONDARY_STORAGE_PATH;
    /**
     * normalizeAbsolutePath tries these prefixes in order, and the first one that matches wins.
     */
    private static String[] PREFIX_ABSOLUTE_PATH = new String[] {
        "/storage/emulated/",
        "/storage/sdcard",
    };

    // Finds a public, writable SD card volume through hidden StorageManager APIs
    private static String getExternalSdPath(Context cxt) {
        // The volume and disk APIs used below are reached only through reflection. A failed lookup
        // of a method, field or class is logged and yields null rather than throwing.
        if (Build.VERSION.SDK_INT >= 23) {
            String path = null;
            StorageManager sm = (StorageManager) cxt.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method volumesMethod = Method.of(sm.getClass(), "getVolumes", "()Ljava/util/List;");
                Object volumes = volumesMethod.invokeObject(sm.getClass(), sm);
                String clazzName = "android.os.storage.VolumeInfo";
                Class<?> clazz = Class.forName(clazzName);
                Object object = null;
                if (volumes != null && volumes instanceof List) {
                    Method getTypeMethod = Method.of(clazz, "getType", "()I");
                    Method isMountedWritableMethod = Method.of(clazz, "isMountedWritable", "()Z");
                    Method getDiskMethod = Method.of(clazz, "getDisk", "()Landroid/os/storage/DiskInfo;");
                    Field typeField = Field.of(clazz, "TYPE_PUBLIC", "I");
                    int TYPE_PUBLIC = typeField.getInt(null);
                    String diskClazzName = "android.os.storage.DiskInfo";
                    Class<?> diskClass = Class.forName(diskClazzName);
                    Method isSdMethod = Method.of(diskClass, "isSd", "()Z");
                    // Picks the first volume that is public, mounted writable and on an SD disk;
                    // volumes with no disk are skipped.
                    Iterator iterator = ((List) volumes).iterator();
                    while (iterator.hasNext()) {
                        Object volume = iterator.next();
                        int type = getTypeMethod.invokeInt(clazz, volume);
                        if (type == TYPE_PUBLIC) {
                            boolean isMountedWritable = isMountedWritableMethod.invokeBoolean(clazz, volume); 
                            if (isMountedWritable) {
                                Object disk = getDiskMethod.invokeObject(clazz, volume);
                                if (disk != null) {
                                    boolean isSd = isSdMethod.invokeBoolean(diskClass, disk);
                                    if (isSd) {
                                        object = volume;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (object != null) {
                    Method getPathMethod = Method.of(clazz, "getPath", "()Ljava/io/File;");
                    File file = (File) getPathMethod.invokeObject(clazz, object);
                    if (file != null) {
                        path = file.getPath();
                    }
                    if (path != null) {
                        BackupLog.v(TAG, "createSecondaryStoragePath: " + path);
                        return path;
                    }
                }
                // No matching volume, or a matching volume with no path, gives null.
                return null;
            } catch (com.miui.support.reflect.NoSuchMethodException e) {
                BackupLog.e(TAG, "NoSuchMethodException", e);
                // path is still null when any of these exceptions is thrown, since it is assigned
                // only right before the successful return.
                return path;
            } catch (com.miui.support.reflect.IllegalArgumentException e2) {
                BackupLog.e(TAG, "IllegalArgumentException", e2);
                return path;
            } catch (ClassNotFoundException e3) {
                BackupLog.e(TAG, "ClassNotFoundException", e3);
                return path;
            } catch (com.miui.support.reflect.NoSuchFieldException e4) {
                BackupLog.e(TAG, "NoSuchFieldException", e4);
                return path;
            }
        } 
        // Below API 23 the card path comes from the SECONDARY_STORAGE environment variable, which
        // may be unset and then gives null.
        return System.getenv("SECONDARY_STORAGE");
    }

    public static String getSecondaryStoragePath(Context cxt) {
        if (SECONDARY_STORAGE_PATH == null) {
            SECONDARY_STORAGE_PATH = getExternalSdPath(cxt);
        }
        return SECONDARY_STORAGE_PATH;
    }

    /**
     * Returns true only when a card path is known and StorageManager reports its state as
     * "mounted". A null or empty path, any other state, or a reflection failure gives false.
     */
    public static boolean isSecondaryStorageMounted(Context cxt) {
        String pathname = getSecondaryStoragePath(cxt);
        if (!TextUtils.isEmpty(pathname)) {
            StorageManager sm = (StorageManager) cxt.getSystemService(Context.STORAGE_SERVICE);
            try {
                Method getVolumeStateMethod = Method.of(sm.getClass(), "getVolumeState", "(Ljava/lang/String;)Ljava/lang/String;");
                if ("mounted".equals(getVolumeStateMethod.invokeObject(sm.getClass(), sm, pathname))) {
                    return true;
                }
            } catch (com.miui.support.reflect.NoSuchMethodException e) {
                BackupLog.e(TAG, "NoSuchMethodException", e);
                return false;
            } catch (com.miui.support.reflect.IllegalArgumentException e2) {
                BackupLog.e(TAG, "IllegalArgumentException", e2);
                return false;
            }
        }
        return false;
    }

    /**
     * Dual SD support comes from the MIUI feature flag support_dual_sd_card, which defaults to
     * false. On any non-MIUI build the answer is always false.
     */
    public static boolean isSupportedSecondaryStorage() {
        if (mi.miui.os.Build.IS_MIUI) {
            return FeatureParser.getBoolean("support_dual_sd_card", false);
        }
        return false;
    }

    // Rebases a path under a known storage prefix onto the given SD card root
    public static String normalizeAbsolutePath(String sdcardRootPath, String absPath) {
        // For example, with root R, "/storage/emulated/0/DCIM/a.jpg" loses the prefix to become
        // "0/DCIM/a.jpg", then loses everything through the first slash to become "DCIM/a.jpg",
        // giving R/DCIM/a.jpg. "/storage/sdcard1/Music/b.mp3" likewise gives R/Music/b.mp3. With
        // no slash after the prefix, indexOf gives -1 and the whole remainder is kept.
        for (String prefix : PREFIX_ABSOLUTE_PATH) {
            if (absPath.startsWith(prefix)) {
                String prefixRemoved = absPath.substring(prefix.length());
                return new File(sdcardRootPath, prefixRemoved.substring(prefixRemoved.indexOf('/') + 1)).getAbsolutePath();
            }
        }
        // Paths under neither prefix are returned unchanged.
        return absPath;
    }
}
