/*
 * Holds an argument's three attributes as strings in a PropertyList, with the direction stored as
 * the lowercase text of the Direction enum and parsed back on every read. The string setter maps
 * any unknown text to UNDEFINED instead of failing, so getDirection never returns null.
 */
package rensafen.typedef.device;

import rensafen.typedef.property.PropertyList;

/**
 * One argument of an action or event: its name, its direction and the name of the service
 * property that holds its value.
 */
public class Argument {
    public enum Direction {
        UNDEFINED,
        IN,
        OUT;

        @Override
        public String toString() {
            // toString gives exactly the text that retrieveType parses, so a direction survives
            // the round trip through storage and parcels.
            switch (this) {
                case IN:
                    return "in";
                case OUT:
                    return "out";
                default:
                    return "undefined";
            }
        }

        /**
         * Case-insensitive; anything but "in" or "out" is UNDEFINED.
         */
        public static Direction retrieveType(String string) {
            if ("in".equalsIgnoreCase(string)) {
                return IN;
            } else if ("out".equalsIgnoreCase(string)) {
                return OUT;
            }
            return UNDEFINED;
        }
    }

    private PropertyList fields = new PropertyList();

    public Argument() {
        fields.initProperty(ArgumentDefinition.Name, null);
        // The direction starts as "undefined" rather than null, so a fresh argument reads back as
        // UNDEFINED.
        fields.initProperty(ArgumentDefinition.Direction, Direction.UNDEFINED.toString());
        fields.initProperty(ArgumentDefinition.RelatedProperty, null);
    }

    public Argument(String name, String direction, String relatedProperty) {
        // this() registers the three entries first; without them each setter below would be
        // refused and return false.
        this();
        setName(name);
        setDirection(direction);
        setRelatedProperty(relatedProperty);
    }

    public String getName() {
        return (String) fields.getPropertyDataValue(ArgumentDefinition.Name);
    }

    public Direction getDirection() {
        // Parsed on each call; a stored "IN" or "In" also yields IN because the match ignores
        // case.
        return Direction.retrieveType((String) fields.getPropertyDataValue(ArgumentDefinition.Direction));
    }

    public String getRelatedProperty() {
        return (String) fields.getPropertyDataValue(ArgumentDefinition.RelatedProperty);
    }

    public boolean setName(String name) {
        return fields.setPropertyDataValue(ArgumentDefinition.Name, name);
    }

    public boolean setDirection(String direction) {
        // Normalizing first means text such as "In" is stored as "in", and text such as "both" as
        // "undefined".
        return setDirection(Direction.retrieveType(direction));
    }

    public boolean setDirection(Direction direction) {
        return fields.setPropertyDataValue(ArgumentDefinition.Direction, direction.toString());
    }

    public boolean setRelatedProperty(String relatedProperty) {
        return fields.setPropertyDataValue(ArgumentDefinition.RelatedProperty, relatedProperty);
    }
}
