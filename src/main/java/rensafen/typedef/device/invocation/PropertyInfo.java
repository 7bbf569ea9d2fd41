/*
 * Carries a set of property entries for one service as Parcelable data, together with the service
 * type, service internal name and device id as string metadata. The metadata sits in a fields
 * PropertyList keyed by PropertyInfoDefinition. The propertyList holds the property entries that
 * PropertyInfoFactory seeds. Parceling writes fields then propertyList, and reading replaces both
 * in that order.
 */
package rensafen.typedef.device.invocation;

import android.os.Parcel;
import android.os.Parcelable;

import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.property.PropertyValue;

public class PropertyInfo implements Parcelable {
	
	/**
	 * Holds the three metadata entries made by initialize; setFieldValue only updates these.
	 */
	private PropertyList fields    = new PropertyList();
	private PropertyList propertyList = new PropertyList();
	
	public PropertyInfo() {
		initialize();
	}
	
	/**
	 * readFromParcel replaces both lists after initialize, so the parceled entries are what
	 * remain.
	 */
	public PropertyInfo(Parcel source) {
		initialize();
		readFromParcel(source);
	}
	
	private Object getFieldValue(PropertyDefinition definition) {
		PropertyValue value = fields.getPropertyValue(definition);
		return value == null ? null : value.getValue();
	}

	private void initialize() {
		fields.initProperty(PropertyInfoDefinition.ServiceType, null);
		fields.initProperty(PropertyInfoDefinition.ServiceInternalName, null);
		fields.initProperty(PropertyInfoDefinition.DeviceId, null);
	}
	
	/**
	 * A definition without an entry here is ignored rather than added.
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
		// The order must match readFromParcel, because Parcel returns values by position.
		dest.writeParcelable(fields, flags);
		dest.writeParcelable(propertyList, flags);
	}
	
	public static final Parcelable.Creator<PropertyInfo> CREATOR = new Creator<PropertyInfo>() {
		
		@Override
		public PropertyInfo[] newArray(int size) {
			return new PropertyInfo[size];
		}
		
		@Override
		public PropertyInfo createFromParcel(Parcel source) {
			return new PropertyInfo(source);
		}
	};	
	
	public String getDeviceId() {
		return (String) this.getFieldValue(PropertyInfoDefinition.DeviceId);
	}
	
	/**
	 * Returns the live list, so initProperty calls on it, such as those PropertyInfoFactory makes,
	 * change this object.
	 */
	public PropertyList getPropertyList() {
		return this.propertyList;
	}
	
	public String getServiceInternalName() {
		return (String) this.getFieldValue(PropertyInfoDefinition.ServiceInternalName);
	}
	
	/**
	 * Parses the stored string into a new ServiceType on every call.
	 */
	public ServiceType getServiceType() {
		String serviceTypeStr = (String) this.getFieldValue(PropertyInfoDefinition.ServiceType);
		ServiceType serviceType = new ServiceType();
		serviceType.parse(serviceTypeStr);
		
		return serviceType;
	}
	
	public void readFromParcel(Parcel source) {
		this.fields    = source.readParcelable(PropertyList.class.getClassLoader());
		this.propertyList = source.readParcelable(PropertyList.class.getClassLoader());
	}
	
	public void setDeviceId(String deviceId) {
		this.setFieldValue(PropertyInfoDefinition.DeviceId, deviceId);
	}
	
	public void setServiceInternalName(String serviceInternalName) {
		this.setFieldValue(PropertyInfoDefinition.ServiceInternalName, serviceInternalName);
	}
	
	public void setServiceType(String serviceType) {
		this.setFieldValue(PropertyInfoDefinition.ServiceType, serviceType);
	}

}
