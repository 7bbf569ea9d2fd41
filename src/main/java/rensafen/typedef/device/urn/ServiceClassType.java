package rensafen.typedef.device.urn;

/**
 * Defines the class types of the service acceptable
 */
public enum ServiceClassType {
    UNDEFINED,
    AP,
    BP,
    /**
     * Each constant's toString value is accepted by retrieveType and maps back to that constant.
     */
    BONJOUR,
    GENERAL;

    private static final String STR_UNDEFINED = "undefined";
    private static final String STR_AP = "ap";
    private static final String STR_BP = "bp";
    private static final String STR_BONJOUR = "bonjour";
    private static final String STR_GENERAL = "general";

    /**
     * Enum translation
     *
     * @return String representation of the enum instance.
     */
    @Override
    public String toString() {
        String returnValue = null;
        switch (this) {
            case AP:
                returnValue = STR_AP;
                break;

            case BP:
                returnValue = STR_BP;
                break;

            case BONJOUR:
                returnValue = STR_BONJOUR;
                break;

            case GENERAL:
                returnValue = STR_GENERAL;
                break;
            case UNDEFINED:
                returnValue = STR_UNDEFINED;
                break;

            default:
                // Unreachable with the current constants; it covers any constant added later
                // without its own case.
                returnValue = STR_UNDEFINED;
                break;
        }

        return returnValue;
    }

    /**
     * Handle class type translation
     *
     * @param string - String representation of the class type
     * @return Matching class type, UNDEFINED if none matches
     */
    public static ServiceClassType retrieveType(final String string) {
        ServiceClassType returnValue = UNDEFINED;
        // Matching is exact and case-sensitive, so "AP" yields UNDEFINED. A null string throws
        // NullPointerException.
        if (string.equals(STR_AP)) {
            returnValue = AP;
        } else if (string.equals(STR_BP)) {
            returnValue = BP;
        } else if (string.equals(STR_BONJOUR)) {
            returnValue = BONJOUR;
        } else if (string.equals(STR_GENERAL)) {
            returnValue = GENERAL;
        } else {
            returnValue = UNDEFINED;
        }
        return returnValue;
    }
}
