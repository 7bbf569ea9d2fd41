/*
 * Stores a per-SIM auto-sync flag in CloudSettings, and only for the sms and call_log authorities.
 * The get and set methods both check needActivate and build the same key, so a value written by
 * setAutoSyncForSim is read back by getAutoSyncForSim.
 */
package miui.cloud.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.util.Log;

import com.c.d.b.CloudSettings;

import java.util.HashSet;
import java.util.Set;

public class MiCloudSyncUtils {

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final Set<String> AUTHORITIES_NEED_ACTIVATE = new HashSet<>();
    private static final String TAG = "MiCloudSyncUtils";

    static {
        AUTHORITIES_NEED_ACTIVATE.add("sms");
        AUTHORITIES_NEED_ACTIVATE.add("call_log");
    }

    public static boolean getAutoSyncForSim(ContentResolver resolver, int slotIdx, Account account, String authority) {
        if (!needActivate(authority)) {
            Log.d(TAG, "authority does not need activate. default return false");
            return false;
        }
        // The key joins account type, authority and slot with dashes; for example, type acct,
        // authority sms and slot 1 give sync_for_sim_acct-sms-1. A missing setting reads as 0, so
        // it reports false.
        return CloudSettings.getIntSetting(resolver, "sync_for_sim_" + account.type + "-" + authority + "-" + slotIdx, 0) == 1;
    }

    public static boolean needActivate(String authority) {
        return AUTHORITIES_NEED_ACTIVATE.contains(authority);
    }

    public static void setAutoSyncForSim(ContentResolver resolver, int slotIdx, Account account, String authority, boolean sync) {
        if (!needActivate(authority)) {
            Log.d(TAG, "authority does not need activate. do not save data to system");
            return;
        }
        // true is stored as 1 and false as 0, and authorities outside the set are never written.
        CloudSettings.putIntSetting(resolver, "sync_for_sim_" + account.type + "-" + authority + "-" + slotIdx, sync ? 1 : 0);
    }
}
