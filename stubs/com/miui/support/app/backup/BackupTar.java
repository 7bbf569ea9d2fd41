/*
 * Stand-in for the framework's native tar writer behind FullBackup.backupToTar and the backup
 * service's tar reader: ustar entries named apps/<package>/<domain>/<path> (a pax header carries
 * longer names). Writes to a FullBackupDataOutput go out as chunks with a 4-byte big-endian length
 * each, the framing the readers of such a stream (BRManager) take apart.
 */
package com.miui.support.app.backup;

import android.app.backup.FullBackupDataOutput;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes and reads ustar archives for the stub backup. path builds
 * apps/<package>/<domain>/<relative>, leaving out the domain segment when it is null. writeEntry
 * emits a 512-byte header, then the data, then zero padding up to a block boundary; a name longer
 * than 100 UTF-8 bytes is first given a pax 'x' entry whose record carries the full path. finish
 * appends two zero blocks. framed sends each write as a 4-byte big-endian length followed by those
 * bytes. Reader skips any unread data and padding before each header, carries a pax path over to
 * the next entry and returns only regular files; the stream from data ends at the entry's size and
 * closing it leaves the underlying stream open.
 */
final class BackupTar {
    private static final int BLOCK = 512;

    private BackupTar() {
    }

    static String path(String packageName, String domain, String relative) {
        return "apps/" + packageName + "/" + (domain == null ? "" : domain + "/") + relative;
    }

    static void writeEntry(OutputStream out, String path, long size, long mtime, InputStream data)
            throws IOException {
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        if (name.length > 100) {
            String record = " path=" + path + "\n";
            int len = record.getBytes(StandardCharsets.UTF_8).length;
            int total = len + String.valueOf(len).length();
            total = len + String.valueOf(total).length();
            byte[] pax = (total + record).getBytes(StandardCharsets.UTF_8);
            out.write(header("PaxHeader", pax.length, mtime, 'x'));
            out.write(pax);
            pad(out, pax.length);
        }
        out.write(header(path, size, mtime, '0'));
        byte[] buf = new byte[32 * 1024];
        long left = size;
        while (left > 0) {
            int n = data.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("short entry " + path);
            }
            out.write(buf, 0, n);
            left -= n;
        }
        pad(out, size);
    }

    static void finish(OutputStream out) throws IOException {
        out.write(new byte[2 * BLOCK]);
    }

    /** Each write becomes one length-framed chunk of the FullBackupDataOutput. */
    static OutputStream framed(final FullBackupDataOutput output) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                output.getData().writeEntityData(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16),
                        (byte) (len >>> 8), (byte) len}, 4);
                output.getData().writeEntityData(Arrays.copyOfRange(b, off, off + len), len);
            }
        };
    }

    private static void pad(OutputStream out, long size) throws IOException {
        int rest = (int) (size % BLOCK);
        if (rest != 0) {
            out.write(new byte[BLOCK - rest]);
        }
    }

    private static byte[] header(String path, long size, long mtime, char type) {
        byte[] h = new byte[BLOCK];
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, h, 0, Math.min(100, name.length));
        octal(h, 100, 8, 0600);
        octal(h, 108, 8, 0);
        octal(h, 116, 8, 0);
        octal(h, 124, 12, size);
        octal(h, 136, 12, mtime / 1000);
        Arrays.fill(h, 148, 156, (byte) ' ');
        h[156] = (byte) type;
        System.arraycopy("ustar\00000".getBytes(StandardCharsets.US_ASCII), 0, h, 257, 8);
        long sum = 0;
        for (byte b : h) {
            sum += b & 0xff;
        }
        octal(h, 148, 7, sum);
        return h;
    }

    private static void octal(byte[] h, int off, int len, long value) {
        String s = Long.toOctalString(value);
        while (s.length() < len - 1) {
            s = "0" + s;
        }
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, h, off, len - 1);
        h[off + len - 1] = 0;
    }

    /** Walks the entries of a tar stream; regular files only, directories and pax headers are taken in. */
    static final class Reader {
        private final InputStream in;
        private long left;
        private long padding;
        String path;
        long size;

        Reader(InputStream in) {
            this.in = in;
        }

        /** The next file entry's path, or null at the end of the archive. */
        String next() throws IOException {
            String paxPath = null;
            while (true) {
                skip(left + padding);
                byte[] h = new byte[BLOCK];
                int got = 0;
                for (int n; got < BLOCK && (n = in.read(h, got, BLOCK - got)) > 0; ) {
                    got += n;
                }
                if (got < BLOCK || h[0] == 0) {
                    return null;
                }
                String octal = text(h, 124, 12).trim();
                size = octal.isEmpty() ? 0 : Long.parseLong(octal, 8);
                left = size;
                padding = (BLOCK - size % BLOCK) % BLOCK;
                String name = text(h, 0, 100);
                String prefix = text(h, 345, 155);
                path = paxPath != null ? paxPath : prefix.isEmpty() ? name : prefix + "/" + name;
                if (h[156] == 'x') {
                    byte[] pax = new byte[(int) size];
                    readFully(pax);
                    left = 0;
                    for (String rec : new String(pax, StandardCharsets.UTF_8).split("\n")) {
                        int eq = rec.indexOf(" path=");
                        if (eq > 0) {
                            paxPath = rec.substring(eq + 6);
                        }
                    }
                } else if (h[156] == '0' || h[156] == 0) {
                    return path;
                } else {
                    paxPath = null;
                }
            }
        }

        /** The current entry's data; reading stops at its end. */
        InputStream data() {
            return new FilterInputStream(in) {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    if (left <= 0) {
                        return -1;
                    }
                    int n = in.read(b, off, (int) Math.min(len, left));
                    if (n > 0) {
                        left -= n;
                    }
                    return n;
                }

                @Override
                public void close() {
                }
            };
        }

        private void readFully(byte[] b) throws IOException {
            int got = 0;
            for (int n; got < b.length && (n = in.read(b, got, b.length - got)) > 0; ) {
                got += n;
            }
            if (got < b.length) {
                throw new IOException("truncated tar");
            }
        }

        private void skip(long n) throws IOException {
            byte[] buf = new byte[8192];
            while (n > 0) {
                int r = in.read(buf, 0, (int) Math.min(buf.length, n));
                if (r < 0) {
                    throw new IOException("truncated tar");
                }
                n -= r;
            }
            left = 0;
            padding = 0;
        }

        private static String text(byte[] h, int off, int len) {
            int end = off;
            while (end < off + len && h[end] != 0) {
                end++;
            }
            return new String(h, off, end - off, StandardCharsets.UTF_8);
        }
    }
}
