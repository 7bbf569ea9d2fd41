/*
 * Turns a BluetoothAdapter state constant into readable text; any other value, for example 99,
 * becomes "undefined: 99".
 */
package miui.ble.state;

import android.bluetooth.BluetoothAdapter;

public class BtState {
    public static String getBtStateString(int state){
        String rc = null;
        switch(state){
            case BluetoothAdapter.STATE_OFF: rc="STATE_OFF"; break;
            case BluetoothAdapter.STATE_ON: rc="STATE_ON"; break;
            case BluetoothAdapter.STATE_TURNING_OFF: rc="STATE_TURNING_OFF"; break;
            case BluetoothAdapter.STATE_TURNING_ON: rc="STATE_TURNING_ON"; break;
            default: rc="undefined: "+state; break;
        }

        return rc;
    }

}
