/*
 * Calls initialize on the shared BleDiscovery instance with the context on every create, then
 * returns a new BleDiscoverImpl.
 */
package com.miui.support.ble;

import android.content.Context;

import com.miui.support.ble.impl.BleDiscoverImpl;
import com.miui.support.ble.impl.discover.BleDiscovery;

public class BleDiscoverFactory {

    public static BleDiscover create(Context context) {
        BleDiscovery.getInstance().initialize(context);
        return new BleDiscoverImpl();
    }

}
