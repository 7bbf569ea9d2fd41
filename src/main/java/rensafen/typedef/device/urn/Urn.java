/*
 * Parses and prints URN strings by splitting on ':' into six parts, checking only the leading
 * "urn" and that the third part names a known main type. toString rebuilds the text from the
 * fields, and equals and hashCode compare that rebuilt text. Changing classType or subType through
 * the setters therefore changes both equality and hash.
 */
package rensafen.typedef.device.urn;

/**
 * A URN of the form urn:domain:mainType:classType:subType:version, for example
 * urn:schemas-mi-com:service:general:Receiver:1. Two URNs are equal when their strings are.
 */
public class Urn {
    public enum MainType {
        UNDEFINED,
        DEVICE,
        SERVICE;

        @Override
        public String toString() {
            switch (this) {
                case DEVICE:
                    return "device";
                case SERVICE:
                    return "service";
                default:
                    return "undefined";
            }
        }

        public static MainType retrieveType(String string) {
            // An exact, case-sensitive match, unlike Argument.Direction, and a null string throws
            // NullPointerException.
            if (string.equals("device")) {
                return DEVICE;
            } else if (string.equals("service")) {
                return SERVICE;
            }
            return UNDEFINED;
        }
    }

    private String domain;
    private MainType mainType = MainType.UNDEFINED;
    private String classType;
    private String subType;
    private String version;

    /**
     * Fails for null, for a string that is not six ':'-separated parts starting with "urn", and
     * for an unknown main type. A failed parse leaves the fields unchanged.
     */
    public boolean parse(String urn) {
        if (urn == null) {
            return false;
        }
        // split drops trailing empty strings, so "urn:d:service:c:s:" yields five parts and is
        // refused. An empty middle part, as in "urn::service:c:s:1", is kept as an empty domain.
        String[] parts = urn.split(":");
        if (parts.length != 6 || !parts[0].equals("urn")) {
            return false;
        }
        MainType type = MainType.retrieveType(parts[2]);
        if (type == MainType.UNDEFINED) {
            return false;
        }
        domain = parts[1];
        mainType = type;
        classType = parts[3];
        subType = parts[4];
        version = parts[5];
        return true;
    }

    public String getDomain() {
        return domain;
    }

    public MainType getMainType() {
        return mainType;
    }

    public String getClassType() {
        return classType;
    }

    public String getSubType() {
        return subType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // An unparsed Urn prints as "urn:null:undefined:null:null:null", since the main type
        // starts as UNDEFINED and the strings as null.
        return String.format("urn:%s:%s:%s:%s:%s", domain, mainType, classType, subType, version);
    }

    @Override
    public boolean equals(Object obj) {
        // Because both sides are compared as rebuilt text, two unparsed Urns are equal, and an
        // instance of a Urn subclass that prints the same text is equal as well.
        return obj instanceof Urn && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so the two stay consistent; a Urn used as a
        // map key must not have its class or sub type changed while it is stored.
        return toString().hashCode();
    }
}
