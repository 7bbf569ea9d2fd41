/*
 * Counts saved Wi-Fi entries by sync_state through queryCount, which unlike the other providers
 * takes no projection: state 1 counts as synced and state 0 as unsynced.
 */
package miui.cloud.sync.providers;

import android.content.Context;
import android.util.Log;

import miui.cloud.sync.SyncInfoProviderBase;
import miui.provider.Wifi;

public final class WifiSyncInfoProvider extends SyncInfoProviderBase {

    public static final String AUTHORITY = "wifi";
    /**
     * Only states 0 and 1 are matched, so a row with any other sync_state appears in neither
     * total.
     */
    private static final String SELECTION_DIRTY_WIFI = "sync_state=0";
    private static final String SELECTION_SYNCED_WIFI = "sync_state=1";
    private static final String TAG = "WifiSyncInfoProvider";

    @Override
    public int getSyncedCount(Context context) {
        int count = queryCount(context, Wifi.CONTENT_URI, SELECTION_SYNCED_WIFI, null);
        if (isDebug()) {
            Log.d("WifiSyncInfoProvider", "getSyncedWifiCount count = " + count);
        }
        return count;
    }

    @Override
    public int getUnsyncedCount(Context context) {
        int count = queryCount(context, Wifi.CONTENT_URI, SELECTION_DIRTY_WIFI, null);
        if (isDebug()) {
            Log.d("WifiSyncInfoProvider", "getDirtyWifiCount count = " + count);
        }
        return count;
    }

    @Override
    public int getWifiOnlyUnsyncedCount(Context context) {
        // Always 0, so Wi-Fi entries never add to the Wi-Fi-only unsynced total.
        return 0;
    }
}
