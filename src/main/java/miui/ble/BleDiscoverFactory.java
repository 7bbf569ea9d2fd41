/*
 * Initializes the shared BleDiscovery singleton with the Context before each new BleDiscoverImpl,
 * which scans through that singleton.
 */
package miui.ble;

import android.content.Context;

import miui.ble.impl.BleDiscoverImpl;
import miui.ble.impl.discover.BleDiscovery;

public class BleDiscoverFactory {
    public static BleDiscover create(Context context) {
        BleDiscovery.getInstance().initialize(context);
        return new BleDiscoverImpl();
    }
}
