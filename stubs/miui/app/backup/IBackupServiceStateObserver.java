/*
 * Stand-in for the vendor system backup service's state callback under its framework name
 * (miui.app.backup.IBackupServiceStateObserver): the same interface as
 * com.miui.support.app.backup.IBackupServiceStateObserver.
 */
package miui.app.backup;

public interface IBackupServiceStateObserver extends com.miui.support.app.backup.IBackupServiceStateObserver {

    abstract class Stub extends com.miui.support.app.backup.IBackupServiceStateObserver.Stub
            implements IBackupServiceStateObserver {
    }
}
