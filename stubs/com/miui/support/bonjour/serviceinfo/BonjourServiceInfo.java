/*
 * Stand-in for the vendor's Bonjour service description (com.miui.support.bonjour.serviceinfo.BonjourServiceInfo):
 * name, type, address, port and the TXT properties of one service.
 */
package com.miui.support.bonjour.serviceinfo;

import java.util.Map;

public class BonjourServiceInfo {
    private final String name;
    private final String type;
    private final String ip;
    private final int port;
    private final Map<String, String> properties;

    public BonjourServiceInfo(String name, String type, String ip, int port, Map<String, String> properties) {
        this.name = name;
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
