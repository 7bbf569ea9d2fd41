/*
 * Carries one event's description and its argument values as Parcelable data. Six string metadata
 * entries sit in a fields PropertyList keyed by EventInfoDefinition. A second list holds the
 * argument entries that EventInfoFactory seeds and that callers fill with setArgumentValue.
 * Parceling writes fields then arguments, and reading replaces both in that order.
 */
package rensafen.typedef.device.invocation;

import android.os.Parcel;
import android.os.Parcelable;

import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.property.PropertyValue;

public class EventInfo implements Parcelable {

	/**
	 * Holds the six metadata entries from initialize; the private setters only update these and
	 * never add new ones.
	 */
	private PropertyList fields    = new PropertyList();
	private PropertyList arguments = new PropertyList();
	
	public EventInfo() {
		initialize();
	}
	
	/**
	 * initialize runs first, but readFromParcel then swaps in the parceled lists, so the sender's
	 * entries are what remain.
	 */
	public EventInfo(Parcel source) {
		initialize();
		readFromParcel(source);
	}
	
	/**
	 * Yields null both for a missing entry and for an entry whose value is null.
	 */
	private Object getFieldValue(PropertyDefinition definition) {
		PropertyValue value = fields.getPropertyValue(definition);
		return value == null ? null : value.getValue();
	}

	private void initialize() {
		fields.initProperty(EventInfoDefinition.FriendlyName, null);
		fields.initProperty(EventInfoDefinition.InternalName, null);
		fields.initProperty(EventInfoDefinition.Description, null);
		fields.initProperty(EventInfoDefinition.ServiceType, null);
		fields.initProperty(EventInfoDefinition.ServiceInternalName, null);
		fields.initProperty(EventInfoDefinition.DeviceId, null);
	}
	
	/**
	 * A definition without an entry in fields is ignored, so the call does nothing.
	 */
	private void setFieldValue(PropertyDefinition definition, Object value) {
		PropertyValue current = fields.getPropertyValue(definition);
		if (current != null) {
			current.update(value);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel, because Parcel values come back by position.
		dest.writeParcelable(fields, flags);
		dest.writeParcelable(arguments, flags);
	}
	
	public static final Parcelable.Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
		
		@Override
		public EventInfo[] newArray(int size) {
			return new EventInfo[size];
		}
		
		@Override
		public EventInfo createFromParcel(Parcel source) {
			return new EventInfo(source);
		}
	};
	
	public PropertyList getArguments() {
		return arguments;
	}
	
	public String getDescription() {
		return (String) this.getFieldValue(EventInfoDefinition.Description);
	}
	
	public String getDeviceId() {
		return (String) this.getFieldValue(EventInfoDefinition.DeviceId);
	}
	
	public String getFriendlyName() {
		return (String) this.getFieldValue(EventInfoDefinition.FriendlyName);
	}
	
	public String getInternalName() {
		return (String) this.getFieldValue(EventInfoDefinition.InternalName);
	}
	
	public String getServiceInternalName() {
		return (String) this.getFieldValue(EventInfoDefinition.ServiceInternalName);
	}
	
	/**
	 * Parses the stored string into a fresh ServiceType on each call; the returned object is not
	 * linked back to this EventInfo.
	 */
	public ServiceType getServiceType() {
		String serviceTypeStr = (String) this.getFieldValue(EventInfoDefinition.ServiceType);
		ServiceType serviceType = new ServiceType();
		serviceType.parse(serviceTypeStr);
		return serviceType;
	}
	
	public void initArgument(PropertyDefinition definition, Object value) {
		this.arguments.initProperty(definition, value);
	}
	
	public void readFromParcel(Parcel source) {
		this.fields    = source.readParcelable(PropertyList.class.getClassLoader());
		this.arguments = source.readParcelable(PropertyList.class.getClassLoader());
	}
	
	/**
	 * Unknown names return false; otherwise the list's own result for the update is returned. Only
	 * names added by initArgument can be set.
	 */
	public boolean setArgumentValue(String name, Object value) {
		PropertyDefinition argDef = this.arguments.getPropertyDefinition(name);
		if (argDef == null) {
			return false;
		}
		
		return this.arguments.setPropertyDataValue(argDef, value);
	}
	
	public void setDescription(String description) {
		this.setFieldValue(EventInfoDefinition.Description, description);
	}
	
	public void setDeviceId(String deviceId) {
		this.setFieldValue(EventInfoDefinition.DeviceId, deviceId);
	}
	
	public void setFriendlyName(String friendlyName) {
		this.setFieldValue(EventInfoDefinition.FriendlyName, friendlyName);
	}
	
	public void setInternalName(String internalName) {
		this.setFieldValue(EventInfoDefinition.InternalName, internalName);
	}
	
	public void setServiceInternalName(String serviceInternalName) {
		this.setFieldValue(EventInfoDefinition.ServiceInternalName, serviceInternalName);
	}
	
	/**
	 * Unlike the ActionInfo version, this takes a ServiceType and stores its toString form, which
	 * getServiceType later parses back.
	 */
	public void setServiceType(ServiceType serviceType) {
		this.setFieldValue(EventInfoDefinition.ServiceType, serviceType.toString());
	}
}
