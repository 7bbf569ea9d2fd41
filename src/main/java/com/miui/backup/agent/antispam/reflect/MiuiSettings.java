/*
 * Calls a platform anti-spam getMode method through reflection. The method is resolved once when
 * AntiSpam is first used, and the call falls back to -1 when the class or method is unavailable.
 */
package com.miui.backup.agent.antispam.reflect;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import com.miui.backup.ReflectUtils;

public class MiuiSettings {
    private static final String TAG = "Backup:MiuiSettings";

    public static final class AntiSpam {
        /**
         * Null when the class is missing; otherwise holds whatever ReflectUtils.getMethod returns
         * for the signature (Context, String, int).
         */
        private static Method METHOD_GETMODE;

        static {
            Class forName;
            try {
                forName = Class.forName("android.provider.MiuiSettings$AntiSpam");
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "ClassNotFoundException", e);
                forName = null;
            }
            if (forName != null) {
                METHOD_GETMODE = ReflectUtils.getMethod(forName, "getMode", Context.class, String.class, Integer.TYPE);
            } else {
                METHOD_GETMODE = null;
            }
        }

        /**
         * Returns -1 without invoking anything when the method was not resolved. Otherwise it
         * passes all three arguments through, boxing i, and unboxes the Integer that comes back.
         */
        public static int getMode(Context context, String str, int i) {
            if (METHOD_GETMODE != null) {
                Method method = METHOD_GETMODE;
                return ((Integer) ReflectUtils.invokeMethod(null, method, context, str, Integer.valueOf(i))).intValue();
            }
            return -1;
        }
    }
}
