/*
 * Backs up all notes as one protobuf message, with the attachment files registered separately.
 * NoteManager loads folder rows first and then note rows into a Notes message marked version 13.
 * That message is wrapped in a SyncRoot and written to the backup descriptor. After that, the
 * attachments gathered while notes were loaded are passed to addAttachedFile. The attachment map
 * is filled only by loadNoteEntity, so the attachment loop must come after note loading. A folder
 * or note that fails to load is logged and skipped, and the rest of the backup goes on.
 */
package com.miui.backup.agent.notes;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.miui.backup.agent.notes.reflect.Notes;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import mi.miui.app.backup.FullBackupAgent;

public class NoteBackupAgent extends FullBackupAgent {
    private static final String TAG = "Notes:NoteBackupAgent";
    private NoteManager mNoteManager;

    public NoteBackupAgent(Context context) {
        super(context);
    }

    protected int getVersion(int i) {
        return 1;
    }

    protected int onFullBackup(ParcelFileDescriptor parcelFileDescriptor, int i) throws IOException {
        // All note tables must be reachable through reflection, otherwise the backup is refused
        if (!Notes.CallData.IS_COLUMN_EXIST || Notes.CallData.CONTENT_URI == null
                || !Notes.Data.IS_COLUMN_EXIST || Notes.Data.CONTENT_URI == null
                || !Notes.Note.IS_COLUMN_EXIST || Notes.Note.CONTENT_URI == null
                || !Notes.TextData.IS_COLUMN_EXIST || Notes.TextData.CONTENT_URI == null) {
            // Returns 5 instead of the success value 0, and nothing is written to the descriptor.
            return 5;
        }
        // A new manager is made for each backup, so the attachment map holds only attachments of
        // this run.
        this.mNoteManager = new NoteManager(getApplicationContext());
        NoteProtos.Notes.Builder newBuilder = NoteProtos.Notes.newBuilder();
        newBuilder.setVersion(13);
        // Ids come back as decimal strings and are parsed back to long below; a parse failure is
        // caught by the per-item catch like any other load error.
        Vector<String> prepareIdsByType = this.mNoteManager.prepareIdsByType(Notes.Note.TYPE_FOLDER);
        Vector<String> prepareIdsByType2 = this.mNoteManager.prepareIdsByType(Notes.Note.TYPE_NOTE);
        Iterator<String> it = prepareIdsByType.iterator();
        while (it.hasNext()) {
            try {
                NoteProtos.NoteFolder loadNoteFolder = this.mNoteManager.loadNoteFolder(Long.parseLong(it.next()));
                if (loadNoteFolder != null) {
                    newBuilder.addFolder(loadNoteFolder);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot load note folder ", e);
            }
        }
        // Notes are loaded after all folders; note loading also fills the manager's attachment
        // map.
        it = prepareIdsByType2.iterator();
        while (it.hasNext()) {
            try {
                NoteProtos.NoteEntity loadNoteEntity = this.mNoteManager.loadNoteEntity(Long.parseLong(it.next()));
                if (loadNoteEntity != null) {
                    newBuilder.addNote(loadNoteEntity);
                }
            } catch (Exception e2) {
                Log.e(TAG, "Cannot load note entity ", e2);
            }
        }
        SyncRootProtos.SyncRoot.Builder newBuilder2 = SyncRootProtos.SyncRoot.newBuilder();
        newBuilder2.setNote(newBuilder.build());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            // Write failures are logged and rethrown, so no attachments are added.
            newBuilder2.build().writeTo(fileOutputStream);
        } catch (FileNotFoundException e3) {
            Log.e(TAG, "Cannot export note ", e3);
            throw e3;
        } catch (IOException e4) {
            Log.e(TAG, "Cannot export note ", e4);
            throw e4;
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        // Each entry pairs the path stored in a data row with that row's URI; the URI is the
        // source and the path is the name given to addAttachedFile.
        Iterator<Map.Entry<String, Uri>> attachesIterator = this.mNoteManager.getAttachesIterator();
        while (attachesIterator.hasNext()) {
            Map.Entry<String, Uri> entry = attachesIterator.next();
            String str = entry.getKey();
            addAttachedFile(entry.getValue(), str);
        }
        return 0;
    }
}
