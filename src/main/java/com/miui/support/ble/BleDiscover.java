/*
 * Declares a start/stop discovery contract whose listener gets found devices with signal strength,
 * capabilities, account and device id, then signal updates and losses.
 */
package com.miui.support.ble;

import android.bluetooth.BluetoothDevice;

import com.miui.support.common.DeviceCapabilities;

public interface BleDiscover {
    public void start(Listener listener);

    public void stop();

    public static interface Listener {
        public void onDeviceFound(BluetoothDevice device, int rssi, DeviceCapabilities capabilities, String account, String deviceId);
        public void onDeviceUpdate(BluetoothDevice device, int rssi);
        public void onDeviceLost(BluetoothDevice device);
    }
}
