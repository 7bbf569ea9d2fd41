/*
 * Starts and stops a hotspot by passing calls to a WifiHacker built from the system WifiManager.
 * The SSID, password and 5 GHz setting come from the CustomSsid.
 */
package com.miui.support.wifi.ap.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.miui.support.wifi.ap.WifiAp;
import com.miui.support.wifi.ap.impl.hacker.WifiHacker;
import com.miui.support.wifi.ap.ssid.CustomSsid;

public class WifiApImpl implements WifiAp {
    private Context context;
    private WifiHacker wifiHacker;

    public WifiApImpl(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        this.context = context;
        this.wifiHacker = new WifiHacker(context, wifiManager);
    }

    public int doStart(CustomSsid ssid) {
        // 30000 is passed through to WifiHacker unchanged, and its int result is returned as is.
        return this.wifiHacker.startWifiAp(ssid.getSsid(), ssid.getPassword(), ssid.getWifi5G(), 30000);
    }

    public int doStop() {
        return this.wifiHacker.stopWifiAp(30000);
    }
}
