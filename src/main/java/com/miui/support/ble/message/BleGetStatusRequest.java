/*
 * Builds and recognizes the status query message, the JSON object {"?":"status"}: toString writes
 * it, and parse accepts only text whose "?" key equals "status" exactly.
 */
package com.miui.support.ble.message;

import org.json.JSONException;
import org.json.JSONObject;

public class BleGetStatusRequest {
    private static final String NAME_QUERY = "?";
    private static final String STATUS = "status";

    public boolean parse(String content) {
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Malformed JSON has already returned false above. A missing key gives optString's empty
        // string, which fails the comparison, so parse returns false.
        String status = json.optString(NAME_QUERY);
        return null != status && status.equals(STATUS);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(NAME_QUERY, STATUS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
