/*
 * Encodes and checks a 2-byte manufacturer payload made of VERSION followed by MIPHONE. parse
 * stores its input and accepts only exactly those two bytes. getData returns the stored bytes if
 * there are any; otherwise it builds and caches the fixed pair.
 */
package com.miui.support.ble.data;

import android.util.Log;

public class BleManufacturerData {

    private static final String TAG = BleAdvertiseData.class.getSimpleName();

    public static final byte VERSION = 0x01;
    public static final byte MIPHONE = 0x01;

    private static final int DEVICE_VERSION_LENGTH = 1;       // bytes
    private static final int DEVICE_TYPE_LENGTH = 1;       // bytes

    private static final int DATA_LENGTH = DEVICE_VERSION_LENGTH + DEVICE_TYPE_LENGTH + 0;


    public BleManufacturerData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int id = 1234;
    private byte[] data = null;


    public boolean parse(byte[] data) {
        boolean ret = false;

        this.data = data;
        if (data.length != DATA_LENGTH) {
            Log.d(TAG, "length invalid");
            return false;
        }

        // Any other leading values, such as a version of 0x02, are rejected even though the array
        // is already stored.
        if (data[0] != VERSION || data[1] != MIPHONE) {
            return false;
        }

        ret = true;
        return ret;
    }

    /**
     * Because data is cached, a payload stored by a failed parse is still returned here.
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        }

        try {
            data = new byte[DATA_LENGTH];
            data[0] = VERSION;
            data[1] = MIPHONE;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return data;
    }



}
