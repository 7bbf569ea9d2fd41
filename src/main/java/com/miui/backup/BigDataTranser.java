/*
 * Passes lists of strings between components through a shared-preferences file opened in
 * multi-process mode, storing each list as a JSON array under a key the caller chooses.
 * setListFiles writes a list, getListFiles reads it back, and clear wipes every key at once.
 */
package com.miui.backup;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

public class BigDataTranser {
    public static final String KEY_PATH = "path";
    public static final String KEY_SIZE = "size";
    public static final String PREF_LIST_FILES = "com.miui.backup.PREF_LIST_FILES";

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_LIST_FILES, Context.MODE_MULTI_PROCESS);
        sp.edit().clear().apply();
    }

    public static ArrayList<String> getListFiles(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_LIST_FILES, Context.MODE_MULTI_PROCESS);
        String json = sp.getString(key, "");
        // A missing key yields "", which Gson parses to null, so callers get a null list rather
        // than an empty one.
        return new Gson().fromJson(json, ArrayList.class);
    }

    public static void setListFiles(Context context, String key, ArrayList<String> list) {
        SharedPreferences sp = context.getSharedPreferences(PREF_LIST_FILES, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        String json = new Gson().toJson(list);
        editor.putString(key, json);
        editor.commit();
    }
}
