/*
 * Adapts BleDiscovery scan results to BleDiscover. A device is reported only when its scan record
 * carries both the MIUI service data, parsed as BleAdvertiseData, and the device-id service data,
 * parsed as BleScanResponseData. Records missing either entry or failing either parse are dropped,
 * some with a log line. Lost devices are passed through unchanged, and update callbacks are
 * ignored, so listeners never receive onDeviceUpdate from here.
 */
package miui.ble.impl;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.Log;

import miui.ble.BleDiscover;
import miui.ble.data.BleAdvertiseData;
import miui.ble.data.BleScanResponseData;
import miui.ble.impl.discover.BleDiscovery;
import miui.ble.uuid.BleUuidDefinitions;
import miui.bluetooth.ble.ScanRecord;

public class BleDiscoverImpl implements BleDiscover {
    private static final String TAG = BleDiscoverImpl.class.getSimpleName();

    /**
     * Each call starts the shared BleDiscovery with a new adapter around the given listener.
     */
    @Override
    public void start(Listener mutlicastListener) {
        BleDiscovery.getInstance().start(new BleDiscovery.Listener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord record) {
                byte[] bytes;

                // Both required entries come from the service-data map, so a record without that
                // map cannot qualify.
                if (record.getServiceData() == null) {
                    return;
                }

                // advertise data
                ParcelUuid uuidMiui = new ParcelUuid(BleUuidDefinitions.SERVICEDATA_MIUI);
                if (uuidMiui == null) {
                    return;
                }

                // Looks up the advertisement payload by the MIUI service-data UUID; parse then
                // requires the seven-byte marker layout.
                bytes = (byte[]) record.getServiceData().get(uuidMiui);
                if (bytes == null) {
                    return;
                }

                BleAdvertiseData advertiseData = new BleAdvertiseData();
                if (!advertiseData.parse(bytes)) {
                    Log.d(TAG, "BleAdvertiseData parse failed");
                    return;
                }

                // scan response data
                ParcelUuid deviceidUuidMiui = new ParcelUuid(BleUuidDefinitions.SERVICEDATA_DEVICEID);
                if (uuidMiui == null) {
                    return;
                }

                // The device id comes from a second service-data entry, decoded from four
                // little-endian bytes.
                bytes = (byte[]) record.getServiceData().get(deviceidUuidMiui);
                if (bytes == null) {
                    return;
                }

                BleScanResponseData scanResponseData = new BleScanResponseData();
                if (!scanResponseData.parse(bytes)) {
                    Log.d(TAG, "BleScanResponseData parse failed");
                    return;
                }

                Log.d(TAG, String.format("onDeviceFound(account: %s, deviceId: %s, address:%s)",
                        advertiseData.getAccount(), scanResponseData.getDeviceId(), device.getAddress()));

                // Capabilities and account come from the advertisement entry, and the device id
                // from the second entry.
                mutlicastListener.onDeviceFound(device, rssi, advertiseData.getCapabilities(), advertiseData.getAccount(),
                        scanResponseData.getDeviceId());
            }

            @Override
            public void onDeviceLost(BluetoothDevice device) {
                mutlicastListener.onDeviceLost(device);
            }

            // Updates are swallowed, so rssi changes are not forwarded.
            @Override
            public void onDeviceUpdate(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
            }
        });
    }

    /**
     * Stops the shared BleDiscovery singleton rather than anything owned by this instance.
     */
    @Override
    public void stop() {
        BleDiscovery.getInstance().stop();
    }
}
