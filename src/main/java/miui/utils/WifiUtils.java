/*
 * Small Wi-Fi helpers: a config pass-through, a scan trigger and a fixed table of five timeout
 * values.
 */
package miui.utils;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiUtils {
    private static final String TAG = WifiUtils.class.getName();

    /**
     * Five timeout values in non-decreasing order.
     */
    public static final long[] TIMEOUT = {2000, 3000, 3000, 4000, 6000};

    /*---------------------------------------------------------------
     *  Returns the given configuration unchanged.
     *---------------------------------------------------------------*/
    public static WifiConfiguration configStaticIp(WifiConfiguration config) {
        // Both branches return the argument, so null in gives null out.
        if(config == null){
            return config;
        }
        return config;
    }

    /*---------------------------------------------------------------
     *  WifiManager is a service. It can start a asynchronous action.
     *---------------------------------------------------------------*/
    public static void startScan(WifiManager wManager) {
        // This returns before the scan finishes, and results arrive later through the
        // SCAN_RESULTS_AVAILABLE_ACTION broadcast.
        wManager.startScan();
    }
}
