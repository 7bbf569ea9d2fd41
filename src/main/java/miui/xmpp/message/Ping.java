/*
 * Encodes a ping or pong with an id as JSON {"ping":{"type":"ping"|"pong","id":...}} and parses it
 * back. Type maps the enum to and from lowercase wire strings, with Undefined as the fallback both
 * ways. load sets type and id from bytes, and create(byte[]) wraps load, returning null on
 * failure. toString returns null while the type is Undefined.
 */
package miui.xmpp.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ping {
	public enum Type {
		Undefined,
		PING,
		PONG;

		/**
		 * Undefined gives "undefined". A null type throws NullPointerException from the switch.
		 */
		public static String toString(Type type) {
			String string = "undefined";
			switch (type) {
				case PING:
					string = "ping";
					break;
				case PONG:
					string = "pong";
					break;
			}
			return string;
		}
		/**
		 * Matching ignores case, so "PONG" gives PONG, while any other string gives Undefined. A
		 * null string throws NullPointerException.
		 */
		public static Type toType(String string) {
			Type type = Undefined;
			do {
				if (string.equalsIgnoreCase("ping")) {
					type = PING;
					break;
				}
				if(string.equalsIgnoreCase("pong")) {
					type = PONG;
					break;
				}
			} while(false);

			return type;
		}
	}

	private Type mType = Type.Undefined;
	private String mId = null;

	public Ping() {
		mType = Type.Undefined;
	}
	/**
	 * Delegates to the instance method create(Type, String), which only assigns both fields.
	 */
	public Ping(Type type, String id) {
		create(type, id);
	}

	public static Ping create(byte[] data) {
		do {
			if (null == data) {
				break;
			}

			Ping ping = new Ping();
			if (!ping.load(data)) {
				break;
			}

			return ping;

		} while (false);

		return null;
	}

	public void create(Type type, String id) {
		mType = type;
		mId = id;
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type type) {
		this.mType = type;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	/**
	 * Succeeds only with a "ping" object and a non-empty "type". An unrecognized type still
	 * returns true: for example, {"ping":{"type":"x"}} loads as Undefined with id "", and toString
	 * then yields null.
	 */
	public boolean load(byte[] data) {
		do {
			if (null == data) {
				break;
			}

			try {
				JSONObject object = (JSONObject) (new JSONObject(new String(data)));
				do {
					if (null == object) {
						break;
					}
					JSONObject ping = object.optJSONObject("ping");
					do {
						if (null == ping) {
							break;
						}
						String type = ping.optString("type");
						do {
							if (TextUtils.isEmpty(type)) {
								break;
							}

							mType = Type.toType(type);
							mId = ping.optString("id");

							return true;

						} while (false);
					} while (false);
				} while (false);
			} catch (JSONException e) {
				e.printStackTrace();
			}


		} while (false);

		return false;
	}

	@Override
	public String toString() {
		do {
			// An Undefined type means nothing is serialized, so null is returned instead of JSON.
			// A null mId drops the "id" key.
			if (Type.Undefined == mType) {
				break;
			}

			JSONObject ping = new JSONObject();
			JSONObject object = new JSONObject();
			try {
				ping.put("type", Type.toString(mType));
				ping.put("id", mId);
				object.put("ping", ping);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();
		} while (false);

		return null;
	}
}
