/*
 * Supplies PropertyGetter instances. Each call builds a new PropertyGetterImpl, so callers share
 * no state.
 */
package rensafen.service.transmitter.manipulator.worker.property_getter;

import rensafen.service.transmitter.manipulator.worker.property_getter.impl.PropertyGetterImpl;

public class PropertyGetterFactory {
    public static PropertyGetter getGetter() {
        return new PropertyGetterImpl();
    }
}
