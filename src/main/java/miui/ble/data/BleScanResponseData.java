/*
 * Carries a device id as a four-byte little-endian integer. parse turns received bytes into a
 * decimal id string, and getData encodes the constructor's id and caches the result. Both store
 * the array, so getData returns parsed bytes exactly as given.
 */
package miui.ble.data;

import android.util.Log;

public class BleScanResponseData {
    private static final String TAG = "BleScanResponseData";

    private static final int DATA_LENGTH = 4;


    private byte[] data = null;
    private String deviceId = null;

    public BleScanResponseData() {
    }

    public BleScanResponseData(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Any 4-byte array is accepted: 2C 01 00 00 becomes "300".
     */
    public boolean parse(byte[] data) {
        boolean bRet = false;
        this.data = data;

        do {
            if (data.length != DATA_LENGTH) {
                Log.d(TAG, "length invalid");
                break;
            }

            deviceId = String.format("%d",
                    (data[0] & 0x000000FF) + ((data[1] & 0x000000FF) << 8) + ((data[2] & 0x000000FF) << 16) + ((data[3] & 0x000000FF) << 24));
            bRet = true;
        } while (false);

        return bRet;
    }

    public byte[] getData() {
        if (data != null) {
            return data;
        }

        byte[] data = null;
        // A null id encodes as 0; a non-numeric id throws from Integer.valueOf before data is set,
        // so getData then returns null.
        int miuiid =  0;
        try {
            if (deviceId != null) {
                miuiid = Integer.valueOf(deviceId);
            }

            data = new byte[4];
            data[0] = (byte) (miuiid & 0xFF);
            data[1] = (byte) ((miuiid >> 8) & 0xFF);
            data[2] = (byte) ((miuiid >> 16) & 0xFF);
            data[3] = (byte) ((miuiid >> 24) & 0xFF);

            this.data = data;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return this.data;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
