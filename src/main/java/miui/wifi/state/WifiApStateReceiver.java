/*
 * Listens for the Wi-Fi AP state broadcast and hands its raw state integer to a Listener. The
 * isRegistered flag pairs register with unregister, so repeating either call does nothing.
 */
package miui.wifi.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class WifiApStateReceiver extends BroadcastReceiver {
    private Context context;
    private Listener listener;
    private boolean isRegistered;

    public interface Listener {
        public void onApStateChanged(int state);
    }

    public WifiApStateReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        this.isRegistered = false;
    }

    public void register() {
        if (!isRegistered) {
            // Set before registering, so a second register call is skipped.
            isRegistered = true;

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            this.context.registerReceiver(this, intentFilter);
        }
    }

    public void unregister() {
        if (isRegistered) {
            isRegistered = false;

            // Only reached while registered, because Context throws when asked to unregister a
            // receiver it does not hold.
            this.context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            // Passes 0 when the intent carries no wifi_state extra.
            this.listener.onApStateChanged(intent.getIntExtra("wifi_state", 0));
        }
    }
}
