/*
 * Hands out PropertySetter instances, creating a new PropertySetterImpl on every call rather than
 * reusing one.
 */
package rensafen.service.transmitter.manipulator.worker.property_setter;

import rensafen.service.transmitter.manipulator.worker.property_setter.impl.PropertySetterImpl;

public class PropertySetterFactory {
    public static PropertySetter getSetter() {
        return new PropertySetterImpl();
    }
}
