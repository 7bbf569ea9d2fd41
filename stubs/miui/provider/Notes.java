/*
 * Stands in for the vendor's notes provider contract (miui.provider.Notes): the URIs, column names
 * and values that the notes backup agent reads by reflection. The provider itself is the notes
 * app's, on the host.
 */
package miui.provider;

import android.net.Uri;

public final class Notes {
    private Notes() {
    }

    public static final class Note {
        public static final Uri CONTENT_URI = Uri.parse("content://notes/note");
        public static final String ID = "_id";
        public static final String ALERTED_DATE = "alert_date";
        public static final String BG_COLOR_ID = "bg_color_id";
        public static final String CREATED_DATE = "created_date";
        public static final String MODIFIED_DATE = "modified_date";
        public static final String HAS_ATTACHMENT = "has_attachment";
        public static final String SUBJECT = "subject";
        public static final String PARENT_ID = "parent_id";
        public static final String ORIGIN_PARENT_ID = "origin_parent_id";
        public static final String SNIPPET = "snippet";
        public static final String STICK_DATE = "stick_date";
        public static final String TYPE = "type";
        /** A parent id below the real folders (ids > 0; 0 is no folder). */
        public static final int ID_CALL_RECORD_FOLDER = -2;
        public static final int TYPE_NOTE = 0;
        public static final int TYPE_FOLDER = 1;
    }

    public static class Data {
        public static final Uri CONTENT_URI = Uri.parse("content://notes/data");
        public static final String NOTE_ID = "note_id";
        public static final String MIME_TYPE = "mime_type";
        public static final String CREATED_DATE = "created_date";
        public static final String MODIFIED_DATE = "modified_date";
        public static final String CONTENT = "content";
        public static final String DATA1 = "data1";
        public static final String DATA2 = "data2";
        public static final String DATA3 = "data3";
        public static final String DATA4 = "data4";
        public static final String DATA5 = "data5";
    }

    public static final class TextData extends Data {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/text_note";
    }

    public static final class CallData extends Data {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/call_note";
    }
}
