/*
 * Holds one status string and converts it to and from the JSON object {"status":value}, the same
 * shape BleGetStatusResponse uses; parse replaces the held value on success.
 */
package com.miui.support.ble.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BleStatusMessage {
    private static final String TAG = "StatusMessage";
    private static final String NAME_STATUS = "status";
    private String status = null;

    public BleStatusMessage() {
    }

    public BleStatusMessage(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public boolean parse(String content) {
        Log.d(TAG,String.format("parse: %s", content));
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == json) {
            Log.d(TAG,"json is null");
            return false;
        }
        // Reached only with a parsed object. optString yields an empty string rather than null for
        // an absent key, so any valid JSON object is accepted here.
        status = json.optString(NAME_STATUS);
        if (null == status) {
            Log.d(TAG,"status is null");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // If status is still null, put removes the key instead of writing null, giving {}.
            json.put(NAME_STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
