package com.miui.backup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Remembers which storage the user made the priority storage. The broadcast carries
 * EXTRA_PRIORITY_STORAGE, true when the secondary storage (SD card) has priority.
 */
public class PriorityStorageBroadcastReceiver extends BroadcastReceiver {
    public static final String EXTRA_PRIORITY_STORAGE = "priority_storage";
    private static final String PREF_KEY_PRIORITY_STORAGE = "pref_key_priority_storage";

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_KEY_PRIORITY_STORAGE, intent.getBooleanExtra(EXTRA_PRIORITY_STORAGE, false))
                .apply();
    }

    public static boolean isPriorityStorage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_KEY_PRIORITY_STORAGE, false);
    }
}
