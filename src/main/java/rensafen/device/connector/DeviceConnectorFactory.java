/*
 * Picks a connector from where a device was discovered, in fixed priority Bonjour, then BLE/P2P,
 * then Wi-Fi AP, and returns that transport's shared singleton. It remembers the choice per device
 * id, so later calls can reach the same connector through getOldConnector without checking
 * discovery flags again.
 */
package rensafen.device.connector;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import rensafen.device.connector.impl.BleP2pGroupClientConnectorImpl;
import rensafen.device.connector.impl.BonjourConnectorImpl;
import rensafen.device.connector.impl.WifiStationConnectorImpl;
import rensafen.typedef.device.Device;

public class DeviceConnectorFactory {
    /**
     * Static, unsynchronized map; entries are added or overwritten but never removed.
     */
    private static Map<String, DeviceConnector> connectors = new HashMap();

    /**
     * Returns null when no discovery flag is set, and then records nothing, so an earlier mapping
     * for the id remains.
     */
    public static DeviceConnector getNewConnector(Context context, Device device) {
        DeviceConnector deviceConnector = null;
        if (device.isFoundInBonjour()) {
            deviceConnector = BonjourConnectorImpl.getInstance(context);
        } else if (device.isFoundInBp()) {
            deviceConnector = BleP2pGroupClientConnectorImpl.getInstance(context);
        } else if (device.isFoundInAp()) {
            deviceConnector = WifiStationConnectorImpl.getInstance(context);
        }
        if (deviceConnector != null) {
            connectors.put(device.getDeviceId(), deviceConnector);
        }
        return deviceConnector;
    }

    /**
     * Returns null if getNewConnector never produced a connector for this device id.
     */
    public static DeviceConnector getOldConnector(Device device) {
        return connectors.get(device.getDeviceId());
    }
}
