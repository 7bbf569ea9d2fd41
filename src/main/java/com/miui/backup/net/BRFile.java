/*
 * Describes one file for transfer as its path, byte length and CRC32 checksum, and converts it to
 * and from a JSON string with the keys path, length and crcsum. valueOf(File) reads these from a
 * local file and sets both path and real path to its absolute path. valueOf(String) parses the
 * JSON a peer sent, so its real path stays unset. toJson writes only the three keyed fields,
 * leaving out the real and cache paths. Both factories and toJson log and return null on failure.
 */
package com.miui.backup.net;

import com.miui.backup.BackupLog;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.backup.util.FileChecksum;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BRFile {

    private static final String TAG = "BRFile";

    private static final String JSON_KEY_PATH = "path";
    private static final String JSON_KEY_LENGTH = "length";
    private static final String JSON_KEY_CRCSUM = "crcsum";

    private long mCRCSum;

    /**
     * Volatile so that a cache path set by generateCachePath on one thread is seen by readers on
     * another thread; it is null until that call.
     */
    private volatile String mCachePath;

    private long mLength;

    private String mPath;
    /**
     * Local location of the file; the client send overwrites mPath with a normalized path, while
     * this field keeps the absolute one.
     */
    private String mRealPath;

    public static BRFile valueOf(File file) {
        if (file.exists()) {
            long crc32;
            try {
                // A read error here yields null rather than a BRFile without a checksum.
                crc32 = FileChecksum.crc32(file);
            } catch (IOException e) {
                BackupLog.e(TAG, "Fail to compute CRC sum: " + file.getPath(), e);
                return null;
            }
            BRFile brFile = new BRFile();
            brFile.setPath(file.getAbsolutePath());
            brFile.setRealPath(file.getAbsolutePath());
            brFile.setLength(file.length());
            brFile.setCRCSum(crc32);
            return brFile;
        } else {
            BackupLog.e(TAG, "File not found: " + file.getPath());
            return null;
        }
    }

    public static BRFile valueOf(String str) {
        try {
            JSONObject json = new JSONObject(str);
            BRFile brFile = new BRFile();
            // getString and getLong throw JSONException when a key is missing, so any absent field
            // makes this method return null.
            brFile.setPath(json.getString(JSON_KEY_PATH));
            brFile.setLength(json.getLong(JSON_KEY_LENGTH));
            brFile.setCRCSum(json.getLong(JSON_KEY_CRCSUM));
            return brFile;
        } catch (JSONException e) {
            BackupLog.e(TAG, "Fail to parse BRFile from json", e);
        }
        return null;
    }

    public void generateCachePath() {
        mCachePath = TransFileServiceUtils.generateCachePath(mPath);
    }

    public long getCRCSum() {
        return mCRCSum;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public long getLength() {
        return mLength;
    }

    public String getPath() {
        return mPath;
    }

    public String getRealPath() {
        return mRealPath;
    }

    public void setCRCSum(long crcSum) {
        mCRCSum = crcSum;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setRealPath(String realPath) {
        mRealPath = realPath;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_KEY_PATH, mPath);
            json.put(JSON_KEY_LENGTH, mLength);
            json.put(JSON_KEY_CRCSUM, mCRCSum);
            return json.toString();
        } catch (JSONException e) {
            BackupLog.e(TAG, "Fail to build json", e);
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "[BRFile: path=%s, length=%d, crcsum=%d]", mPath, mLength,
                mCRCSum);
    }
}
