/*
 * Stand-in for the vendor's transfer-service description (com.miui.support.bonjour.serviceinfo.impl.MidropServiceInfo):
 * a "_rensafen._tcp" service whose TXT properties carry deviceId, caps (hex) and account, as the
 * browsing side (BjServiceDiscover) reads them.
 */
package com.miui.support.bonjour.serviceinfo.impl;

import com.miui.support.bonjour.serviceinfo.BonjourServiceInfo;

import java.util.HashMap;
import java.util.Map;

public class MidropServiceInfo extends BonjourServiceInfo {
    private static final String SERVICE_TYPE = "_rensafen._tcp";

    public MidropServiceInfo(String name, int port, String deviceId, String accountId, byte caps) {
        super(name, SERVICE_TYPE, null, port, properties(deviceId, accountId, caps));
    }

    private static Map<String, String> properties(String deviceId, String accountId, byte caps) {
        Map<String, String> properties = new HashMap<>();
        properties.put("deviceId", deviceId);
        properties.put("caps", Integer.toHexString(caps & 0xff));
        properties.put("account", accountId);
        return properties;
    }
}
