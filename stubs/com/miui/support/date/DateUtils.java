/*
 * Stand-in for the vendor SDK's com.miui.support.date.DateUtils: formats a time with the flags of
 * android.text.format.DateUtils, in the running application's context.
 */
package com.miui.support.date;

import com.miui.support.util.AppConstants;

public class DateUtils {

    public static String formatDateTime(long millis, int flags) {
        return android.text.format.DateUtils.formatDateTime(AppConstants.getCurrentApplication(), millis, flags);
    }
}
