/*
 * Contract for writing one property, described by PropertyInfo, to the device with the given id,
 * and reporting an ExecuteResult.
 */
package rensafen.service.transmitter.manipulator.worker.property_setter;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.typedef.device.invocation.PropertyInfo;

public interface PropertySetter {
    ExecuteResult doSet(Context context, PropertyInfo propertyInfo, String deviceId);
}
