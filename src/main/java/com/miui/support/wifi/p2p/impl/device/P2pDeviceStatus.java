/*
 * Translates the integer status codes of WifiP2pDevice into named enum values so they can be
 * logged by name; any code outside the five handled constants maps to UNDEFINED.
 */
package com.miui.support.wifi.p2p.impl.device;

import android.net.wifi.p2p.WifiP2pDevice;

public enum P2pDeviceStatus {
    UNDEFINED,
    CONNECTED,
    INVITED,
    FAILED,
    AVAILABLE,
    UNAVAILABLE;

    /**
     * Example: WifiP2pDevice.CONNECTED yields CONNECTED, while -1 or any unlisted code falls
     * through the default branch and keeps the initial UNDEFINED.
     */
    public static P2pDeviceStatus retrieveStatus(int state){
        P2pDeviceStatus status = UNDEFINED;
        switch (state){
            case WifiP2pDevice.AVAILABLE:
                status = AVAILABLE;
                break;
            case WifiP2pDevice.INVITED:
                status = INVITED;
                break;
            case WifiP2pDevice.CONNECTED:
                status = CONNECTED;
                break;
            case WifiP2pDevice.FAILED:
                status = FAILED;
                break;
            case WifiP2pDevice.UNAVAILABLE:
                status = UNAVAILABLE;
                break;
            default:
                break;
        }

        return status;
    }
}
