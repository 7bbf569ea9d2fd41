/*
 * Keeps receiver and AP-host run state as strings in system settings, and trims names to a 16-byte
 * limit. The setters store any string the caller passes, but the checks treat only an exact
 * "running" as on, so an unset key reads as false.
 */
package com.miui.support.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Random;

public class CommonMiPhone {
    public static final String RECEIVER_STATE_KEY  = "sys_rensafen_running";
    public static final String APHOST_STATE_KEY    = "sys_rensafen_aphost";
    public static final String APHOST_STATE_KEY_INTERANL = "sys_rensafen_aphost_internal";
    public static final int MAX_NAME_LENGTH        = 16;
    public static final String STATE_RUNNING        = "running";
    public static final String STATE_STOP           = "stop";

    public static void setReceiverState(Context context, String running) {
        Settings.System.putString(context.getContentResolver(), RECEIVER_STATE_KEY, running);
    }

    public static boolean isReceiverRunning(Context context) {
        String state = Settings.System.getString(context.getContentResolver(),RECEIVER_STATE_KEY);
        if(STATE_RUNNING.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setApHostStateInternal(Context context,String running) {
        Settings.System.putString(context.getContentResolver(), APHOST_STATE_KEY_INTERANL, running);
    }

    public static void setApHostState(Context context,String running) {
        Settings.System.putString(context.getContentResolver(), APHOST_STATE_KEY, running);
    }

    public static boolean isApHostRunning(Context context) {
        // Reads the internal key set by setApHostStateInternal, not the key that setApHostState
        // writes.
        String state = Settings.System.getString(context.getContentResolver(), APHOST_STATE_KEY_INTERANL);
        if(STATE_RUNNING.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public static int getRandomInt(int max) {
        Random rand = new Random();
        // The result runs from 0 to max - 1, and nextInt throws IllegalArgumentException when max
        // is not positive.
        return rand.nextInt(max);
    }

    public static String getCutName(String name) {
        if (name.getBytes().length > MAX_NAME_LENGTH) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            do {
                sb.append(name.charAt(i));
                i++;
            } while (sb.toString().getBytes().length <= MAX_NAME_LENGTH);
            // Byte counts use the platform default charset, and the loop stops one character past
            // the limit, hence i - 1. A 20-char ASCII name stops at i = 17 and keeps 16 chars.
            // Names of 3-byte characters stop at i = 6 (18 bytes) and keep 5 chars (15 bytes).
            return name.substring(0, i - 1);
        }
        return name;
    }
}
