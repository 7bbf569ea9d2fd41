/*
 * Tracks the progress of downloading a batch of files from one sender: a list of FileInfo entries
 * plus counters for the current index, total and finished byte counts, the current file's size and
 * progress, a preview path and a speed. The counters live in a PropertyList keyed by
 * FileQueueDefinition. Only that list is written to and read from a Parcel; the files list is not.
 * A queue rebuilt from a Parcel therefore has a null files list, and its getDownloadingFile
 * returns null. Callers walk the queue by reading getDownloadingFile and then calling
 * increaseDownloadingIndex.
 */
package rensafen.typedef.receiver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import rensafen.typedef.property.PropertyList;
import rensafen.typedef.xmpp.FileInfo;

public class FileQueue implements Parcelable {
    public static final Parcelable.Creator<FileQueue> CREATOR = new Parcelable.Creator<FileQueue>() {
        public FileQueue createFromParcel(Parcel in) {
            return new FileQueue(in);
        }

        public FileQueue[] newArray(int size) {
            return new FileQueue[size];
        }
    };
    
    private PropertyList       fields = new PropertyList();
    /**
     * Holds the very list the caller passed, not a copy, so later changes the caller makes to that
     * list show up here.
     */
    private ArrayList<FileInfo> files;

    public FileQueue() {
         initialize();
    }

    public FileQueue( Parcel in) {
        initialize();
        readFromParcel(in);
    }

    /**
     * Sums every file's size into TotalSize and starts at index 0; for example, sizes 100 and 250
     * give 350. files must not be null, since the loop walks it.
     */
    public FileQueue(String from, ArrayList<FileInfo> files) {
        initialize();

        this.files = files;
        
        setFrom(from);
        setDownloadingIndex(0);
        
        long totalSize = 0;
        for ( FileInfo file : files ) {
            totalSize += file.getSize();
        }

        setTotalSize(totalSize);
    }

    /**
     * Seeds every key with a default so the unboxing getters find a value. The sizes and Speed use
     * 0L to match their Long type and the Long casts, and the index uses an int 0 for the Integer
     * cast.
     */
    private void initialize() {
        fields.initProperty(FileQueueDefinition.From,                       null);
        fields.initProperty(FileQueueDefinition.DownloadingIndex,           0);
        fields.initProperty(FileQueueDefinition.TotalSize,                  0L);
        fields.initProperty(FileQueueDefinition.TotalFinishedSize,          0L);
        fields.initProperty(FileQueueDefinition.CurrentFileSize,            0L);
        fields.initProperty(FileQueueDefinition.CurrentFileFinishedSize,    0L);
        fields.initProperty(FileQueueDefinition.DownloadPreviewPath,        null);
        fields.initProperty(FileQueueDefinition.Speed,                      0L);
    }
    
    private boolean setDownloadingIndex( int index)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.DownloadingIndex, index);
    }
    
    private boolean setTotalSize(long totalSize)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.TotalSize, totalSize);
    }

    public int describeContents() {
        return 0;
    }
    
    public long getCurrentFileFinishedSize()
    {
        return (Long) fields.getPropertyDataValue(FileQueueDefinition.CurrentFileFinishedSize);
    }

    public long getCurrentFileSize()
    {
        return (Long) fields.getPropertyDataValue(FileQueueDefinition.CurrentFileSize);
    }

    public String getDownloadPreviewPath()
    {
        return (String) fields.getPropertyDataValue(FileQueueDefinition.DownloadPreviewPath);
    }

    /**
     * Returns null when there are no files or when the index has run past the end. With two files,
     * index 2 falls outside the list, and the caught exception yields null.
     */
    public FileInfo getDownloadingFile() {
        if ( files == null ) {
            return null;
        }
        try {
            return files.get(getDownloadingIndex());
        } catch ( IndexOutOfBoundsException e) {
            return null;
        }
    }
    
    public int getDownloadingIndex()
    {
        return (Integer) fields.getPropertyDataValue(FileQueueDefinition.DownloadingIndex);
    }

    public ArrayList<FileInfo> getFiles() {
        return files;
    }
    
    public String getFrom()
    {
        return (String) fields.getPropertyDataValue(FileQueueDefinition.From);
    }
    
    public long getSpeed()
    {
        return (Long) fields.getPropertyDataValue(FileQueueDefinition.Speed);
    }

    public long getTotalFinishedSize()
    {
        return (Long) fields.getPropertyDataValue(FileQueueDefinition.TotalFinishedSize);
    }

    public long getTotalSize()
    {
        return (Long) fields.getPropertyDataValue(FileQueueDefinition.TotalSize);
    }
    
    /**
     * No upper bound is checked, so stepping past the last file is allowed; getDownloadingFile
     * then returns null.
     */
    public boolean increaseDownloadingIndex()
    {
        return setDownloadingIndex(getDownloadingIndex() + 1);
    }
    
    /**
     * Replaces the whole PropertyList with the one read from the Parcel, so the defaults set by
     * initialize are discarded and files keeps whatever it held before.
     */
    public void readFromParcel(Parcel in) 
    {
        fields = (PropertyList) in.readParcelable(PropertyList.class.getClassLoader());
    }

    public boolean setCurrentFileFinishedSize(long currentFileFinishedSize)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.CurrentFileFinishedSize, currentFileFinishedSize);
    }

    public boolean setCurrentFileSize(long currentFileSize)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.CurrentFileSize, currentFileSize);
    }

    public boolean setDownloadPreviewPath(String downloadPreviewPath)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.DownloadPreviewPath, downloadPreviewPath);
    }

    public boolean setFrom(String from)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.From, from);
    }
    
    public boolean setSpeed( long speed)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.Speed, speed);
    }

    public boolean setTotalFinishedSize(long totalFinishedSize)
    {
        return fields.setPropertyDataValue(FileQueueDefinition.TotalFinishedSize, totalFinishedSize);
    }

    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeParcelable(fields, flags);
    }
}
