package com.miui.backup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

    /**
     * The signed-in vendor account, or null when nobody is signed in. Its account type is the
     * string resource xiaomi_account_type.
     */
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(
                context.getString(R.string.xiaomi_account_type));
        return accounts.length > 0 ? accounts[0] : null;
    }
}
