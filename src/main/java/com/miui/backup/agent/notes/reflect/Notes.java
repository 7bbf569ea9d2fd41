/*
 * Mirrors the column names, content URIs, type constants and one helper method of the platform
 * notes provider through reflection, so the backup agent can use them on builds where those
 * classes may be missing. Each nested class looks up its matching inner class of
 * miui.provider.Notes by name in a static initializer and copies that class's static values into
 * its own public fields. When a lookup fails, the fields keep their defaults of false, null or
 * Integer.MIN_VALUE. Callers should check the IS_COLUMN_EXIST or IS_EXIST flag before relying on
 * the values. The values are read once, when each nested class is first initialized.
 */
package com.miui.backup.agent.notes.reflect;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.lang.reflect.Method;

import com.miui.backup.ReflectUtils;

public class Notes {

    /**
     * Log tag used by every lookup-failure message in the nested classes.
     */
    private static final String TAG = "Backup:Notes";

    /**
     * Because CallData extends Data, initializing CallData runs Data's static block first, so the
     * shared column names are filled before CallData's own lookup runs.
     */
    static public class CallData extends Data {

        /**
         * Set true only when the provider's CallData class loads; while it is false,
         * CONTENT_ITEM_TYPE stays null.
         */
        public static boolean IS_COLUMN_EXIST = false;

        //miui.provider.Notes.CallData
        public static String CONTENT_ITEM_TYPE = null;

        static {
            Class clz = null;
            try {
                // The $ form is the binary name of a nested class, which Class.forName requires;
                // the dotted source name would not resolve.
                clz = Class.forName("miui.provider.Notes$CallData");
            } catch (ClassNotFoundException e) {
                // A missing class is logged at warning level instead of being rethrown, so class
                // initialization does not fail for that reason and the defaults stay in effect.
                Log.w(TAG, "ClassNotFoundException", e);
            }

            if (clz != null) {
                IS_COLUMN_EXIST = true;

                // A null target object makes this a read of the static field.
                CONTENT_ITEM_TYPE = (String) ReflectUtils.getFieldValue(clz, null, "CONTENT_ITEM_TYPE");
            }
        }
    }

    static public final class Utils {

        public static boolean IS_EXIST = false;

        /**
         * Resolved once; it stays null when the Utils class is absent, which makes createThumbnail
         * return null without doing anything.
         */
        private static Method METHOD_NOTES_UTILS_CREATETHUMBNAIL = null;

        static {
            Class clz = null;
            try {
                clz = Class.forName("miui.provider.Notes$Utils");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
            }

            if (clz != null) {
                IS_EXIST = true;

                // Looks up the one-argument overload that takes a String path.
                METHOD_NOTES_UTILS_CREATETHUMBNAIL = ReflectUtils.getMethod(clz, "createThumbnail", String.class);

            } else {
                IS_EXIST = false;

                METHOD_NOTES_UTILS_CREATETHUMBNAIL = null;
            }
        }

        /**
         * Returns the provider's thumbnail for filePath, or null when the method was not resolved;
         * the null receiver makes the call a static invocation.
         */
        public static Bitmap createThumbnail(String filePath) {
            Bitmap bitmap = null;
            if (METHOD_NOTES_UTILS_CREATETHUMBNAIL != null) {
                bitmap = (Bitmap) ReflectUtils.invokeMethod(null, METHOD_NOTES_UTILS_CREATETHUMBNAIL, filePath);

            }
            return bitmap;
        }
    }

    static public class TextData extends Data {

        public static boolean IS_COLUMN_EXIST = false;

        //miui.provider.Notes.TextData
        public static String CONTENT_ITEM_TYPE = null;

        static {
            Class clz = null;
            try {
                // Same lookup pattern as CallData, applied to the text-note data class.
                clz = Class.forName("miui.provider.Notes$TextData");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
            }

            if (clz != null) {
                IS_COLUMN_EXIST = true;

                CONTENT_ITEM_TYPE = (String) ReflectUtils.getFieldValue(clz, null, "CONTENT_ITEM_TYPE");
            }
        }
    }

    /**
     * Base class for TextData and CallData, holding the generic columns of the notes data table;
     * BaseColumns adds _ID and _COUNT.
     */
    static public class Data implements BaseColumns {

        public static boolean IS_COLUMN_EXIST = false;

        //miui.provider.Notes.Data
        public static Uri CONTENT_URI = null;
        public static String NOTE_ID = null;
        public static String MIME_TYPE = null;
        public static String CREATED_DATE = null;
        public static String MODIFIED_DATE = null;
        public static String CONTENT = null;
        public static String DATA1 = null;
        public static String DATA2 = null;
        public static String DATA3 = null;
        public static String DATA4 = null;
        public static String DATA5 = null;

        static {
            Class clz;

            try {
                clz = Class.forName("miui.provider.Notes$Data");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                // Explicitly nulled so the definite-assignment check passes for the test below.
                clz = null;
            }

            if (clz != null) {
                IS_COLUMN_EXIST = true;

                // Each value is cast to the type of the mirror field, so the CONTENT_URI field
                // must hold a Uri.
                CONTENT_URI = (Uri) ReflectUtils.getFieldValue(clz, null, "CONTENT_URI");
                NOTE_ID = (String) ReflectUtils.getFieldValue(clz, null, "NOTE_ID");
                MIME_TYPE = (String) ReflectUtils.getFieldValue(clz, null, "MIME_TYPE");
                CREATED_DATE = (String) ReflectUtils.getFieldValue(clz, null, "CREATED_DATE");
                MODIFIED_DATE = (String) ReflectUtils.getFieldValue(clz, null, "MODIFIED_DATE");
                CONTENT = (String) ReflectUtils.getFieldValue(clz, null, "CONTENT");
                DATA1 = (String) ReflectUtils.getFieldValue(clz, null, "DATA1");
                DATA2 = (String) ReflectUtils.getFieldValue(clz, null, "DATA2");
                DATA3 = (String) ReflectUtils.getFieldValue(clz, null, "DATA3");
                DATA4 = (String) ReflectUtils.getFieldValue(clz, null, "DATA4");
                DATA5 = (String) ReflectUtils.getFieldValue(clz, null, "DATA5");
            }
        }
    }

    /**
     * Holds the column names and type constants of the note and folder table, resolved the same
     * way as Data.
     */
    static public class Note implements BaseColumns {

        public static boolean IS_COLUMN_EXIST = false;

        //miui.provider.Notes.Note
        public static Uri CONTENT_URI = null;
        public static String ID = null;
        public static String ALERTED_DATE = null;
        public static String BG_COLOR_ID = null;
        public static String CREATED_DATE = null;
        public static String MODIFIED_DATE = null;
        public static String HAS_ATTACHMENT = null;
        public static String SUBJECT = null;
        public static String PARENT_ID = null;
        public static String ORIGIN_PARENT_ID = null;
        public static String SNIPPET = null;
        public static String STICK_DATE = null;
        public static String TYPE = null;

        /**
         * Integer.MIN_VALUE is the unresolved default; check IS_COLUMN_EXIST or compare against it
         * before using these constants.
         */
        public static int ID_CALL_RECORD_FOLDER = Integer.MIN_VALUE;
        public static int TYPE_FOLDER = Integer.MIN_VALUE;
        public static int TYPE_NOTE = Integer.MIN_VALUE;

        static {
            Class clz;

            try {
                clz = Class.forName("miui.provider.Notes$Note");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNoteFoundException", e);
                clz = null;
            }

            if (clz != null) {
                IS_COLUMN_EXIST = true;

                CONTENT_URI = (Uri) ReflectUtils.getFieldValue(clz, null, "CONTENT_URI");
                ID = (String) ReflectUtils.getFieldValue(clz, null, "ID");
                ALERTED_DATE = (String) ReflectUtils.getFieldValue(clz, null, "ALERTED_DATE");
                BG_COLOR_ID = (String) ReflectUtils.getFieldValue(clz, null, "BG_COLOR_ID");
                CREATED_DATE = (String) ReflectUtils.getFieldValue(clz, null, "CREATED_DATE");
                MODIFIED_DATE = (String) ReflectUtils.getFieldValue(clz, null, "MODIFIED_DATE");
                HAS_ATTACHMENT = (String) ReflectUtils.getFieldValue(clz, null, "HAS_ATTACHMENT");
                SUBJECT = (String) ReflectUtils.getFieldValue(clz, null, "SUBJECT");
                PARENT_ID = (String) ReflectUtils.getFieldValue(clz, null, "PARENT_ID");
                ORIGIN_PARENT_ID = (String) ReflectUtils.getFieldValue(clz, null, "ORIGIN_PARENT_ID");
                SNIPPET = (String) ReflectUtils.getFieldValue(clz, null, "SNIPPET");
                STICK_DATE = (String) ReflectUtils.getFieldValue(clz, null, "STICK_DATE");
                TYPE = (String) ReflectUtils.getFieldValue(clz, null, "TYPE");

                // The reflected values come back as Integer objects and are unboxed when assigned
                // to the int fields.
                ID_CALL_RECORD_FOLDER = (Integer) ReflectUtils.getFieldValue(clz, null, "ID_CALL_RECORD_FOLDER");
                TYPE_FOLDER = (Integer) ReflectUtils.getFieldValue(clz, null, "TYPE_FOLDER");
                TYPE_NOTE = (Integer) ReflectUtils.getFieldValue(clz, null, "TYPE_NOTE");
            }
        }
    }
}
