/*
 * Returns a new BleClientImpl bound to the given Context on each call.
 */
package miui.ble;

import android.content.Context;

import miui.ble.impl.BleClientImpl;

public class BleClientFactory {
    public static BleClient create(Context context) {
        return new BleClientImpl(context);
    }
}
