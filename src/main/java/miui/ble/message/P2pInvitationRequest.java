/*
 * Encodes and decodes an invitation request as JSON: toString always writes request "invite" plus
 * the address when one is set, and parse accepts only that request kind and stores the address for
 * getAddress.
 */
package miui.ble.message;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pInvitationRequest {
    private static final String NAME_REQUEST = "request";
    private static final String NAME_ADDRESS = "address";

    private static final String REQUEST_INVITE = "invite";

    private String request;
    private String address;

    public P2pInvitationRequest(){
    }

    @Override
    public String toString(){
        JSONObject rc = new JSONObject();
        try {
            // The request field is not read here, so every serialized request is an invite.
            rc.put(NAME_REQUEST, REQUEST_INVITE);
            if(address != null)
                rc.put(NAME_ADDRESS, address);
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
        request = json.optString(NAME_REQUEST);
        if(request != null) {
            if(request.equals(REQUEST_INVITE)) {
                // An invite without an address key still parses and leaves the address as an empty
                // string; on any false return the address keeps its earlier value.
                address = json.optString(NAME_ADDRESS);
                rc = true;
            }
        }

        return rc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
