/*
 * Writes a string attribute map onto an NsdServiceInfo and reports success.
 */
package miui.bonjour.impl.setter;

import android.net.nsd.NsdServiceInfo;

import java.util.Map;

public interface ExtraInfoSetter {
    boolean set(NsdServiceInfo serviceInfo, Map<String, String> attributes);
}
