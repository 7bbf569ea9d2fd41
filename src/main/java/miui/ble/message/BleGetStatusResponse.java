/*
 * Carries one status string between JSON text and this object: toString writes the field under the
 * "status" key and parse reads it back, replacing the field.
 */
package miui.ble.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BleGetStatusResponse {

    private static final String TAG = BleGetStatusResponse.class.getSimpleName();

    private static final String NAME_STATUS = "status";

    private String status = null;

    public BleGetStatusResponse(){}

    public BleGetStatusResponse(String status){this.status = status;}

    @Override
    public String toString(){
        JSONObject rc = new JSONObject();
        try {
            // With a null status, org.json drops the key, so a default instance serializes to {}.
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

        // A missing key yields an empty string rather than null, so parse still returns true and
        // the status becomes "".
        status = json.optString(NAME_STATUS);
        if(status == null) {
            Log.d(TAG, "response is null");
            return false;
        }

        return true;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
