/*
 * Server contract: start with a device id, capabilities and account, receive P2P invitation
 * requests through a listener, send a response and set a P2P status.
 */
package miui.ble;

import miui.common.DeviceCapabilities;

public interface BleServer {
    int start(String deviceId, DeviceCapabilities capabilities, String account, Listener listener);
    int stop();
    String getDeviceId();
    void doNotifyP2pInvitationResponse(String response);
    void setP2pStatus(String status);

    interface Listener {
        void onP2pInvited(String request);
    }
}
