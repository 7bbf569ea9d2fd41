/*
 * Turns a WifiP2pManager failure code into short log text; any code other than the four listed
 * constants comes back as "unknown reason: " plus the number, so 9 gives "unknown reason: 9".
 */
package miui.wifi.p2p.impl.device;

import android.net.wifi.p2p.WifiP2pManager;

import java.util.Locale;

public class P2pReason {
    public static String getReason(int reason) {
        switch (reason) {
            case WifiP2pManager.ERROR:
                return "error";
            case WifiP2pManager.P2P_UNSUPPORTED:
                return "p2p unsupported";
            case WifiP2pManager.BUSY:
                return "busy";
            case WifiP2pManager.NO_SERVICE_REQUESTS:
                return "no service requests";
            default:
                return String.format(Locale.CHINA, "unknown reason: %d", reason);
        }
    }
}
