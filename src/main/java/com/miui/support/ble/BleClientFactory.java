/*
 * Returns a new BleClientImpl bound to the given context on each call.
 */
package com.miui.support.ble;

import android.content.Context;

import com.miui.support.ble.impl.BleClientImpl;

public class BleClientFactory {

    public static BleClient create(Context context) {
        return new BleClientImpl(context);
    }
}
