/*
 * Stand-in for the vendor SDK's com.miui.support.cloud.CloudRequestUtils: the device id sent with
 * cloud requests, as the SHA-1 hex of the device's ANDROID_ID (null when it has none).
 */
package com.miui.support.cloud;

import android.content.Context;
import android.provider.Settings;

import com.miui.support.text.ExtraTextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudRequestUtils {

    public static String getHashedDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            return null;
        }
        try {
            return ExtraTextUtils.toHexReadable(MessageDigest.getInstance("SHA-1").digest(id.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
