/*
 * Stand-in for the vendor SDK's com.miui.support.util.FeatureParser, which reads the device's
 * feature flags (is_pad, is_xiaomi, support_dual_sd_card, ...). This device declares none unless a
 * run puts them into BOOLEANS, so each lookup gives the caller's default.
 */
package com.miui.support.util;

import java.util.HashMap;
import java.util.Map;

public class FeatureParser {

    public static final Map<String, Boolean> BOOLEANS = new HashMap<String, Boolean>();

    public static boolean getBoolean(String name, boolean defaultValue) {
        Boolean value = BOOLEANS.get(name);
        return value != null ? value : defaultValue;
    }
}
