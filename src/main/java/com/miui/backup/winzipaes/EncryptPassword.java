/*
 * Stores backup encryption settings in the default shared preferences: the primary password, named
 * password entries, the account id and an enable flag. It also encrypts or decrypts strings
 * through SecureTokenCrypto with the account's service token from CloudManager. When a token is
 * rejected, that token is invalidated and the crypt is retried once with a newly fetched token.
 */
package com.miui.backup.winzipaes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileUtils;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.account.sdk.crypto.SecureTokenCrypto;
import com.drasanor.sdk.token.StringPair;
import com.account.sdk.request.CryptoException;
import com.drasanor.sdk.net.ErrorResult;
import com.drasanor.sdk.net.RequestException;
import com.drasanor.sdk.net.TokenResult;
import com.miui.backup.AccountUtils;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

public class EncryptPassword {
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_XIAOMI_ACCOUNT = "xiaomi_account";
    public static final String KEY_ENABLE_ENCRYPT = "enable_encrypt";

    /**
     * Number of characters produced by generatePasswd.
     */
    public static final int PASSWORD_LENGTH = 16;

    /**
     * Returns "" when there is no account or the file can't be read. The file is looked up under
     * the account name in baseDir, then in baseDir's parent. Its text is used as a preference key,
     * and the password stored under that key is returned. With no file, the primary password is
     * returned.
     */
    public static String getCurrentPassword(Context context, File baseDir) {
        String password = "";
        Account account = AccountUtils.getXiaomiAccount(context);
        if (account == null) {
            return password;
        }
        File file = new File(baseDir, account.name);
        if (!file.exists()) {
            file = new File(baseDir.getParentFile(), account.name);
        }
        if (file.exists()) {
            try {
                String enPassword = FileUtils.readTextFile(file, 0, null);
                password = EncryptPassword.getPassword(context, enPassword);
            } catch (IOException e) {
            }
        } else {
            password = EncryptPassword.getPrimaryPassword(context);
        }
        return password;
    }

    public static String getPassword(Context context, String key) {
        // Missing keys yield "" rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static String getPrimaryPassword(Context context) {
        return getPassword(context, KEY_PASSWORD);
    }

    /**
     * Returns the stored account id. If none is stored, the current account's name is saved and
     * returned, so later calls see the account that was current at the first call.
     */
    public static String getXiaomiAccount(Context context) {
        String id = PreferenceManager.getDefaultSharedPreferences(context).getString(
                KEY_XIAOMI_ACCOUNT, "");
        if (TextUtils.isEmpty(id)) {
            Account xiaomiAccount = AccountUtils.getXiaomiAccount(context);
            if (xiaomiAccount != null) {
                id = xiaomiAccount.name;
                setXiaomiAccount(context, id);
            }
        }
        return id;
    }

    public static boolean isEnableEncrypt(Context context) {
        boolean enable = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                KEY_ENABLE_ENCRYPT, false);
        // A set flag is cleared and false returned when the account is gone or differs from the
        // stored id, so encryption doesn't carry over to another account.
        if (enable) {
            Account xiaomiAccount = AccountUtils.getXiaomiAccount(context);
            if (xiaomiAccount == null
                    || !xiaomiAccount.name.equals(EncryptPassword.getXiaomiAccount(context))) {
                enableEncrypt(context, false);
                return false;
            }
        }
        return enable;
    }

    public static void enableEncrypt(Context context, boolean enable) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(KEY_ENABLE_ENCRYPT, enable);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public static void setXiaomiAccount(Context context, String id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(KEY_XIAOMI_ACCOUNT, id);
        editor.commit();
    }

    public static void setPassword(Context context, String key, String password) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(key, password);
        editor.commit();
    }

    public static void setPrimaryPassword(Context context, String password) {
        setPassword(context, KEY_PASSWORD, password);
    }

    /**
     * Returns null when there is no account, no service token, or both tries fail. Up to two
     * attempts are made; an empty result or any listed exception moves on to the next one.
     */
    public static String encryptPasswdFromXiaomiAccount(Context context, String str) {
        Account account = AccountUtils.getXiaomiAccount(context);
        String encSmsInfo = null;
        if (account != null) {
            StringPair pairSt = CloudManager.getUserServiceToken(context, account, false);
            if (pairSt != null) {
                for (int i = 0; i < 2; i++) {
                    if (i > 0) {
                        // fetched again, as a rejected token is cleared by encryptStr
                        pairSt = CloudManager.getUserServiceToken(context, account, false);
                        if (pairSt == null) {
                            break;
                        }
                    }
                    try {
                        encSmsInfo = encryptStr(context, account, str, pairSt.first, pairSt.second,
                                SecureTokenCrypto.Mode.ENCRYPT);
                        if (!TextUtils.isEmpty(encSmsInfo)) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RequestException e) {
                        e.printStackTrace();
                    } catch (CryptoException e) {
                        e.printStackTrace();
                    } catch (ErrorResult e) {
                        e.printStackTrace();
                    } catch (TokenResult e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return encSmsInfo;
    }

    public static String decryptPasswdFromXiaomiAccount(Context context, String str) {
        Account account = AccountUtils.getXiaomiAccount(context);
        String decSmsInfo = null;
        if (account != null) {
            // Same two-attempt scheme as encryption, but the token is fetched at the start of
            // every attempt.
            for (int i = 0; i < 2; i++) {
                // fetched on each try, as a rejected token is cleared by encryptStr
                StringPair pairSt = CloudManager.getUserServiceToken(context, account, false);
                if (pairSt != null) {
                    try {
                        decSmsInfo = encryptStr(context, account, str, pairSt.first, pairSt.second,
                                SecureTokenCrypto.Mode.DECRYPT);
                        if (!TextUtils.isEmpty(decSmsInfo)) {
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RequestException e) {
                        e.printStackTrace();
                    } catch (CryptoException e) {
                        e.printStackTrace();
                    } catch (ErrorResult e) {
                        e.printStackTrace();
                    } catch (TokenResult e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return decSmsInfo;
    }

    private static String encryptStr(Context context, Account account, String str, String pairSt,
                                     String encServiceToken, SecureTokenCrypto.Mode mode)
            throws RequestException, CryptoException, IOException, ErrorResult, TokenResult {
        // A null account yields null, and no token is invalidated.
        if (account == null) {
            return null;
        }
        AccountManager am = AccountManager.get(context);
        String userId = am.getUserData(account, "encrypted_user_id");

        try {
            return SecureTokenCrypto.crypt(account.name, userId, str, pairSt, encServiceToken, mode);
        } catch (TokenResult e) {
        }
        CloudManager.invalidateUserServiceToken(context, account, pairSt, encServiceToken);
        return null;
    }

    public static String generatePasswd() {
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // nextInt(94) gives 0 to 93, so each character lies in 0x21 to 0x7E: printable ASCII
            // without the space.
            temp.append((char) (new SecureRandom().nextInt(94) + 0x21));
        }
        return temp.toString();
    }
}
