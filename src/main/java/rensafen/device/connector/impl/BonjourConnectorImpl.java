/*
 * Connects to a device directly over XMPP at the IP and port the Device already carries, with no
 * BLE or Wi-Fi setup step. doSend writes JSON over that link, and incoming XMPP messages are
 * parsed as host status and forwarded to the registered listener. A single shared instance holds
 * the one XMPP client; reset disconnects and clears it, and runs before each new connect and after
 * each failed one.
 */
package rensafen.device.connector.impl;

import android.content.Context;

import com.miui.support.xmpp.XmppClient;
import com.miui.support.xmpp.XmppClientFactory;
import com.miui.support.xmpp.XmppClientListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

import rensafen.device.connector.DeviceConnector;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.Device;
import rensafen.typedef.xmpp.HostStatus;

public class BonjourConnectorImpl implements XmppClientListener, DeviceConnector {
    private static final String TAG = "BonjourConnectorImpl";
    private static BonjourConnectorImpl instance;
    private static Object classLock = BonjourConnectorImpl.class;

    private Context context;
    private XmppClient xmppClient;
    private Listener listener;

    private static final int XMPP_TIMEOUT = 5000;

    private BonjourConnectorImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns one shared instance; the Context of the first call is kept and later arguments are
     * ignored.
     */
    public static BonjourConnectorImpl getInstance(Context context) {
        synchronized (classLock) {
            if (instance == null) {
                instance = new BonjourConnectorImpl(context);
            }
            return instance;
        }
    }

    /**
     * Reached both from doConnect and from the disconnect callback; clearing the field makes
     * doSend fail with 6001 until the next successful connect.
     */
    private synchronized void reset() {
        RensaFenLog.d(TAG, "reset");

        if (xmppClient != null) {
            xmppClient.disconnect();
            xmppClient = null;
        }

        RensaFenLog.d(TAG, "reset OK");
    }

    @Override
    public int doConnect(Device device) {
        RensaFenLog.i(TAG, "doConnect");

        long startTime = System.currentTimeMillis();

        // Any previous client is closed and cleared before the new one is created, so a late
        // onDisconnect from it no longer matches this.xmppClient and is ignored.
        reset();
        xmppClient = XmppClientFactory.create(this);
        // Uses a 5000 ms timeout; on failure the new client is discarded and 6002 returned.
        if (!xmppClient.connect(device.getIp(), device.getPort(), XMPP_TIMEOUT)) {
            RensaFenLog.d(TAG, "XmppClient connect failed");
            reset();
            return 6002;
        }

        long endTime = System.currentTimeMillis();
        RensaFenLog.e(TAG, String.format("doConnect ok, [%d ms]", (endTime - startTime)));
        return 0;
    }

    /**
     * Returns 0 even when no client was connected.
     */
    @Override
    public int doDisconnect(Device device) {
        RensaFenLog.d(TAG, "doDisconnect");
        if (xmppClient != null) {
            xmppClient.disconnect();
            xmppClient = null;
        }
        return 0;
    }

    /**
     * Status queries are not supported on this path; the result is always null.
     */
    @Override
    public String doGetStatus(Device device) {
        return null;
    }

    @Override
    public int doSend(Device device, String json) {
        RensaFenLog.d(TAG,"doSend");
        // A null payload, a missing client and a failed send all give the same 6001, so callers
        // cannot tell them apart.
        if (json==null||xmppClient==null){
            return 6001;
        }else if (xmppClient.send(json)){
            return 0;
        }
        return 6001;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // //////////////////////////////////////////////////////////
    // Xmpp client listener
    // //////////////////////////////////////////////////////////
    @Override
    public void onDisconnect(XmppClient xmppClient) {
        RensaFenLog.d(TAG, "XmppClient onDisconnect");
        // A client that doConnect already replaced must not reset the new one.
        if (xmppClient != this.xmppClient) {
            return;
        }
        reset();
    }

    @Override
    public void onReceived(XmppClient xmppClient, Iq iq) {
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, iq.toString());

    }

    @Override
    public void onReceived(XmppClient xmppClient, Message message) {
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, message.toString());

        // Without a listener the message is dropped; otherwise only RECEPTION and DOWNLOADING
        // reach it, as type name and the string form of the matching part, and any other type is
        // logged.
        if (listener == null) {
            RensaFenLog.d(TAG, "listener is null");
            return;
        }

        HostStatus hostStatus = new HostStatus();
        HostStatus.Type type = hostStatus.parse(new String(message.getBody()));
        switch (type) {
        case RECEPTION:
            listener.onStatusChanged(type.toString(), hostStatus.getReception().toString());
            break;
        case DOWNLOADING:
            listener.onStatusChanged(type.toString(), hostStatus.getDownloading().toString());
            break;
        default:
            RensaFenLog.d(TAG, "invalid status");
            break;
        }
    }
}
