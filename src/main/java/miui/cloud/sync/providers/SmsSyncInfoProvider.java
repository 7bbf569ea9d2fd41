/*
 * Counts SMS, MMS and rms rows for the cloud account returned by ExtraAccountManager and reports
 * synced, unsynced and Wi-Fi-only unsynced totals through the SyncInfoProviderBase overrides. Each
 * public method first requires telephony and an account. It then calls private helpers, and each
 * helper builds an SQL selection string and passes it to queryCountByProjection with a count(_id)
 * projection. Whenever a helper yields -1, the public method returns -1 instead of a sum. Only the
 * unsynced count splits the work per SIM slot on multi-slot phones, following each slot's
 * auto-sync setting.
 */
package miui.cloud.sync.providers;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import miui.accounts.ExtraAccountManager;
import miui.cloud.helper.SdkHelper;
import miui.cloud.sync.SyncInfoProviderBase;
import miui.cloud.telephony.SubscriptionManager;
import miui.cloud.telephony.TelephonyManager;
import miui.cloud.util.MiCloudSyncUtils;

public final class SmsSyncInfoProvider extends SyncInfoProviderBase {

    public static final String AUTHORITY = "sms";
    public static final String SIM_ID = "sim_id";
    private static final String SUB_ID = "sub_id";
    private static final String TAG = "MmsSyncInfoProvider";

    /**
     * Sentinel subscription id: the all-SIM helpers drop rows whose SIM column equals -1 through a
     * != filter.
     */
    private final int INVALID_SIM_ID = -1;
    /**
     * All three URIs append privacy_flag=2, so every count in this class queries with that
     * parameter; the rms URI targets the rms_log path rather than the provider root.
     */
    private final Uri sms_uri = Uri.parse("content://sms").buildUpon().appendQueryParameter("privacy_flag", "2").build();
    private final Uri mms_uri = Uri.parse("content://mms").buildUpon().appendQueryParameter("privacy_flag", "2").build();
    private final Uri rms_uri = Uri.parse("content://rms/rms_log").buildUpon().appendQueryParameter("privacy_flag", "2").build();

    /**
     * Chooses the column that holds a message's SIM: sim_id when SdkHelper's system check is true,
     * sub_id otherwise. Every selection in this class starts with this column, so the same filters
     * run on either schema.
     */
    private static final String getSimOrSubId() {
        return SdkHelper.isMiuiSystem() ? SIM_ID : SUB_ID;
    }

    private int getMmsDataCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        // For an account named a on the sim_id schema, this builds sim_id!=-1 AND (account IS NULL
        // OR account='a') AND block_type<=1. sqlEscapeString wraps the name in single quotes and
        // doubles any quote inside it, and rows with no account are counted as well.
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID)
                .append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1");
        return queryCountByProjection(context, this.mms_uri, "count(_id)", selection.toString(), null);
    }

    private int getMmsDirtyCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        // Same filter as the data count plus sync_state IN (0, 1), the states that
        // getUnsyncedCount totals, across every SIM whose id is not -1.
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        int mmsCount = queryCountByProjection(context, this.mms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getDirtyMmsCount mms count = " + mmsCount);
        }
        return mmsCount;
    }

    private int getMmsDirtyCount(Account account, Context context, int simIndex) {
        // Maps the slot index to its subscription id and filters with equality, so only rows of
        // that one slot are counted, unlike the != -1 form used by the all-SIM variant.
        int simId = SubscriptionManager.getDefault().getSubscriptionIdForSlot(simIndex);
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("=").append(simId).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        int mmsCount = queryCountByProjection(context, this.mms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "Sim index:" + simId + " getDirtyMmsCount mms count = " + mmsCount);
        }
        return mmsCount;
    }

    private int getMmsSyncedCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        // Stricter than the dirty counts: the account must equal the given name (there is no IS
        // NULL branch) and sync_state must be 2, so rows without an account are never counted as
        // synced.
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND ").append("account")
                .append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(" AND ").append("block_type").append("<=")
                .append("1").append(" AND ").append("sync_state")
                .append(" IN (").append("2").append(")");
        int mmsCount = queryCountByProjection(context, this.mms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getSyncedMmsCount mms count = " + mmsCount);
        }
        return mmsCount;
    }

    private int getRmsDirtyCount(Account account, Context context) {
        // Delegates with only_deleted false, which gives the full all-SIM dirty rms count.
        return getRmsDirtyCount(account, context, false);
    }

    private int getRmsDirtyCount(Account account, Context context, int simIndex) {
        int simId = SubscriptionManager.getDefault().getSubscriptionIdForSlot(simIndex);
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("=").append(simId).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        int rmsCount = queryCountByProjection(context, this.rms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "Sim index:" + simId + " getDirtyRmsCount rms count = " + rmsCount);
        }
        return rmsCount;
    }

    private int getRmsDirtyCount(Account account, Context context, boolean only_deleted) {
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name))
                .append(")").append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        // With only_deleted true, the count narrows further to rows that either have deleted=1
        // with a non-null source, or have rms_message_type 0; getWifiOnlyUnsyncedCount passes
        // true.
        if (only_deleted) {
            selection.append(" AND ").append("((").append("deleted").append("=1 AND ")
                    .append("source").append(" IS NOT NULL").append(") OR (")
                    .append("rms_message_type").append("=").append(0).append("))");
        }
        int rmsCount = queryCountByProjection(context, this.rms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getDirtyRmsCount rms count = " + rmsCount);
        }
        return rmsCount;
    }

    private int getRmsSyncedCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND ")
                .append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(" AND ")
                .append("block_type").append("<=").append("1").append(" AND ")
                .append("sync_state").append(" IN (").append("2")
                .append(")");
        int rmsCount = queryCountByProjection(context, this.rms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getSyncedRmsCount rms count = " + rmsCount);
        }
        return rmsCount;
    }

    private int getSmsDataCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        // Same selection as getMmsDataCount, run against the sms URI.
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID)
                .append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1");
        return queryCountByProjection(context, this.sms_uri, "count(_id)", selection.toString(), null);
    }

    private int getSmsDirtyCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        int smsCount = queryCountByProjection(context, this.sms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getDirtySmsCount sms count = " + smsCount);
        }
        return smsCount;
    }

    private int getSmsDirtyCount(Account account, Context context, int simIndex) {
        int simId = SubscriptionManager.getDefault().getSubscriptionIdForSlot(simIndex);
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("=").append(simId).append(" AND (").append("account")
                .append(" IS NULL").append(" OR ").append("account").append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(")")
                .append(" AND ").append("block_type").append("<=").append("1")
                .append(" AND ").append("sync_state").append(" IN (").append("0").append(", ")
                .append("1").append(")");
        int smsCount = queryCountByProjection(context, this.sms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "Sim id:" + simId + " getDirtySmsCount sms count = " + smsCount);
        }
        return smsCount;
    }

    private int getSmsSyncedCount(Account account, Context context) {
        StringBuilder selection = new StringBuilder();
        selection.append(getSimOrSubId()).append("!=").append(INVALID_SIM_ID).append(" AND ").append("account")
                .append("=").append(DatabaseUtils.sqlEscapeString(account.name)).append(" AND ").append("block_type").append("<=")
                .append("1").append(" AND ").append("sync_state")
                .append(" IN (").append("2").append(")");
        int smsCount = queryCountByProjection(context, this.sms_uri, "count(_id)", selection.toString(), null);
        if (isDebug()) {
            Log.d("MmsSyncInfoProvider", "getSyncedSmsCount sms count = " + smsCount);
        }
        return smsCount;
    }

    @Override
    public int getSyncedCount(Context context) {
        // Devices without the telephony feature report 0, not -1, so they add nothing to the
        // totals and never signal a failure.
        if (!hasTelephonyFeature(context)) {
            return 0;
        }
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            if (isDebug()) {
                Log.d("MmsSyncInfoProvider", "no xiaomi account when getSyncedCount");
            }
            return 0;
        } else {
            int smsCount = getSmsSyncedCount(xiaomiAccount, context);
            int mmsCount = getMmsSyncedCount(xiaomiAccount, context);
            int rmsCount = getRmsSyncedCount(xiaomiAccount, context);
            // All three queries run before the check. Any -1 turns the whole result into -1: for
            // example, counts of 10, 2 and 3 give 15, but 10, -1 and 3 give -1 rather than 12.
            if (smsCount == -1 || mmsCount == -1 || rmsCount == -1) {
                return -1;
            }
            return smsCount + mmsCount + rmsCount;
        }
    }

    @Override
    public int getUnsyncedCount(Context context) {
        if (!hasTelephonyFeature(context)) {
            return 0;
        }
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            if (isDebug()) {
                Log.d("MmsSyncInfoProvider", "no xiaomi account when getUnsyncedCount");
            }
            return 0;
        } else if (!ContentResolver.getSyncAutomatically(xiaomiAccount, AUTHORITY)) {
            if (isDebug()) {
                Log.d("MmsSyncInfoProvider", "can not sync and no need count");
            }
            return 0;
        } else {
            int dirtySmsCount = 0;
            int dirtyMmsCount = 0;
            int dirtyRmsCount = 0;
            int simCount = TelephonyManager.getDefault().getPhoneCount();
            // With more than one slot, each slot is counted separately, and only when
            // MiCloudSyncUtils reports auto-sync on for that slot; a slot with it off adds 0. For
            // example, with two slots and only slot 1 enabled, only slot 1's SMS, MMS and rms
            // dirty rows are summed.
            if (simCount > 1) {
                for (int index = 0; index < simCount; index++) {
                    if (MiCloudSyncUtils.getAutoSyncForSim(context.getContentResolver(), index, xiaomiAccount, AUTHORITY)) {
                        int smsCount = getSmsDirtyCount(xiaomiAccount, context, index);
                        // Returns -1 at the first failed query and discards whatever was already
                        // summed for earlier slots or types.
                        if (smsCount == -1) {
                            return -1;
                        }
                        dirtySmsCount += smsCount;
                        int mmsCount = getMmsDirtyCount(xiaomiAccount, context, index);
                        if (mmsCount == -1) {
                            return -1;
                        }
                        dirtyMmsCount += mmsCount;
                        int rmsCount = getRmsDirtyCount(xiaomiAccount, context, index);
                        if (rmsCount == -1) {
                            return -1;
                        }
                        dirtyRmsCount += rmsCount;
                    }
                }
            } else {
                // A phone count of 0 or 1 skips the per-slot auto-sync checks and uses the != -1
                // queries, which count rows from every valid subscription.
                dirtySmsCount = getSmsDirtyCount(xiaomiAccount, context);
                if (dirtySmsCount == -1) {
                    return -1;
                }
                dirtyMmsCount = getMmsDirtyCount(xiaomiAccount, context);
                if (dirtyMmsCount == -1) {
                    return -1;
                }
                dirtyRmsCount = getRmsDirtyCount(xiaomiAccount, context);
                if (dirtyRmsCount == -1) {
                    return -1;
                }
            }
            return (dirtySmsCount + dirtyMmsCount) + dirtyRmsCount;
        }
    }

    @Override
    public int getWifiOnlyUnsyncedCount(Context context) {
        if (!hasTelephonyFeature(context)) {
            return 0;
        }
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            if (isDebug()) {
                Log.d("MmsSyncInfoProvider", "no xiaomi account when getUnsyncedCount");
            }
            return 0;
        }
        // SMS is left out here: the Wi-Fi-only total is the all-SIM dirty MMS count plus the rms
        // count narrowed by only_deleted. Unlike getUnsyncedCount, this method does not check the
        // auto-sync setting and does not split the count per slot.
        int mmsCount = getMmsDirtyCount(xiaomiAccount, context);
        if (mmsCount == -1) {
            return -1;
        }
        int rmsCount = getRmsDirtyCount(xiaomiAccount, context, true);
        if (rmsCount == -1) {
            return -1;
        }
        return mmsCount + rmsCount;
    }
}
