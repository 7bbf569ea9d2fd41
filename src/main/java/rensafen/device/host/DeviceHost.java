/*
 * Defines the contract for a receiving host. doStart, doStop, doSend, doReset and setStatus return
 * integer status codes, and doSend pushes a message to the current peer. Progress is reported by
 * calling the EventListener with one of the Event values, and setListener can replace that
 * listener at any time.
 */
package rensafen.device.host;

import com.miui.support.xmpp.message.Message;

import java.util.ArrayList;

import rensafen.typedef.xmpp.FileInfo;

public interface DeviceHost {

    enum Event {
        BLE_P2P_INVITED,
        BLE_P2P_GO_INIT,
        BLE_RESET,
        XMPP_CREATED,
        XMPP_CONNECTION_ACCEPT,
        XMPP_CONNECTION_CLOSED,
        XMPP_RESET,
        XMPP_SEND_FILE,
        XMPP_CANCEL_SEND_FILE,
        XMPP_QUERY,
        AP_START,
        AP_STOP,
        AP_RESET,
        AP_START_ERROR,
        AP_SWITCHING_WIFI_5G,
        AP_SWITCHED_WIFI_5G,
    }

    interface EventListener {
        void onEvent(DeviceHost host, Event event);
    }

    int doStart();

    int doStop();

    int doSend(Message msg);

    int doReset();

    ArrayList<FileInfo> getFileInfoList();

    EventListener getListener();

    String getFrom();

    int setStatus(String status);

    void setListener(EventListener listener);
}
