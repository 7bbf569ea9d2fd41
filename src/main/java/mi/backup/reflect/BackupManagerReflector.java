/*
 * Resolves, once at class load, the hidden IBackupManager.fullBackup overload that matches the
 * running SDK level, and invokes it for a single package. The overloads differ only in how many
 * boolean flags sit between the descriptor and the package array: four up to SDK 16, five up to 19
 * and seven after that.
 */
package mi.backup.reflect;

import android.app.backup.IBackupManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BackupManagerReflector {
    /**
     * Stays null when the lookup fails, which makes every later fullBackup call throw.
     */
    private static Method fullBackupMethod;

    static {
        try {
            fullBackupMethod = Build.VERSION.SDK_INT <= 16
                    ? IBackupManager.class.getMethod("fullBackup", ParcelFileDescriptor.class, boolean.class, boolean.class, boolean.class, boolean.class, String[].class)
                    : Build.VERSION.SDK_INT <= 19
                    ? IBackupManager.class.getMethod("fullBackup", ParcelFileDescriptor.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String[].class)
                    : IBackupManager.class.getMethod("fullBackup", ParcelFileDescriptor.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String[].class);
        } catch (NoSuchMethodException e) {
            Log.e("Backup:IBackupManager", "NoSuchMethodException", e);
        }
    }

    /**
     * Passes includeApk as the first flag and false for every other flag, and wraps packageName in
     * a one-element array. The SDK branches here must mirror the ones in the static block, or
     * invoke receives the wrong argument count. Reflection failures are only printed, so the
     * caller cannot tell a failed call from a successful one.
     */
    public static void fullBackup(IBackupManager manager, ParcelFileDescriptor descriptors, boolean includeApk, String packageName) {
        if (fullBackupMethod == null) {
            throw new RuntimeException("No IBackupManager found");
        }

        try {
            if (Build.VERSION.SDK_INT <= 16) {
                fullBackupMethod.invoke(manager, descriptors, includeApk, false, false, false, new String[]{packageName});
            } else if (Build.VERSION.SDK_INT <= 19) {
                fullBackupMethod.invoke(manager, descriptors, includeApk, false, false, false, false, new String[]{packageName});
            } else {
                fullBackupMethod.invoke(manager, descriptors, includeApk, false, false, false, false, false, false, new String[]{packageName});
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
