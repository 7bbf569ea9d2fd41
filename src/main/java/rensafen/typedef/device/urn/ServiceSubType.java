/*
 * Converts between ServiceSubType constants and their string forms, and ServiceType.setSubType
 * stores this toString value in a service URN; toString and retrieveType map RECEIVER and
 * "Receiver" to each other.
 */
package rensafen.typedef.device.urn;

/**
 * Defines the sub models of the service
 */
public enum ServiceSubType {
    UNDEFINED,
    RECEIVER;

    private static final String STR_UNDEFINED = "undefined";
    private static final String STR_RECEIVER = "Receiver";

    /**
     * Enum translation
     *
     * @return String representation of the enum instance
     */
    @Override
    public String toString() {
        String returnValue = null;
        switch (this) {
            case RECEIVER:
                returnValue = STR_RECEIVER;
                break;
            case UNDEFINED:
                returnValue = STR_UNDEFINED;
                break;

            default:
                returnValue = STR_UNDEFINED;
                break;
        }

        return returnValue;
    }


    public static ServiceSubType retrieveType(final String string) {
        ServiceSubType returnValue = UNDEFINED;
        // Matching is exact and case-sensitive, so "receiver" yields UNDEFINED, and a null
        // argument throws NullPointerException because equals is called on it.
        if (string.equals(STR_RECEIVER)) {
            returnValue = RECEIVER;
        } else {
            returnValue = UNDEFINED;
        }

        return returnValue;
    }
}
