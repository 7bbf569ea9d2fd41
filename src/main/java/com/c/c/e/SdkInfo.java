/*
 * Holds static SDK metadata: a public, mutable debug flag read through isDebug, and a version name
 * formatted once at class load.
 */
package com.c.c.e;

public class SdkInfo {
    public static boolean debug = false;

    private static String versionName = String.format("accountsdk-%d.%d.%d", new Object[]{Integer.valueOf(18), Integer.valueOf(11), Integer.valueOf(26)});

    public static boolean isDebug() {
        return debug;
    }

    public static String getVersionName() {
        return versionName;
    }
}
