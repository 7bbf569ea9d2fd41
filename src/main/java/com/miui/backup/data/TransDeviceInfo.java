/*
 * Carries the details of a peer device for a transfer (identity, name, network name, free space,
 * port, connection key and channel type) and moves them across Android Parcels. Copies are made
 * with the copy constructor, and two infos count as the same device when their ids match.
 */
package com.miui.backup.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransDeviceInfo implements Parcelable {
    public String id;
    public String displayName;
    public String ssid;
    public long spaceLeft;
    public int serverPort;
    public boolean canRetransfer;
    public int connectionKey;
    /**
     * 0 for the soft-AP channel, 1 for the local-socket channel.
     */
    public int connectionType;

    /**
     * Starts id and displayName as empty strings rather than null; the other fields keep Java
     * defaults.
     */
    public TransDeviceInfo() {
        id = "";
        displayName = "";
    }

    /**
     * A null info gives the same object as the no-argument constructor.
     */
    public TransDeviceInfo(TransDeviceInfo info) {
        this();
        if (info != null) {
            id = info.id;
            displayName = info.displayName;
            ssid = info.ssid;
            spaceLeft = info.spaceLeft;
            serverPort = info.serverPort;
            canRetransfer = info.canRetransfer;
            connectionKey = info.connectionKey;
            connectionType = info.connectionType;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    public TransDeviceInfo(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        ssid = in.readString();
        spaceLeft = in.readLong();
        serverPort = in.readInt();
        // Only the value 1 reads back as true, matching the 1 or 0 written by writeToParcel.
        canRetransfer = in.readInt() == 1;
        connectionKey = in.readInt();
        connectionType = in.readInt();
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
        parcel.writeString(ssid);
        parcel.writeLong(spaceLeft);
        parcel.writeInt(serverPort);
        parcel.writeInt(canRetransfer ? 1 : 0);
        parcel.writeInt(connectionKey);
        parcel.writeInt(connectionType);
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof TransDeviceInfo) {
            TransDeviceInfo tempInfo = (TransDeviceInfo) object;
            // Identity rests on id alone; name, port, channel type and the other fields are
            // ignored.
            return this.id.equals(tempInfo.id);
        }
        return false;
    }
}
