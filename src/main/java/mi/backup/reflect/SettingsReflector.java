/*
 * Looks up the hidden static SystemSettings.System.getDeviceName(Context) by reflection and calls
 * it, yielding null whenever that method is unavailable.
 */
package mi.backup.reflect;

import android.content.Context;
import android.util.Log;

import com.miui.backup.ReflectUtils;

import java.lang.reflect.Method;

public class SettingsReflector {
    /**
     * As a nested holder class, it runs its lookup only when getDeviceName is first used, not when
     * SettingsReflector loads.
     */
    public static class SystemSettingsHolder {
        private static final Method METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME;

        static {
            Method method = null;
            try {
                Class<?> clz = Class.forName("android.provider.SystemSettings$System");
                if (clz != null) {
                    method = ReflectUtils.getMethod(clz, "getDeviceName", Context.class);
                }
            } catch (Exception e) {
                Log.w("Backup:SystemSettings", "Exception", e);
            }
            // Assigned once, after the try, so the final field is set even when the lookup throws.
            METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME = method;
        }

        public static String getDeviceName(Context context) {
            String ret = null;
            if (METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME != null) {
                ret = (String) ReflectUtils.invokeMethod(null, METHOD_SYSTEMSETTINGS_SYSTEM_GETDEVICENAME, context);
            }

            return ret;
        }
    }
}
