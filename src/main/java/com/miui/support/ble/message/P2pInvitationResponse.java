/*
 * Models the answer to an invitation: a response type plus network details (ssid, bssid, pw, ip,
 * port) carried in one JSON object. toString maps the type to its wire word through Type.toString,
 * and parse maps it back through Type.retrieveType. Any word other than the four known ones makes
 * parse fail. Fields are set by the constructor and setters before toString, or by parse, which
 * overwrites all of them on success.
 */
package com.miui.support.ble.message;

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
     * Stays UNDEFINED until set or parsed; an UNDEFINED type serializes to a null wire word.
     */
    private Type type = Type.UNDEFINED;
    private String ssid = null;
    private String bssid = null;
    private String password = null;
    private String ip = null;
    /**
     * Zero when unset. parse also leaves it 0 when the port key is absent or not numeric, since
     * optInt defaults to 0.
     */
    private int port = 0;

    public P2pInvitationResponse() {
    }

    /**
     * ip and port stay null and 0 here and must be set through setIp and setPort.
     */
    public P2pInvitationResponse(Type type, String ssid,
            String bssid, String password) {
        this.type = type;
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
    }

    public String getBssid() {
        return bssid;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getSsid() {
        return ssid;
    }

    public Type getType() {
        return type;
    }

    public boolean parse(String content) {
        android.util.Log.d(TAG, "parse");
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
        // A missing response key yields an empty string, which retrieveType maps to UNDEFINED, so
        // parse returns false at the next check.
        String response = json.optString(NAME_RESPONSE);
        if (null == response) {
            Log.d(TAG, "response is null");
            return false;
        }
        // For example, {"response":"accept","ssid":"a"} gives ACCEPT and continues, while "Accept"
        // gives UNDEFINED because the comparison is case-sensitive.
        type = Type.retrieveType(response);
        if (type == Type.UNDEFINED) {
            Log.d(TAG, "response type invalid");
            return false;
        }
        // Optional fields absent from the JSON become empty strings and port becomes 0, replacing
        // any earlier values.
        ssid = json.optString(NAME_SSID);
        bssid = json.optString(NAME_BSSID);
        password = json.optString(NAME_PASSWORD);
        ip = json.optString(NAME_IP);
        port = json.optInt(NAME_PORT);

        return true;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // For UNDEFINED, Type.toString returns null and put removes the key, so the output has
            // no response field and parse would reject it.
            json.put(NAME_RESPONSE, type.toString());
            if (null != ssid) {
                json.put(NAME_SSID, ssid);
            }
            if (null != bssid) {
                json.put(NAME_BSSID, bssid);
            }
            if (null != password) {
                json.put(NAME_PASSWORD, password);
            }
            // Unlike the three fields above, these two are written unconditionally. A null ip is
            // still dropped by put, while port always appears, for example "port":0.
            json.put(NAME_IP, ip);
            json.put(NAME_PORT, port);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public enum Type {
        UNDEFINED,
        ACCEPT,
        REJECT,
        REJECT_KICK_OFF,
        INSUFFICIENT_STORAGE;

        private static final String RESPONSE_ACCEPT = "accept";
        private static final String RESPONSE_REJECT = "reject";
        private static final String RESPONSE_REJECT_KICK_OFF = "reject_kick_off";
        private static final String RESPONSE_INSUFFICIENT_STORAGE = "insufficient_storage";

        /**
         * Matches the exact lowercase wire words; any other value, including an empty string,
         * returns UNDEFINED.
         */
        public static Type retrieveType(String value) {
            if (value.equals(RESPONSE_ACCEPT)) {
                return ACCEPT;
            } else if (value.equals(RESPONSE_REJECT)) {
                return REJECT;
            } else if (value.equals(RESPONSE_REJECT_KICK_OFF)) {
                return REJECT_KICK_OFF;
            } else if (value.equals(RESPONSE_INSUFFICIENT_STORAGE)) {
                return INSUFFICIENT_STORAGE;
            } else {
                return UNDEFINED;
            }
        }

        /**
         * Inverse of retrieveType for the four real types. UNDEFINED reaches default and returns
         * null rather than its constant name.
         */
        @Override
        public String toString() {
            String str = null;
            switch (this) {
                case ACCEPT:
                    str = RESPONSE_ACCEPT;
                    break;
                case REJECT:
                    str = RESPONSE_REJECT;
                    break;
                case REJECT_KICK_OFF:
                    str = RESPONSE_REJECT_KICK_OFF;
                    break;
                case INSUFFICIENT_STORAGE:
                    str = RESPONSE_INSUFFICIENT_STORAGE;
                    break;
                default:
                    str = null;
                    break;
            }

            return str;
        }
    }
}
