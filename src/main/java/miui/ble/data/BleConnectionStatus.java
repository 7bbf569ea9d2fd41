/*
 * Connection states reported to BleClient listeners; Undefined is the fallback value.
 */
package miui.ble.data;

public enum BleConnectionStatus {
    Undefined,
    Connected,
    Connecting,
    Disconnected,
    Disconnecting,
}
