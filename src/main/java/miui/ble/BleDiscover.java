/*
 * Scanning contract: start reports found, lost and updated devices to a listener, with each found
 * device carrying decoded capabilities, account and device id; stop ends scanning.
 */
package miui.ble;

import android.bluetooth.BluetoothDevice;

import miui.common.DeviceCapabilities;

public interface BleDiscover {
    void start(Listener listener);
    void stop();

    interface Listener {
        void onDeviceFound(BluetoothDevice device, int rssi, DeviceCapabilities capabilities, String account, String deviceId);
        void onDeviceLost(BluetoothDevice device);
        void onDeviceUpdate(BluetoothDevice device, int rssi);
    }
}
