/*
 * Returns a new BleServerImpl bound to the given context on each call.
 */
package com.miui.support.ble;

import android.content.Context;

import com.miui.support.ble.impl.BleServerImpl;

public class BleServerFactory {

    public static BleServer create(Context context) {
        return new BleServerImpl(context);
    }

}
