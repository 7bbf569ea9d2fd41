/*
 * Holds the progress of one receive session and derives speed, remaining time and used time from
 * timed samples of the byte count. Callers set the total, feed bytes through setCurrentBytes or
 * setSentBytes, call record() from time to time to refresh the estimates, and call reset() between
 * sessions. A subset of the fields travels across processes as a Parcelable.
 */
package rensafen.api.transmitter.device.xiaomi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReceiveData implements Parcelable {
    public static final Parcelable.Creator<ReceiveData> CREATOR = new Parcelable.Creator<ReceiveData>() {
        @Override
        public ReceiveData createFromParcel(Parcel parcel) {
            return new ReceiveData(parcel);
        }

        @Override
        public ReceiveData[] newArray(int i) {
            return new ReceiveData[i];
        }
    };
    /**
     * Starts empty rather than null, so the TextUtils checks in setCurrentBytes see no previous
     * file on the first call.
     */
    private String mCurrentFile = "";
    private String mLatestFile = "";
    private long mLastRecordBytes;
    private long mRecordTime;
    private long mRemainTime;
    private long mSentBytes;
    private long mSpeed;
    private long mTotalBytes;
    private long mUsedTime;

    public ReceiveData() {
    }

    private ReceiveData(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String getCurrentFile() {
        return this.mCurrentFile;
    }

    public String getLatestFile() {
        return this.mLatestFile;
    }

    public long getRemainTime() {
        return this.mRemainTime;
    }

    public long getSentBytes() {
        return this.mSentBytes;
    }

    public long getSpeed() {
        return this.mSpeed;
    }

    public long getTotalBytes() {
        return this.mTotalBytes;
    }

    /**
     * Elapsed time plus the estimated time left, both in milliseconds as kept by record().
     */
    public long getTotalTime() {
        return this.mRemainTime + this.mUsedTime;
    }

    /**
     * Field order must match writeToParcel exactly. mLatestFile, mLastRecordBytes and mRecordTime
     * are not parceled, so an unparceled copy keeps their defaults.
     */
    public void readFromParcel(Parcel parcel) {
        this.mCurrentFile = parcel.readString();
        this.mTotalBytes = parcel.readLong();
        this.mSentBytes = parcel.readLong();
        this.mSpeed = parcel.readLong();
        this.mUsedTime = parcel.readLong();
        this.mRemainTime = parcel.readLong();
    }

    /**
     * The first call, while mRecordTime is 0, only zeroes used and remaining time and takes a
     * baseline. Later calls compute bytes per millisecond with integer division and scale it to
     * bytes per second. Remaining time is whole seconds times 1000. Example: 500,000 new bytes
     * over 1000 ms gives 500 B/ms, so mSpeed is 500,000; with 2,000,000 bytes left, mRemainTime is
     * 4000 ms. When fewer bytes than milliseconds arrive, speed rounds to 0 and the previous speed
     * and estimate are kept.
     */
    public void record() {
        long currentTimeMillis = System.currentTimeMillis() - this.mRecordTime;
        if (this.mRecordTime == 0) {
            this.mUsedTime = 0;
            this.mRemainTime = 0;
        }
        if (this.mRecordTime > 0 && currentTimeMillis > 0) {
            long speed = (this.mSentBytes - this.mLastRecordBytes) / currentTimeMillis;
            if (speed > 0) {
                this.mSpeed = speed * 1000;
                this.mRemainTime = ((this.mTotalBytes - this.mSentBytes) / this.mSpeed) * 1000;
            }
            this.mUsedTime += currentTimeMillis;
        }
        this.mLastRecordBytes = this.mSentBytes;
        // The clock is read again here rather than reusing the earlier reading, so the next
        // interval starts now.
        this.mRecordTime = System.currentTimeMillis();
    }

    /**
     * mUsedTime, mRemainTime and mLatestFile are left as they are, but clearing mRecordTime makes
     * the next record() zero the two times.
     */
    public void reset() {
        this.mCurrentFile = "";
        this.mTotalBytes = 0;
        this.mSentBytes = 0;
        this.mSpeed = 0;
        this.mLastRecordBytes = 0;
        this.mRecordTime = 0;
    }

    /**
     * Adds j to the running byte count, so j is a delta. When the file name changes from a
     * non-empty one, the old name moves into mLatestFile.
     */
    public void setCurrentBytes(String str, long j) {
        if (!TextUtils.isEmpty(this.mCurrentFile) && !TextUtils.equals(str, this.mCurrentFile)) {
            this.mLatestFile = this.mCurrentFile;
        }
        this.mCurrentFile = str;
        this.mSentBytes += j;
    }

    /**
     * Overwrites the count with an absolute value, unlike the additive setCurrentBytes.
     */
    public void setSentBytes(long j) {
        this.mSentBytes = j;
    }

    public void setTotalBytes(long j) {
        this.mTotalBytes = j;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mCurrentFile);
        parcel.writeLong(this.mTotalBytes);
        parcel.writeLong(this.mSentBytes);
        parcel.writeLong(this.mSpeed);
        parcel.writeLong(this.mUsedTime);
        parcel.writeLong(this.mRemainTime);
    }
}
