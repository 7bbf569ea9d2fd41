/*
 * Fetches and caches a service token pair for an Android account. The pair is stored as user data
 * on the account and returned unless the caller asks to skip the cached copy. Otherwise a new pair
 * is requested using the account password as pass token and the hashed device id, then saved.
 * invalidateUserServiceToken clears the cached pair only when both halves match the caller's pair.
 */
package com.miui.backup.winzipaes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.account.sdk.passport.TokenGenerator;
import com.drasanor.sdk.token.StringPair;
import com.account.sdk.passport.data.TokenData;
import com.miui.support.cloud.CloudRequestUtils;

public class CloudManager {

    /**
     * GET_USER_TOKEN_LOCK serializes whole fetches, so two callers don't both request a new token.
     * UPDATE_USER_TOKEN_LOCK guards each read and write of the cached user data, and invalidation
     * takes it too.
     */
    private final static Object UPDATE_USER_TOKEN_LOCK = new Object();
    private final static Object GET_USER_TOKEN_LOCK = new Object();

    private final static String TAG = "CloudManager";

    private CloudManager() {
    }

    /**
     * Account user-data key holding the encoded token pair.
     */
    private final static String EXTRA_USER_SERVICE_TOKEN = "extra_user_service_token";

    public static StringPair getUserServiceToken(Context context, Account account, boolean ignoreLocalCopy) {
        synchronized (GET_USER_TOKEN_LOCK) {
            AccountManager am = AccountManager.get(context);
            String userServiceTokenEncoded;
            synchronized (UPDATE_USER_TOKEN_LOCK) {
                userServiceTokenEncoded = am.getUserData(account, EXTRA_USER_SERVICE_TOKEN);
            }

            StringPair extraUserServiceToken = StringPair.parse(userServiceTokenEncoded);
            // A parsed cached pair is returned at once unless ignoreLocalCopy forces a fresh
            // request.
            if (extraUserServiceToken != null && !ignoreLocalCopy) {
                return extraUserServiceToken;
            }

            String strToken = am.getPassword(account);
            if (TextUtils.isEmpty(strToken)) {
                Log.w(TAG, "getUserServiceToken: empty pass token, failed to get user st");
                return null;
            }
            StringPair pairToken = StringPair.parse(strToken);
            // The stored password may itself be an encoded pair, in which case its first half is
            // the pass token; otherwise the raw string is used.
            String passToken = pairToken != null ? pairToken.first : strToken;

            try {
                String deviceId = CloudRequestUtils.getHashedDeviceId(context);
                TokenData tokenData = TokenGenerator.requestServiceToken(account.name, "passportapi", deviceId, passToken);
                extraUserServiceToken = StringPair.of(tokenData.getServiceToken(), tokenData.getSecurity());
                // The new pair is written under the update lock so a concurrent invalidation can't
                // interleave with the write.
                synchronized (UPDATE_USER_TOKEN_LOCK) {
                    am.setUserData(account, EXTRA_USER_SERVICE_TOKEN, extraUserServiceToken.encode());
                }
                Log.i(TAG, "getUserServiceToken: user service token updated");
                return extraUserServiceToken;
            } catch (Exception e) {
                Log.e(TAG, "getUserServiceToken: error when update user service token", e);
            }
        }
        return null;
    }

    public static boolean invalidateUserServiceToken(Context context, Account account, String ph, String value) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        synchronized (UPDATE_USER_TOKEN_LOCK) {

            StringPair pair = StringPair.parse(am.getUserData(account, EXTRA_USER_SERVICE_TOKEN));
            // Both halves must equal the caller's pair. A token already replaced by a newer one is
            // then left alone, and false is returned.
            if (pair == null || !pair.first.equals(ph) || !pair.second.equals(value)) {
                Log.w(TAG, "invalidateUserServiceToken: security not found, failed to invalid");
                return false;
            }

            am.setUserData(account, EXTRA_USER_SERVICE_TOKEN, null);
            Log.i(TAG, "invalidateUserServiceToken: user service token is cleared");
            return true;
        }
    }
}
