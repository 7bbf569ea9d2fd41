/*
 * Static helpers: turning JSON arrays into lists or string pairs, inflating compressed bytes with
 * a GZIP fallback, testing whether the active network is connected and unmetered, checking an
 * installed package version, and parsing strings to JSON. The network checks take
 * ConnectivityManager from the application context, and isNetworkAllowd combines them for
 * ICloudNetworker's wait loop.
 */
package com.miui.backup.icloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Pair;

import com.miui.backup.BackupApp;
import com.miui.backup.BackupLog;
import com.miui.support.util.GZIPCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICloudUtils {
    private static final String TAG = "ICloudUtils";

    public static ArrayList JSONArrayToList(JSONArray array) {
        // Without a filter every JSON-object element is kept.
        return JSONArrayToList(array, null);
    }

    /**
     * to get List accodring to Filter
     *
     * @param array  JSONArray.
     * @param filter filter
     */
    public static ArrayList JSONArrayToList(JSONArray array, JSONFilter filter) {
        final ArrayList list = new ArrayList();
        // A null or empty array gives an empty list, not null.
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // Elements that are not JSON objects throw here and are logged and skipped,
                // whether or not a filter is given.
                JSONObject obj = array.getJSONObject(i);
                if (filter != null) {
                    if (filter.accept(obj)) {
                        list.add(obj);
                    }
                } else {
                    list.add(array.get(i));
                }
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to JSONArrayToList", e);
            }
        }
        return list;
    }

    public interface JSONFilter {
        boolean accept(JSONObject obj);
    }

    public static ArrayList<Pair<String, String>> JSONArrayToPairList(JSONArray array,
                                                                      JSONConverter converter) {
        if (array == null || array.length() == 0) {
            // Returns null for a null or empty array, unlike JSONArrayToList, which returns an
            // empty list.
            return null;
        }
        ArrayList<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        final int SIZE = array.length();
        for (int i = 0; i < SIZE; i++) {
            try {
                if (converter != null) {
                    // The converter receives the raw element; without one each element is read as
                    // a string and used as both key and value, e.g. "abc" gives ("abc", "abc").
                    pairList.add(converter.convert(array.get(i)));
                } else {
                    String value = array.getString(i);
                    pairList.add(new Pair<String, String>(value, value));
                }
            } catch (JSONException e) {
                BackupLog.e(TAG, "failed to JSONArrayToPairList", e);
            }
        }
        return pairList;
    }

    public interface JSONConverter {
        Pair<String, String> convert(Object data);
    }

    public static byte[] decompress(byte[] data) {
        byte[] output = null;
        // Tries zlib inflation first and switches to GZIP decoding of the original bytes only if
        // inflation throws a format error.
        Inflater decompresser = new Inflater();
        decompresser.setInput(data, 0, data.length);
        List<Byte> byteList = new ArrayList<Byte>();
        // Output is gathered in chunks no larger than the input, so output longer than the input
        // takes several inflate calls.
        byte[] buffer = new byte[data.length];
        int resultLength;
        boolean zipFailed = false;
        try {
            // Stops when input is used up, the stream ends, or a preset dictionary is needed; in
            // the last case the bytes inflated so far are returned.
            while (!decompresser.needsInput() && !decompresser.finished()
                    && !decompresser.needsDictionary()) {
                resultLength = decompresser.inflate(buffer);
                for (int i = 0; i < resultLength; i++) {
                    byteList.add(buffer[i]);
                }
            }
            output = new byte[byteList.size()];
            for (int i = 0; i < output.length; i++) {
                output[i] = byteList.get(i);
            }
            // True here means inflation finished without a format error, which skips the GZIP
            // fallback below.
            zipFailed = true;
        } catch (DataFormatException e) {
            BackupLog.e(TAG, "Data format is wrong", e);
        }
        // Releases the inflater's native resources on both paths.
        decompresser.end();

        if (!zipFailed) {
            try {
                Log.d(TAG, "zip decompress failed, use gzip");
                output = GZIPCodec.decode(data);
            } catch (IOException e) {
                BackupLog.e(TAG, "GZIPCodec failed", e);
            }
        }
        // Null if both inflation and GZIP decoding fail.
        return output;
    }

    public static boolean isActiveNetworkMetered() {
        ConnectivityManager cm = (ConnectivityManager) BackupApp.
                getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // A missing connectivity service is treated as unmetered.
            return false;
        }
        return cm.isActiveNetworkMetered();
    }

    //Check if netwrok is connected and unmentered
    public static boolean isNetworkAllowd() {
        // Requires both a connected active network and an unmetered one, so a connected metered
        // network returns false.
        return isNetworkConnected() && !isActiveNetworkMetered();
    }
    //Check if network is connected
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BackupApp.
                getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isNotesValid(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.miui.notes", 0);
            if (info != null) {
                // The named package must be installed with a version code above 2; a missing
                // package returns false.
                return info.versionCode > 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.e(TAG, "Failed to get Notes info.", e);
        }
        return false;
    }

    public static JSONObject stringToJSONObject(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            // Returns null when the text is not a valid JSON object.
            BackupLog.e(TAG, "failed to stringToJSONObject", e);
        }
        return json;
    }


}
