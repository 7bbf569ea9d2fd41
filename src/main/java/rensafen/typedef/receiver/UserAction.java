/*
 * Wraps a single user action type so it can pass through a Parcel. The type is stored in a
 * PropertyList as its toString text and is turned back into a UserActionType by retrieveType.
 */
package rensafen.typedef.receiver;

import android.os.Parcel;
import android.os.Parcelable;

import rensafen.typedef.property.PropertyList;

public class UserAction implements Parcelable {

	public static final Parcelable.Creator<UserAction> CREATOR = new Parcelable.Creator<UserAction>() {

		@Override
		public UserAction createFromParcel( Parcel in) {
			return new UserAction( in);
		}

		public UserAction[] newArray(int size) {
			return new UserAction[size];
		}

	};

	private PropertyList       fields = new PropertyList();

	public UserAction() {
		initialize();
	}

	public UserAction( Parcel in) {
		initialize();

		readFromParcel(in);
	}

	/**
	 * type must not be null, since setType calls toString on it.
	 */
	public UserAction(UserActionType type) {
		initialize();

		setType(type);
	}

	private void initialize() {
		fields.initProperty(UserActionDefinition.Type, null);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads back the string that setType stored, so the round trip depends on retrieveType
	 * accepting what toString produced.
	 */
	public UserActionType getType() {
		return UserActionType.retrieveType((String) fields.getPropertyDataValue(UserActionDefinition.Type));
	}

	public void readFromParcel(Parcel in) {
		fields = (PropertyList) in.readParcelable(PropertyList.class.getClassLoader());
	}

	public boolean setType(UserActionType type) {
		return fields.setPropertyDataValue(UserActionDefinition.Type, type.toString());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(fields, flags);
	}
}
