/*
 * Every operation here only logs a message and does no other work. start and stop return 8,
 * getDeviceId returns an empty string, and the two notification setters have no effect. The
 * constructor does not keep the context, so the instance holds no state between calls.
 */
package com.miui.support.ble.impl;

import android.content.Context;

import com.miui.support.ble.BleServer;
import com.miui.support.common.DeviceCapabilities;

import rensafen.service.utils.RensaFenLog;

public class BleServerImpl implements BleServer {
    private static final String TAG = "BleServerImpl";
    public BleServerImpl(Context context) {

    }
    @Override
    public int start(String deviceId, DeviceCapabilities capabilities, String account, Listener listener) {
        RensaFenLog.d(TAG, "start -> not implemented");
        return 8;
    }

    @Override
    public int stop() {
        RensaFenLog.d(TAG, "stop -> not implemented");
        return 8;
    }

    @Override
    public void setP2pStatus(String status) {
        RensaFenLog.i(TAG, "setP2pStatus -> not implemented");
    }

    @Override
    public void doNotifyP2pInvitationResponse(String response) {
        RensaFenLog.i(TAG, "doNotifyP2pInvitationResponse -> not implemented");
    }

    @Override
    public String getDeviceId() {
        RensaFenLog.i(TAG, "getDeviceId -> not implemented");
        return "";
    }

}
