package com.miui.backup.agent.contacts.reflect;

import android.util.Log;

import com.miui.backup.ReflectUtils;

/**
 * Reads the lunar birthday data kind from miui.provider.ExtraContacts through reflection, so this
 * class still loads where that provider class is absent.
 */
public class ExtraContacts {
    private static final String TAG = "Backup:ExtraContacts";

    /**
     * True only when the provider class and both of its names were found.
     */
    public static final boolean HAS_LUNAR_BIRTHDAY_ON_MIUI;

    public static final class LunarBirthday {
        public static String CONTENT_ITEM_TYPE;
        public static String VALUE;

        static {
            Class forName;
            try {
                forName = Class.forName("miui.provider.ExtraContacts$LunarBirthday");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                forName = null;
            }
            if (forName != null) {
                CONTENT_ITEM_TYPE = (String) ReflectUtils.getFieldValue(forName, null, "CONTENT_ITEM_TYPE");
                VALUE = (String) ReflectUtils.getFieldValue(forName, null, "VALUE");
            }
        }
    }

    static {
        HAS_LUNAR_BIRTHDAY_ON_MIUI = LunarBirthday.CONTENT_ITEM_TYPE != null && LunarBirthday.VALUE != null;
    }
}
