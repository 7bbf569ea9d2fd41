/*
 * Stand-in for the vendor's reflective telephony access
 * (com.miui.support.wifi.ap.impl.hacker.reflector.TelephonyManagerReflector): SIM presence and the
 * mobile data switch, through TelephonyManager's own calls (the switch needs MODIFY_PHONE_STATE;
 * without it the switch is refused and false comes back).
 */
package com.miui.support.wifi.ap.impl.hacker.reflector;

import android.telephony.TelephonyManager;
import android.util.Log;

public class TelephonyManagerReflector {
    private static final String TAG = "TelephonyManagerReflector";

    public static boolean hasIccCard(TelephonyManager telephonyManager) {
        return telephonyManager.hasIccCard();
    }

    public static boolean setMobileEnabled(TelephonyManager telephonyManager, boolean enabled) {
        try {
            telephonyManager.setDataEnabled(enabled);
            return true;
        } catch (SecurityException e) {
            Log.w(TAG, "setMobileEnabled refused", e);
            return false;
        }
    }
}
