/*
 * Converts a message between an id/body pair and the JSON form {"message":{"id":...,"body":...}}.
 * create makes an empty instance and fills it through load, returning null when the bytes are null
 * or do not hold a "message" object. toString writes the same shape back, so its output passed to
 * load restores id and body.
 */
package miui.xmpp.message;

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
	/**
	 * The int id is stored as its decimal string, so 42 becomes "42".
	 */
	public Message(int id, String body) {
		this.id = String.format("%d", id);
		this.body = body;
	}
	public Message(String id, String body) {
		this.id = id;
		this.body = body;
	}

	public static Message create(byte[] data) {
		do {
			if (null == data) {
				break;
			}

			Message message = new Message();
			if (!message.load(data)) {
				break;
			}

			return message;
		} while (false);

		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setId(int id) {
		this.id = String.format("%d", id);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns true only when the bytes parse as a JSON object holding a "message" object. Missing
	 * "id" or "body" keys become empty strings through optString rather than failing. Parse errors
	 * are printed and give false, and on false the fields keep their earlier values.
	 */
	public boolean load(byte[] data) {
		do {
			if (null == data) {
				break;
			}

			new ByteArrayInputStream(data);
			DocumentBuilderFactory.newInstance();

			try {
				// Bytes are decoded with the platform default charset.
				String js = new String(data);
				JSONObject object = (JSONObject) (new JSONObject(js));
				do {
					if (null == object) {
						break;
					}
					JSONObject message = object.optJSONObject("message");
					do {
						if (null == message) {
							break;
						}
						id = message.optString("id");
						body = message.optString("body");

						return true;
					} while (false);
				} while (false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} while (false);

		return false;
	}

	/**
	 * Walks every descendant element in document order and returns the first whose tag matches
	 * ignoring case, or null for a null element or no match.
	 */
	private Element getTag(Element element, String tag) {
		do {
			if (null == element) {
				break;
			}

			NodeList nl = element.getElementsByTagName("*");
			for (int index = 0; index < nl.getLength(); ++index) {
				Element e = (Element) nl.item(index);
				if (e.getTagName().equalsIgnoreCase(tag)) {
					return e;
				}
			}
		} while (false);

		return null;
	}

	@Override
	public String toString() {
		do {
			// Without an id the result is an empty string, not JSON. A null body drops the "body"
			// key, because org.json removes a key that is put with null.
			if (null == id) {
				break;
			}

			JSONObject object = new JSONObject();
			JSONObject message = new JSONObject();

			try {
				message.put("id", id);
				message.put("body", body);
				object.put("message", message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();
		} while (false);

		return "";
	}
}
