/*
 * A mutable holder with a getter and setter for each field. writeToParcel and the Parcel
 * constructor copy the six fields in one fixed order, so the two must change together.
 */
package rensafen.typedef.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a send_files request: its name, type, size, the URIs of the file and of its preview
 * on the sender's file server, and the sender's path of the file.
 */
public class FileInfo implements Parcelable {
    private String name;
    private String type;
    private long size;
    private String preview;
    private String uri;
    private String filePath;

    /**
     * Leaves every String null and size 0 until setters run. Parcel's writeString and readString
     * carry a null String through as null.
     */
    public FileInfo() {
    }

    public FileInfo(Parcel in) {
        // Must match writeToParcel exactly: name, type, size, preview, uri, filePath. Reading size
        // at any other position would take string bytes as the long.
        name = in.readString();
        type = in.readString();
        size = in.readLong();
        preview = in.readString();
        uri = in.readString();
        filePath = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getPreview() {
        return preview;
    }

    public String getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        // Written as a long, so sizes beyond the int limit of 2147483647 bytes survive the Parcel.
        dest.writeLong(size);
        dest.writeString(preview);
        dest.writeString(uri);
        dest.writeString(filePath);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
