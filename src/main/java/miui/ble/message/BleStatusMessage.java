/*
 * Holds a single status value that round-trips through a JSON object under the "status" key; it
 * has no setter, so the value comes only from the constructor or from parse.
 */
package miui.ble.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BleStatusMessage {

    private static final String TAG = "StatusMessage";

    private static final String NAME_STATUS = "status";

    private String status = null;

    public BleStatusMessage(){}

    public BleStatusMessage(String status){this.status = status;}

    @Override
    public String toString(){
        JSONObject rc = new JSONObject();
        try {
            rc.put(NAME_STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc.toString();
    }

    public boolean parse(String s){
        Log.d(TAG, String.format("parse: %s", s));

        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(json == null){
            Log.d(TAG, "json is null");
            return false;
        }

        // An absent key gives an empty string rather than null, so parse succeeds and getStatus
        // returns "".
        status = json.optString(NAME_STATUS);
        if(status == null) {
            Log.d(TAG, "status is null");
            return false;
        }

        return true;
    }

    public String getStatus() {
        return status;
    }
}
