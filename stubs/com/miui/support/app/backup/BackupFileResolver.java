/*
 * Stand-in for the vendor's backup file header helper (com.miui.support.app.backup.BackupFileResolver):
 * the text lines a backup file starts with, "MIUI BACKUP", the file version (2), the package, the
 * feature and the encrypted flag, as BRManager writes them too.
 */
package com.miui.support.app.backup;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupFileResolver {
    private static final String MIUI_MAGIC = "MIUI BACKUP";
    private static final int VERSION = 2;

    public static class BackupFileMiuiHeader {
        public int version;
        public String apkName;
        public int feature;
    }

    public static void writeMiuiHeader(OutputStream out, Context context, String packageName, int feature,
                                       String password) throws IOException {
        out.write((MIUI_MAGIC + "\n" + VERSION + "\n" + packageName + "\n" + feature + "\n"
                + (TextUtils.isEmpty(password) ? 0 : 1) + "\n").getBytes("UTF-8"));
    }

    /** Null when the file does not start with the header or cannot be read. */
    public static BackupFileMiuiHeader getMiuiHeader(File file) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return readMiuiHeader(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static BackupFileMiuiHeader readMiuiHeader(InputStream in) throws IOException {
        if (!MIUI_MAGIC.equals(readLine(in))) {
            return null;
        }
        BackupFileMiuiHeader header = new BackupFileMiuiHeader();
        header.version = Integer.parseInt(readLine(in));
        header.apkName = readLine(in);
        header.feature = Integer.parseInt(readLine(in));
        readLine(in);
        return header;
    }

    /** Reads one '\n'-ended line byte by byte, so nothing after it is consumed; at most 1024 bytes. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n' && line.size() < 1024) {
            line.write(c);
        }
        return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
