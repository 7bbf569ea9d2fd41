/*
 * Scanner contract. start registers the Listener, which then hears about access points that appear
 * and disappear. pause, resume and stop control the scan.
 */
package com.miui.support.wifi.ap;

import com.miui.support.wifi.ap.ssid.CustomSsid;

public interface WifiApScanner {
    void pause();

    void resume();

    void start(Listener listener);

    void stop();

    public interface Listener {
        void onApFound(CustomSsid customSsid);

        void onApLost(CustomSsid customSsid);
    }
}
