/*
 * Joins a network by SSID, password and IP, and reports its own IP.
 */
package miui.wifi.ap;

public interface WifiStation {
    int doInitialize();
    int doDestroy();
    int doConnect(String ssid, String pwd, String ip);
    int doDisconnect();
    String getSelfIp();
}
