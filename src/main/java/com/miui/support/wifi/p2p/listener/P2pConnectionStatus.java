/*
 * Connection states for P2pConnectionListener, including the in-progress CONNECTING and
 * DISCONNECTING.
 */
package com.miui.support.wifi.p2p.listener;

public enum P2pConnectionStatus {
    UNDEFINED,
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING,
}
