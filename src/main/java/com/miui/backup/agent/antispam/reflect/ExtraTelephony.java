/*
 * Resolves content URIs, column names and one type constant from platform anti-spam provider
 * classes at run time by reflection, so this code still loads on builds where those classes are
 * missing. Each nested class looks up its counterpart in its own static block when it is first
 * used. If the class is found, it copies the named static fields through
 * ReflectUtils.getFieldValue. Otherwise it sets each value to null, or to Integer.MIN_VALUE for
 * TYPE_LOCAL, and sets IS_COLUMN_EXIST to false. IS_COLUMN_EXIST reflects only whether the class
 * loaded, so a true flag does not by itself show that every field was read.
 */
package com.miui.backup.agent.antispam.reflect;

import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.miui.backup.ReflectUtils;

public class ExtraTelephony {
    private static final String TAG = "Backup:ExtraTelephony";

    /**
     * Holds the mode table's content URI and its NAME and STATE column names.
     */
    public static final class AntiSpamMode implements BaseColumns {
        public static String NAME;
        public static String STATE;
        public static Uri CONTENT_URI;
        public static boolean IS_COLUMN_EXIST;

        static {
            Class forName;
            try {
                // A missing class is logged as a warning instead of being thrown, which leaves the
                // fields in the fallback branch below.
                forName = Class.forName("miui.provider.ExtraTelephony$AntiSpamMode");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                forName = null;
            }
            if (forName != null) {
                // Set before the field reads, so it stays true even if a particular lookup yields
                // null.
                IS_COLUMN_EXIST = true;
                CONTENT_URI = (Uri) ReflectUtils.getFieldValue(forName, null, "CONTENT_URI");
                NAME = (String) ReflectUtils.getFieldValue(forName, null, "NAME");
                STATE = (String) ReflectUtils.getFieldValue(forName, null, "STATE");
            } else {
                IS_COLUMN_EXIST = false;
                CONTENT_URI = null;
                NAME = null;
                STATE = null;
            }
        }
    }

    /**
     * Holds the keyword table's content URI, its DATA and TYPE column names, and the TYPE_LOCAL
     * constant.
     */
    public static final class Keyword implements BaseColumns {
        public static String DATA;
        public static String TYPE;
        public static int TYPE_LOCAL;
        public static Uri CONTENT_URI;
        public static boolean IS_COLUMN_EXIST;

        static {
            Class forName;
            try {
                forName = Class.forName("miui.provider.ExtraTelephony$Keyword");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                forName = null;
            }
            if (forName != null) {
                IS_COLUMN_EXIST = true;
                CONTENT_URI = (Uri) ReflectUtils.getFieldValue(forName, null, "CONTENT_URI");
                DATA = (String) ReflectUtils.getFieldValue(forName, null, "DATA");
                TYPE = (String) ReflectUtils.getFieldValue(forName, null, "TYPE");
                // TYPE_LOCAL is a primitive int, so a null lookup result is mapped to
                // Integer.MIN_VALUE instead of being unboxed.
                Integer num = (Integer) ReflectUtils.getFieldValue(forName, null, "TYPE_LOCAL");
                TYPE_LOCAL = num == null ? Integer.MIN_VALUE : num;
            } else {
                IS_COLUMN_EXIST = false;
                CONTENT_URI = null;
                DATA = null;
                TYPE = null;
                // Integer.MIN_VALUE stands for "unknown" because an int field cannot hold null;
                // the same value appears when the lookup above returns null.
                TYPE_LOCAL = Integer.MIN_VALUE;
            }
        }
    }

    /**
     * Holds the phone list table's content URI and seven column or type names, all read as
     * strings.
     */
    public static final class Phonelist implements BaseColumns {
        public static String DISPLAY_NUMBER;
        public static String TYPE;
        public static String TYPE_BLACK;
        public static String ISDISPLAY;
        public static String TYPE_WHITE;
        public static String NOTES;
        public static String STATE;
        public static Uri CONTENT_URI;
        public static boolean IS_COLUMN_EXIST;

        static {
            Class forName;
            try {
                forName = Class.forName("miui.provider.ExtraTelephony$Phonelist");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                forName = null;
            }
            if (forName != null) {
                IS_COLUMN_EXIST = true;
                CONTENT_URI = (Uri) ReflectUtils.getFieldValue(forName, null, "CONTENT_URI");
                DISPLAY_NUMBER = (String) ReflectUtils.getFieldValue(forName, null, "DISPLAY_NUMBER");
                TYPE = (String) ReflectUtils.getFieldValue(forName, null, "TYPE");
                TYPE_BLACK = (String) ReflectUtils.getFieldValue(forName, null, "TYPE_BLACK");
                ISDISPLAY = (String) ReflectUtils.getFieldValue(forName, null, "ISDISPLAY");
                TYPE_WHITE = (String) ReflectUtils.getFieldValue(forName, null, "TYPE_WHITE");
                NOTES = (String) ReflectUtils.getFieldValue(forName, null, "NOTES");
                STATE = (String) ReflectUtils.getFieldValue(forName, null, "STATE");
            } else {
                // Every field is reset to null together, so callers cannot tell a missing class
                // apart from a field that is absent by value alone; they need IS_COLUMN_EXIST for
                // that.
                IS_COLUMN_EXIST = false;
                CONTENT_URI = null;
                DISPLAY_NUMBER = null;
                TYPE = null;
                TYPE_BLACK = null;
                ISDISPLAY = null;
                TYPE_WHITE = null;
                NOTES = null;
                STATE = null;
            }
        }
    }
}
