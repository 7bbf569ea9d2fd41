/*
 * Static helper that writes a message into a platform sync result's miSyncResult.
 */
package miui.cloud.content;

public class SyncResult {
    private SyncResult() {
    }

    public static void setMiSyncResultMessage(android.content.SyncResult result, String message) {
        result.miSyncResult.resultMessage = message;
    }
}
