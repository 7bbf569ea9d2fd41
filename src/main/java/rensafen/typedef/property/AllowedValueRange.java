/*
 * Checks a value against inclusive bounds by letting each bound compare itself with the value.
 * create accepts only bounds that implement Comparable and returns null otherwise. The parcel
 * carries the data type and both bounds through writeValue, so each bound must be a type Parcel
 * can write.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An inclusive range [minimum, maximum] of a comparable data type.
 */
public class AllowedValueRange implements Parcelable {
    private DataType dataType;
    private Comparable<Object> minimum;
    private Comparable<Object> maximum;

    /**
     * Private, so ranges come only from create, which checks the bounds, or from a parcel.
     */
    private AllowedValueRange() {
    }

    @SuppressWarnings("unchecked")
    public AllowedValueRange(Parcel in) {
        dataType = in.readParcelable(DataType.class.getClassLoader());
        minimum = (Comparable<Object>) in.readValue(AllowedValueRange.class.getClassLoader());
        maximum = (Comparable<Object>) in.readValue(AllowedValueRange.class.getClassLoader());
    }

    /**
     * Returns null when a bound is missing or not comparable, such as bytes.
     */
    @SuppressWarnings("unchecked")
    public static AllowedValueRange create(DataType dataType, Object minimum, Object maximum) {
        // instanceof is false for null, so a missing bound also yields null. Whether the minimum
        // lies above the maximum is not checked, and such a range accepts nothing.
        if (!(minimum instanceof Comparable) || !(maximum instanceof Comparable)) {
            return null;
        }
        AllowedValueRange range = new AllowedValueRange();
        range.dataType = dataType;
        range.minimum = (Comparable<Object>) minimum;
        range.maximum = (Comparable<Object>) maximum;
        return range;
    }

    public boolean isValid(Object value) {
        // Both bounds compare themselves against the value. With minimum 1 and maximum 10, the
        // value 10 passes because 1 is at most 10 and 10 is at least 10, while 11 fails the second
        // test. A value of another class, such as a Long against Integer bounds, makes compareTo
        // throw ClassCastException.
        return minimum.compareTo(value) <= 0 && maximum.compareTo(value) >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dataType, flags);
        dest.writeValue(minimum);
        dest.writeValue(maximum);
    }

    public static final Creator<AllowedValueRange> CREATOR = new Creator<AllowedValueRange>() {
        @Override
        public AllowedValueRange createFromParcel(Parcel in) {
            return new AllowedValueRange(in);
        }

        @Override
        public AllowedValueRange[] newArray(int size) {
            return new AllowedValueRange[size];
        }
    };
}
