/*
 * Wi-Fi client that passes connect, disconnect and IP lookups to a WifiHacker built from the
 * system WifiManager. Initialize and destroy only log and report 0.
 */
package com.miui.support.wifi.ap.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miui.support.wifi.ap.WifiStation;
import com.miui.support.wifi.ap.impl.hacker.WifiHacker;

import rensafen.service.utils.RensaFenLog;

public class WifiStationImpl implements WifiStation {
    private static final String TAG = "WifiStationImpl";
    private Context context;
    private WifiHacker wifiHacker;

    public WifiStationImpl(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        this.context = context;
        this.wifiHacker = new WifiHacker(context, wifiManager);
    }

    public int doInitialize() {
        RensaFenLog.d(TAG, "initialize");
        return 0;
    }

    public int doDestroy() {
        RensaFenLog.d(TAG, "destroy");
        return 0;
    }

    /**
     * Always connects as PSK, passing the three strings and 30000 through unchanged and returning
     * WifiHacker's result.
     */
    public int doConnect(String address, String bssid, String password) {
        RensaFenLog.e(TAG, String.format("doConnect"));
        return this.wifiHacker.connect(address, bssid, password, WifiHacker.SecurityType.PSK, 30000);
    }

    public int doDisconnect() {
        RensaFenLog.e(TAG, "doDisconnect");
        return this.wifiHacker.disconnect();
    }

    /**
     * Returns whatever IP string WifiHacker reports.
     */
    public String getSelfIp() {
        return this.wifiHacker.getIp();
    }
}
