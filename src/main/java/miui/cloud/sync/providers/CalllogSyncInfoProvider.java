/*
 * Reports how many call-log rows are already synced to the cloud and how many still wait for sync,
 * by running fixed selections through queryCount on the call-log content URI. The synced count
 * needs a Xiaomi account. The unsynced count also needs telephony and automatic sync on for the
 * call_log authority. On multi-SIM devices it sums per-slot counts, but only for slots whose
 * per-SIM auto sync is on. A -1 from any query is passed straight back to the caller.
 */
package miui.cloud.sync.providers;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.util.Log;

import miui.accounts.ExtraAccountManager;
import miui.cloud.helper.SdkHelper;
import miui.cloud.sync.SyncInfoProviderBase;
import miui.cloud.telephony.SubscriptionManager;
import miui.cloud.telephony.TelephonyManager;
import miui.cloud.util.MiCloudSyncUtils;

public final class CalllogSyncInfoProvider extends SyncInfoProviderBase {
    public static final String AUTHORITY = "call_log";
    /**
     * A row counts as synced when it has a source_id and is not marked deleted.
     */
    private static final String SYNCED_CALL_LOGS_SELECTION = "(type IN (1,2,3,4,10)) AND number!='' AND mark_deleted=0 AND source_id IS NOT NULL";
    private static final String TAG = "CalllogSyncInfoProvider";
    /**
     * Pending rows are new ones (no source_id, not deleted) or synced ones marked deleted whose
     * removal has not been synced.
     */
    private static final String UNSYNCED_CALL_LOGS_SELECTION = "(type IN (1,2,3,4,10)) AND number!='' AND (source_id IS NULL AND mark_deleted=0 OR source_id IS NOT NULL AND mark_deleted=1)";
    private static final String VALID_CALL_LOGS_SELECTION = "(type IN (1,2,3,4,10)) AND number!=''";
    private static final String VALID_CALL_LOG_TYPES = "(1,2,3,4,10)";

    /**
     * Counts pending rows on every SIM at once, so it is used only when the device reports one
     * phone slot or fewer.
     */
    private int getCalllogDirtyCount(Context context) {
        return queryCount(context, CallLog.Calls.CONTENT_URI, UNSYNCED_CALL_LOGS_SELECTION, null);
    }

    private int getCalllogDirtyCount(Context context, int slot) {
        // MIUI stores the SIM in "simid", stock Android in "subscription_id"
        String simIdColumn = SdkHelper.isMiuiSystem() ? "simid" : "subscription_id";
        // The slot's subscription id is bound as the selection argument, so only rows for that
        // slot are counted.
        int subId = SubscriptionManager.getDefault().getSubscriptionIdForSlot(slot);
        return queryCount(context, CallLog.Calls.CONTENT_URI, simIdColumn + "=? AND " + UNSYNCED_CALL_LOGS_SELECTION, new String[]{String.valueOf(subId)});
    }

    @Override
    public int getSyncedCount(Context context) {
        // Without an account, 0 is returned before any query runs.
        if (ExtraAccountManager.getXiaomiAccount(context) == null) {
            if (isDebug()) {
                Log.d(TAG, "getSyncedCount(): no xiaomi account");
            }
            return 0;
        }
        int count = queryCount(context, CallLog.Calls.CONTENT_URI, SYNCED_CALL_LOGS_SELECTION, null);
        if (isDebug()) {
            Log.d(TAG, "getSyncedCount(): count=" + count);
        }
        return count;
    }

    @Override
    public int getUnsyncedCount(Context context) {
        if (hasTelephonyFeature(context)) {
            Account account = ExtraAccountManager.getXiaomiAccount(context);
            if (account == null) {
                if (isDebug()) {
                    Log.d(TAG, "no xiaomi account when getUnsyncedCount");
                }
                return 0;
            } else if (ContentResolver.getSyncAutomatically(account, AUTHORITY)) {
                int count = 0;
                int simCount = TelephonyManager.getDefault().getPhoneCount();
                // For example, with two slots where slot 0 has auto sync and 3 pending rows and
                // slot 1 has it off, the result is 3. A -1 from any enabled slot drops the partial
                // sum and returns -1.
                if (simCount > 1) {
                    for (int i = 0; i < simCount; i++) {
                        if (MiCloudSyncUtils.getAutoSyncForSim(context.getContentResolver(), i, account, AUTHORITY)) {
                            int simCalllogsDirtyCount = getCalllogDirtyCount(context, i);
                            if (simCalllogsDirtyCount == -1) {
                                return -1;
                            }
                            count += simCalllogsDirtyCount;
                        }
                    }
                } else {
                    count = getCalllogDirtyCount(context);
                    if (count == -1) {
                        return -1;
                    }
                }
                if (isDebug()) {
                    Log.d(TAG, "getUnsyncedCount(): count=" + count);
                }
                return count;
            } else {
                if (isDebug()) {
                    Log.d(TAG, "can not sync and no need count");
                }
                return 0;
            }
        } else {
            // Unlike the other branches, this log line is written even when debug is off.
            Log.d(TAG, "getUnsyncedCount(): no telephony feature");
            return 0;
        }
    }

    @Override
    public int getWifiOnlyUnsyncedCount(Context context) {
        // Wifi-only sync is never counted for call logs.
        return 0;
    }
}
