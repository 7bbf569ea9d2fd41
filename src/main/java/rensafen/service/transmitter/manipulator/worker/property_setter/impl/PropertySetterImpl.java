/*
 * Implements property writing without touching any device: every call, whatever the arguments,
 * returns a new ExecuteResult with code 6 and message "not support".
 */
package rensafen.service.transmitter.manipulator.worker.property_setter.impl;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.service.transmitter.manipulator.worker.property_setter.PropertySetter;
import rensafen.typedef.device.invocation.PropertyInfo;

public class PropertySetterImpl implements PropertySetter {

    @Override
    public ExecuteResult doSet(Context context, PropertyInfo propertyInfo, String deviceId) {
        
        return new ExecuteResult(6, "not support");
    }

}
