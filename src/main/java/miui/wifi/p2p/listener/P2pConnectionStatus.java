/*
 * Connection states passed to P2pConnectionListener, with UNDEFINED as a separate value.
 */
package miui.wifi.p2p.listener;

public enum P2pConnectionStatus  {
    UNDEFINED,
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING,
}
