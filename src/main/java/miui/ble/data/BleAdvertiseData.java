/*
 * Encodes and decodes a seven-byte advertisement payload: two marker bytes, one capabilities byte
 * and a four-byte little-endian account number. parse fills capabilities and account from received
 * bytes, while getData builds the bytes from the constructor's values. Both store the array in
 * data, so any later getData returns that stored array unchanged.
 */
package miui.ble.data;

import android.util.Log;

import miui.common.DeviceCapabilities;

public class BleAdvertiseData {
    private static final String TAG = BleAdvertiseData.class.getSimpleName();

    /**
     * Marker byte that must appear at both index 0 and index 1; parse rejects any payload where it
     * does not.
     */
    private static final byte FLAG = (byte) 0x55;

    private static final int FLAG_LENGTH = 1;
    private static final int CAPS_LENGTH = 1;
    private static final int MODE_LENGTH = 1;
    private static final int ACCOUNT_LENGTH = 4;

    /**
     * Two marker bytes, one capabilities byte and four account bytes give 7, and parse accepts
     * only that exact length.
     */
    private static final int DATA_LENGTH = FLAG_LENGTH + FLAG_LENGTH + CAPS_LENGTH + ACCOUNT_LENGTH;


    private byte[] data = null;

    private DeviceCapabilities capabilities = new DeviceCapabilities();
    private String account = null;

    public BleAdvertiseData() {
    }

    public BleAdvertiseData(DeviceCapabilities capabilities, String account) {
        this.capabilities = capabilities;
        this.account = account;
    }

    /**
     * Keeps the given array even when validation fails, so a later getData returns these raw bytes
     * instead of encoding. Returns true only when the length, both markers and the capabilities
     * byte all check out.
     */
    public boolean parse(byte[] data) {
        boolean bRet = false;
        this.data = data;

        do {
            if (data.length != DATA_LENGTH) {
                Log.d(TAG, "length invalid");
                break;
            }

            if (data[0] != FLAG || data[1] != FLAG) {
                // not a valid miui packet
                break;
            }

            // capabilities
            if (!capabilities.parse(data[2])) {
                Log.d(TAG, "capabilities invliad");
                break;
            }

            // account
            account = String.format("%d",
                    (data[3] & 0x000000FF) + ((data[4] & 0x000000FF) << 8) + ((data[5] & 0x000000FF) << 16) + ((data[6] & 0x000000FF) << 24));

            // The account is read little-endian: bytes 3 to 6 of 02 01 00 00 give 2 + (1 << 8) =
            // 258, formatted as "258"; a high bit set in byte 6 yields a negative number.
            bRet = true;
        } while (false);

        return bRet;
    }

    /**
     * Returns the cached array if parse or an earlier call set one; otherwise it encodes the
     * fields and caches the result.
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        }

        byte[] data = null;
        // The account bytes stay zero when the account is null, empty, or not a decimal that fits
        // an int, since Integer.valueOf then throws and the loop is left.
        int miuiid =  0;
        if (account != null && account.length() != 0) {
            do {
                try {
                    miuiid = Integer.valueOf(account);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    break;
                }
            } while (false);
        }

        // The layout matches parse: indexes 0 and 1 are markers, index 2 is capabilities, and
        // indexes 3 to 6 hold the account low byte first, so 258 becomes 02 01 00 00.
        data = new byte[1 + 1 + 1 + 4];
        data[0] = FLAG;
        data[1] = FLAG;

        // capabilities
        data[2] = capabilities.toByte();

        // miui id
        data[3] = (byte) (miuiid & 0xFF);
        data[4] = (byte) ((miuiid >> 8) & 0xFF);
        data[5] = (byte) ((miuiid >> 16) & 0xFF);
        data[6] = (byte) ((miuiid >> 24) & 0xFF);

        this.data = data;
        return data;
    }

    public String getAccount() {
        return account;
    }

    public DeviceCapabilities getCapabilities() {
        return capabilities;
    }
}
