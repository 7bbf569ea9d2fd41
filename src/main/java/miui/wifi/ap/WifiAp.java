/*
 * Starts an access point from a CustomSsid and stops it, returning int codes.
 */
package miui.wifi.ap;

import miui.wifi.ap.ssid.CustomSsid;

public interface WifiAp {

    int doStart(CustomSsid sid);
    int doStop();
}
