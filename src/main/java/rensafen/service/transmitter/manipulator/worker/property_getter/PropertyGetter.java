/*
 * Contract for reading one property of the device with the given id, using an Android Context, and
 * reporting the outcome as an ExecuteResult.
 */
package rensafen.service.transmitter.manipulator.worker.property_getter;

import android.content.Context;

import rensafen.service.transmitter.manipulator.worker.ExecuteResult;
import rensafen.typedef.device.invocation.PropertyInfo;

public interface PropertyGetter {
    ExecuteResult doGet(Context context, PropertyInfo propertyInfo, String deviceId);
}
