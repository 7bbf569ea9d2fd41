/*
 * Declares a waiter role that reports through its Listener when a peer connects, and otherwise
 * only disconnects, destroys and reports its address and IP.
 */
package com.miui.support.wifi.p2p;

public interface P2pWaiter {

    interface Listener {
        void onP2pConnected(String deviceAddress);
    }

    boolean doP2pInitialize(Listener listener);

    boolean doDisconnect();

    boolean doP2pDestroy();

    String getDeviceAddress();

    String getSelfIp();
}
