/*
 * Maps a WifiP2pManager failure reason code to short lowercase text. Each of the four known codes
 * gets a fixed phrase, and any other value falls back to a formatted unknown-reason string.
 */
package com.miui.support.wifi.p2p.impl.device;

import android.net.wifi.p2p.WifiP2pManager;

import java.util.Locale;

public class P2pReason {
    public static String getReason(int reason) {
        String reasonString;
        switch (reason) {
            case WifiP2pManager.ERROR:
                reasonString = "error";
                break;
            case WifiP2pManager.P2P_UNSUPPORTED:
                reasonString = "p2p unsupported";
                break;
            case WifiP2pManager.BUSY:
                reasonString = "busy";
                break;
            case WifiP2pManager.NO_SERVICE_REQUESTS:
                reasonString = "no service requests";
                break;
            default:
                // The number is kept, so a code of 7 gives "unknown reason: 7".
                reasonString = String.format(Locale.CHINA, "unknown reason: %d", reason);
                break;
        }
        return reasonString;
    }
}
