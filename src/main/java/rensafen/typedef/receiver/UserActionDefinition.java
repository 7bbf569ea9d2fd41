/*
 * Declares the one String-valued key under which UserAction stores its action type.
 */
package rensafen.typedef.receiver;

import rensafen.typedef.property.PropertyDefinition;

public class UserActionDefinition {
    private static String TYPE = "type";

    public static PropertyDefinition Type = new PropertyDefinition(TYPE, String.class);
}
