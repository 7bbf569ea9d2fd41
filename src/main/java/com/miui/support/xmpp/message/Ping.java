/*
 * Represents a ping or its pong reply as a JSON envelope {"ping":{"type":...,"id":...}}. Bytes
 * become an instance through the static create, which delegates to load and returns null on
 * failure. toString writes the envelope back with the type in lowercase, and returns null while
 * the type is Undefined.
 */
package com.miui.support.xmpp.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ping {
    public static enum Type {
        Undefined, PING, PONG;

        public static String toString(Type type) {
            switch (type) {
                case PING:
                    return "ping";
                case PONG:
                    return "pong";

                default:
                    return "undefined";
            }
        }

        /**
         * Matching ignores case; any other text, such as "ping " with a trailing space, maps to
         * Undefined. A null argument would throw, which load avoids by checking for empty text
         * first.
         */
        public static Type toType(String type) {
            Type r = Undefined;

            if (type.equalsIgnoreCase("ping")) {
                r = PING;
            } else if (type.equalsIgnoreCase("pong")) {
                r = PONG;
            }

            return r;
        }
    }

    private Type mType = Type.Undefined;
    private String mId = null;

    public Ping() {
        mType = Type.Undefined;
    }

    public Ping(Type type, String id) {
        create(type, id);
    }

    public static Ping create(byte[] data) {
        if (data == null) return null;

        Ping ping = new Ping();
        if (ping.load(data) == true) {
            return ping;
        }

        return null;
    }

    public void create(Type type, String id) {
        this.mType = type;
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Requires a "ping" object with a non-empty type; id is optional and becomes an empty string
     * when absent. Type text that is not recognised still returns true with Undefined, and
     * toString then yields null for that instance.
     */
    public boolean load(byte[] data) {
        if (data != null) {
            try {
                JSONObject jroot = new JSONObject(new String(data));

                JSONObject jobj = jroot.optJSONObject("ping");
                if (jobj != null) {
                    String type = jobj.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        mType = Type.toType(type);

                        mId = jobj.optString("id");
                        return true;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(Type type) {
        mType = type;
    }

    @Override
    public String toString() {
        if (mType == Type.Undefined)
            return null;

        JSONObject jping = new JSONObject();
        JSONObject jpinga = new JSONObject();

        try {
            // The type is written in lowercase, for example PONG becomes "pong", which toType
            // reads back.
            jping.put("type", Type.toString(mType));
            jping.put("id", mId);

            jpinga.put("ping", jping);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jpinga.toString();
    }
}
