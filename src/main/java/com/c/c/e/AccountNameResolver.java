package com.c.c.e;

import android.text.TextUtils;

import com.c.c.a.AppInfo;

/**
 * Resolves the account name to use.
 */
public class AccountNameResolver {
    /**
     * Gets the account name that should be used.
     *
     * @return the account name, or null if it is empty or the same as the source account.
     */
    public static String resolveAccountName() {
        return nullIfEmptyOrSame(AppInfo.getAccountName(), AppInfo.getSourceAccountName());
    }

    /**
     * Returns null for a null or empty name, and when the name equals the source account, so
     * callers only get an account that differs from the source.
     */
    static String nullIfEmptyOrSame(String accountName, String sourceAccount) {
        if (TextUtils.isEmpty(accountName)) {
            return null;
        }

        if (TextUtils.equals(accountName, sourceAccount)) {
            return null;
        }

        return accountName;
    }
}
