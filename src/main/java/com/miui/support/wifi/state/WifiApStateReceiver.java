/*
 * Broadcast receiver that listens for Wi-Fi access-point state broadcasts and passes the raw
 * integer state to one Listener. The isRegistered flag makes repeated register or unregister calls
 * do nothing, and the context given at construction is used for both calls.
 */
package com.miui.support.wifi.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WifiApStateReceiver extends BroadcastReceiver {
    public interface Listener {
        public void onApStateChanged(int state);
    }

    private Context context;
    private Listener listener;
    private boolean isRegistered;

    public WifiApStateReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.isRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiState.WIFI_AP_STATE_CHANGED_ACTION)) {
            // A missing extra reads as 0, which matches none of the WifiState AP constants 10 to
            // 14.
            this.listener.onApStateChanged(intent.getIntExtra(WifiState.EXTRA_WIFI_AP_STATE, 0));
        }
    }

    public void register() {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiState.WIFI_AP_STATE_CHANGED_ACTION);
            this.context.registerReceiver(this, filter);
        }
    }

    public void unregister() {
        if (isRegistered) {
            isRegistered = false;
            this.context.unregisterReceiver(this);
        }
    }
}
