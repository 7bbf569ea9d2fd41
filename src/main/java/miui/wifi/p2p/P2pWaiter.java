/*
 * Lists the calls a waiting P2P peer makes; its Listener receives the local IP on connection.
 */
package miui.wifi.p2p;

public interface P2pWaiter {
    interface Listener {
        void onP2pConnected(String selfIp);
    }
    boolean doP2pInitialize(Listener listener);
    boolean doDisconnect();
    String  getDeviceAddress();
    String  getSelfIp();
    boolean doP2pDestroy();
}
