/*
 * Runs the shared BleDiscovery scan and reports only devices whose scan record carries two
 * service-data entries that both parse. The entry under SERVICEDATA_MIUI gives capabilities and
 * account, and the entry under SERVICEDATA_DEVICEID gives the device id. A device that lacks
 * either entry is skipped silently, or with a log line when parsing fails. Lost devices are passed
 * straight through, updates are ignored, and stop halts the shared scan.
 */
package com.miui.support.ble.impl;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.miui.support.ble.BleDiscover;
import com.miui.support.ble.data.BleAdvertiseData;
import com.miui.support.ble.data.BleScanResponseData;
import com.miui.support.ble.impl.discover.BleDiscovery;
import com.miui.support.ble.uuid.BleUuidDefinitions;
import com.miui.support.porting.android.bluetooth.le.ScanRecord;

import rensafen.service.utils.RensaFenLog;

public class BleDiscoverImpl implements BleDiscover {
    private static final String TAG = "BleDiscoverImpl";

    @Override
    public void start(Listener listener) {
        BleDiscovery.getInstance().start(new BleDiscovery.Listener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                // Records with no service data at all are dropped before any lookup.
                if (scanRecord.getServiceData() == null) {
                    return;
                }
                ParcelUuid serviceDataUuid = new ParcelUuid(BleUuidDefinitions.SERVICEDATA_MIUI);
                byte[] serviceData = scanRecord.getServiceData().get(serviceDataUuid);
                if (serviceData != null) {
                    BleAdvertiseData data = new BleAdvertiseData();
                    if (!data.parse(serviceData)) {
                        RensaFenLog.d(TAG, "BleAdvertiseData parse failed");
                        return;
                    }
                    // The device id comes from a second entry; without it the advertise data just
                    // parsed is discarded.
                    ParcelUuid serviceDataUuid2 = new ParcelUuid(BleUuidDefinitions.SERVICEDATA_DEVICEID);
                    byte[] serviceData2 = scanRecord.getServiceData().get(serviceDataUuid2);

                    if (serviceData2 == null) {
                        return;
                    }
                    BleScanResponseData data2 = new BleScanResponseData();
                    if (!data2.parse(serviceData2)) {
                        RensaFenLog.d(TAG, "BleScanResponseData parse failed");
                        return;
                    }
                    RensaFenLog.d(TAG, String.format("onDeviceFound(account: %s, deviceId: %s, address:%s)",
                            data.getAccount(), data2.getDeviceId(), device.getAddress()));
                    // The listener receives the Bluetooth device and rssi together with fields
                    // taken from both parsed entries.
                    listener.onDeviceFound(device, rssi, data.getCapabilities(), data.getAccount(), data2.getDeviceId());
                }
            }

            @Override
            public void onDeviceUpdate(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
            }

            @Override
            public void onDeviceLost(BluetoothDevice device) {
                listener.onDeviceLost(device);
            }
        });
    }

    @Override
    public void stop() {
        BleDiscovery.getInstance().stop();
    }
}
