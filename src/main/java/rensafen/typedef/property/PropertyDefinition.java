/*
 * Holds the metadata for one property: access flags (get, set, notify), friendly and internal
 * names, a description, a data type and an optional allowed-value constraint that is either a list
 * or a range. validate checks a value's class against the data type and then against whichever
 * constraint is present, while valueOf turns a string into a typed value through the data type.
 * Instances travel through an Android Parcel, where an int tag tells the reader which constraint
 * object, if any, comes after the fixed fields. Equality and hashing use only the friendly name.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class PropertyDefinition implements Parcelable {
	private static final String TAG = "PropertyDefinition";

	/**
	 * Tag values written to the parcel after the data type, telling readFromParcel which
	 * constraint object follows.
	 */
	private static final int ALLOWED_VALUE_ANY = 0;
	private static final int ALLOWED_VALUE_LIST = 1;
	private static final int ALLOWED_VALUE_RANGE = 2;

	private boolean gettable;
	private boolean settable;
	private boolean notifiable;
	private String friendlyName;
	private String internalName;
	private String description;
	private DataType dataType;
	private AllowedValueList allowedValueList;
	private AllowedValueRange allowedValueRange;
	/**
	 * Changed only by the two constraint setters and readFromParcel; if both setters are called,
	 * the tag records the later one, and only that constraint is parceled.
	 */
	private int allowedValue = ALLOWED_VALUE_ANY;

	public PropertyDefinition() {
	}

	public PropertyDefinition(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The data type is derived from a Java class through DataType.create, so the definition has a
	 * type from the start.
	 */
	public PropertyDefinition(String name, Class<?> javadt) {
		setFriendlyName(name);
		setDataType(DataType.create(javadt));
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Only friendlyName is compared, so two definitions with the same name but different types or
	 * flags are equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		PropertyDefinition other = (PropertyDefinition) object;
		if (friendlyName == null) {
			if (other.friendlyName != null)
				return false;
		} else if (!friendlyName.equals(other.friendlyName))
			return false;
		return true;
	}
	
	public AllowedValueList getAllowedValueList() {
		return allowedValueList;
	}

	public AllowedValueRange getAllowedValueRange() {
		return allowedValueRange;
	}
	
	public DataType getDataType() {
		return dataType;
	}

	public String getDescription() {
		return description;
	}

	public String getFriendlyName() {
		return friendlyName;
	}
	
	public String getInternalName() {
		return internalName;
	}

	/**
	 * getName and setName work on the same field as the friendly-name accessors.
	 */
	public String getName() {
		return friendlyName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((friendlyName == null) ? 0 : friendlyName.hashCode());
		return result;
	}

	public boolean isGettable() {
		return gettable;
	}

	public boolean isNotifiable() {
		return notifiable;
	}

	public boolean isSettable() {
		return settable;
	}

	/**
	 * Must read in exactly the order writeToParcel writes: three flags, three strings, data type,
	 * tag, then the optional constraint. The array length of 3 has to match the written array.
	 */
	public void readFromParcel(Parcel in) {
		boolean propity_flags[] = new boolean[3];
		in.readBooleanArray(propity_flags);
		gettable = propity_flags[0];
		settable = propity_flags[1];
		notifiable = propity_flags[2];
		friendlyName = in.readString();
		internalName = in.readString();
		description = in.readString();
		dataType = in.readParcelable(DataType.class.getClassLoader());
		allowedValue = in.readInt();
		// For ALLOWED_VALUE_ANY or an unknown tag nothing more is read, and both constraint fields
		// keep their current values.
		switch (allowedValue) {
		case ALLOWED_VALUE_LIST:
			allowedValueList = in
					.readParcelable(AllowedValueList.class.getClassLoader());
			break;
		case ALLOWED_VALUE_RANGE:
			allowedValueRange = in
					.readParcelable(AllowedValueRange.class.getClassLoader());
			break;
		}
	}
	
	public void setAllowedValueList(AllowedValueList list) {
		allowedValue = ALLOWED_VALUE_LIST;
		allowedValueList = list;
	}

	public void setAllowedValueRange(AllowedValueRange range) {
		allowedValue = ALLOWED_VALUE_RANGE;
		allowedValueRange = range;
	}
	
	public void setDataType(DataType dt) {
		dataType = dt;
	}

	public void setDescription(String desc) {
		description = desc;
	}
	
	public void setFriendlyName(String name) {
		friendlyName = name;
	}

	public void setGettable(boolean val) {
		gettable = val;
	}

	public void setInternalName(String name) {
		internalName = name;
	}

	public void setName(String name) {
		friendlyName = name;
	}

	public void setNotifiable(boolean val) {
		notifiable = val;
	}

	public void setSettable(boolean val) {
		settable = val;
	}

	/**
	 * The value's class must equal the declared Java type exactly, so a subclass fails. A null
	 * value throws when getClass is called. When a list is set, the range is never checked.
	 */
	public boolean validate(Object object) {
		if (dataType.getJavaDataType() != object.getClass()) {
			Log.e( TAG, String.format("%s dataType is %s, value type is %s, invalid!",
					getName(), dataType.getJavaDataType().getSimpleName(), object.getClass().getSimpleName()));
			return false;
		}
		
		if (allowedValueList != null) {
			return allowedValueList.isValid(object);
		}
		if (allowedValueRange != null) {
			return allowedValueRange.isValid(object);
		}
		return true;
	}
	
	/**
	 * dataType must be set first, because the no-argument constructor leaves it null.
	 */
	public Object valueOf(String value) {
		return dataType.valueOf(value);
	}

	public void writeToParcel(Parcel out, int flags) {
		boolean propity_flags[] = { gettable, settable, notifiable };
		out.writeBooleanArray(propity_flags);
		out.writeString(friendlyName);
		out.writeString(internalName);
		out.writeString(description);
		out.writeParcelable(dataType, flags);
		out.writeInt(allowedValue);

		// For ALLOWED_VALUE_ANY the method returns without writing a constraint, which matches the
		// reader skipping it.
		Parcelable obj = null;
		switch (allowedValue) {
		case ALLOWED_VALUE_LIST:
			obj = allowedValueList;
			break;
		case ALLOWED_VALUE_RANGE:
			obj = allowedValueRange;
			break;
		default:
			return;
		}
		out.writeParcelable(obj, flags);	
	}

	/**
	 * Parcelable needs this creator to rebuild instances and arrays from a parcel.
	 */
	public static final Parcelable.Creator<PropertyDefinition> CREATOR = new Parcelable.Creator<PropertyDefinition>() {
		public PropertyDefinition createFromParcel(Parcel in) {
			return new PropertyDefinition(in);
		}

		public PropertyDefinition[] newArray(int size) {
			return new PropertyDefinition[size];
		}
	};
}
