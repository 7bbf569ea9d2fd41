/*
 * Provides the XMPP handling shared by hosts. It acts as the server's listener and pins the first
 * peer that sends an iq as the only partner by storing its ip and port; it also turns RENSAFEN Set
 * actions into events for the DeviceHost listener. send_files carries a file list whose relative
 * uri and preview paths are rewritten to http URLs on the sender's address, and getFileInfoList
 * hands out copies of it. doSend replies to the pinned peer, and doReset or a close from that peer
 * frees the slot.
 */
package rensafen.device.host.impl;

import android.content.Context;
import android.text.TextUtils;

import com.miui.support.xmpp.XmppServer;
import com.miui.support.xmpp.XmppServerFactory;
import com.miui.support.xmpp.XmppServerListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

import java.util.ArrayList;
import java.util.Locale;

import rensafen.device.host.DeviceHost;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.xmpp.FileInfo;
import rensafen.typedef.xmpp.FileInfoParser;
import rensafen.typedef.xmpp.HostStatus;
import rensafen.typedef.xmpp.Xmlns;

public abstract class BaseDeviceHost implements XmppServerListener, DeviceHost {
    private static final String TAG = "BaseDeviceHost:Xmpp";

    protected Context context;
    protected HostInfo hostInfo;
    protected EventListener listener;
    protected XmppServer xmppServer;
    /**
     * Sender id of the last RENSAFEN Set iq, stored even when its action is not recognised.
     */
    private String from;
    protected ArrayList<FileInfo> fileInfoList;
    /**
     * Address of the pinned peer. While it is null, an iq from any address is accepted.
     */
    protected String ip;
    protected int port;

    public BaseDeviceHost(Context context, HostInfo hostInfo, DeviceHost.EventListener listener) {
        this.context = context;
        this.hostInfo = hostInfo;
        this.listener = listener;
        // Created with port 0; a subclass may replace it, as ApHostImpl.doStart does.
        this.xmppServer = XmppServerFactory.create(BaseDeviceHost.this, 0);
    }

    @Override
    public int doReset() {
        RensaFenLog.d(TAG, "doReset");

        // Once the server is nulled, doSend returns 6010 until a subclass creates a new one.
        if (xmppServer != null) {
            xmppServer.stop();
            xmppServer = null;
        }

        if (fileInfoList != null) {
            fileInfoList.clear();
        }

        ip = null;
        port = 0;

        onEvent(DeviceHost.Event.XMPP_RESET);
        return 0;
    }

    @Override
    public abstract int doStart();

    @Override
    public abstract int doStop();

    @Override
    public int doSend(Message msg) {
        // Returns 6010 when there is no server and also when send reports failure. The target is
        // the ip and port of the last accepted peer.
        int ret = 0;
        if (xmppServer == null) {
            RensaFenLog.d(TAG, "XmppServer close");
            return 6010;
        } else {
            if (!xmppServer.send(this.ip, this.port, msg)) {
                ret = 6010;
            }
        }
        return ret;
    }

    @Override
    public ArrayList<FileInfo> getFileInfoList() {
        // Returns a copy. fileInfoList is null until the first send_files, and an
        // empty list is returned then.
        if (fileInfoList == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(fileInfoList);
    }

    @Override
    public EventListener getListener() {
        return listener;
    }

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void onAccept(XmppServer server, String remoteIp, int remotePort) {
        onEvent(DeviceHost.Event.XMPP_CONNECTION_ACCEPT);
    }

    @Override
    public void onConnectionClosed(XmppServer server, String remoteIp, int remotePort) {
        // Only a close from the pinned peer frees the slot and raises the event; closes from
        // rejected peers are only logged.
        if (TextUtils.equals(ip, remoteIp)) {
            onEvent(DeviceHost.Event.XMPP_CONNECTION_CLOSED);
            ip = null;
            port = 0;
        }

        RensaFenLog.e(TAG, String.format(Locale.US,"onConnectionClosed: %d", remotePort));
    }

    @Override
    public void onReceived(XmppServer server, String remoteIp, int remotePort, Iq iq) {
        RensaFenLog.e(TAG, String.format(Locale.US,"onReceived: %d:%s", remotePort, iq.getAction()));

        // only one peer at a time: reject any other address
        if (this.ip != null && !TextUtils.equals(this.ip, remoteIp)) {
            // The reply is a Message rather than an iq and carries a RejectKickOff status; the
            // pinned peer is kept.
            Message param = new Message("0", HostStatus.create(HostStatus.Reception.RejectKickOff).toString());
            xmppServer.send(remoteIp, remotePort, param);
            return;
        }
        // Stored for every iq from an accepted address, including one that raises no event.
        this.ip = remoteIp;
        this.port = remotePort;

        if (iq.getType() == Iq.Type.Set && iq.getXmlns().equals(Xmlns.RENSAFEN)) {
            from = iq.getFrom();
            Event event;
            if (iq.getAction().equals("send_files")) {
                fileInfoList = FileInfoParser.parse(iq.getParam());
                // An empty list returns without an event, but the peer stays pinned.
                if (fileInfoList.size() == 0) {
                    return;
                }

                for(FileInfo f: fileInfoList) {
                    if (f.getUri() != null && f.getUri().length() > 0) {
                        String url = String.format(Locale.US, "http://%s%s", remoteIp, f.getUri());
                        RensaFenLog.d(TAG, "url: " + url);
                        f.setUri(url);
                    }
                    if (f.getPreview() != null && f.getPreview().length() > 0) {
                        String url = String.format(Locale.US, "http://%s%s", remoteIp, f.getPreview());
                        RensaFenLog.d(TAG, "preview: " + url);
                        f.setPreview(url);
                    }
                }
                RensaFenLog.d(TAG, "sendMessage Accept");
                event = DeviceHost.Event.XMPP_SEND_FILE;
            } else if (iq.getAction().equals("cancel_sending")) {
                event = DeviceHost.Event.XMPP_CANCEL_SEND_FILE;
            } else if (iq.getAction().equals("query")) {
                RensaFenLog.d(TAG, "onEvent query" + iq.getParam());
                event = DeviceHost.Event.XMPP_QUERY;
            } else {
                // Unknown actions raise no event.
                return;
            }
            onEvent(event);
        }
    }

    @Override
    public void onReceived(XmppServer server, String ip, int port, Message msg) {
        // ignore
    }

    @Override
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses override this to filter events. When listener is null, events are dropped.
     */
    protected void onEvent(DeviceHost.Event event) {
        if (listener != null) {
            listener.onEvent(this, event);
        }
    }
}
