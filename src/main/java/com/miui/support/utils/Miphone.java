/*
 * Adds a BLE advertising check to the shared helpers, and as written that check always reports
 * false.
 */
package com.miui.support.utils;

import android.content.Context;

public class Miphone extends CommonMiPhone {
    private static final String TAG = Miphone.class.getName();

    //not support
    public static boolean isBleAdvertisementSupported(Context ctx) {
        boolean flag = false;

        return flag;
    }
}
