package com.miui.support.wifi.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Relays Wi-Fi broadcasts to a listener: Wi-Fi state, soft-AP state, scan results and network
 * state. register adds one action at a time; unregister drops them all.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    public interface Listener {
        void onWifiStateChanged(int state);

        void onWifiApStateChanged(int state);

        void onWifiScanResultAvailable();

        void onNetworkStateChanged(NetworkInfo networkInfo, WifiInfo wifiInfo);
    }

    private Context context;
    private Listener listener;
    private IntentFilter filter = new IntentFilter();
    private boolean isRegistered;

    public WifiStateReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            listener.onWifiStateChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiState.WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
            listener.onWifiApStateChanged(intent.getIntExtra(WifiState.EXTRA_WIFI_AP_STATE, 0));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            listener.onWifiScanResultAvailable();
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            listener.onNetworkStateChanged((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO),
                    (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO));
        }
    }

    /**
     * Re-registers with the new action added to the ones registered before.
     */
    public synchronized void register(String action) {
        if (isRegistered) {
            context.unregisterReceiver(this);
        }
        filter.addAction(action);
        context.registerReceiver(this, filter);
        isRegistered = true;
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, hence the flag.
     */
    public synchronized void unregister() {
        if (isRegistered) {
            isRegistered = false;
            context.unregisterReceiver(this);
            filter = new IntentFilter();
        }
    }
}
