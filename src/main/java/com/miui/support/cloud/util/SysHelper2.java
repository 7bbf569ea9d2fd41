/*
 * Builds an authority-specific sync settings intent for an account and returns it only if an
 * installed activity resolves it.
 */
package com.miui.support.cloud.util;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

public class SysHelper2 extends SysHelper{
    public static Intent getCustomSyncSettings(Context context, Account account, String str) {
        Intent intent = new Intent(str + ".SYNC_SETTINGS");
        intent.putExtra("account", account);
        intent.putExtra("authority", str);
        // An empty match list yields null, not an intent that would fail to start.
        if (context.getPackageManager().queryIntentActivities(intent, 32).isEmpty()) {
            return null;
        }
        return intent;
    }

}
