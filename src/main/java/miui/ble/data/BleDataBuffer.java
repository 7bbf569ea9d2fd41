/*
 * Frames a message with a two-byte little-endian length prefix and reassembles it from successive
 * chunks. getBytesStartWithLength produces the framed bytes. On the receiving side, put reads the
 * prefix from the first chunk, allocates buffer and copies chunks until the declared length has
 * arrived, after which getData returns the message. clear must be called before the next message,
 * because put refuses input while a completed message is held.
 */
package miui.ble.data;

import android.util.Log;

public class BleDataBuffer {
    private static final String TAG = BleDataBuffer.class.getSimpleName();

    private static final int LENGTH_SIZE = 2;

    private int length;
    private int received;
    private boolean readable;
    private byte[] buffer;

    /**
     * The prefix keeps only the low 16 bits of the length, so a 300-byte payload starts with 2C
     * 01.
     */
    public static byte[] getBytesStartWithLength(byte[] data) {
        final int length = data.length;

        byte[] lengthBytes = new byte[2];
        lengthBytes[0] = (byte)((length) & 0xFF);
        lengthBytes[1] = (byte)((length >> 8) & 0xFF);


        byte[] bytes = new byte[length + LENGTH_SIZE];
        System.arraycopy(lengthBytes, 0, bytes, 0, LENGTH_SIZE);
        System.arraycopy(data, 0, bytes, LENGTH_SIZE, length);
        return bytes;
    }

    /**
     * Returns false without copying when a finished message is still held, when a first chunk has
     * fewer than 2 bytes, or when its prefix is 0.
     */
    public boolean put(byte[] data, int length) {
        boolean bRet = false;

        do {
            if (readable) {
                Log.d(TAG, "put error: readable is true");
                break;
            }

            int offset = 0;
            int size = data.length;
            // A length of 0 means no message is in progress, so this chunk is treated as the first
            // and its prefix is consumed.
            if (this.length == 0) {
                if (size < LENGTH_SIZE) {
                    Log.d(TAG, String.format("put error: first data.length < %d", LENGTH_SIZE));
                    break;
                }

                // first packet
                this.length = getBytesLength(data);
                if (this.length == 0) {
                    Log.d(TAG, "put error: getBytesLength is 0");
                    break;
                }
                offset = LENGTH_SIZE;
                size-= LENGTH_SIZE;
                buffer = new byte[this.length];
            }

            // subsequent packet
            int left = this.length - received;

            // Bytes beyond the declared length are dropped: with prefix 5, the chunks 05 00 a b c
            // and then d e f copy 3 and then 2 bytes, discarding f.
            int needed = size >= left ? left : size;
            System.arraycopy(data, offset, buffer, received, needed);
            received += needed;

            Log.d(TAG, String.format("length: %d, received: %d", this.length, received));

            if (received == this.length) {
                // done
                readable = true;
            }
            bRet = true;
        } while (false);

        return bRet;
    }

    public boolean isReadable() {
        return readable;
    }

    public byte[] getData() {
        return readable ? buffer : null;
    }

    /**
     * Restores the no-message state that put expects before it reads a new prefix.
     */
    public void clear() {
        readable = false;
        buffer = null;

        length = 0;
        received = 0;
    }

    /**
     * Decodes the little-endian prefix, returning 0 for fewer than 2 bytes, which put treats as
     * invalid.
     */
    private int getBytesLength(byte[] data) {
        int length = 0;
        if (data.length >= 2) {
            length = (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
        }
        return length;
    }
}
