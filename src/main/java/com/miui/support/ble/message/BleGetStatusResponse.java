/*
 * Carries the reply to a status query as one "status" string. toString writes it as
 * {"status":value}, and parse reads it back, overwriting the held value.
 */
package com.miui.support.ble.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BleGetStatusResponse {
    private static final String TAG = BleGetStatusResponse.class.getSimpleName();
    private static final String NAME_STATUS = "status";
    private String status = null;

    public BleGetStatusResponse() {
    }

    public BleGetStatusResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns false only when the text is not a JSON object; status is then left as it was. A
     * missing "status" key still returns true and stores optString's empty string.
     */
    public boolean parse(String content) {
        android.util.Log.d(TAG, String.format("parse: %s", content));
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null == json) {
            Log.d(TAG, "json is null");
            return false;
        }
        status = json.optString(NAME_STATUS);
        if (null == status) {
            Log.d(TAG, "response is null");
            return false;
        }

        return true;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // If status is null, put removes the key instead of writing null, so a
            // default-constructed reply serializes as {}.
            json.put(NAME_STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
