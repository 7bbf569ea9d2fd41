/*
 * Reassembles a message that arrives in chunks, where the first chunk starts with a 2-byte
 * little-endian total length. put copies chunks into a buffer sized from that prefix until the
 * count is reached, then marks the buffer readable. getData returns the buffer only at that point,
 * and clear must be called before another message can be put. getBytesStartWithLength builds the
 * sending side by prepending the same prefix.
 */
package com.miui.support.ble.data;

import android.util.Log;

public class BleDataBuffer {

    private static final String TAG = BleDataBuffer.class.getSimpleName();

    private static final int LENGTH_SIZE = 2;  // bytes

    private boolean readable;

    private int length;
    private int received;
    private byte buffer[];

    /**
     * Returns 0 for input shorter than the prefix; bytes 05 00 give 5.
     */
    private int getBytesLength(byte[] data) {
        int bytesLength = 0;

        if (data.length >= LENGTH_SIZE) {
            bytesLength = ((data[0] & 0xff) + ((data[1] & 0xff) << 8));
        }

        return bytesLength;
    }

    public static byte[] getBytesStartWithLength(byte[] data) {
        int length = data.length;

        byte[] size = new byte[]{
                (byte) (length & 0xff),
                (byte) ((length >> 8) & 0xff)
        };

        byte[] result = new byte[size.length + data.length];
        System.arraycopy(size, 0, result, 0, size.length);
        System.arraycopy(data, 0, result, size.length, data.length);

        return result;
    }

    public void clear() {
        readable = false;
        buffer = null;
        length = 0;
        received = 0;
    }

    public byte[] getData() {
        return readable ? buffer : null;
    }

    public boolean isReadable() {
        return readable;
    }

    public boolean put(byte[] data, int size) {
        if (readable) {
            Log.d(TAG, "put error: readable is true");
            return false;
        }

        // A first chunk must hold at least the prefix.
        if (data.length < LENGTH_SIZE && length == 0) {
            Log.d(TAG, String.format("put error: first data.length < %d", LENGTH_SIZE));
            return false;
        }

        int start = 0;
        int required;
        if (length == 0) {
            // first chunk carries the total length prefix
            length = getBytesLength(data);
            // A zero length is rejected, and length stays 0, so the next put is again treated as a
            // first chunk.
            if (length == 0) {
                Log.d(TAG, "put error: getBytesLength is 0");
                return false;
            }

            buffer = new byte[length];
            start = LENGTH_SIZE;
            required = (data.length - LENGTH_SIZE);
        } else {
            required = data.length;
        }

        // Bytes beyond the declared length are dropped. With a first chunk 05 00 a b c, 3 bytes
        // are copied; a second chunk d e f then copies only d and e.
        int demand = length - received;
        int really = (required < demand ? required : demand);
        System.arraycopy(data, start, buffer, received, really);
        received += really;

        Log.d(TAG, String.format("length: %d, received: %d", length, received));

        // Once the buffer is readable, further put calls fail until clear resets the state.
        readable = (received == length);

        return true;
    }
}
