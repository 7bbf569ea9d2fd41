/*
 * Static getters exposing a platform sync status record's sync count and total elapsed time
 * fields.
 */
package miui.cloud.content;

import android.content.SyncStatusInfo;

public class SyncStatusInfoAdapter {
    public static int getNumSyncs(SyncStatusInfo info) {
        return info.numSyncs;
    }

    public static long getTotalElapsedTime(SyncStatusInfo info) {
        return info.totalElapsedTime;
    }
}
