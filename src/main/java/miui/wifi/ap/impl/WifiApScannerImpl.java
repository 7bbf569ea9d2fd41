/*
 * Tracks nearby access points by comparing successive Wi-Fi scans and reports changes to a
 * listener. start registers a WifiStateReceiver for scan-result broadcasts and triggers a scan.
 * Each broadcast reaches MyScanCallback, which rebuilds the set of parseable networks and compares
 * it with the accessPoints map keyed by SSID. stop unregisters the receiver and empties the map,
 * so a later start reports every visible network as found again.
 */
package miui.wifi.ap.impl;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.wifi.ap.WifiApScanner;
import miui.wifi.ap.ssid.CustomSsid;
import miui.wifi.state.WifiStateReceiver;

public class WifiApScannerImpl implements WifiApScanner{
    private static final String TAG = "WifiApScannerImpl";

    private Context context; 
    private WifiManager wifiManager;
    private WifiStateReceiver wifiStateReceiver;

    private WifiApScanner.Listener listener;
    /**
     * Networks already reported as found, keyed by SSID. It is guarded by its own monitor because
     * both stop and the scan callback change it.
     */
    private Map<String, CustomSsid> accessPoints;

    public WifiApScannerImpl(Context ctx) {
	this.context = ctx;
        this.wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
        this.wifiStateReceiver	= new WifiStateReceiver(this.context, new MyScanCallback());

        this.accessPoints       = new HashMap<String, CustomSsid>();
    }

    @Override
    public void start(WifiApScanner.Listener listener) {
        this.listener   = listener;

	this.wifiStateReceiver.register(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.wifiManager.startScan();
    }
    @Override
    public void stop() {
        this.wifiStateReceiver.unregister();

	synchronized(this.accessPoints){
           this.accessPoints.clear();
        }
    }

    @Override
    public void pause() {
        Log.d(TAG, "Not Implemented");

    }
    @Override
    public void resume() {
        Log.d(TAG, "Not Implemented");
    }

    private class MyScanCallback implements WifiStateReceiver.Listener {

        @Override
        public void onWifiStateChanged(int state) {

	}
        @Override
        public void onWifiApStateChanged(int state) {

	}
        @Override
        public void onWifiScanResultAvailable() {
            Log.e(TAG, "---------- onWifiScanResultAvailable -----------");
            Map<String, CustomSsid> newAccessPoints = getNewAccessPoints();
	    synchronized(accessPoints){
                // Found and lost entries are collected first and applied after each loop, since
                // changing the map while iterating its values would throw
                // ConcurrentModificationException.
                List<CustomSsid> founds = new ArrayList(); 
		for(CustomSsid accessPoint : newAccessPoints.values()) {
		    if(!accessPoints.containsKey(accessPoint.getSsid())) {
                        Log.d(TAG, String.format("found ap: %s", accessPoint.getSsid()));
		        founds.add(accessPoint);
		    }
		}
		for(CustomSsid accessPoint : founds) {
		    // Listener callbacks run while the map's lock is held.
		    listener.onApFound(accessPoint);
                    accessPoints.put(accessPoint.getSsid(), accessPoint);
		}

                // Example: with {A, B} known and a scan of {B, C}, C is reported found and added,
                // giving {A, B, C}. Then A is reported lost and removed, leaving {B, C}.
                List<CustomSsid> losts = new ArrayList(); 
		for(CustomSsid accessPoint : accessPoints.values()){
	            if(!newAccessPoints.containsKey(accessPoint.getSsid())) {
		        Log.d(TAG, String.format("lost ap: %s", accessPoint.getSsid()));
		        losts.add(accessPoint);
                    }
		}

		for(CustomSsid accessPoint : losts){
	                listener.onApLost(accessPoint);
                    accessPoints.remove(accessPoint.getSsid());
	        }  
	    }
	}
	
        @Override
        public void onNetworkStateChanged(NetworkInfo info, WifiInfo wifiInfo){

	}

        private Map<String, CustomSsid> getNewAccessPoints() {
	    Map<String, CustomSsid> newAccessPoints = new HashMap<String, CustomSsid>();
	    for(ScanResult result : wifiManager.getScanResults()){
	        CustomSsid sid = new CustomSsid();
		// Only networks that CustomSsid.parse accepts are kept, and if two results share an SSID,
		// the later one replaces the earlier.
		if(sid.parse(result.SSID, result.BSSID)){
                    newAccessPoints.put(result.SSID, sid);
	        }
	    }
	    return newAccessPoints;
	}
    }
}
