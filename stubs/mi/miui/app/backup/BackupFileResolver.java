/*
 * Stand-in for the vendor's backup file header helper under its framework name
 * (mi.miui.app.backup.BackupFileResolver): the same class as com.miui.support.app.backup.BackupFileResolver.
 */
package mi.miui.app.backup;

public class BackupFileResolver extends com.miui.support.app.backup.BackupFileResolver {
}
