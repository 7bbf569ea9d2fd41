/*
 * Stand-in for the vendor system backup service's state callback under its framework name
 * (mi.miui.app.backup.IBackupServiceStateObserver): the same interface as
 * com.miui.support.app.backup.IBackupServiceStateObserver.
 */
package mi.miui.app.backup;

public interface IBackupServiceStateObserver extends com.miui.support.app.backup.IBackupServiceStateObserver {
}
