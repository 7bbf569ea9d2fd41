/*
 * Lists the accounts of a given type for the device owner user (UserHandle.OWNER) rather than for
 * the calling user.
 */
package miui.cloud.accounts;

import android.accounts.Account;
import android.os.UserHandle;

public class AccountManager {
    private AccountManager() {
    }

    public static Account[] getAccountsByTypeAsUser(android.accounts.AccountManager accountManager, String accountType) {
        return accountManager.getAccountsByTypeAsUser(accountType, UserHandle.OWNER);
    }
}
