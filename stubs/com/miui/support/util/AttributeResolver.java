/*
 * Stand-in for the vendor SDK's com.miui.support.util.AttributeResolver: resolves a theme
 * attribute of the context to a color.
 */
package com.miui.support.util;

import android.content.Context;
import android.content.res.TypedArray;

public class AttributeResolver {

    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
