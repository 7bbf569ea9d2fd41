/*
 * Declares the properties a Token carries, each a string key paired with its expected value class.
 * People uses the Name value as the map key when a token is added or read from a Parcel, and reads
 * ServiceToken, ServiceSecurity and TimeDiff through its getters.
 */
package rensafen.typedef.people;

import rensafen.typedef.property.PropertyDefinition;

public class TokenDefinition {
    private static final String AUTHTOKEN = "authtoken";
    private static final String DOMAIN = "domain";
    private static final String NAME = "name";
    private static final String SERVICE_SECURITY = "servicesecurity";
    private static final String SERVICE_TOKEN = "servicetoken";
    private static final String TIME_DIFF = "timeDiff";

    public  static PropertyDefinition Name =
            new PropertyDefinition(NAME, String.class);

    public  static PropertyDefinition Domain =
            new PropertyDefinition(DOMAIN, String.class);

    public  static PropertyDefinition AuthToken =
            new PropertyDefinition(AUTHTOKEN, String.class);

    public  static PropertyDefinition ServiceToken =
            new PropertyDefinition(SERVICE_TOKEN, String.class);

    public  static PropertyDefinition ServiceSecurity =
            new PropertyDefinition(SERVICE_SECURITY, String.class);

    /**
     * People casts this value to long, so a token whose TimeDiff is null throws on unboxing.
     */
    public  static PropertyDefinition TimeDiff =
            new PropertyDefinition(TIME_DIFF, Long.class);
}
