/*
 * Computes a file's CRC32 by reading it to the end through a CheckedInputStream, reusing one
 * 8192-byte read buffer per thread. crc32 gets that buffer from getBuffer, which keeps it in a
 * ThreadLocal behind a WeakReference, so each thread has its own buffer and the garbage collector
 * may reclaim it between calls.
 */
package com.miui.backup.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

public class FileChecksum {
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    /**
     * Each thread's slot holds only a weak reference; once the buffer is collected, getBuffer
     * allocates a new one and replaces the reference.
     */
    private static final ThreadLocal<WeakReference<byte[]>> THREAD_BUFFER = new ThreadLocal();

    public static long crc32(File file) throws IOException {
        Checksum checksum = new CRC32();
        CheckedInputStream inputStream = null;
        long value;
        try {
            inputStream = new CheckedInputStream(new FileInputStream(file), checksum);
            byte[] buffer = getBuffer();
            // reading through the checked stream updates the checksum
            while (inputStream.read(buffer) >= 0) {
            }
            // The value is read only after the loop reaches end of stream, so it covers every
            // byte; an empty file gives 0.
            value = checksum.getValue();
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return value;
    }

    private static byte[] getBuffer() {
        byte[] buffer = null;
        WeakReference<byte[]> ref = (WeakReference) THREAD_BUFFER.get();
        if (ref != null) {
            buffer = ref.get();
        }
        if (buffer != null) {
            return buffer;
        }
        // The size matches DEFAULT_BUFFER_SIZE but is written as a literal.
        buffer = new byte[8192];
        THREAD_BUFFER.set(new WeakReference(buffer));
        return buffer;
    }
}
