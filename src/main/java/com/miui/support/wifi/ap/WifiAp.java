/*
 * Contract for starting a Wi-Fi access point described by a CustomSsid and for stopping it, each
 * returning an int.
 */
package com.miui.support.wifi.ap;

import com.miui.support.wifi.ap.ssid.CustomSsid;

public interface WifiAp {
    int doStart(CustomSsid customSsid);

    int doStop();
}
