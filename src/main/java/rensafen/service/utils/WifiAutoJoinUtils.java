package rensafen.service.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joining a peer's access point enables that network alone and disables every other saved
 * network, so the phone does not roam back while a transfer runs. This enables them again.
 */
public class WifiAutoJoinUtils {
    private static final String TAG = "WifiAutoJoinUtils";

    public static void restoreWifiAutoJoinDisabledByRensaFen(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (WifiConfiguration config : configs) {
            if (config.status == WifiConfiguration.Status.DISABLED) {
                RensaFenLog.d(TAG, "enable " + config.SSID);
                wifiManager.enableNetwork(config.networkId, false);
            }
        }
    }
}
