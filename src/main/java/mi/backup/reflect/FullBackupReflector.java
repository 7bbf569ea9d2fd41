/*
 * Wraps the hidden android.app.backup.FullBackup class: the static block reads its APK_TREE_TOKEN
 * constant and picks the backupToTar overload for the SDK level, and invokeBackupToTar calls that
 * overload for one file. Up to SDK 22 the last parameter is a BackupDataOutput, so the wrapper
 * unwraps the FullBackupDataOutput with getData. Later levels take the FullBackupDataOutput
 * itself.
 */
package mi.backup.reflect;

import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.Build;
import android.util.Log;

import com.miui.backup.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FullBackupReflector {
    public static String apkTreeToken;
    private static Method backupToTarMethod;

    static {
        try {
            Class<?> backupClass = Class.forName("android.app.backup.FullBackup");
            // Read from a static field, hence the null target; apkTreeToken stays null if the
            // class cannot be loaded.
            apkTreeToken = (String) ReflectUtils.getFieldValue(backupClass, null, "APK_TREE_TOKEN");
            backupToTarMethod = Build.VERSION.SDK_INT <= 22
                    ? backupClass.getMethod("backupToTar",
                    String.class, String.class, String.class, String.class, String.class, BackupDataOutput.class)
                    : backupClass.getMethod("backupToTar",
                    String.class, String.class, String.class, String.class, String.class, FullBackupDataOutput.class);
        } catch (ClassNotFoundException e) {
            Log.e("Backup:FullBackup", "ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e("Backup:FullBackup", "NoSuchMethodException", e);
        }
    }

    /**
     * Returns the int that backupToTar produces, or -1 when the reflective call fails. A method
     * that was never found throws instead.
     */
    public static int invokeBackupToTar(String packageName, String domain, String rootPath, String filePath, String canonicalFilePath, FullBackupDataOutput output) {
        if (backupToTarMethod == null) {
            throw new RuntimeException("No FullBackup found");
        }

        try {
            return (Build.VERSION.SDK_INT <= 22
                    ? (Integer) backupToTarMethod.invoke(null, packageName, domain, rootPath, filePath, canonicalFilePath, output.getData())
                    : (Integer) backupToTarMethod.invoke(null, packageName, domain, rootPath, filePath, canonicalFilePath, output));
        } catch (IllegalAccessException e) {
            Log.e("Backup:FullBackup", "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            Log.e("Backup:FullBackup", "InvocationTargetException", e);
        }

        return -1;
    }
}
