/*
 * Carries progress for one package or file of a transfer across processes as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: two longs, two
 * strings, then an int for the done flag. Any new field must be added at the same position in
 * both.
 */
package com.miui.backup.service;

import android.os.Parcel;
import android.os.Parcelable;

public class TransSizeProgressItem implements Parcelable {
    public String mCurPkg;
    public long mCurSize1;
    public long mCurSize2;
    public String mCurFileTitle;
    public boolean mCurPkgDone;

    public TransSizeProgressItem() {

    }

    public TransSizeProgressItem(Parcel in) {
        mCurSize1 = in.readLong();
        mCurSize2 = in.readLong();
        mCurPkg = in.readString();
        mCurFileTitle = in.readString();
        // Only 1 reads as true. writeToParcel writes only 0 or 1.
        mCurPkgDone = in.readInt() == 1 ? true : false;
    }

    /**
     * The convenience constructors default the file title to the package name unless a title is
     * given. Fields a constructor does not set stay 0, null or false.
     */
    public TransSizeProgressItem(String curPkg, long curSize1, long curSize2) {
        mCurPkg = curPkg;
        mCurFileTitle = curPkg;
        mCurSize1 = curSize1;
        mCurSize2 = curSize2;
    }

    public TransSizeProgressItem(String curPkg, long curSize1, boolean curPkgDone) {
        mCurPkg = curPkg;
        mCurFileTitle = curPkg;
        mCurSize1 = curSize1;
        mCurPkgDone = curPkgDone;
    }

    public TransSizeProgressItem(String curPkg, String fileTitle, long curSize1) {
        mCurPkg = curPkg;
        mCurFileTitle = fileTitle;
        mCurSize1 = curSize1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCurSize1);
        dest.writeLong(mCurSize2);
        dest.writeString(mCurPkg);
        dest.writeString(mCurFileTitle);
        dest.writeInt(mCurPkgDone ? 1 : 0);
    }

    public static final Parcelable.Creator<TransSizeProgressItem> CREATOR = new Creator<TransSizeProgressItem>() {

        @Override
        public TransSizeProgressItem createFromParcel(Parcel source) {
            return new TransSizeProgressItem(source);
        }

        @Override
        public TransSizeProgressItem[] newArray(int size) {
            return new TransSizeProgressItem[size];
        }
    };

}
