/*
 * Wraps a chat message made of an id and a body in a JSON envelope
 * {"message":{"id":...,"body":...}}. The static create builds an instance from bytes through load
 * and returns null when load fails, and toString writes the same envelope back. An instance with
 * no id serialises to an empty string.
 */
package com.miui.support.xmpp.message;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Message {
    private String id = null;
    private String body = null;

    public Message() {
    }

    public Message(int id, String body) {
        this.id = String.format("%d", id);
        this.body = body;
    }

    public Message(String id, String body) {
        this.id = id;
        this.body = body;
    }

    public static Message create(byte[] data) {
        if (data != null) {
            Message m = new Message();
            if (m.load(data) == true) {
                return m;
            }
        }
        return null;
    }

    /**
     * Walks every descendant element of root in document order and returns the first whose tag
     * name equals tag, ignoring case; returns null when there is no match or root is null.
     */
    private Element getTag(Element root, String tag) {
        if (root == null)
            return null;

        NodeList nls = root.getElementsByTagName("*");

        for (int i = 0; i < nls.getLength(); i++) {
            Element e = (Element)nls.item(i);
            if (e.getTagName().equalsIgnoreCase(tag)) {
                return e;
            }
        }

        return null;
    }

    public String getBody() {
        return body;
    }

    public String getId() {
        return id;
    }

    /**
     * Succeeds whenever the root holds a "message" object, even an empty one; a missing id or body
     * becomes an empty string through optString.
     */
    public boolean load(byte[] data) {
        if (data != null) {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

            // The payload is parsed as JSON
            try {
                JSONObject jroot = new JSONObject(new String(data));

                JSONObject jobj = jroot.optJSONObject("message");
                if (jobj != null) {
                    id = jobj.optString("id");
                    body = jobj.optString("body");

                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setId(int id) {
        this.id = String.format("%d", id);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Returns "" rather than null when no id is set, unlike Iq and Ping, which return null
        // when they cannot serialise.
        if (id == null)
            return "";

        JSONObject j = new JSONObject();
        JSONObject m = new JSONObject();

        try {
            m.put("id", id);
            // A null body is dropped by put, so the envelope then carries only the id.
            m.put("body", body);

            j.put("message", m);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j.toString();
    }
}
