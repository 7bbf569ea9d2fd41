/*
 * Looks up a static getDeviceName(Context) method on android.provider.SystemSettings$System
 * reflectively, once per class load, and exposes it as a nullable-returning wrapper.
 */
package mi.reflect;

import com.miui.backup.ReflectUtils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class SystemSettings {

    private static final String TAG = "Backup:SystemSettings";


    public static class System {

        private static final Method METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME;

        static {
            // A temporary is used so that the final field is assigned exactly once, even when
            // Class.forName throws.
            Method tempMethod = null;
            try {
                Class clazz = Class.forName("android.provider.SystemSettings$System");
                if (null != clazz) {
                    tempMethod = ReflectUtils.getMethod(clazz, "getDeviceName", new Class[]{Context.class});
                }
            } catch (Exception e) {
                Log.w(TAG, "Exception", e);
            }
            METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME = tempMethod;
        }

        /**
         * Returns null when the method is unavailable or the reflective call fails; otherwise
         * returns the platform's string cast from Object.
         */
        public static String getDeviceName(Context context) {
            return METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME != null
                    ? (String)ReflectUtils.invokeMethod(null, METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME, new Object[]{context})
                    : null;

        }

    }


}
