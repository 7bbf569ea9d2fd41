/*
 * Wraps the value on construction and hands it back as the wrapper itself, as its current value or
 * as its old value, while PropertyList updates it through the wrapper. Parcels carry the
 * definition and then the wrapper, and the reading constructor takes them back in that order.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A property definition with its value. Two properties are equal when their definitions are,
 * that is when they have the same name.
 */
public class Property implements Parcelable {
    private PropertyDefinition definition;
    private PropertyValue value;

    public Property(PropertyDefinition definition, Object value) {
        this.definition = definition;
        // The definition is not consulted here, so any initial value is accepted; PropertyList
        // validates only later updates.
        this.value = new PropertyValue(value);
    }

    public Property(Parcel in) {
        definition = in.readParcelable(PropertyDefinition.class.getClassLoader());
        value = in.readParcelable(PropertyValue.class.getClassLoader());
    }

    public PropertyDefinition getDefinition() {
        return definition;
    }

    public PropertyValue getValue() {
        // Returns the live wrapper, through which PropertyList changes the value in place.
        return value;
    }

    public Object getCurrentValue() {
        return value.getValue();
    }

    public Object getOldValue() {
        return value.getOldValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return definition.equals(((Property) obj).definition);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so in a hash set or as a map key a Property stands for its
        // definition whatever its value.
        return definition.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(definition, flags);
        dest.writeParcelable(value, flags);
    }

    public static final Creator<Property> CREATOR = new Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel in) {
            return new Property(in);
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };
}
