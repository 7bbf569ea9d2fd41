/*
 * Builds PropertyInfo objects from a device model. One overload fills only the service metadata,
 * and the others add one named property after finding the service.
 */
package rensafen.typedef.device.invocation;

import android.util.Log;

import rensafen.typedef.device.Device;
import rensafen.typedef.device.Service;
import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;

public class PropertyInfoFactory {
	
	private static final String TAG = "PropertyInfoFactory";

	public static PropertyInfo create(Device device, ServiceType serviceType, String propertyName) {
		Service service = device.getService(serviceType);
		if (null == service) {
			Log.d(TAG, String.format("Service not found: %s", serviceType));
			return null;
		}
		
		return create(service, propertyName);
	}

	/**
	 * Returns null for a null service; otherwise it copies the device id, the service internal
	 * name and the service type string into a new info with an empty property list.
	 */
	public static PropertyInfo create(Service service) {
		PropertyInfo propInfo = null;
		if (null == service) {
			Log.d(TAG, "device is null");
			return null;
		} else {
			Device device = service.getDevice();
			propInfo = new PropertyInfo();
			propInfo.setDeviceId(device.getDeviceId());
			propInfo.setServiceInternalName(service.getInternalName());
			propInfo.setServiceType(service.getType().toString());
		}
		
		return propInfo;
	}

	public static PropertyInfo create(Service service, String propertyName) {
		PropertyInfo info = null;
		
		// A null service or name returns null; a name the service does not define still returns
		// the info, with its metadata but no property entry.
		if ((null != service) && (null != propertyName)) {
			info = PropertyInfoFactory.create(service);
			if (null != info) {
				
				PropertyDefinition property = service.getPropertyDefinition(propertyName);
				if (null == property) {
					Log.d(TAG, String.format("PropertyDefinition not found: %s", propertyName));
				} else {
					info.getPropertyList().initProperty(property, null);
				}
			}
		}
		
		return info;
	}
}
