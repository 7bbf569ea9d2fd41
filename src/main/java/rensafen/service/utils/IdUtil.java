package rensafen.service.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The id a receiving host advertises: the hash of the device's ANDROID_ID, stable across runs, or
 * 0 when the device has none (callers treat 0 as no id).
 */
public class IdUtil {

    public static int generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? 0 : androidId.hashCode();
    }
}
