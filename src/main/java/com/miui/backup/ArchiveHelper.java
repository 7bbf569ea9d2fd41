/*
 * Writes and reads two archive forms for backup data: a plain stream of header lines, each
 * followed by raw file bytes (packFiles/unpackFiles), and ZIP files (zipFiles/unzipFiles, plus
 * zipAppIcons, which stores app icons as PNG entries). Packing stores each file's path relative to
 * a given root prefix. Unpacking sends every entry name through resolveEntry so extracted files
 * stay under the destination directory. Streams are closed in finally blocks, so a failing read or
 * write still releases them before the IOException propagates.
 */
package com.miui.backup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveHelper {
    private static final String TAG = "Backup:ArchiveHelper";

    /**
     * A BitmapDrawable's own bitmap is returned as is, so callers must not recycle it. Other
     * drawables are drawn onto a new bitmap of their intrinsic size, which Bitmap.createBitmap
     * requires to be positive. Opaque drawables get RGB_565, which has no alpha channel, and the
     * rest get ARGB_8888.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // -1 is PixelFormat.OPAQUE
        boolean isOpaque = drawable.getOpacity() == -1;
        Bitmap.Config config = isOpaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        BackupLog.d(TAG, "width = " + width + " height = " + height + " isOpaque = " + isOpaque);
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Drawables draw only within their bounds, which start empty, so the bounds are first set
        // to the whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes each listed file into saveName as a header line followed by its raw bytes. Files
     * outside the path prefix or missing are logged and skipped, and directories are skipped
     * without any entry. Example: path "/sdcard/a" and a 12-byte file "/sdcard/a/b/c.txt" give
     * parentPath "/b" and entry name "/b/c.txt". The output is the header with the encoded name
     * plus " 12", then those 12 bytes.
     */
    public static void packFiles(ArrayList<File> files, String path, String saveName) throws IOException {
        OutputStream ooutputStream = null;
        try {
            ooutputStream = new FileOutputStream(saveName);
            for (File file : files) {
                String filename = file.getAbsolutePath();
                if (!filename.startsWith(path) || !file.exists()) {
                    BackupLog.w(TAG, "Not exist or bad path: " + filename);
                } else {
                    String parentPath = file.getParentFile().getAbsolutePath().substring(path.length());
                    if (!file.isDirectory()) {
                        InputStream iinputstream = null;
                        try {
                            iinputstream = new BufferedInputStream(new FileInputStream(file));
                            // The stored name keeps the leading separator of parentPath; on
                            // unpack, new File(destPath, name) still joins it beneath destPath.
                            String newFilename = new File(parentPath, file.getName()).getPath();
                            // header line: URL-safe Base64 of the relative path, a space, the file length
                            ooutputStream.write((Base64.encodeToString(newFilename.getBytes(), 8).replaceAll("\n", "") + " " + file.length() + "\n").getBytes());
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int n = iinputstream.read(buffer, 0, buffer.length);
                                if (n <= 0) {
                                    break;
                                }
                                ooutputStream.write(buffer, 0, n);
                            }
                        } finally {
                            if (iinputstream != null) {
                                iinputstream.close();
                            }
                        }
                    }
                }
            }
        } finally {
            if (ooutputStream != null) {
                ooutputStream.close();
            }
        }
    }

    /**
     * Reads bytes up to a newline (10) or a zero byte, mapping each byte to one char. Returns null
     * only when the stream ends before either terminator, so any bytes read before end of stream
     * without a terminator are dropped. A blank line comes back as an empty string.
     */
    private static String readLine(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder(80);
        int ch;
        while (true) {
            ch = is.read();
            if (ch <= 0 || ch == 10) {
                break;
            }
            sb.append((char) ch);
        }
        if (ch < 0) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Returns destPath/name only if its canonical form equals the canonical destination or lies
     * under it, after ".." and symbolic links are resolved. The separator appended to the prefix
     * stops a sibling such as "/data/xy" from matching base "/data/x". Name "../y" under "/data/x"
     * resolves to "/data/y" and throws IOException.
     */
    private static File resolveEntry(String destPath, String name) throws IOException {
        String basePath = new File(destPath, ".").getCanonicalPath();
        File f = new File(destPath, name);
        String target = f.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.equals(basePath) && !target.startsWith(prefix)) {
            throw new IOException("Entry outside of destination: " + name);
        }
        return f;
    }

    /**
     * Reads header lines until end of stream. Each header is split on spaces: the first field is
     * URL-safe Base64 decoded as the relative path and the second is parsed as the byte count.
     * Exactly that many bytes are copied into the resolved file, with parent directories created
     * as needed and an existing file overwritten. A malformed header throws from Long.parseLong or
     * the array index.
     */
    public static void unpackFiles(File file, String destPath) throws IOException {
        InputStream iinputstream = null;
        try {
            iinputstream = new FileInputStream(file);
            while (true) {
                String line = readLine(iinputstream);
                if (line == null) {
                    return;
                }
                String[] s = line.split(" ");
                String filepath = new String(Base64.decode(s[0].getBytes(), 8));
                long filesize = Long.parseLong(s[1]);
                File f = resolveEntry(destPath, filepath);
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                OutputStream ooutputStream = null;
                try {
                    ooutputStream = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int readLen;
                        // Each read is capped at the bytes still owed to this file so the next
                        // header is never consumed. With 2500 bytes left and a 1024-byte buffer,
                        // the reads ask for 1024, 1024, then 452.
                        if (filesize <= 0) {
                            break;
                        } else if (((long) buffer.length) >= filesize) {
                            readLen = (int) filesize;
                        } else {
                            readLen = buffer.length;
                        }
                        int n = iinputstream.read(buffer, 0, readLen);
                        if (n < 0) {
                            // archive ends before the announced file size
                            BackupLog.e(TAG, "error when unpackFiles");
                            // Returning here skips the remaining entries; the finally blocks still
                            // close both streams.
                            return;
                        }
                        ooutputStream.write(buffer, 0, n);
                        filesize -= (long) n;
                    }
                } finally {
                    if (ooutputStream != null) {
                        ooutputStream.close();
                    }
                }
            }
        } finally {
            if (iinputstream != null) {
                iinputstream.close();
            }
        }
    }

    /**
     * Extracts every non-directory ZIP entry through resolveEntry, deleting any existing file at
     * that path and creating missing parent directories. Directory entries are skipped because
     * parents are created for each file. zis.read reports end of data at the end of each entry, so
     * each copy loop stops at the entry boundary.
     */
    public static void unzipFiles(File file, String destPath) throws IOException {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(file));
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze == null) {
                    break;
                } else if (!ze.isDirectory()) {
                    File f = resolveEntry(destPath, ze.getName());
                    if (f.exists()) {
                        f.delete();
                    }
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    FileOutputStream foutputStream = new FileOutputStream(f);
                    try {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int n = zis.read(buffer, 0, buffer.length);
                            if (n <= 0) {
                                break;
                            }
                            foutputStream.write(buffer, 0, n);
                        }
                    } finally {
                        foutputStream.close();
                    }
                }
            }
        } finally {
            if (zis != null) {
                zis.close();
            }
        }
    }

    /**
     * Stores one PNG per package, named "appIcons/<package>.png" and compressed at quality 100,
     * into the ZIP file saveName. Packages with no icon or no bitmap are logged and left out. The
     * name is encoded to GBK and decoded back, so characters GBK cannot represent are replaced.
     */
    public static void zipAppIcons(Context context, ArrayList<String> srcPkgName, String saveName) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(saveName));
            byte[] buffer = new byte[1024];
            Iterator it = srcPkgName.iterator();
            while (it.hasNext()) {
                String packageName = (String) it.next();
                BackupLog.d(TAG, "prepare to get icon from pkg:" + packageName);
                Drawable icon = Utils.getMinSizeIconByPackageName(context, packageName);
                Bitmap bitmap = null;
                if (icon != null) {
                    bitmap = drawableToBitmap(icon);
                }
                if (bitmap != null) {
                    BufferedInputStream is = null;
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        byte[] bs = bos.toByteArray();
                        BackupLog.d(TAG, "pkg:" + packageName + " icon length = " + bs.length + " convert to stream success ? " + ret);
                        is = new BufferedInputStream(new ByteArrayInputStream(bs));
                        zos.putNextEntry(new ZipEntry(new String(new File("appIcons", packageName + ".png").getPath().getBytes("gbk"), "gbk")));
                        while (true) {
                            int len = is.read(buffer, 0, buffer.length);
                            if (len <= 0) {
                                break;
                            }
                            zos.write(buffer, 0, len);
                        }
                    } finally {
                        // drawableToBitmap hands back a BitmapDrawable's own bitmap, which still
                        // belongs to the drawable, so only bitmaps created by the conversion are
                        // recycled.
                        if (!(icon instanceof BitmapDrawable)) {
                            bitmap.recycle();
                        }
                        if (is != null) {
                            is.close();
                        }
                    }
                } else {
                    BackupLog.w(TAG, "pkg:" + packageName + " icon of Bitmap is null");
                }
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    /**
     * Uses the same file selection and relative naming as packFiles, but each file becomes a ZIP
     * entry whose name keeps the leading separator, such as "/b/c.txt" for path "/sdcard/a".
     */
    public static void zipFiles(ArrayList<File> files, String path, String saveName) throws IOException {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(saveName));
            Iterator it = files.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                String filename = file.getAbsolutePath();
                if (!filename.startsWith(path) || !file.exists()) {
                    BackupLog.w(TAG, "Not exist or bad path: " + filename);
                } else {
                    String parentPath = file.getParentFile().getAbsolutePath().substring(path.length());
                    if (!file.isDirectory()) {
                        InputStream iinputstream = null;
                        try {
                            iinputstream = new BufferedInputStream(new FileInputStream(file));
                            String srcFilename = new File(parentPath, file.getName()).getPath();
                            zos.putNextEntry(new ZipEntry(new String(srcFilename.getBytes("gbk"), "gbk")));
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int n = iinputstream.read(buffer, 0, buffer.length);
                                if (n <= 0) {
                                    break;
                                }
                                zos.write(buffer, 0, n);
                            }
                        } finally {
                            if (iinputstream != null) {
                                iinputstream.close();
                            }
                        }
                    }
                }
            }
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }
}
