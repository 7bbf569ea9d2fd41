/*
 * Stand-in for the vendor SDK's action bar helper (com.miui.support.util.ActionBarUtils): sets the
 * scroll listener of an activity's vendor ActionBar.
 */
package com.miui.support.util;

import android.app.Activity;

import com.miui.support.app.ActionBar;

public class ActionBarUtils {

    public static void setOnScrollListener(Activity activity, ActionBar.OnScrollListener listener) {
        ActionBar actionBar = ActionBar.of(activity);
        if (actionBar != null) {
            actionBar.setOnScrollListener(listener);
        }
    }
}
