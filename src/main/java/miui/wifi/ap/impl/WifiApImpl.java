/*
 * Implements WifiAp by passing the SSID, password and channel from a CustomSsid to a WifiHacker
 * built over the system WifiManager.
 */
package miui.wifi.ap.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import miui.wifi.ap.WifiAp;
import miui.wifi.ap.impl.hacker.WifiHacker;
import miui.wifi.ap.ssid.CustomSsid;

public class WifiApImpl implements WifiAp {
    private Context context;
    private WifiHacker wifiHacker;

    public WifiApImpl(Context con) {
        WifiManager wifiManager;
        wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        this.context = con;
        wifiHacker = new WifiHacker(con, wifiManager);
    }

    @Override
    public int doStart(CustomSsid apInfo) {
        // Uses a fixed 30000 timeout and returns WifiHacker's status unchanged.
        return wifiHacker.startWifiAp(apInfo.getSsid(), apInfo.getPassword(), apInfo.getChannel(), 30000);
    }

    @Override
    public int doStop() {
        // Stop uses the same 30000 timeout as start.
        return wifiHacker.stopWifiAp(30000);
    }
}
