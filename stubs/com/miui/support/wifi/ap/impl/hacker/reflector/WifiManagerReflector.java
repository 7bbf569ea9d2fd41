/*
 * Stand-in for the vendor's reflective access to WifiManager's hidden hotspot switch
 * (com.miui.support.wifi.ap.impl.hacker.reflector.WifiManagerReflector.setWifiApEnabled), which
 * SDK 26 and later no longer have. It switches the stand-in hotspot of WifiHacker, reaching the
 * manager's context by reflection as the vendor's reflector reaches the hidden method.
 */
package com.miui.support.wifi.ap.impl.hacker.reflector;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.miui.support.wifi.ap.impl.hacker.WifiHacker;

import java.lang.reflect.Field;

public class WifiManagerReflector {
    private static final String TAG = "WifiManagerReflector";

    public static boolean setWifiApEnabled(WifiManager wifiManager, WifiConfiguration config, boolean enabled) {
        try {
            Field field = WifiManager.class.getDeclaredField("mContext");
            field.setAccessible(true);
            WifiHacker hacker = new WifiHacker((Context) field.get(wifiManager), wifiManager);
            return (enabled ? hacker.startWifiAp(config.SSID, config.preSharedKey, false, 30000)
                    : hacker.stopWifiAp(30000)) == 0;
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "setWifiApEnabled", e);
            return false;
        }
    }
}
