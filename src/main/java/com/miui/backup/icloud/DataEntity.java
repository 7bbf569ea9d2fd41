/*
 * Holds one note data row read from a cursor and restores its attachment. The content column names
 * a file under the DCIM Note folder; save copies that file into the notes provider's data entry
 * for the row and then deletes it. valueOf reads by fixed column index, so the cursor must be
 * queried with DATA_PROJECTIONS.
 */
package com.miui.backup.icloud;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.miui.backup.BackupLog;
import com.miui.support.provider.Notes;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class DataEntity {
    private static final String TAG = "icloud:DataEntity";

    private long mId;
    private String mMimeType;
    private long mNoteId;
    private String mContent;
    public static final int DATA_COLUMN_ID_INDEX = 0;
    public static final int DATA_COLUMN_MIME_TYPE_INDEX = 1;
    public static final int DATA_COLUMN_NOTE_ID_INDEX = 2;
    public static final int DATA_COLUMN_CONTENT_INDEX = 3;
    /**
     * Column order must match the DATA_COLUMN_*_INDEX constants above; changing one without the
     * other makes valueOf read the wrong columns.
     */
    public static final String[] DATA_PROJECTIONS = new String[] {
            "_id",
            "mime_type",
            "note_id",
            "content" };

    /**
     * Reads only the cursor's current row and does not move the cursor, so the caller positions it
     * first.
     */
    public static DataEntity valueOf(Cursor cursor) {
        DataEntity entity = new DataEntity();
        entity.mId = cursor.getLong(DATA_COLUMN_ID_INDEX);
        entity.mMimeType = cursor.getString(DATA_COLUMN_MIME_TYPE_INDEX);
        entity.mNoteId = cursor.getLong(DATA_COLUMN_NOTE_ID_INDEX);
        entity.mContent = cursor.getString(DATA_COLUMN_CONTENT_INDEX);
        return entity;
    }

    public String getContent() {
        return mContent;
    }

    public long getId() {
        return mId;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getNoteId() {
        return mNoteId;
    }

    /**
     * Returns true only after every byte has been copied. Once the try block is entered, the
     * source file is deleted in finally on success and failure alike, but the two early returns
     * before it leave the file in place.
     */
    public boolean save(Context context) {
        String dcimDirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        String noteDirBase = "Note";
        File saveFile = new File(dcimDirPath, noteDirBase);
        File path = new File(saveFile, mContent);

        // Rejects content that escapes the folder: a value of ../a.jpg resolves to DCIM/a.jpg and
        // fails the prefix test.
        if (!isInsideDir(saveFile, path)) {
            BackupLog.e(TAG, "The temp file is not under the note folder." + mId);
            return false;
        }

        if (!path.exists()) {
            BackupLog.d(TAG, "The temp file did not exist." + mId);
            return false;
        }

        BufferedInputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            // Writes go to the data row with this entity's id, through the provider's sync-adapter
            // URI.
            Uri uri = ContentUris.withAppendedId(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, mId);
            os = context.getContentResolver().openOutputStream(uri);
            if (os == null) {
                BackupLog.e(TAG, "Fail to open outputStream:" + mContent);
                return false;
            }
            byte[] buf = new byte[1024];
            int len = -1;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
            return true;
        } catch (FileNotFoundException e) {
            BackupLog.e(TAG, "Fail to save entity:" + mId, e);
        } catch (IOException e) {
            BackupLog.e(TAG, "Fail to save entity:" + mId, e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                BackupLog.e(TAG, "Fail to close is or os." + mId, e);
            }
            path.delete();
        }
        return false;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Canonical paths resolve .. segments and symlinks before the check. The trailing
            // separator stops a sibling such as DCIM/Note2/x from matching the prefix DCIM/Note.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            BackupLog.e(TAG, "Fail to resolve path.", e);
            return false;
        }
    }
}
