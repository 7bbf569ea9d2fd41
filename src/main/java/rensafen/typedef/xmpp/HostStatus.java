/*
 * Builds and reads the JSON status messages one host sends another about a transfer. A status
 * holds a Type plus the value of the matching enum. create fills in RECEPTION or DOWNLOADING.
 * toString writes the type in lower case along with the value's name. parse reads such a body back
 * into this instance and returns its Type. CONNECTION has no value enum, so no factory makes it,
 * and parse reports it as UNDEFINED.
 */
package rensafen.typedef.xmpp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A status the receiving host sends to the sender in a message body, as
 * {"type":"reception","value":"Accept"}. The value strings are the enum names, which are the
 * status strings of FileReceiver.Receiver, so the sender maps them back with retrieveType.
 */
public class HostStatus {
    public enum Type {
        UNDEFINED,
        CONNECTION,
        RECEPTION,
        DOWNLOADING;

        @Override
        public String toString() {
            // Lower case on the wire, such as reception. parse upper-cases with Locale.US before
            // valueOf, and the fixed locale keeps case mapping of letters like i independent of
            // the device language.
            return name().toLowerCase(Locale.US);
        }
    }

    public enum Reception {
        Ready,
        Accept,
        Reject,
        RejectKickOff,
        InsufficientStorage,
        Switching5G,
        Switched5G
    }

    public enum Downloading {
        Ready,
        Downloading,
        DownloadPerFileFinished,
        DownloadFinished,
        DownloadFailed,
        DownloadCancelled
    }

    private Type type = Type.UNDEFINED;
    private Reception reception;
    private Downloading downloading;

    public static HostStatus create(Reception reception) {
        HostStatus status = new HostStatus();
        status.type = Type.RECEPTION;
        status.reception = reception;
        return status;
    }

    public static HostStatus create(Downloading downloading) {
        HostStatus status = new HostStatus();
        status.type = Type.DOWNLOADING;
        status.downloading = downloading;
        return status;
    }

    public Reception getReception() {
        return reception;
    }

    public Downloading getDownloading() {
        return downloading;
    }

    /**
     * Reads a body written by toString. Anything else, an unknown type or value included, gives
     * UNDEFINED.
     */
    public Type parse(String body) {
        // Reset first, so a failed parse reports UNDEFINED even on an instance that held an
        // earlier status. The reception and downloading fields keep their earlier values.
        type = Type.UNDEFINED;
        try {
            JSONObject json = new JSONObject(body);
            // value is read before type. A body without it, such as {"type":"undefined"} from an
            // UNDEFINED status's toString, throws JSONException and yields UNDEFINED.
            String value = json.getString("value");
            Type t = Type.valueOf(json.getString("type").toUpperCase(Locale.US));
            if (t == Type.RECEPTION) {
                // valueOf is case sensitive. A name such as "accept" throws
                // IllegalArgumentException, which the catch turns into UNDEFINED.
                reception = Reception.valueOf(value);
            } else if (t == Type.DOWNLOADING) {
                downloading = Downloading.valueOf(value);
            } else {
                return type;
            }
            // Set only after the value was parsed, so a bad value leaves the type UNDEFINED.
            type = t;
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type.toString());
            // Only the enum matching type is written. For UNDEFINED, value is null and the body
            // holds the type key alone.
            Enum<?> value = type == Type.RECEPTION ? reception
                    : type == Type.DOWNLOADING ? downloading : null;
            if (value != null) {
                json.put("value", value.name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
