/*
 * Describes one unit of work and its progress as public mutable fields. An item can be copied
 * field by field or sent across processes as a Parcel.
 */
package com.miui.backup.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.miui.backup.Customization;

import java.util.ArrayList;

/**
 * One unit of a backup, restore or transfer: an app or a feature of a package. Parcel read and
 * write order must stay the same in both methods.
 */
public class BRItem implements Parcelable {
    public int type;
    public String packageName;
    public int feature;
    public int state;
    public int error;
    public int progType;
    public int sendingIndex;
    public int skipData;
    public String bakFilePath;
    /**
     * Starts empty and is filled in place by the copy and parcel constructors instead of being
     * replaced.
     */
    public ArrayList<String> localFileList = new ArrayList<String>();
    public long totalSize;
    public long completedSize;
    public long bakFileSize;
    public long transingTotalSize;
    public long transingCompletedSize;
    public long transingSdTotalSize;
    public long transingSdCompletedSize;
    public long sectionSize;

    /**
     * Sets only the type. Strings stay null, every count and size stays 0, and the file list stays
     * empty.
     */
    public BRItem(int type) {
        this.type = type;
    }

    /**
     * Copies each field. The file list gets its own ArrayList holding the same strings, so adding
     * to or removing from one item's list does not change the other's.
     */
    public BRItem(BRItem item) {
        type = item.type;
        packageName = item.packageName;
        feature = item.feature;
        state = item.state;
        error = item.error;
        progType = item.progType;
        sendingIndex = item.sendingIndex;
        skipData = item.skipData;
        bakFilePath = item.bakFilePath;
        localFileList.addAll(item.localFileList);
        totalSize = item.totalSize;
        completedSize = item.completedSize;
        bakFileSize = item.bakFileSize;
        transingTotalSize = item.transingTotalSize;
        transingCompletedSize = item.transingCompletedSize;
        transingSdTotalSize = item.transingSdTotalSize;
        transingSdCompletedSize = item.transingSdCompletedSize;
        sectionSize = item.sectionSize;
    }

    /**
     * Must read the same fields, in the same order and width, as writeToParcel writes them: nine
     * ints and strings, then the list, then eight longs. A new field has to go at the same place
     * in both methods, or every later value shifts.
     */
    public BRItem(Parcel in) {
        type = in.readInt();
        packageName = in.readString();
        feature = in.readInt();
        state = in.readInt();
        error = in.readInt();
        progType = in.readInt();
        sendingIndex = in.readInt();
        skipData = in.readInt();
        bakFilePath = in.readString();
        // Fills the list created by the field initializer instead of allocating a new one.
        in.readStringList(localFileList);
        totalSize = in.readLong();
        completedSize = in.readLong();
        bakFileSize = in.readLong();
        transingTotalSize = in.readLong();
        transingCompletedSize = in.readLong();
        transingSdTotalSize = in.readLong();
        transingSdCompletedSize = in.readLong();
        sectionSize = in.readLong();
    }

    /**
     * Lets Android rebuild single items or arrays of items from a Parcel produced by
     * writeToParcel.
     */
    public static final Creator<BRItem> CREATOR = new Creator<BRItem>() {
        @Override
        public BRItem createFromParcel(Parcel in) {
            return new BRItem(in);
        }

        @Override
        public BRItem[] newArray(int size) {
            return new BRItem[size];
        }
    };

    /**
     * The app-level features (apk, data, apk and data) are this app's own; the system backup
     * service knows only the package's own feature numbers.
     */
    public boolean isInternalFeature() {
        // True for exactly these three Customization constants; any other feature number returns
        // false.
        return feature == Customization.FEATURE_APK || feature == Customization.FEATURE_DATA
                || feature == Customization.FEATURE_APK_AND_DATA;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(type);
        parcel.writeString(packageName);
        parcel.writeInt(feature);
        parcel.writeInt(state);
        parcel.writeInt(error);
        parcel.writeInt(progType);
        parcel.writeInt(sendingIndex);
        parcel.writeInt(skipData);
        parcel.writeString(bakFilePath);
        parcel.writeStringList(localFileList);
        parcel.writeLong(totalSize);
        parcel.writeLong(completedSize);
        parcel.writeLong(bakFileSize);
        parcel.writeLong(transingTotalSize);
        parcel.writeLong(transingCompletedSize);
        parcel.writeLong(transingSdTotalSize);
        parcel.writeLong(transingSdCompletedSize);
        parcel.writeLong(sectionSize);
    }
}
