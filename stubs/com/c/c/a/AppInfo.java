/*
 * Stand-in for the vendor account SDK's global holder (com.c.c.a.AppInfo; its other versions,
 * com.drasanor.sdk.account.AppInfo and com.drasanor.sdk.core.AppInfo, extend this one). It reads
 * the running application and the vendor account signed in on the device (none: signed out). No
 * host app hands it a source account or an app key here, so those stay null.
 */
package com.c.c.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.miui.support.util.AppConstants;

public class AppInfo {
    private static final String ACCOUNT_TYPE = "com.xiaomi";
    static String sSourceAccountName;
    static String sAppKey;

    public static Context getContext() {
        return AppConstants.getCurrentApplication();
    }

    public static String getAccountName() {
        Account[] accounts = AccountManager.get(getContext()).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public static String getSourceAccountName() {
        return sSourceAccountName;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
