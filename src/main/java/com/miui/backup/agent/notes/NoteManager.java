/*
 * Reads notes and folders from the notes provider and turns each row into NoteProtos messages.
 * prepareIdsByType lists the row ids of one type. loadNoteFolder and loadNoteEntity each read a
 * single row by id. loadNoteEntity also reads every data row of that note through loadNoteData,
 * which copies the fields and records attachment rows in mAttach2Uri. That map only grows, so
 * getAttachesIterator sees every attachment of every note loaded so far. exists and isEmpty are
 * separate queries that do not touch the map.
 */
package com.miui.backup.agent.notes;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.backup.agent.notes.reflect.Notes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class NoteManager {
    private static final String TAG = "Backup:Notemanager";
    /**
     * Key is the content column of an attachment data row and value is that row's URI; a repeated
     * path keeps only the last URI put.
     */
    private HashMap<String, Uri> mAttach2Uri;
    private ContentResolver mResolver;

    public NoteManager(Context context) {
        this.mResolver = context.getContentResolver();
        this.mAttach2Uri = new HashMap<>();
    }

    /**
     * The iterator runs over the live HashMap, so loading more notes while iterating makes it fail
     * fast with ConcurrentModificationException.
     */
    public Iterator<Map.Entry<String, Uri>> getAttachesIterator() {
        return this.mAttach2Uri.entrySet().iterator();
    }

    /**
     * Returns null when no row has this id; otherwise each column found by name fills its field,
     * and columns the provider lacks leave their fields unset.
     */
    public NoteProtos.NoteFolder loadNoteFolder(long id) {
        Cursor cursor = null;
        NoteProtos.NoteFolder.Builder newBuilder = NoteProtos.NoteFolder.newBuilder();
        try {
            cursor = this.mResolver.query(Notes.Note.CONTENT_URI, null, Notes.Note.ID + "= ? ",
                    new String[]{String.valueOf(id)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
                String columnName = cursor.getColumnName(i);
                if (columnName.equals(Notes.Note.ID)) {
                    // Luid is the row id as a decimal string, so id 42 becomes "42".
                    newBuilder.setLuid(String.valueOf(cursor.getLong(i)));
                } else if (columnName.equals(Notes.Note.ALERTED_DATE)) {
                    newBuilder.setAlertDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.BG_COLOR_ID)) {
                    newBuilder.setBgColorId(cursor.getInt(i));
                } else if (columnName.equals(Notes.Note.CREATED_DATE)) {
                    newBuilder.setCreatedDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.MODIFIED_DATE)) {
                    newBuilder.setModifiedDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.HAS_ATTACHMENT)) {
                    boolean z;
                    // Any nonzero stored value counts as having an attachment, so 2 gives true and
                    // 0 gives false.
                    if (cursor.getInt(i) != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    newBuilder.setHasAttachment(z);
                } else if (columnName.equals(Notes.Note.SUBJECT) && cursor.getString(i) != null) {
                    newBuilder.setSubject(cursor.getString(i));
                }
            }
        } catch (Exception e) {
            // Whatever was read so far is still returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newBuilder.build();
    }

    /**
     * Reads the same row fields as a folder plus snippet and stick date, then the folder link and
     * all data rows; returns null only when the row is missing, and throws IOException when the
     * data rows fail.
     */
    public NoteProtos.NoteEntity loadNoteEntity(long id) throws IOException {
        Cursor cursor = null;
        NoteProtos.NoteEntity.Builder newBuilder = NoteProtos.NoteEntity.newBuilder();
        try {
            cursor = this.mResolver.query(Notes.Note.CONTENT_URI, null, Notes.Note.ID + "= ? ",
                    new String[]{String.valueOf(id)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
                String columnName = cursor.getColumnName(i);
                if (columnName.equals(Notes.Note.ID)) {
                    newBuilder.setLuid(String.valueOf(cursor.getLong(i)));
                } else if (columnName.equals(Notes.Note.ALERTED_DATE)) {
                    newBuilder.setAlertDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.BG_COLOR_ID)) {
                    newBuilder.setBgColorId(cursor.getInt(i));
                } else if (columnName.equals(Notes.Note.CREATED_DATE)) {
                    newBuilder.setCreatedDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.MODIFIED_DATE)) {
                    newBuilder.setModifiedDate(cursor.getLong(i));
                } else if (columnName.equals(Notes.Note.HAS_ATTACHMENT)) {
                    boolean z;
                    if (cursor.getInt(i) != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    newBuilder.setHasAttachment(z);
                } else if (columnName.equals(Notes.Note.SNIPPET) && cursor.getString(i) != null) {
                    newBuilder.setSnippet(cursor.getString(i));
                } else if (columnName.equals(Notes.Note.STICK_DATE)) {
                    newBuilder.setStickDate(cursor.getLong(i));
                }
            }
            // These lookups throw when a column is missing; the catch then leaves the folder
            // fields unset but still loads the data rows.
            long parentId = cursor.getLong(cursor.getColumnIndexOrThrow(Notes.Note.PARENT_ID));
            long originId = cursor.getLong(cursor.getColumnIndexOrThrow(Notes.Note.ORIGIN_PARENT_ID));
            // Notes in the call-record folder store that folder id as their folder type and get no
            // folder title.
            if (parentId == Notes.Note.ID_CALL_RECORD_FOLDER) {
                newBuilder.setFolderType(Notes.Note.ID_CALL_RECORD_FOLDER);
            } else {
                // Zero or negative parents become 0; with parent 7 and origin 0 the origin becomes
                // 7 and folder 7's subject is used, while parent -2 and origin 0 leave both at 0
                // and skip the lookup.
                if (parentId <= 0) {
                    parentId = 0;
                }
                // Fall back to the current parent when no original parent is recorded
                if (originId <= 0) {
                    originId = parentId;
                }
                if (originId > 0) {
                    // When the folder row is missing, loadNoteFolder returns null, this call
                    // throws, and the catch below leaves the title unset.
                    String subject = loadNoteFolder(originId).getSubject();
                    if (subject != null && subject.length() > 0) {
                        newBuilder.setFolderTitle(subject);
                    }
                }
            }
        } catch (Exception e) {
            // Whatever was read so far is still returned together with the note data
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs outside the try after the row cursor is closed, so its IOException reaches the
        // caller and the whole note is skipped there.
        loadNoteData(newBuilder, id);
        return newBuilder.build();
    }

    /**
     * Each call-data row for the note becomes one NoteData on the builder; any failure is rethrown
     * as a plain IOException without the cause.
     */
    private void loadNoteData(NoteProtos.NoteEntity.Builder builder, long noteId) throws IOException {
        Cursor cursor = null;
        try {
            cursor = this.mResolver.query(Notes.CallData.CONTENT_URI, null, Notes.CallData.NOTE_ID + "= ? ",
                    new String[]{String.valueOf(noteId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoteProtos.NoteData.Builder newBuilder = NoteProtos.NoteData.newBuilder();
                    setTextField(cursor, newBuilder);
                    // Runs for every row after its fields are copied, so attachments are recorded
                    // only for notes whose data rows load.
                    backupAttachmentIfNeed(cursor);
                    builder.addData(newBuilder);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            throw new IOException("Cannot load note data");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void setTextField(Cursor cursor, NoteProtos.NoteData.Builder builder) {
        // data1 and data2 are read as longs and data3 to data5 as strings; columns absent from the
        // cursor leave their fields unset.
        for (int i = cursor.getColumnCount() - 1; i >= 0; i--) {
            String columnName = cursor.getColumnName(i);
            if (columnName.equals(Notes.CallData.MIME_TYPE) && cursor.getString(i) != null) {
                builder.setMimeType(cursor.getString(i));
            } else if (columnName.equals(Notes.CallData.CREATED_DATE)) {
                builder.setCreatedDate(cursor.getLong(i));
            } else if (columnName.equals(Notes.CallData.MODIFIED_DATE)) {
                builder.setModifiedDate(cursor.getLong(i));
            } else if (columnName.equals(Notes.CallData.CONTENT) && cursor.getString(i) != null) {
                builder.setContent(cursor.getString(i));
            } else if (columnName.equals(Notes.CallData.DATA1)) {
                builder.setData1(cursor.getLong(i));
            } else if (columnName.equals(Notes.CallData.DATA2)) {
                builder.setData2(cursor.getLong(i));
            } else if (columnName.equals(Notes.CallData.DATA3) && cursor.getString(i) != null) {
                builder.setData3(cursor.getString(i));
            } else if (columnName.equals(Notes.CallData.DATA4) && cursor.getString(i) != null) {
                builder.setData4(cursor.getString(i));
            } else if (columnName.equals(Notes.CallData.DATA5) && cursor.getString(i) != null) {
                builder.setData5(cursor.getString(i));
            }
        }
    }

    // Rows that are neither text nor call data are attachments and are remembered for backup
    private void backupAttachmentIfNeed(Cursor c) {
        // If the column is missing, getColumnIndex gives -1 and the read throws, which
        // loadNoteData turns into IOException.
        String mimeType = c.getString(c.getColumnIndex(Notes.CallData.MIME_TYPE));
        // A null type constant matches nothing, so when both constants are null every data row
        // counts as an attachment.
        if ((Notes.TextData.CONTENT_ITEM_TYPE == null || !Notes.TextData.CONTENT_ITEM_TYPE.equals(mimeType))
                && (Notes.CallData.CONTENT_ITEM_TYPE == null || !Notes.CallData.CONTENT_ITEM_TYPE.equals(mimeType))) {
            // The id column is read from the call-data row and used as that row's id in the URI;
            // id 15 gives the call-data content URI ending in /15.
            int noteId = c.getInt(c.getColumnIndex(Notes.Note.ID));
            String path = c.getString(c.getColumnIndex(Notes.CallData.CONTENT));
            this.mAttach2Uri.put(path, ContentUris.withAppendedId(Notes.CallData.CONTENT_URI, (long) Integer.valueOf(noteId).intValue()));
        }
    }

    /**
     * True only when at least one note row matches the created date, modified date and type
     * exactly; a null cursor or a failure while moving gives false.
     */
    public boolean exists(long createdDate, long modifiedDate, int type) {
        String[] projection = new String[]{Notes.Note.ID};
        Cursor cursor = this.mResolver.query(Notes.Note.CONTENT_URI, projection,
                Notes.Note.CREATED_DATE + " = ? AND " + Notes.Note.MODIFIED_DATE + " = ? AND " + Notes.Note.TYPE + " = ? ",
                new String[]{String.valueOf(createdDate), String.valueOf(modifiedDate), String.valueOf(type)}, null);
        boolean z = false;
        if (cursor != null) {
            try {
                z = cursor.moveToFirst();
            } catch (Exception e) {
                z = false;
            } finally {
                cursor.close();
            }
        }
        return z;
    }

    public boolean isEmpty(int type) {
        boolean z = true;
        // The type is an int, so putting it straight into the selection text gives plain SQL such
        // as "type = 1".
        Cursor cursor = this.mResolver.query(Notes.Note.CONTENT_URI, new String[]{Notes.Note.ID},
                Notes.Note.TYPE + " = " + type, null, null);
        if (cursor != null) {
            try {
                // A null cursor leaves the result true, which counts as empty.
                z = !cursor.moveToFirst();
            } catch (Exception e) {
                z = true;
            } finally {
                cursor.close();
            }
        }
        return z;
    }

    /**
     * Returns the matching ids as decimal strings in cursor order, or an empty vector when none
     * match; on a failure partway, the warning is logged and the ids read so far are returned.
     */
    public Vector<String> prepareIdsByType(int type) {
        Cursor cursor = null;
        Vector<String> prepareIds = new Vector<>();
        try {
            cursor = this.mResolver.query(Notes.Note.CONTENT_URI, new String[]{Notes.Note.ID},
                    Notes.Note.TYPE + " = " + type, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndexOrThrow(Notes.Note.ID);
                while (!cursor.isAfterLast()) {
                    prepareIds.add(String.valueOf(cursor.getLong(idColumn)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Excepton", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return prepareIds;
    }
}
