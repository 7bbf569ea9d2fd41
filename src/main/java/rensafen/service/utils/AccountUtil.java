package rensafen.service.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The vendor account of this device, as the AccountManager holds it.
 */
public class AccountUtil {
    private static final String ACCOUNT_TYPE = "com.xiaomi";

    /**
     * The account name, which is the user id, or null when no one is signed in.
     */
    public static String getXiaomiAccountId(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
