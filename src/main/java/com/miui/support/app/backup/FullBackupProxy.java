/*
 * Calls the platform's hidden FullBackup.backupToTar through reflection, passing the output in the
 * form the running SDK level expects, and returns its integer result, or -1 when lookup or
 * invocation throws.
 */
package com.miui.support.app.backup;

import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.Build;

import com.miui.backup.BackupLog;

import java.lang.reflect.Method;

public class FullBackupProxy {
    private static final String TAG = "FullBackupProxy";

    public static int backupToTar(String packageName, String domain, String linkDomain,
                                  String rootPath, String filePath, FullBackupDataOutput output) {
        Object result = null;
        try {
            Class<?> fullBackupClass = Class.forName("android.app.backup.FullBackup");
            // The last parameter type switches at API 23 (M), so lookup needs the same SDK test as
            // the argument array below; a mismatch throws NoSuchMethodException and yields -1.
            Method backupToTarMethed = fullBackupClass.getDeclaredMethod("backupToTar",
                    String.class, String.class, String.class, String.class, String.class,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? FullBackupDataOutput.class : BackupDataOutput.class);
            // Lets invoke pass access checks if the method is not public.
            backupToTarMethed.setAccessible(true);

            Object[] params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                params = new Object[] {packageName, domain, linkDomain, rootPath, filePath, output};
            } else {
                // Older releases take the BackupDataOutput wrapped inside FullBackupDataOutput
                Method getOutput = FullBackupDataOutput.class.getDeclaredMethod("getData");
                getOutput.setAccessible(true);
                params = new Object[] {packageName, domain, linkDomain, rootPath, filePath,
                        getOutput.invoke(output)};
            }

            // The method is looked up as static, so the receiver is null; its boxed Integer result
            // is unboxed at the return.
            result = backupToTarMethed.invoke(null, params);
        } catch (Exception e) {
            BackupLog.e(TAG, "failed to backupToTar", e);
            // A reflection or invocation failure is not the 0 of a written file.
            return -1;
        }
        // A call that returns null counts as 0.
        return (result != null) ? ((Integer)result).intValue() : 0;
    }
}
