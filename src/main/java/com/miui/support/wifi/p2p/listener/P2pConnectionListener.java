/*
 * Callback that receives each new P2P connection status.
 */
package com.miui.support.wifi.p2p.listener;

public interface P2pConnectionListener {
    void onP2pConnectionStatusChanged(P2pConnectionStatus status);
}
