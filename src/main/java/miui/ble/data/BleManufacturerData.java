/*
 * Handles a two-byte payload of version 1 and device type 1: parse accepts only exactly those
 * bytes, and getData builds and caches them. id is stored and returned but plays no part in the
 * encoding.
 */
package miui.ble.data;

import android.util.Log;

public class BleManufacturerData {
    private static final String TAG = BleAdvertiseData.class.getSimpleName();

    public static final byte VERSION = 1;
    public static final byte MIPHONE = 1;

    private static final int DEVICE_VERSION_LENGTH = 1;
    private static final int DEVICE_TYPE_LENGTH = 1;

    private static final int DATA_LENGTH = DEVICE_VERSION_LENGTH + DEVICE_TYPE_LENGTH;


    private int id = 1234;
    private byte[] data = null;

    /**
     * Stores the array before checking it, so getData afterwards returns these bytes even when the
     * check failed.
     */
    public boolean parse(byte[] data) {
        boolean bRet = false;
        this.data = data;

        do {
            if (data.length != DATA_LENGTH) {
                Log.d(TAG, "length invalid");
                break;
            }

            if (data[0] != VERSION || data[1] != MIPHONE) {
                break;
            }

            bRet = true;
        } while (false);

        return bRet;
    }

    /**
     * A cached array is returned as is; otherwise {VERSION, MIPHONE} is built once and reused.
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        }

        byte[] data = null;
        try {
            data = new byte[DATA_LENGTH];
            data[0] = VERSION;
            data[1] = MIPHONE;

            this.data = data;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return this.data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
