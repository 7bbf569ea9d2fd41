/*
 * Declares a group-owner role that reports its IP, network name, address and passphrase.
 */
package com.miui.support.wifi.p2p;

public interface P2pGo {
    boolean doInitialize();

    boolean doDestroy();

    String getSelfIp();

    String getNetworkName();

    String getAddress();

    String getPassphrase();
}
