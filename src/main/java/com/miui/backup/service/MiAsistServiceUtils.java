package com.miui.backup.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Reads the state that the PC assistant's backup service keeps in its preferences, the way
 * TransFileServiceUtils does for TransFileService. That service is not part of this app, so
 * without it nothing is stored and it never counts as working.
 */
public class MiAsistServiceUtils {
    private static final String SERVICE_NAME = "com.miui.backup.service.MiAsistService";
    private static final String PREFERENCE_NAME = SERVICE_NAME + "_preferences";
    private static final String PREF_KEY_ISWORKING = "pref_key_isworking";
    private static final String PREF_KEY_ISHOST = "pref_key_ishost";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The stored flag counts only while the service is among the running services.
     */
    public static boolean isServiceWorkingFromPreference(Context context) {
        if (!getPreferences(context).getBoolean(PREF_KEY_ISWORKING, false)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> infos = am.getRunningServices(500);
        for (RunningServiceInfo rsi : infos) {
            if (rsi.service.getPackageName().equals(context.getPackageName())
                    && rsi.service.getClassName().equals(SERVICE_NAME)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHost(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_ISHOST, false);
    }
}
