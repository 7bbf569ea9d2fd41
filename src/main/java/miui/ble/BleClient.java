/*
 * Client contract: connect to a device by id, send a request, block for its reply, then
 * disconnect, with status changes reported to a listener.
 */
package miui.ble;

import miui.ble.data.BleConnectionStatus;

public interface BleClient {
    int doConnect(String deviceId, Listener listener);
    String doWaitingResponse();
    int doSendRequest(String deviceId, String request);
    int doDisconnect();

    interface Listener {
        void onBleConnectionStatusChanged(BleConnectionStatus status);
    }
}
