/*
 * Defines the six String-typed property keys that EventInfo uses to create and look up its
 * metadata entries. They use the same names as ActionInfoDefinition but are separate objects.
 */
package rensafen.typedef.device.invocation;

import rensafen.typedef.property.PropertyDefinition;

public class EventInfoDefinition {

	private static final String FRIENDLY_NAME = "friendlyName";
	private static final String INTERNAL_NAME = "internalName";
	private static final String DESCRIPTION   = "description";
	private static final String SERVICE_TYPE  = "serviceType";
	private static final String SERVICE_INTERNAL_NAME  = "serviceInternalName";
	private static final String DEVICE_ID     = "deviceId";
	
	/**
	 * EventInfo hands these same objects to initProperty and getPropertyValue, so each getter and
	 * setter reaches the entry that initialize made.
	 */
	public static PropertyDefinition FriendlyName = new PropertyDefinition(FRIENDLY_NAME, String.class);
	public static PropertyDefinition InternalName = new PropertyDefinition(INTERNAL_NAME, String.class);
	public static PropertyDefinition Description  = new PropertyDefinition(DESCRIPTION, String.class);
	public static PropertyDefinition ServiceType = new PropertyDefinition(SERVICE_TYPE, String.class);
	public static PropertyDefinition ServiceInternalName = new PropertyDefinition(SERVICE_INTERNAL_NAME, String.class);
	public static PropertyDefinition DeviceId     = new PropertyDefinition(DEVICE_ID, String.class);
}
