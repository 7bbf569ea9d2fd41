/*
 * Stand-in for the vendor's Wi-Fi control (com.miui.support.wifi.ap.impl.hacker.WifiHacker), which
 * drives the hotspot and Wi-Fi joins through hidden framework calls. Here the "air" is this
 * process: a started hotspot is kept (SSID and password; the band is not modelled) and its state changes are broadcast as
 * android.net.wifi.WIFI_AP_STATE_CHANGED with extra wifi_state; a join succeeds while a hotspot
 * with that SSID and password is up, and the own address on the joined link is 127.0.0.1.
 * Results: 0 done, 1 failed.
 */
package com.miui.support.wifi.ap.impl.hacker;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miui.support.wifi.state.WifiState;

public class WifiHacker {
    private static final String LOOPBACK = "127.0.0.1";

    private static String sApSsid;
    private static String sApPassword;
    private static String sJoinedSsid;

    private final Context mContext;
    private final WifiManager mWifiManager;

    public enum SecurityType {
        PSK
    }

    public WifiHacker(Context context, WifiManager wifiManager) {
        mContext = context;
        mWifiManager = wifiManager;
    }

    public int startWifiAp(String ssid, String password, boolean wifi5G, int timeoutMs) {
        broadcastApState(WifiState.WIFI_AP_STATE_ENABLING);
        synchronized (WifiHacker.class) {
            sApSsid = ssid;
            sApPassword = password;
        }
        broadcastApState(WifiState.WIFI_AP_STATE_ENABLED);
        return 0;
    }

    public int stopWifiAp(int timeoutMs) {
        synchronized (WifiHacker.class) {
            if (sApSsid == null) {
                return 0;
            }
        }
        broadcastApState(WifiState.WIFI_AP_STATE_DISABLING);
        synchronized (WifiHacker.class) {
            if (sApSsid.equals(sJoinedSsid)) {
                sJoinedSsid = null;
            }
            sApSsid = null;
            sApPassword = null;
        }
        broadcastApState(WifiState.WIFI_AP_STATE_DISABLED);
        return 0;
    }

    public int connect(String ssid, String bssid, String password, SecurityType type, int timeoutMs) {
        synchronized (WifiHacker.class) {
            if (ssid == null || !ssid.equals(sApSsid) || !TextUtils.equals(password, sApPassword)) {
                return 1;
            }
            sJoinedSsid = ssid;
            return 0;
        }
    }

    public int disconnect() {
        synchronized (WifiHacker.class) {
            sJoinedSsid = null;
        }
        return 0;
    }

    /** The own address on the joined hotspot, null when not joined. */
    public String getIp() {
        synchronized (WifiHacker.class) {
            return sJoinedSsid != null ? LOOPBACK : null;
        }
    }

    /** Switches Wi-Fi and waits up to timeoutMs for the state; switching it off leaves a joined hotspot. */
    public int setWifiEnabled(boolean enabled, int timeoutMs) {
        if (!enabled) {
            disconnect();
        }
        if (!mWifiManager.setWifiEnabled(enabled)) {
            return 1;
        }
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        while (mWifiManager.isWifiEnabled() != enabled) {
            if (SystemClock.elapsedRealtime() >= end) {
                return 1;
            }
            SystemClock.sleep(100);
        }
        return 0;
    }

    private void broadcastApState(int state) {
        mContext.sendBroadcast(new Intent(WifiState.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiState.EXTRA_WIFI_AP_STATE, state));
    }
}
