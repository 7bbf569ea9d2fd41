package com.miui.support.wifi.ap.impl.hacker;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.List;

/**
 * A Wi-Fi scan under Robolectric sees the air that the hotspot stand-in shares between the
 * processes of this machine.
 */
@Implements(WifiManager.class)
public class ShadowAirWifiManager extends ShadowWifiManager {
    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        return WifiHacker.getScanResults();
    }
}
