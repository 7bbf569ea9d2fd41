/*
 * Contract for a transport that connects to, disconnects from, queries and sends text to a Device,
 * and reports status pairs to a single Listener.
 */
package rensafen.device.connector;

import rensafen.typedef.device.Device;

public interface DeviceConnector {

    public interface Listener {
        void onStatusChanged(String str, String str2);
    }

    int doConnect(Device d);

    int doDisconnect(Device d);

    String doGetStatus(Device d);

    int doSend(Device d, String str);

    void setListener(Listener listener);
}
