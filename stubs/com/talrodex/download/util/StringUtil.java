/*
 * Stand-in for the download library's string helper (com.talrodex.download.util.StringUtil).
 */
package com.talrodex.download.util;

import android.text.TextUtils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
