/*
 * Declares a Wi-Fi P2P group-client role: initialize, connect to a group owner, disconnect,
 * destroy, and report this device's address and IP.
 */
package com.miui.support.wifi.p2p;

import com.miui.support.wifi.p2p.listener.P2pConnectionListener;

public interface P2pGc {
    boolean doInitialize();

    boolean doConnect(String deviceAddress, String groupOwnerName);

    boolean doDisconnect();

    boolean doDestroy();

    void setListener(P2pConnectionListener listener);

    String getDeviceAddress();

    String getSelfIp();
}
