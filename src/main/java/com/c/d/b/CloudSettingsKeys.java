/*
 * Classifies setting keys against a fixed set of exact names and name prefixes. Both methods
 * accept the same keys, one using sets and one using inline comparisons.
 */
package com.c.d.b;

import java.util.HashSet;
import java.util.Iterator;

public class CloudSettingsKeys {
    private static final HashSet<String> exactKeys = new HashSet();
    private static final HashSet<String> prefixKeys = new HashSet();

    static {
        exactKeys.add("micloud_network_availability");
        exactKeys.add("micloud_hosts_v2");
        exactKeys.add("micloud_accountname_v2");
        exactKeys.add("micloud_updatehosts_third_party");
        exactKeys.add("com.xiaomi.opensdk.pdc.host");
        prefixKeys.add("sync_for_sim_");
        prefixKeys.add("setting_last_time_alert_");
    }

    /**
     * Checks exact names first, then each prefix, so "sync_for_sim_1" matches through its prefix.
     * The key must not be null, because startsWith is called on it.
     */
    public static boolean isSyncKey(String key) {
        if (exactKeys.contains(key)) {
            return true;
        }
        Iterator<String> iter = prefixKeys.iterator();
        while (iter.hasNext()) {
            if (key.startsWith(iter.next())) {
                return true;
            }
        }
        return false;
    }

    static boolean isKnownKey(String key) {
        // Repeats the key list inline, so any key added to the sets must also be added here.
        return "micloud_network_availability".equals(key) || "micloud_accountname_v2".equals(key) || "micloud_hosts_v2".equals(key) || "micloud_updatehosts_third_party".equals(key) || "com.xiaomi.opensdk.pdc.host".equals(key) || key.startsWith("sync_for_sim_") || key.startsWith("setting_last_time_alert_");
    }
}
