/*
 * Builds and parses a fixed advertisement payload: two flag bytes, one capabilities byte and a
 * 4-byte little-endian account number. getData returns the bytes last given to parse if there are
 * any; otherwise it encodes the capabilities and account once and caches the result.
 */
package com.miui.support.ble.data;

import android.util.Log;

import com.miui.support.common.DeviceCapabilities;

public class BleAdvertiseData {

    private static final String TAG = BleAdvertiseData.class.getSimpleName();

    private static final byte FLAG = (byte)0x55;

    private static final int FLAG_LENGTH = 1;       // bytes
    private static final int CAPS_LENGTH = 1;       // bytes
    private static final int MODE_LENGTH = 1;      // bytes
    private static final int ACCOUNT_LENGTH = 4;    // bytes

    /**
     * Totals 7 bytes, and parse rejects any other length.
     */
    private static final int DATA_LENGTH = FLAG_LENGTH + CAPS_LENGTH + MODE_LENGTH + ACCOUNT_LENGTH;

    private byte[] data = null;
    private DeviceCapabilities capabilities = new DeviceCapabilities();
    private String account = null;

    public BleAdvertiseData() {
    }

    public BleAdvertiseData(DeviceCapabilities capabilities, String account) {
        this.capabilities = capabilities;
        this.account = account;
    }

    public DeviceCapabilities getCapabilities() {
        return capabilities;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Stores the input first, so a later getData returns these exact bytes even when validation
     * fails.
     */
    public boolean parse(byte[] data) {
        boolean ret;

        this.data = data;
        if (data.length != DATA_LENGTH) {
            Log.d(TAG, "length invalid");
            return false;
        }

        // Bytes 0 and 1 must both equal FLAG, and byte 2 must be accepted by
        // DeviceCapabilities.parse.
        if (data[0] != FLAG || data[1] != FLAG) {
            return false;
        }

        if (!capabilities.parse(data[2])) {
            Log.d(TAG, "capabilities invliad");
            return false;
        }

        // account is stored little-endian in bytes 3..6
        account = String.format("%d",
                ((data[3] & 0xff)) + ((data[4] & 0xff) << 8) + ((data[5] & 0xff) << 16) + ((data[6] & 0xff) << 24));
        // Reached only after every check passes. The account is summed into a signed int, so bytes
        // FF FF FF FF give "-1" and 01 00 00 00 give "1".
        ret = true;

        return ret;
    }

    public byte[] getData() {
        if (data != null) {
            return data;
        }

        // A null, empty or non-numeric account encodes as zero, while a numeric one round-trips;
        // for example, "258" becomes bytes 02 01 00 00.
        int account_value = 0;
        if (account == null || account.length() == 0) {
            account_value = 0;
        } else {
            try {
                account_value = Integer.valueOf(account);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                account_value = 0;
            }
        }

        data = new byte[DATA_LENGTH];

        data[0] = FLAG;
        data[1] = FLAG;
        data[2] = (byte) capabilities.toByte();
        data[3] = (byte) (account_value & 0xff);
        data[4] = (byte) ((account_value >> 8) & 0xff);
        data[5] = (byte) ((account_value >> 16) & 0xff);
        data[6] = (byte) ((account_value >> 24) & 0xff);

        return data;
    }

}
