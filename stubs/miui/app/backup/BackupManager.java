/*
 * Stand-in for the vendor's system backup service client under its framework name
 * (miui.app.backup.BackupManager): the same class as com.miui.support.app.backup.BackupManager.
 */
package miui.app.backup;

import android.content.Context;

public class BackupManager extends com.miui.support.app.backup.BackupManager {
    private BackupManager(Context context) {
        super(context);
    }
}
