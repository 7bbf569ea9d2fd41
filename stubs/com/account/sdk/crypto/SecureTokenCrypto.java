/*
 * Stand-in for the vendor account SDK's crypto service (com.account.sdk.crypto.SecureTokenCrypto),
 * which encrypts and decrypts a value with the account's key on the account server. Played in this
 * process: a service token that TokenGenerator did not issue to the account is rejected with
 * TokenResult; the account's key is derived from the account name and user id, so a value
 * encrypted for an account decrypts for the same account in any later run. AES-CBC, the result is
 * Base64 of IV and cipher text.
 */
package com.account.sdk.crypto;

import android.util.Base64;

import com.account.sdk.passport.TokenGenerator;
import com.account.sdk.request.CryptoException;
import com.drasanor.sdk.net.TokenResult;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureTokenCrypto {

    public enum Mode {
        ENCRYPT, DECRYPT
    }

    public static String crypt(String userName, String userId, String value, String serviceToken, String security,
                               Mode mode) throws CryptoException, TokenResult {
        if (!TokenGenerator.verify(userName, serviceToken, security)) {
            throw new TokenResult(401, "service token rejected");
        }
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest((userName + "\n" + userId).getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Mode.ENCRYPT) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
                System.arraycopy(sealed, 0, out, iv.length, sealed.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            }
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new CryptoException("cannot " + mode + " the value", e);
        }
    }
}
