/*
 * Scans for access points and reports each one found or lost to the Listener passed to start.
 */
package miui.wifi.ap;

import miui.wifi.ap.ssid.CustomSsid;

public interface WifiApScanner {

    interface Listener {
        void onApFound(CustomSsid ssid);
        void onApLost(CustomSsid ssid);
    }

    void start(Listener listener);
    void stop();
    void pause();
    void resume();
}
