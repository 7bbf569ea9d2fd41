/*
 * Carries one received file's remote and local paths, size and outcome state across a Parcel.
 * writeToParcel writes the four fields, and CREATOR rebuilds them through the Parcel constructor,
 * reading them in the same order.
 */
package com.miui.backup.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel read and write order must stay the same in both methods.
 */
public class ReceivedFileInfo implements Parcelable {
    public String remotePath;
    public String localPath;
    public long size;
    /**
     * Defaults to 0, which matches none of the STATE_ constants, until a result is set.
     */
    public int state;

    public final static int STATE_SUCCEED = 1;
    public final static int STATE_FAILED = 2;
    public final static int STATE_CANCELED = 3;

    public ReceivedFileInfo() {
        // Paths start empty rather than null, and state stays 0 until a result is set.
        remotePath = "";
        localPath = "";
        size = 0;
    }

    public ReceivedFileInfo(Parcel in) {
        remotePath = in.readString();
        localPath = in.readString();
        size = in.readLong();
        state = in.readInt();
    }

    public static final Creator<ReceivedFileInfo> CREATOR = new Creator<ReceivedFileInfo>() {
        @Override
        public ReceivedFileInfo createFromParcel(Parcel in) {
            return new ReceivedFileInfo(in);
        }

        @Override
        public ReceivedFileInfo[] newArray(int size) {
            return new ReceivedFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(remotePath);
        parcel.writeString(localPath);
        // Size travels as a long, so a file larger than the int range keeps its full value.
        parcel.writeLong(size);
        parcel.writeInt(state);
    }
}
