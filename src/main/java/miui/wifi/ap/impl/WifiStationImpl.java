/*
 * Implements WifiStation by delegating connect, disconnect and IP lookup to a WifiHacker over the
 * system WifiManager. initialize and destroy only log and return 0.
 */
package miui.wifi.ap.impl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import miui.wifi.ap.WifiStation;
import miui.wifi.ap.impl.hacker.WifiHacker;

public class WifiStationImpl implements WifiStation {
    private static final String TAG = "WifiStationImpl";

    private Context context; 
    private WifiHacker wifiHacker;

    public WifiStationImpl(Context con) {
        WifiManager wifiManager;
        wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);

        this.context    = con;
        wifiHacker      = new WifiHacker(con, wifiManager);
    }

    @Override
    public int doInitialize() {
        Log.d(TAG, "initialize");
        return 0;
    }
    @Override
    public int doDestroy() {
        Log.d(TAG, "destroy");
        return 0;
    }
    @Override
    public int doConnect(String ssid, String pwd, String ip) {
        Log.e(TAG, String.format("doConnect to %s:%s", ssid, ip));
	// Always connects as a PSK network with a fixed 30000 timeout and returns WifiHacker's status
	// as is.
	return this.wifiHacker.connect(ssid, pwd, ip, WifiHacker.SecurityType.PSK, 30000);
    }
    @Override
    public int doDisconnect() {
	Log.e(TAG, "doDisconnect");
	return this.wifiHacker.disconnect();
    }
    @Override
    public String getSelfIp() {
        // Reads the address from WifiHacker; the ip passed to doConnect is not stored in this
        // class.
        return this.wifiHacker.getIp();
    }

}
