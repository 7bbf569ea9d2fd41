/*
 * Lists the calls an inviting P2P peer makes: initialize, wait, connect, disconnect, destroy.
 */
package miui.wifi.p2p;

public interface P2pInviter {
    boolean doP2pInitialize();
    boolean doWaitingDevice(String password);
    boolean doConnect(String ssid);
    boolean doDisconnect();
    String  getDeviceAddress();
    String  getSelfIp();
    boolean doP2pDestroy();
}
