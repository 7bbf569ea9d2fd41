/*
 * Defines the three String-typed keys that PropertyInfo uses to create and look up its service
 * type, service internal name and device id entries.
 */
package rensafen.typedef.device.invocation;

import rensafen.typedef.property.PropertyDefinition;

public class PropertyInfoDefinition {
	private static final String SERVICE_TYPE  = "serviceType";
	private static final String SERVICE_INTERNAL_NAME  = "serviceInternalName";
	private static final String DEVICE_ID     = "deviceId";
	
	public static PropertyDefinition DeviceId     = new PropertyDefinition(DEVICE_ID, String.class);
	public static PropertyDefinition ServiceType = new PropertyDefinition(SERVICE_TYPE, String.class);
	public static PropertyDefinition ServiceInternalName = new PropertyDefinition(SERVICE_INTERNAL_NAME, String.class);
	
}
