/*
 * Returns a new BleServerImpl for the given Context on each call.
 */
package miui.ble;

import android.content.Context;

import miui.ble.impl.BleServerImpl;

public class BleServerFactory {
    public static BleServer create(Context context) {
        return new BleServerImpl(context);
    }
}
