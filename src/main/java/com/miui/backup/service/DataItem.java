/*
 * Tracks counts, byte sizes and start times for one iCloud data type as public fields. The fields
 * can be overwritten in place from another item or passed through a Parcel.
 */
package com.miui.backup.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Import state of one iCloud data type. Parcel read and write order must stay the same in both
 * methods.
 */
public class DataItem implements Parcelable {
    public int mType;
    public int mState;
    public int mResultCode;
    public int mTotalCount;
    public int mDownloadedCount;
    public int mFailedCount;
    public long mTotalSize;
    public long mDownloadedSize;
    public long mLoadingStartTime;
    public long mSavingStartTime;

    /**
     * Sets only the type and the totals. State, result code, downloaded and failed counts,
     * downloaded size and both start times stay 0 until callers set them.
     */
    public DataItem(int type, int totalCount, long totalSize) {
        mType = type;
        mTotalCount = totalCount;
        mTotalSize = totalSize;
    }

    /**
     * Reads six ints and then four longs in writeToParcel's order. A mismatch on either side would
     * shift every later value.
     */
    public DataItem(Parcel in) {
        mType = in.readInt();
        mState = in.readInt();
        mResultCode = in.readInt();
        mTotalCount = in.readInt();
        mDownloadedCount = in.readInt();
        mFailedCount = in.readInt();
        mTotalSize = in.readLong();
        mDownloadedSize = in.readLong();
        mLoadingStartTime = in.readLong();
        mSavingStartTime = in.readLong();
    }

    /**
     * Lets Android rebuild single items or arrays of items from a Parcel produced by
     * writeToParcel.
     */
    public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
        @Override
        public DataItem createFromParcel(Parcel in) {
            return new DataItem(in);
        }

        @Override
        public DataItem[] newArray(int size) {
            return new DataItem[size];
        }
    };

    /**
     * Overwrites all ten fields in place, mType included, so anyone holding this object sees the
     * source's values, type and all, without getting a new instance.
     */
    public void copyFrom(DataItem item) {
        mType = item.mType;
        mState = item.mState;
        mResultCode = item.mResultCode;
        mTotalCount = item.mTotalCount;
        mDownloadedCount = item.mDownloadedCount;
        mFailedCount = item.mFailedCount;
        mTotalSize = item.mTotalSize;
        mDownloadedSize = item.mDownloadedSize;
        mLoadingStartTime = item.mLoadingStartTime;
        mSavingStartTime = item.mSavingStartTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(mType);
        parcel.writeInt(mState);
        parcel.writeInt(mResultCode);
        parcel.writeInt(mTotalCount);
        parcel.writeInt(mDownloadedCount);
        parcel.writeInt(mFailedCount);
        parcel.writeLong(mTotalSize);
        parcel.writeLong(mDownloadedSize);
        parcel.writeLong(mLoadingStartTime);
        parcel.writeLong(mSavingStartTime);
    }
}
