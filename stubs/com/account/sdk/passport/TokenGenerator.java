/*
 * Stand-in for the vendor account SDK's token service (com.account.sdk.passport.TokenGenerator),
 * whose server is not reachable here: it plays that server in this process. A service token is
 * issued only for a pass token, which the app takes from the account that a run has added through
 * AccountManager; without one the answer is that of a signed-out user. Tokens are signed with a
 * key of this process, so one from an earlier run is rejected (SecureTokenCrypto then throws
 * TokenResult) and the app asks for a fresh one.
 */
package com.account.sdk.passport;

import android.text.TextUtils;
import android.util.Base64;

import com.account.sdk.passport.data.TokenData;
import com.drasanor.sdk.net.RequestException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenGenerator {
    private static final byte[] SERVER_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(SERVER_KEY);
    }

    public static TokenData requestServiceToken(String userId, String sid, String deviceId, String passToken)
            throws RequestException {
        if (TextUtils.isEmpty(passToken)) {
            throw new RequestException("not signed in");
        }
        String serviceToken = Base64.encodeToString((userId + "\n" + sid + "\n" + UUID.randomUUID())
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new TokenData(serviceToken, sign(serviceToken));
    }

    /** True for a token this service issued to userId, with its security value. */
    public static boolean verify(String userId, String serviceToken, String security) {
        try {
            String owner = new String(Base64.decode(serviceToken, Base64.NO_WRAP), StandardCharsets.UTF_8).split("\n")[0];
            return owner.equals(userId) && sign(serviceToken).equals(security);
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    private static String sign(String serviceToken) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SERVER_KEY, "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(serviceToken.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
