/*
 * Keeps one Property per definition name, in insertion order, as the field store that Action,
 * Argument and Service build on. initProperty registers an entry, and the getters look it up by
 * name, yielding null for unregistered names. setPropertyDataValue updates the entry's value
 * wrapper in place once the definition has accepted any non-null value. Parcels carry a count and
 * then each Property, and reading rebuilds the keys from each definition's name.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Properties keyed by definition name. Only registered properties can be set: a value for an
 * unknown name, or one that its definition rejects, is refused. null is always accepted.
 */
public class PropertyList implements Parcelable {
    private Map<String, Property> properties = new LinkedHashMap<>();

    public PropertyList() {
    }

    public PropertyList(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            Property property = in.readParcelable(Property.class.getClassLoader());
            // Keys come from the definitions themselves, so when two parceled properties share a
            // name only the later one is kept.
            properties.put(property.getDefinition().getName(), property);
        }
    }

    /**
     * Registers the definition with an initial value, replacing an earlier one of the same name.
     * The initial value is stored as given.
     */
    public void initProperty(PropertyDefinition definition, Object value) {
        properties.put(definition.getName(), new Property(definition, value));
    }

    public Property getProperty(String name) {
        return properties.get(name);
    }

    public List<Property> getProperties() {
        // A new list in registration order, but the Property objects in it are shared, so updating
        // their values still changes this list.
        return new ArrayList<>(properties.values());
    }

    public PropertyDefinition getPropertyDefinition(String name) {
        Property property = properties.get(name);
        return property == null ? null : property.getDefinition();
    }

    public PropertyValue getPropertyValue(PropertyDefinition definition) {
        // Looked up by name only, so a different definition object with the same name finds the
        // same entry.
        Property property = properties.get(definition.getName());
        return property == null ? null : property.getValue();
    }

    public Object getPropertyDataValue(PropertyDefinition definition) {
        return getPropertyDataValue(definition.getName());
    }

    public Object getPropertyDataValue(String name) {
        Property property = properties.get(name);
        return property == null ? null : property.getCurrentValue();
    }

    public boolean setPropertyDataValue(PropertyDefinition definition, Object value) {
        return setPropertyDataValue(definition.getName(), value);
    }

    public boolean setPropertyDataValue(String name, Object value) {
        Property property = properties.get(name);
        if (property == null) {
            return false;
        }
        // Validation runs only for non-null values; when the definition rejects a value, the
        // stored value stays as it was and the caller gets false.
        if (value != null && !property.getDefinition().validate(value)) {
            return false;
        }
        // Updated in place through the shared wrapper, so every holder of this Property sees the
        // new value.
        property.getValue().update(value);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count comes first so the reading constructor knows how many properties follow.
        dest.writeInt(properties.size());
        for (Property property : properties.values()) {
            dest.writeParcelable(property, flags);
        }
    }

    public static final Creator<PropertyList> CREATOR = new Creator<PropertyList>() {
        @Override
        public PropertyList createFromParcel(Parcel in) {
            return new PropertyList(in);
        }

        @Override
        public PropertyList[] newArray(int size) {
            return new PropertyList[size];
        }
    };
}
