/*
 * Implements property reading by ignoring every argument and returning an ExecuteResult with code
 * 6 and message "not support".
 */
package rensafen.service.transmitter.manipulator.worker.property_getter.impl;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.service.transmitter.manipulator.worker.property_getter.PropertyGetter;
import rensafen.typedef.device.invocation.PropertyInfo;

public class PropertyGetterImpl implements PropertyGetter {

    @Override
    public ExecuteResult doGet(Context context, PropertyInfo propertyInfo, String deviceId) {
        
        // A new result object is created on each call, and no device is contacted.
        return new ExecuteResult(6, "not support");

    }
    
}
