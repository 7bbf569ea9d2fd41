/*
 * Checks that the notes backup parses back as a SyncRoot protobuf. Two notes are inserted, each
 * with one text row in data. The test requires both notes in _id order, each with its own data
 * content, which ties each data row to the note named by its note_id. Both tables sit behind one
 * TableProvider under the notes provider's authority.
 */
package com.miui.backup.agent;

import static org.junit.Assert.assertEquals;

import com.miui.backup.agent.notes.NoteProtos.NoteEntity;
import com.miui.backup.agent.notes.SyncRootProtos.SyncRoot;
import com.miui.support.app.backup.BackupFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteBackupAgentTest {

    @Test
    public void twoNotesParseBack() throws Exception {
        // TableProvider chooses a table by the URI's last path segment, so note and data can share
        // this single authority.
        TableProvider.register(miui.provider.Notes.Note.CONTENT_URI.getAuthority(),
                "CREATE TABLE note(_id INTEGER PRIMARY KEY, type INTEGER, parent_id INTEGER DEFAULT 0, origin_parent_id INTEGER DEFAULT 0,"
                        + " snippet, subject, created_date, modified_date, alert_date, bg_color_id, has_attachment, stick_date)",
                "CREATE TABLE data(_id INTEGER PRIMARY KEY, note_id INTEGER, mime_type, content, created_date, modified_date,"
                        + " data1, data2, data3, data4, data5)",
                "INSERT INTO note(_id, type, snippet) VALUES (1, 0, 'shopping'), (2, 0, 'call back')",
                "INSERT INTO data(note_id, mime_type, content) VALUES (1, 'vnd.android.cursor.item/text_note', 'milk'),"
                        + " (2, 'vnd.android.cursor.item/text_note', 'at five')");

        List<NoteEntity> notes = SyncRoot.parseFrom(BackupFiles.agentData(RuntimeEnvironment.getApplication(),
                "com.miui.notes", -1)).getNote().getNoteList();
        // Note 1 must come first, so insertion order is kept.
        assertEquals(2, notes.size());
        assertEquals("shopping", notes.get(0).getSnippet());
        assertEquals("milk", notes.get(0).getDataList().get(0).getContent());
        assertEquals("call back", notes.get(1).getSnippet());
        assertEquals("at five", notes.get(1).getDataList().get(0).getContent());
    }
}
