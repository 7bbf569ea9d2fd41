/*
 * Stand-in for the vendor SDK's com.miui.support.internal.util.DeviceHelper: whether the device
 * runs the full widget animations (a setting of this stand-in, on by default).
 */
package com.miui.support.internal.util;

public class DeviceHelper {

    public static boolean FEATURE_WHOLE_ANIM = true;
}
