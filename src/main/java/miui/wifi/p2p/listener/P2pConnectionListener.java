/*
 * Callback through which P2P connection status changes are reported.
 */
package miui.wifi.p2p.listener;

public interface P2pConnectionListener {
    public void onP2pConnectionStatusChanged(P2pConnectionStatus status);
}
