/*
 * Three-state reception flag with lower-case string forms in both directions. Unknown text maps to
 * UNDEFINED, and UNDEFINED writes as "undefined".
 */
package rensafen.device.common;

public enum ReceptionStatus {
    UNDEFINED,
    READY,
    BUSY;

    public static String toString(ReceptionStatus receptionStatus) {
        switch (receptionStatus) {
            case READY:
                return "ready";
            case BUSY:
                return "busy";
            default:
                return "undefined";
        }
    }

    /**
     * Matching ignores case; a null argument throws NullPointerException from equalsIgnoreCase.
     */
    public static ReceptionStatus toType(String str) {
        ReceptionStatus receptionStatus = UNDEFINED;
        if (str.equalsIgnoreCase("ready")) {
            receptionStatus = READY;
        } else if (str.equalsIgnoreCase("busy")) {
            receptionStatus = BUSY;
        }
        return receptionStatus;
    }
}
