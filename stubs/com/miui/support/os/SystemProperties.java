/*
 * Stand-in for the vendor SDK's com.miui.support.os.SystemProperties: reads the system properties
 * through the platform's hidden android.os.SystemProperties.
 */
package com.miui.support.os;

public class SystemProperties {

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }
}
