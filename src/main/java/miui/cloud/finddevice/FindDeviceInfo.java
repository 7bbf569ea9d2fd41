/*
 * Holds a device-finding state record and moves it across Android Parcels: two flags, open and
 * locked, plus five strings (session user id, display id, fid, email and phone). writeToParcel and
 * readFromParcel share one field order, two ints then five strings, so the two must change
 * together. CREATOR rebuilds instances through the private Parcel constructor. Copying and the
 * debug string work over the same seven fields.
 */
package miui.cloud.finddevice;

import android.os.Parcel;
import android.os.Parcelable;

public class FindDeviceInfo implements Parcelable {
    /**
     * Used by Parcel readers to rebuild instances; newArray returns an array of the requested size
     * filled with nulls.
     */
    public static final Parcelable.Creator<FindDeviceInfo> CREATOR = new Parcelable.Creator<FindDeviceInfo>() {

        @Override // android.os.Parcelable.Creator
        public FindDeviceInfo createFromParcel(Parcel source) {
            return new FindDeviceInfo(source);
        }

        @Override // android.os.Parcelable.Creator
        public FindDeviceInfo[] newArray(int size) {
            return new FindDeviceInfo[size];
        }
    };
    public String displayId;
    public String email;
    public String fid;
    public boolean isLocked;
    public boolean isOpen;
    public String phone;
    public String sessionUserId;

    public FindDeviceInfo() {
    }

    private FindDeviceInfo(Parcel source) {
        readFromParcel(source);
    }

    public FindDeviceInfo(FindDeviceInfo other) {
        copyFrom(other);
    }

    /**
     * Null-tolerant entry point: a null info yields the literal NULL instead of throwing.
     */
    public static String getDebugString(FindDeviceInfo info) {
        return info == null ? "NULL" : info.toDebugString();
    }

    private String toDebugString() {
        return "FindDeviceInfo{isOpen=" + this.isOpen + ", isLocked=" + this.isLocked + ", sessionUserId='" + this.sessionUserId + "', displayId='" + this.displayId + "', fid='" + this.fid + "', email='" + this.email + "', phone='" + this.phone + "'}";
    }

    /**
     * Shallow field-by-field copy in which the string fields end up sharing references with other;
     * a null other throws NullPointerException.
     */
    public void copyFrom(FindDeviceInfo other) {
        this.isOpen = other.isOpen;
        this.isLocked = other.isLocked;
        this.sessionUserId = other.sessionUserId;
        this.displayId = other.displayId;
        this.fid = other.fid;
        this.email = other.email;
        this.phone = other.phone;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either method breaks round
     * trips. Any nonzero int counts as true, so a 1 written by writeToParcel restores true and a 0
     * restores false.
     */
    public void readFromParcel(Parcel source) {
        boolean locked = false;
        this.isOpen = source.readInt() != 0;
        if (source.readInt() != 0) {
            locked = true;
        }
        this.isLocked = locked;
        this.sessionUserId = source.readString();
        this.displayId = source.readString();
        this.fid = source.readString();
        this.email = source.readString();
        this.phone = source.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans go out as the ints 1 or 0, since the parcel is written here without a boolean
        // call.
        parcel.writeInt(this.isOpen ? 1 : 0);
        parcel.writeInt(this.isLocked ? 1 : 0);
        parcel.writeString(this.sessionUserId);
        parcel.writeString(this.displayId);
        parcel.writeString(this.fid);
        parcel.writeString(this.email);
        parcel.writeString(this.phone);
    }
}
