/*
 * Keeps one property's current value with the value it replaced, and writes both through an
 * Android Parcel so the pair can be rebuilt on the other side.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of one property. update keeps the value it replaces as the old value, so a change can
 * be reported with both.
 */
public class PropertyValue implements Parcelable {
    private Object value;
    private Object oldValue;

    public PropertyValue(Object value) {
        this.value = value;
    }

    public PropertyValue(Parcel in) {
        // Reads in the order writeToParcel writes, value then oldValue, so changing either order
        // swaps the two. The class's own loader is used to load app classes of values read back.
        value = in.readValue(PropertyValue.class.getClassLoader());
        oldValue = in.readValue(PropertyValue.class.getClassLoader());
    }

    public Object getValue() {
        return value;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public void update(Object value) {
        // Only one step of history is kept. After new PropertyValue(1), update(2), update(3),
        // value is 3 and oldValue is 2. Before any update, oldValue is null.
        this.oldValue = this.value;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(value);
        dest.writeValue(oldValue);
    }

    public static final Creator<PropertyValue> CREATOR = new Creator<PropertyValue>() {
        @Override
        public PropertyValue createFromParcel(Parcel in) {
            return new PropertyValue(in);
        }

        @Override
        public PropertyValue[] newArray(int size) {
            return new PropertyValue[size];
        }
    };
}
