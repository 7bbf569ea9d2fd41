/*
 * Stand-in for the vendor account SDK's hashed device id (com.drasanor.sdk.util.HdidProvider): the
 * one CloudRequestUtils gives.
 */
package com.drasanor.sdk.util;

import android.content.Context;

import com.miui.support.cloud.CloudRequestUtils;

public class HdidProvider {
    private final Context mContext;

    public HdidProvider(Context context) {
        mContext = context;
    }

    public String getHdid() {
        return CloudRequestUtils.getHashedDeviceId(mContext);
    }
}
