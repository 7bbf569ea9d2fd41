/*
 * Calls IBackupManager.fullBackup reflectively on the given binder interface for a single package.
 * The overload is chosen once, at class load, by SDK level; those levels differ only in how many
 * boolean flags come before the trailing String[] package list. fullBackup repeats the same SDK
 * branching so that the argument count matches the resolved signature.
 */
package mi.reflect;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IBackupManager {

    private static final String TAG = "Backup:IBackupManager";
    /**
     * Null if the expected overload is missing; fullBackup then throws instead of invoking.
     */
    private static Method IBackupManager_fullBackup;

    static {
        try {
            // Boolean counts by SDK level: four at 16 or lower, five at 17 to 19, seven above.
            if (Build.VERSION.SDK_INT <= 16) {
                IBackupManager_fullBackup = android.app.backup.IBackupManager.class.getMethod("fullBackup",
                        new Class<?>[]{
                                ParcelFileDescriptor.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                String[].class});
            } else if (Build.VERSION.SDK_INT <= 19) {
                IBackupManager_fullBackup = android.app.backup.IBackupManager.class.getMethod("fullBackup",
                        new Class<?>[]{
                                ParcelFileDescriptor.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                String[].class});
            } else {
                IBackupManager_fullBackup = android.app.backup.IBackupManager.class.getMethod("fullBackup",
                        new Class<?>[]{
                                ParcelFileDescriptor.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                boolean.class,
                                String[].class});
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException", e);
        }
    }


    /**
     * Only includeApks is caller-controlled, as the first boolean; every other flag is passed as
     * false. packageName becomes a one-element array, so each call backs up exactly one package.
     * Invocation failures are only printed, so the caller gets no failure signal except the thrown
     * RuntimeException when the method was never resolved.
     */
    public static void fullBackup(android.app.backup.IBackupManager iBackupManager, ParcelFileDescriptor ofd, boolean includeApks, String packageName){
        if (IBackupManager_fullBackup != null) {
            try {
                // These thresholds must stay identical to the static block's. A mismatch would
                // pass the wrong number of arguments, and invoke would throw
                // IllegalArgumentException, which is not caught here.
                if (Build.VERSION.SDK_INT <= 16) {
                    IBackupManager_fullBackup.invoke(iBackupManager, ofd, includeApks, false, false, false, new String[]{packageName});
                } else if (Build.VERSION.SDK_INT <= 19) {
                    IBackupManager_fullBackup.invoke(iBackupManager, ofd, includeApks, false, false, false, false, new String[]{packageName});
                } else {
                    IBackupManager_fullBackup.invoke(iBackupManager, ofd, includeApks, false, false, false, false, false, false, new String[]{packageName});
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            throw new RuntimeException("No IBackupManager found");
        }
    }



}
