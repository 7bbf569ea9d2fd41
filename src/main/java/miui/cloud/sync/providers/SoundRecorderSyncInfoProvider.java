/*
 * Counts recordings in Recordings.Records with fixed selections and a count(_id) projection, and
 * logs each count when isDebug() is on.
 */
package miui.cloud.sync.providers;

import android.content.Context;
import android.util.Log;

import miui.cloud.sync.SyncInfoProviderBase;
import miui.provider.Recordings;

public final class SoundRecorderSyncInfoProvider extends SyncInfoProviderBase {

    public static final String AUTHORITY = "records";
    /**
     * Synced means the record is in the cloud but not on the device; a record that is in both
     * places is not counted here.
     */
    private static final String SELECTION_CLOUD_RECORDS = "in_cloud=1 AND in_local=0";
    private static final String SELECTION_DIRTY_RECORDS = "sync_dirty=1";
    private static final String TAG = "SoundRecorderSyncInfoProvider";

    @Override
    public int getSyncedCount(Context context) {
        int count = queryCountByProjection(context, Recordings.Records.CONTENT_URI, "count(_id)", SELECTION_CLOUD_RECORDS, null);
        if (isDebug()) {
            Log.d("SoundRecorderSyncInfoProvider", "getSyncedRecordsCount count = " + count);
        }
        return count;
    }

    @Override
    public int getUnsyncedCount(Context context) {
        int count = queryCountByProjection(context, Recordings.Records.CONTENT_URI, "count(_id)", SELECTION_DIRTY_RECORDS, null);
        if (isDebug()) {
            Log.d("SoundRecorderSyncInfoProvider", "getDirtyRecordsCount count = " + count);
        }
        return count;
    }

    @Override
    public int getWifiOnlyUnsyncedCount(Context context) {
        // The Wi-Fi-only unsynced count reuses the full dirty count, so both totals are always
        // equal.
        return getUnsyncedCount(context);
    }
}
