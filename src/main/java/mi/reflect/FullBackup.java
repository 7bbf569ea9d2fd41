/*
 * Resolves the platform class android.app.backup.FullBackup once, at class load. It reads that
 * class's APK_TREE_TOKEN field and selects the backupToTar overload that matches the running SDK
 * level. backupToTar then calls that overload, passing the output object in the form that the
 * selected overload expects.
 */
package mi.reflect;

import com.miui.backup.ReflectUtils;

import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FullBackup {

    private static final String TAG = "Backup:FullBackup";
    /**
     * Stays null if the class or the field cannot be resolved.
     */
    public static String APK_TREE_TOKEN;
    /**
     * Null when lookup failed; backupToTar checks this before every call.
     */
    private static Method FullBackup_backupToTar;

    static {
        try {
            Class clz = Class.forName("android.app.backup.FullBackup");
            APK_TREE_TOKEN = (String)ReflectUtils.getFieldValue(clz, null, "APK_TREE_TOKEN");
            // The overload's last parameter differs by SDK level: BackupDataOutput at 22 or lower,
            // FullBackupDataOutput above. This threshold must match the one in backupToTar.
            if (Build.VERSION.SDK_INT <= 22) {
                FullBackup_backupToTar = clz.getMethod(
                        "backupToTar",
                        new Class<?>[]{String.class, String.class, String.class, String.class, String.class, BackupDataOutput.class});
            } else {
                FullBackup_backupToTar = clz.getMethod(
                        "backupToTar",
                        new Class<?>[]{String.class, String.class, String.class, String.class, String.class, FullBackupDataOutput.class});
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException", e);
        }
    }

    /**
     * Returns the int that the platform method returns, or -1 if invocation fails. Throws
     * RuntimeException if the method was never resolved.
     */
    public static int backupToTar(String packageName, String domain, String linkdomain, String rootpath, String path, FullBackupDataOutput output){
        if (FullBackup_backupToTar != null) {
            try {
                if (Build.VERSION.SDK_INT <= 22) {
                    // Older overloads take the wrapped BackupDataOutput, so it is unwrapped with
                    // getData(). Passing the FullBackupDataOutput itself would not match the
                    // parameter type.
                    return ((Integer)FullBackup_backupToTar.invoke(
                            null, packageName, domain, linkdomain, rootpath, path, output.getData())).intValue();
                } else {
                    return ((Integer)FullBackup_backupToTar.invoke(
                            null, packageName, domain, linkdomain, rootpath, path, output)).intValue();
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "InvocationTargetException", e);
            }
        } else {
            throw new RuntimeException("No FullBackup found");
        }
        return -1;
    }

}
