/*
 * Represents the answer to an invitation as a response kind plus network details (ssid, bssid,
 * password, ip, port) sent as one JSON object. The Type enum maps each kind to its wire string in
 * both directions. toString on the outer class writes the kind and then the details. parse
 * reverses this and rejects text that is not JSON or whose response kind is unknown. Getters and
 * setters expose every field to the code that builds or reads the message.
 */
package miui.ble.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pInvitationResponse {

    private static final String TAG = P2pInvitationResponse.class.getSimpleName();

    private static final String NAME_RESPONSE = "response";
    private static final String NAME_SSID = "ssid";
    private static final String NAME_BSSID = "bssid";
    private static final String NAME_PASSWORD = "pw";
    private static final String NAME_IP = "ip";
    private static final String NAME_PORT = "port";

    /**
     * UNDEFINED stands for a missing or unrecognized response and has no wire string.
     */
    public enum Type {
        UNDEFINED,

        ACCEPT,

        REJECT,

        REJECT_KICK_OFF,

        INSUFFICIENT_STORAGE,
        ;

        private static final String RESPONSE_ACCEPT = "accept";
        private static final String RESPONSE_REJECT = "reject";
        private static final String RESPONSE_REJECT_KICK_OFF = "reject_kick_off";
        private static final String RESPONSE_INSUFFICIENT_STORAGE = "insufficient_storage";

        /**
         * Compares against each wire string in turn: for example "reject_kick_off" gives
         * REJECT_KICK_OFF, and any other text, including "", gives UNDEFINED.
         */
        public static Type retrieveType(String value){
            return (value.equals(RESPONSE_ACCEPT)) ?
                    ACCEPT : (value.equals(RESPONSE_REJECT)) ?
                    REJECT : (value.equals(RESPONSE_REJECT_KICK_OFF)) ?
                    REJECT_KICK_OFF : (value.equals(RESPONSE_INSUFFICIENT_STORAGE)) ?
                    INSUFFICIENT_STORAGE : UNDEFINED
                    ;
        }

        @Override
        public String toString(){
            // UNDEFINED falls to the default branch and returns null.
            String rc = null;
            switch(this){
                case ACCEPT: rc = RESPONSE_ACCEPT; break;
                case REJECT: rc = RESPONSE_REJECT; break;
                case REJECT_KICK_OFF: rc = RESPONSE_REJECT_KICK_OFF; break;
                case INSUFFICIENT_STORAGE: rc = RESPONSE_INSUFFICIENT_STORAGE; break;
                default: break;
            }

            return rc;
        }
    }

    private Type type;
    private String ssid;
    private String bssid;
    private String password;
    private String ip;
    private int port;

    public P2pInvitationResponse(){
        type = Type.UNDEFINED;
        ssid = null;
        bssid = null;
        password = null;
        ip = null;
        port = 0;
    }

    /**
     * ip and port are not set here, so they stay null and 0.
     */
    public P2pInvitationResponse(Type type, String ssid, String bssid, String password){
        this.type = type;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    @Override
    public String toString(){
        JSONObject rc = new JSONObject();
        try {
            // For UNDEFINED the value is null, which org.json treats as removing the key, so no
            // response entry is written.
            rc.put(NAME_RESPONSE, type.toString());
            if(ssid != null)
                rc.put(NAME_SSID, ssid);
            if(bssid != null)
                rc.put(NAME_BSSID, bssid);
            if(password != null)
                rc.put(NAME_PASSWORD, password);
            // A null ip is dropped like the other null fields, while port is always written, as 0
            // when unset.
            rc.put(NAME_IP, ip);
            rc.put(NAME_PORT, port);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rc.toString();
    }

    public boolean parse(String s){

        // The message carries the network password, so its content is not logged
        Log.d(TAG, "parse");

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

        String response = json.optString(NAME_RESPONSE);
        if(response == null) {
            Log.d(TAG, "response is null");
            return false;
        }
        // type is assigned before the check, so a rejected response leaves type as UNDEFINED while
        // the network fields keep their previous values.
        type = Type.retrieveType(response);
        if(type == Type.UNDEFINED) {
            Log.d(TAG, "response type invalid");
            return false;
        }

        // Missing keys become empty strings and a missing or non-numeric port becomes 0, so a bare
        // accept message parses with empty details.
        ssid = json.optString(NAME_SSID);
        bssid = json.optString(NAME_BSSID);
        password = json.optString(NAME_PASSWORD);
        ip = json.optString(NAME_IP);
        port = json.optInt(NAME_PORT);

        return true;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
