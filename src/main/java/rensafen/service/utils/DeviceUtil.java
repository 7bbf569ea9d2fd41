package rensafen.service.utils;

import android.content.Context;
import android.provider.Settings;

import com.miui.support.utils.Miphone;

import mi.miui.os.Build;

/**
 * Device facts and the framework's switches in Settings.System: the soft-AP host switch
 * (Miphone.APHOST_STATE_KEY) and the mark of an access point the framework restarts itself
 * (Miphone.APHOST_STATE_KEY_INTERANL).
 */
public class DeviceUtil {
    private static final byte MODEL_PHONE = 0;
    private static final byte MODEL_PAD = 1;

    public static Byte getDeviceModel() {
        return Build.IS_TABLET ? MODEL_PAD : MODEL_PHONE;
    }

    public static void enableRensaFen(Context context, boolean enabled) {
        Miphone.setApHostState(context, enabled ? Miphone.STATE_RUNNING : Miphone.STATE_STOP);
    }

    public static boolean isRensaFenEnabled(Context context) {
        return Miphone.STATE_RUNNING.equals(
                Settings.System.getString(context.getContentResolver(), Miphone.APHOST_STATE_KEY));
    }

    /**
     * Marks the coming stop and start of the access point as the framework's own (a band switch),
     * until SystemState.restore clears the mark.
     */
    public static void setRensaFenApSwitch(Context context) {
        Miphone.setApHostStateInternal(context, Miphone.STATE_RUNNING);
    }

    /**
     * Names, in the device's system properties, the peer whose P2P invitation the framework
     * accepts by itself.
     */
    public static void setP2pAutoAcceptMac(String mac) {
        try {
            Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class)
                    .invoke(null, "sys.rensafen.p2p.mac.autoaccept", mac);
        } catch (Exception e) {
            RensaFenLog.e("DeviceUtil", String.format("set sys.rensafen.p2p.mac.autoaccept failed: %s", e));
        }
    }
}
