package rensafen.typedef.device.urn;

/**
 * URN of service
 */
public class ServiceType extends Urn {
    /**
     * Create ServiceType instance by providing URN string
     *
     * @param urn URN of service
     * @return ServiceType instance, null if failed.
     */
    public static ServiceType create(String urn) {
        ServiceType actionType = new ServiceType();
        if (actionType.parse(urn)) {
            return actionType;
        } else {
            return null;
        }
    }

    /**
     * Parse URN string to a ServiceType instance.
     *
     * @param urn URN of service
     * @return Result of the parsing
     */
    @Override
    public boolean parse(String urn) {
        // As with DeviceType, only the base parse result is returned.
        boolean result = super.parse(urn);
        // A domain or main type mismatch does not fail the parsing.
        if (result && super.getDomain().equals("schemas-mi-com") &&
                (getMainType() == MainType.SERVICE)) {
            return true;
        } else {
            return result;
        }
    }

    /**
     * Set service class type
     *
     * @param type - Class type of the service
     */
    public void setClassType(ServiceClassType type) {
        // Stores the enum's string form, e.g. AP becomes "ap". A null type throws
        // NullPointerException.
        super.setClassType(type.toString());
    }

    /**
     * Set service sub type
     *
     * @param type - Sub type of the service
     */
    public void setSubType(ServiceSubType type) {
        // RECEIVER is stored as "Receiver".
        super.setSubType(type.toString());
    }
}
