/*
 * Holds a property's allowed values as a plain list and checks membership with equals. Stored
 * values must therefore be of the same Java class as the values later checked, so an Integer 1
 * does not match a Long 1. The data type is carried along and parceled but takes no part in the
 * check.
 */
package rensafen.typedef.property;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a property may take, in document order. A value is valid when it equals one of them.
 */
public class AllowedValueList implements Parcelable {
    private DataType dataType;
    private List<Object> allowedValues = new ArrayList<>();

    public AllowedValueList(DataType dataType) {
        this.dataType = dataType;
    }

    public AllowedValueList(Parcel in) {
        dataType = in.readParcelable(DataType.class.getClassLoader());
        // readList restores the values in the order writeList wrote them, and writeList accepts
        // only values that Parcel.writeValue can marshal.
        in.readList(allowedValues, AllowedValueList.class.getClassLoader());
    }

    public void appendAllowedValue(Object value) {
        allowedValues.add(value);
    }

    public List<Object> getAllowedValues() {
        return allowedValues;
    }

    public boolean isValid(Object value) {
        // An empty list accepts nothing, and duplicate entries change nothing.
        return allowedValues.contains(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(dataType, flags);
        dest.writeList(allowedValues);
    }

    public static final Creator<AllowedValueList> CREATOR = new Creator<AllowedValueList>() {
        @Override
        public AllowedValueList createFromParcel(Parcel in) {
            return new AllowedValueList(in);
        }

        @Override
        public AllowedValueList[] newArray(int size) {
            return new AllowedValueList[size];
        }
    };
}
