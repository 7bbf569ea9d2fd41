package com.miui.backup.transfer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel read and write order must stay the same in both methods.
 */
public class TransDeviceInfo implements Parcelable {
    public String id;
    public String displayName;

    public TransDeviceInfo() {
        id = "";
        displayName = "";
    }

    public TransDeviceInfo(Parcel in) {
        id = in.readString();
        displayName = in.readString();
    }

    public static final Creator<TransDeviceInfo> CREATOR = new Creator<TransDeviceInfo>() {
        @Override
        public TransDeviceInfo createFromParcel(Parcel in) {
            return new TransDeviceInfo(in);
        }

        @Override
        public TransDeviceInfo[] newArray(int size) {
            return new TransDeviceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(id);
        parcel.writeString(displayName);
    }

    /**
     * Equality uses id only; displayName is ignored. id must be non-null on the receiver or this
     * throws NullPointerException.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof TransDeviceInfo) {
            TransDeviceInfo tempInfo = (TransDeviceInfo) object;
            return this.id.equals(tempInfo.id);
        }
        return false;
    }
}
