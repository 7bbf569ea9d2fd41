/*
 * Stand-in for the vendor SDK's com.miui.support.text.ExtraTextUtils (also used as
 * miui.text.ExtraTextUtils): a file size for display, and bytes as a hex string.
 */
package com.miui.support.text;

import android.content.Context;
import android.text.format.Formatter;

public class ExtraTextUtils {

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static String toHexReadable(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
