/*
 * Every method here only logs: start and stop return 8, getDeviceId returns an empty string, and
 * the P2P methods have no effect. The Context and the listener are never used.
 */
package miui.ble.impl;

import android.content.Context;
import android.util.Log;

import miui.ble.BleServer;
import miui.common.DeviceCapabilities;

public class BleServerImpl implements BleServer {
    private static final String TAG = "BleServerImpl";

    public BleServerImpl(Context context) {
    }

    /**
     * Returns 8 without storing deviceId, capabilities, account or listener, so onP2pInvited is
     * never called.
     */
    @Override
    public int start(String deviceId, DeviceCapabilities capabilities, String account, final Listener listener) {
        // not implemented
        Log.d(TAG, "start -> not implemented");
        return 8;
    }

    @Override
    public int stop() {
        // not implemented
        Log.d(TAG, "stop -> not implemented");
        return 8;
    }

    @Override
    public String getDeviceId() {
        // not implemented
        Log.i(TAG, "getDeviceId -> not implemented");
        return "";
    }

    @Override
    public void doNotifyP2pInvitationResponse(String response) {
        // not implemented
        Log.i(TAG, "doNotifyP2pInvitationResponse -> not implemented");
    }

    @Override
    public void setP2pStatus(String status) {
        // not implemented
        Log.i(TAG, "setP2pStatus -> not implemented");
    }
}
