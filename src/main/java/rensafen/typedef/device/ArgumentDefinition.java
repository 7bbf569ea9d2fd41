/*
 * Provides three shared String-typed property descriptors for an argument's name, direction and
 * related property.
 */
package rensafen.typedef.device;

import rensafen.typedef.property.PropertyDefinition;

public class ArgumentDefinition
{
    private static String NAME = "name";
    private static String DIRECTION = "direction";
    private static String RELATED_PROPERTY = "relatedProperty";

    /**
     * Direction is typed String here, whatever type an Argument itself returns for it.
     */
    public static PropertyDefinition Name = new PropertyDefinition(NAME, String.class);
    public static PropertyDefinition Direction = new PropertyDefinition(DIRECTION, String.class);
    public static PropertyDefinition RelatedProperty = new PropertyDefinition(RELATED_PROPERTY, String.class);
}
