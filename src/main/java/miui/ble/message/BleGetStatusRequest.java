/*
 * Builds and recognizes the status query, a JSON object whose "?" key holds "status"; toString
 * always writes that fixed object and parse reports whether a received string is one.
 */
package miui.ble.message;

import org.json.JSONException;
import org.json.JSONObject;

public class BleGetStatusRequest {

    private static final String NAME_QUERY = "?";
    private static final String STATUS = "status";

    @Override
    public String toString(){
        JSONObject rc = new JSONObject();
        try {
            rc.put(NAME_QUERY, STATUS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc.toString();
    }

    public boolean parse(String s){
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        boolean rc = false;
        // A missing key makes optString return an empty string, so the comparison fails and parse
        // returns false.
        String query = json.optString(NAME_QUERY);
        if(query != null && query.equals(STATUS))
            rc = true;

        return rc;
    }
}
