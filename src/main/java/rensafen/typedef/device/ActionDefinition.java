/*
 * Provides three shared String-typed property descriptors for an action's friendly name, internal
 * name and description.
 */
package rensafen.typedef.device;

import rensafen.typedef.property.PropertyDefinition;

public class ActionDefinition
{
    private static String FRIENDLY_NAME = "friendlyName";
    private static String INTERNAL_NAME = "internalName";
    private static String DESCRIPTION = "description";

    /**
     * The key strings are private, so other code reaches them only through these descriptors.
     */
    public static PropertyDefinition FriendlyName = new PropertyDefinition(FRIENDLY_NAME, String.class);
    public static PropertyDefinition InternalName = new PropertyDefinition(INTERNAL_NAME, String.class);
    public static PropertyDefinition Description = new PropertyDefinition(DESCRIPTION, String.class);
}
