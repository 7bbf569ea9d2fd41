/*
 * Lists the BLE connection states passed to BleClient.Listener, plus an Undefined value.
 */
package com.miui.support.ble.data;

public enum BleConnectionStatus {
    Undefined,

    Connected,
    Connecting,
    Disconnected,
    Disconnecting
}
