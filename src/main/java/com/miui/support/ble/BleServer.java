/*
 * Declares a BLE server that is started with an account, capabilities and device id, passes P2P
 * invitation requests to its listener, and accepts a response string and a P2P status.
 */
package com.miui.support.ble;

import com.miui.support.common.DeviceCapabilities;

public interface BleServer {

    public int start(String account, DeviceCapabilities capabilities, String deviceId, Listener listener);

    public int stop();

    public void doNotifyP2pInvitationResponse(String response);

    public void setP2pStatus(String p2pStatus);

    public String getDeviceId();

    public static interface Listener {
        void onP2pInvited(String request);
    }
}
