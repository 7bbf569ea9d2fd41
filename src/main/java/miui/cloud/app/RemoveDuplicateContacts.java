/*
 * Static pass-throughs to miui.app.RemoveDuplicateContacts; remove supplies null as the third
 * argument and returns that call's int result unchanged.
 */
package miui.cloud.app;

import android.accounts.Account;
import android.content.ContentResolver;

public class RemoveDuplicateContacts {
    private RemoveDuplicateContacts() {
    }

    public static int remove(Account[] accounts, ContentResolver resolver, boolean flag) {
        return miui.app.RemoveDuplicateContacts.remove(accounts, resolver, null, flag);
    }

    public static void removeGroups(Account account, ContentResolver resolver) {
        miui.app.RemoveDuplicateContacts.removeGroups(account, resolver);
    }
}
