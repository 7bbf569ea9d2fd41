/*
 * Carries one action's description and its input and output values as Parcelable data that can be
 * passed between Android components. Six string metadata entries live in a fields PropertyList
 * keyed by ActionInfoDefinition. The arguments and results lists hold entries that
 * ActionInfoFactory seeds with null values and that callers later fill through setArgumentValue
 * and setResultValue. Parceling writes the three lists in a fixed order, and reading replaces them
 * in that same order.
 */
package rensafen.typedef.device.invocation;

import android.os.Parcel;
import android.os.Parcelable;

import rensafen.typedef.device.urn.ServiceType;
import rensafen.typedef.property.PropertyDefinition;
import rensafen.typedef.property.PropertyList;
import rensafen.typedef.property.PropertyValue;

public class ActionInfo implements Parcelable {

	/**
	 * Holds the six metadata entries created by initialize; the setters can only update entries
	 * that already exist here.
	 */
	private PropertyList fields    = new PropertyList();
	private PropertyList arguments = new PropertyList();
	private PropertyList results   = new PropertyList();
	
	public ActionInfo() {
		initialize();
	}
	
	/**
	 * initialize runs first, but readFromParcel then replaces all three lists with the parceled
	 * ones, so the sender's lists are what remain.
	 */
	public ActionInfo(Parcel source) {
		initialize();
		readFromParcel(source);
	}
	
	/**
	 * Returns null both when no entry exists for the definition and when the entry's value is
	 * null, so callers cannot tell the two cases apart.
	 */
	private Object getFieldValue(PropertyDefinition definition) {
		PropertyValue value = fields.getPropertyValue(definition);
		return value == null ? null : value.getValue();
	}

	private void initialize() {
		fields.initProperty(ActionInfoDefinition.FriendlyName, null);
		fields.initProperty(ActionInfoDefinition.InternalName, null);
		fields.initProperty(ActionInfoDefinition.Description, null);
		fields.initProperty(ActionInfoDefinition.ServiceType, null);
		fields.initProperty(ActionInfoDefinition.ServiceInternalName, null);
		fields.initProperty(ActionInfoDefinition.DeviceId, null);
	}
	
	/**
	 * Updates an existing entry in place; a definition with no entry in fields is silently ignored
	 * and nothing is added.
	 */
	private void setFieldValue(PropertyDefinition definition, Object value) {
		PropertyValue current = fields.getPropertyValue(definition);
		if (current != null) {
			current.update(value);
		}
	}
	
	@Override
	public int describeContents() {
		// Only the three lists are written and no file descriptors, so no special contents are
		// reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order fields, arguments, results must match readFromParcel exactly, because Parcel
		// reads values back by position.
		dest.writeParcelable(fields, flags);
		dest.writeParcelable(arguments, flags);
		dest.writeParcelable(results, flags);
	}
	
	public static final Parcelable.Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
		
		@Override
		public ActionInfo[] newArray(int size) {
			return new ActionInfo[size];
		}
		
		@Override
		public ActionInfo createFromParcel(Parcel source) {
			return new ActionInfo(source);
		}
	};
	
	public PropertyList getArguments() {
		return arguments;
	}
	
	public String getDescription() {
		return (String) this.getFieldValue(ActionInfoDefinition.Description);
	}
	
	public String getDeviceId() {
		return (String) this.getFieldValue(ActionInfoDefinition.DeviceId);
	}
	
	public String getFriendlyName() {
		return (String) this.getFieldValue(ActionInfoDefinition.FriendlyName);
	}
	
	public String getInternalName() {
		return (String) this.getFieldValue(ActionInfoDefinition.InternalName);
	}
	
	public PropertyList getResults() {
		return results;
	}
	
	public String getServiceInternalName() {
		return (String) this.getFieldValue(ActionInfoDefinition.ServiceInternalName);
	}
	
	/**
	 * Builds a new ServiceType on each call by parsing the stored string, so changes to the
	 * returned object do not reach this ActionInfo.
	 */
	public ServiceType getServiceType() {
		String serviceTypeStr = (String) this.getFieldValue(ActionInfoDefinition.ServiceType);
		ServiceType serviceType = new ServiceType();
		serviceType.parse(serviceTypeStr);
		return serviceType;
	}
	
	/**
	 * Adds an input entry under its definition; setArgumentValue can only set names that were
	 * added this way.
	 */
	public void initArgument(PropertyDefinition definition, Object value) {
		this.arguments.initProperty(definition, value);
	}
	
	public void initResult(PropertyDefinition definition, Object value) {
		this.results.initProperty(definition, value);
	}
	
	public void readFromParcel(Parcel source) {
		this.fields    = source.readParcelable(PropertyList.class.getClassLoader());
		this.arguments = source.readParcelable(PropertyList.class.getClassLoader());
		this.results   = source.readParcelable(PropertyList.class.getClassLoader());
	}
	
	/**
	 * Looks the argument up by name and returns false for an unknown name; otherwise it returns
	 * whatever the list reports for the update.
	 */
	public boolean setArgumentValue(String name, Object value) {
		PropertyDefinition argDef = this.arguments.getPropertyDefinition(name);
		if (argDef == null) {
			return false;
		}
		
		return this.arguments.setPropertyDataValue(argDef, value);
	}
	
	public void setDescription(String description) {
		this.setFieldValue(ActionInfoDefinition.Description, description);
	}
	
	public void setDeviceId(String deviceId) {
		this.setFieldValue(ActionInfoDefinition.DeviceId, deviceId);
	}
	
	public void setFriendlyName(String friendlyName) {
		this.setFieldValue(ActionInfoDefinition.FriendlyName, friendlyName);
	}
	
	public void setInternalName(String internalName) {
		this.setFieldValue(ActionInfoDefinition.InternalName, internalName);
	}
	
	public boolean setResultValue(String name, Object value) {
		PropertyDefinition resDef = this.results.getPropertyDefinition(name);
		if (resDef == null) {
			return false;
		}
		
		return this.results.setPropertyDataValue(resDef, value);
	}
	
	public void setServiceInternalName(String serviceInternalName) {
		this.setFieldValue(ActionInfoDefinition.ServiceInternalName, serviceInternalName);
	}
	
	public void setServiceType(String serviceType) {
		this.setFieldValue(ActionInfoDefinition.ServiceType, serviceType);
	}

}
