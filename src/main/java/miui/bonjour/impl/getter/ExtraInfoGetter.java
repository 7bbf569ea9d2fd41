/*
 * Reads string key-value attributes from an NsdServiceInfo into a map.
 */
package miui.bonjour.impl.getter;

import android.net.nsd.NsdServiceInfo;

import java.util.Map;

public interface ExtraInfoGetter {
    Map<String, String> get(NsdServiceInfo serviceInfo);
}
