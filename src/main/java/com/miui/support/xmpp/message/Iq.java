/*
 * Models an IQ request or reply carried as a JSON envelope of the form {"iq":{...}} rather than as
 * XML. An instance is filled either from fields, through the constructors, create and the setters,
 * or from bytes, through the static create, which runs load and returns null if load fails.
 * toString reverses load: it writes the type as its lowercase name and percent-encodes param,
 * while load maps the name back and decodes param. Undefined marks an instance that toString will
 * not serialise.
 */
package com.miui.support.xmpp.message;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Iq {
    public enum Type {
        Undefined, // Type is undefined, invalid type
        Set, // Action set
        Get, // Action get
        Result, // Result
        Error; // Error

        public static String toString(Type type) {
            switch (type) {
                case Set:
                    return "set";
                case Get:
                    return "get";
                case Result:
                    return "result";
                case Error:
                    return "error";

                default:
                    return "undefined";
            }
        }

        /**
         * Matching ignores case, so "SET" gives Set; any other text gives Undefined instead of
         * failing. A null argument would throw, and load only passes non-empty text.
         */
        public static Type toType(String type) {
            Type r = Undefined;

            if (type.equalsIgnoreCase("set")) {
                r = Set;
            } else if (type.equalsIgnoreCase("get")) {
                r = Get;
            } else if (type.equalsIgnoreCase("result")) {
                r = Result;
            } else if (type.equalsIgnoreCase("error")) {
                r = Error;
            }

            return r;
        }
    }

    /**
     * Stays Undefined until a type is set or loaded, and toString returns null while it does.
     */
    private Type mType = Type.Undefined;
    private String mId = null;
    private String mXmlns = null;
    private String mAction = null;
    private String mParam = null;
    private String mFrom = null;

    public Iq() {
        mType = Type.Undefined;
    }

    /**
     * The int id is written in decimal, so 42 becomes "42".
     */
    public Iq(Type type, int id, String xmlns, String action, String param) {
        create(type, String.format("%d", id), xmlns, action, param);
    }

    public Iq(Type type, String id, String xmlns, String action, String param) {
        create(type, id, xmlns, action, param);
    }

    public static Iq create(byte[] data) {
        if (data != null) {
            Iq iq = new Iq();
            if (iq.load(data) == true) {
                return iq;
            }
        }
        return null;
    }

    public void create(Type type, String id, String xmlns, String action, String param) {
        this.mType = type;
        this.mId = id;
        this.mXmlns = xmlns;
        this.mAction = action;
        this.mParam = param;
    }

    public String getAction() {
        return mAction;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getId() {
        return mId;
    }

    public String getParam() {
        return mParam;
    }

    public Type getType() {
        return mType;
    }

    public String getXmlns() {
        return mXmlns;
    }

    /**
     * Succeeds only when the root has an "iq" object with a non-empty type and a non-empty action;
     * type text that is not recognised still succeeds, with Undefined. Fields are assigned as each
     * check passes and are not reset on failure, so a rejected input can leave type and id
     * changed.
     */
    public boolean load(byte[] data) {
        if (data != null) {
            try {
                JSONObject jroot = new JSONObject(new String(data));

                JSONObject jobj = jroot.optJSONObject("iq");
                if (jobj != null) {
                    String type = jobj.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        mType = Type.toType(type);

                        // optString yields an empty string, not null, when a key is absent, so id,
                        // xmlns and from are never null after a successful load.
                        mId = jobj.optString("id");

                        mXmlns = jobj.optString("xmlns");
                        if (mXmlns != null) {
                            mAction = jobj.optString("action");
                            if (!TextUtils.isEmpty(mAction)) {
                                mFrom = jobj.optString("from");

                                // param is optional; when it is absent or empty, mParam keeps
                                // whatever value it held before.
                                String param = jobj.optString("param");
                                if (!TextUtils.isEmpty(param)) {
                                    mParam = Uri.decode(param);
                                }

                                return true;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public void setType(Type type) {
        mType = type;
    }

    public void setXmlns(String xmlns) {
        mXmlns = xmlns;
    }

    @Override
    public String toString() {
        if (mType == Type.Undefined)
            return null;

        JSONObject jiqattr = new JSONObject();
        JSONObject jiq = new JSONObject();

        try {
            jiqattr.put("type", Type.toString(mType));
            // JSONObject.put removes the key for a null value, so an unset id, xmlns or action is
            // left out of the output rather than written as null.
            jiqattr.put("id", mId);
            jiqattr.put("xmlns", mXmlns);
            jiqattr.put("action", mAction);
            // param is percent-encoded for transport, for example "a b" is sent as "a%20b", and
            // load decodes it back to "a b".
            if (!TextUtils.isEmpty(mParam)) {
                jiqattr.put("param", Uri.encode(mParam));
            }
            if (!TextUtils.isEmpty(mFrom)) {
                jiqattr.put("from", mFrom);
            }

            jiq.put("iq", jiqattr);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put threw, the partly filled envelope is still returned.
        return jiq.toString();
    }
}
