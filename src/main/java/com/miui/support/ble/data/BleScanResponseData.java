/*
 * Carries a device id as a 4-byte little-endian scan-response payload. parse stores its input and,
 * when it is exactly 4 bytes long, decodes the id as a signed int string. getData returns the
 * stored bytes, or else encodes the id once and caches it.
 */
package com.miui.support.ble.data;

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

    public String getDeviceId() {
        return deviceId;
    }

    public boolean parse(byte[] data) {
        boolean ret;

        this.data = data;
        // On a wrong length, deviceId keeps its earlier value.
        if (data.length != DATA_LENGTH) {
            Log.d(TAG, "length invalid");
            ret = false;
        } else {
            ret = true;

            deviceId = String.format("%d",
                    ((data[0] & 0xff)) + ((data[1] & 0xff) << 8) + ((data[2] & 0xff) << 16) + ((data[3] & 0xff) << 24));
        }

        return ret;
    }

    public byte[] getData() {
        if (data != null) {
            return data;
        }

        try {
            int deviceIdValue;

            // A null id encodes as four zero bytes, and "1000" encodes as E8 03 00 00. A
            // non-numeric id throws before data is assigned, so null is returned and encoding is
            // retried on the next call.
            if (deviceId == null) {
                deviceIdValue = 0;
            } else {
                deviceIdValue = Integer.valueOf(deviceId);
            }

            data = new byte[DATA_LENGTH];
            data[0] = (byte) (deviceIdValue & 0xff);
            data[1] = (byte) ((deviceIdValue >> 8) & 0xff);
            data[2] = (byte) ((deviceIdValue >> 16) & 0xff);
            data[3] = (byte) ((deviceIdValue >> 24) & 0xff);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return data;
    }

}
