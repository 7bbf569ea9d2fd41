/*
 * Contract for a Wi-Fi client that connects, disconnects and reports its own IP.
 */
package com.miui.support.wifi.ap;

public interface WifiStation {
    int doConnect(String str, String str2, String str3);

    int doDestroy();

    int doDisconnect();

    int doInitialize();

    String getSelfIp();
}
