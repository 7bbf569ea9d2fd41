/*
 * Returns the device identifier that DeviceIdProvider gives for the supplied context.
 */
package com.drasanor.sdk.util;

import android.content.Context;

public final class IdentityUtil
{

    public static String getIdentity(Context context) {
        return DeviceIdProvider.getDeviceId(context);
    }
}
