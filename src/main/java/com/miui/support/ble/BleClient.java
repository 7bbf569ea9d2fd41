/*
 * Declares a BLE client contract: connect to a peer with a status listener, disconnect, send a
 * service/feature request, and wait for a string response.
 */
package com.miui.support.ble;

import com.miui.support.ble.data.BleConnectionStatus;

public interface BleClient {

    public int doConnect(String peerId, Listener listener);

    public int doDisconnect();

    public String doWaitingResponse();

    public int doSendRequest(String service, String feature);

    public static interface Listener {
        void onBleConnectionStatusChanged(BleConnectionStatus status);
    }

}
