/*
 * Turns a BluetoothAdapter state code into a readable name. The four adapter states map to their
 * constant names, and any other code, say 99, becomes "undefined: 99".
 */
package com.miui.support.ble.state;

import android.bluetooth.BluetoothAdapter;

public class BtState {
    public static String getBtStateString(int state){
        String ret = "undefined: " + state;
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                ret = "STATE_OFF";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                ret = "STATE_TURNING_ON";
                break;
            case BluetoothAdapter.STATE_ON:
                ret = "STATE_ON";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                ret = "STATE_TURNING_OFF";
                break;
        }
        return ret;
    }
}
