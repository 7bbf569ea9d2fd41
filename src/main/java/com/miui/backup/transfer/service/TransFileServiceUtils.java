/*
 * Holds the transfer-state and error constants and a shared-preferences record of whether
 * TransFileService is working and whether this side is the host. setWorkingPreference stores both
 * flags; isServiceWorkingFromPreference reports working only when the stored flag is true and the
 * service also appears among running services, so a flag left true after the service stopped still
 * reads as not working.
 */
package com.miui.backup.transfer.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class TransFileServiceUtils {
    public static final int STATE_TRANS_FILE_START = 1;
    public static final int STATE_TRANS_FILE_TRANSING = 2;
    public static final int STATE_TRANS_FILE_SUCCESS = 3;
    public static final int STATE_TRANS_FILE_FAILED = 4;
    public static final int STATE_TRANS_FILE_CANCELED = 5;

    public static final int ERR_TRANS_FILE_NONE = 0;

    private static String PREFERENCE_NAME = "com.miui.backup.service.TransFileService_preferences";
    private static String PREF_KEY_ISWORKING = "pref_key_isworking";
    private static String PREF_KEY_ISHOST = "pref_key_ishost";

    public static boolean isServiceWorkingFromPreference(Context context) {
        boolean isServiceWorking = false;
        boolean foundService = false;
        ActivityManager service = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 500 running services; a matching service beyond that cap would not be
        // found.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = service.getRunningServices(500);
        // The loop does not break on a match; it only sets a flag, so extra matches change
        // nothing.
        for (ActivityManager.RunningServiceInfo rst : runningServiceInfoList) {
            if (rst.service.getPackageName().equals(context.getPackageName())
                    && rst.service.getClassName().equals(TransFileService.class.getName())) {
                foundService = true;
            }
        }
        // Multi-process mode makes this read reload the file, so a value committed by another
        // process of the app is seen.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to false when nothing has been stored yet.
        isServiceWorking = sp.getBoolean(PREF_KEY_ISWORKING, false);

        return foundService && isServiceWorking;
    }

    public static void setWorkingPreference(Context context, boolean isWorking, boolean isHost) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the new values are on disk when this returns; the host
        // flag is stored here but not read in this class.
        sp.edit().putBoolean(PREF_KEY_ISWORKING, isWorking)
                .putBoolean(PREF_KEY_ISHOST, isHost)
                .commit();
    }
}
