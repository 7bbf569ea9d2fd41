/*
 * Encodes an invitation request as {"request":"invite","address":...}, with the address optional,
 * and decodes it back. parse stores the address only when the request field is exactly "invite".
 */
package com.miui.support.ble.message;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pInvitationRequest {
    private static final String REQUEST_INVITE = "invite";
    private static final String NAME_REQUEST = "request";
    private static final String NAME_ADDRESS = "address";
    private String request = null;
    private String address = null;

    public String getAddress() {
        return address;
    }

    public boolean parse(String content) {
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // If the request field is missing or is not "invite", address keeps its previous value and
        // parse returns false; for example {"request":"join"} fails.
        request = json.optString(NAME_REQUEST);
        if (null != request && request.equals(REQUEST_INVITE)) {
            address = json.optString(NAME_ADDRESS);
            return true;
        }
        return false;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(NAME_REQUEST, REQUEST_INVITE);
            // Skipping null keeps the address key out entirely, so a request built without
            // setAddress is just {"request":"invite"}.
            if (null != address) {
                json.put(NAME_ADDRESS, address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
