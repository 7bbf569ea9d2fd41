/*
 * Stand-in for the vendor SDK's com.miui.support.util.ViewUtils.
 */
package com.miui.support.util;

import android.view.View;

public class ViewUtils {

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
