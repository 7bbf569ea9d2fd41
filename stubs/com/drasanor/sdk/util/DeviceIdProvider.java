/*
 * Stand-in for the vendor account SDK's device id (com.drasanor.sdk.util.DeviceIdProvider): the
 * device's ANDROID_ID.
 */
package com.drasanor.sdk.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
