/*
 * Provides three shared String-typed property descriptors for a service's friendly name, internal
 * name and description.
 */
package rensafen.typedef.device;

import rensafen.typedef.property.PropertyDefinition;

public class ServiceDefinition
{
    private static String FRIENDLY_NAME = "friendlyName";
    private static String INTERNAL_NAME = "internalName";
    private static String DESCRIPTION = "description";

    /**
     * The key strings stay private; callers use these descriptors to get both the key and its
     * String type.
     */
    public static PropertyDefinition FriendlyName = new PropertyDefinition(FRIENDLY_NAME, String.class);
    public static PropertyDefinition InternalName = new PropertyDefinition(INTERNAL_NAME, String.class);
    public static PropertyDefinition Description = new PropertyDefinition(DESCRIPTION, String.class);
}
