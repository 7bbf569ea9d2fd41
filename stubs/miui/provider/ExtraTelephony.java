/*
 * Stands in for the vendor's anti-spam provider contract (miui.provider.ExtraTelephony): the URIs,
 * column names and values that the anti-spam backup agent reads by reflection. The provider itself
 * is the host's.
 */
package miui.provider;

import android.net.Uri;

public final class ExtraTelephony {
    private ExtraTelephony() {
    }

    public static final class Phonelist {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/phonelist");
        public static final String DISPLAY_NUMBER = "display_number";
        public static final String TYPE = "type";
        public static final String TYPE_BLACK = "1";
        public static final String TYPE_WHITE = "2";
        public static final String ISDISPLAY = "isdisplay";
        public static final String NOTES = "notes";
        public static final String STATE = "state";
    }

    public static final class Keyword {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/keyword");
        public static final String DATA = "data";
        public static final String TYPE = "type";
        public static final int TYPE_LOCAL = 0;
    }

    public static final class AntiSpamMode {
        public static final Uri CONTENT_URI = Uri.parse("content://antispam/mode");
        public static final String NAME = "name";
        public static final String STATE = "state";
    }
}
