package rensafen.service.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.miui.support.utils.Miphone;
import com.miui.support.wifi.ap.impl.hacker.reflector.TelephonyManagerReflector;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the radio state a role is about to change (Wi-Fi on or off, mobile data on or off and,
 * when asked, the soft-AP host switch) and puts it back when the role ends. Only the first save of
 * a role counts until that role is restored.
 */
public class SystemState {
    private static final String TAG = "SystemState";
    private static SystemState sInstance;

    public enum RoleType {
        SENDER,
        RECEIVE
    }

    private static class State {
        boolean wifiEnabled;
        boolean mobileEnabled;
        Boolean rensafenEnabled;
    }

    private Context context;
    private WifiManager wifiManager;
    private TelephonyManager telManager;
    private Map<RoleType, State> states = new HashMap<>();

    private SystemState(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized SystemState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemState(context.getApplicationContext());
        }
        return sInstance;
    }

    public void save(RoleType role) {
        save(false, role);
    }

    /**
     * With saveSwitch the host switch is saved too and then turned on.
     */
    public synchronized void save(boolean saveSwitch, RoleType role) {
        if (states.containsKey(role)) {
            RensaFenLog.d(TAG, "already saved: " + role);
            return;
        }
        State state = new State();
        state.wifiEnabled = wifiManager.isWifiEnabled();
        state.mobileEnabled = telManager.isDataEnabled();
        if (saveSwitch) {
            state.rensafenEnabled = DeviceUtil.isRensaFenEnabled(context);
            DeviceUtil.enableRensaFen(context, true);
        }
        states.put(role, state);
        RensaFenLog.d(TAG, String.format("save %s: wifi %b, mobile %b", role, state.wifiEnabled, state.mobileEnabled));
    }

    public void restore(RoleType role) {
        restore(true, role);
    }

    /**
     * Puts Wi-Fi and mobile data back as saved for the role, and the host switch too when
     * restoreSwitch is set and it was saved. Clears the band switch mark.
     */
    public synchronized void restore(boolean restoreSwitch, RoleType role) {
        State state = states.remove(role);
        if (state == null) {
            RensaFenLog.d(TAG, "nothing saved: " + role);
            return;
        }
        RensaFenLog.d(TAG, String.format("restore %s: wifi %b, mobile %b", role, state.wifiEnabled, state.mobileEnabled));
        if (wifiManager.isWifiEnabled() != state.wifiEnabled) {
            wifiManager.setWifiEnabled(state.wifiEnabled);
        }
        if (telManager.isDataEnabled() != state.mobileEnabled) {
            TelephonyManagerReflector.setMobileEnabled(telManager, state.mobileEnabled);
        }
        if (restoreSwitch && state.rensafenEnabled != null) {
            DeviceUtil.enableRensaFen(context, state.rensafenEnabled);
        }
        Miphone.setApHostStateInternal(context, Miphone.STATE_STOP);
    }
}
