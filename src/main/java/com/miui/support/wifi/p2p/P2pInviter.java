/*
 * Declares an inviter role that connects to or waits for a given peer address, disconnects, and
 * reports its address and IP.
 */
package com.miui.support.wifi.p2p;

public interface P2pInviter {
    boolean doP2pInitialize();

    boolean doConnect(String deviceAddress);

    boolean doWaitingDevice(String deviceAddress);

    boolean doDisconnect();

    boolean doP2pDestroy();

    String getDeviceAddress();

    String getSelfIp();
}
