/*
 * Connects to a device in stages. Over BLE it sends a P2P invitation request and reads back Wi-Fi
 * credentials plus a host IP and port; it then drops BLE, joins that network as a Wi-Fi station
 * and opens an XMPP client to the host. doSend writes JSON over that XMPP link, and incoming XMPP
 * messages are parsed as host status and passed to the registered listener. doGetStatus uses BLE
 * alone for a one-off status query. One shared instance holds the BLE client, station and XMPP
 * client across calls, and BLE discovery is paused for the length of doConnect and doGetStatus and
 * resumed on each of their exits.
 */
package rensafen.device.connector.impl;

import android.content.Context;
import android.text.TextUtils;

import com.miui.support.ble.BleClient;
import com.miui.support.ble.BleClientFactory;
import com.miui.support.ble.data.BleConnectionStatus;
import com.miui.support.ble.impl.discover.BleDiscovery;
import com.miui.support.ble.message.BleGetStatusRequest;
import com.miui.support.ble.message.BleGetStatusResponse;
import com.miui.support.ble.message.P2pInvitationRequest;
import com.miui.support.ble.message.P2pInvitationResponse;
import com.miui.support.wifi.ap.WifiStation;
import com.miui.support.wifi.ap.impl.WifiStationImpl;
import com.miui.support.xmpp.XmppClient;
import com.miui.support.xmpp.XmppClientFactory;
import com.miui.support.xmpp.XmppClientListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import rensafen.device.connector.DeviceConnector;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.Device;
import rensafen.typedef.xmpp.HostStatus;

public class BleP2pLegacyStationConnectorImpl implements BleClient.Listener, XmppClientListener, DeviceConnector {
    private static final String TAG = "BleP2pLegacyStationConnectorImpl";
    private static BleP2pLegacyStationConnectorImpl instance;
    private static Object classLock = BleP2pLegacyStationConnectorImpl.class;

    private Context context;
    private WifiStation station;
    private BleClient bleClient;
    private XmppClient xmppClient;
    private DeviceConnector.Listener listener;

    private static final int BLE_CONNECT_RETRY = 3;
    private static final int XMPP_TIMEOUT = 5000;

    private BleP2pLegacyStationConnectorImpl(Context context) {
        this.context = context;
    }

    // Device#bleAddress和Device#bleChangedAddress可能都存在
    // 优先从Device#bleChangedAddress取，再尝试从Device#bleAddress取
    private String getBleAddress(Device device) {
        String bleAddress = device.getBleAddress();
        String bleChangedAddress = device.getBleChangedAddress();
        if (!TextUtils.isEmpty(bleChangedAddress)) {
            return bleChangedAddress;
        }
        return bleAddress;
    }

    /**
     * The Context from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static BleP2pLegacyStationConnectorImpl getInstance(Context context) {
        synchronized (classLock) {
            if (instance == null) {
                instance = new BleP2pLegacyStationConnectorImpl(context);
            }
            return instance;
        }
    }

    /**
     * Turns an SSID written with \xNN byte escapes into text: each "\x" becomes "%" so that
     * URLDecoder reads the hex pairs as UTF-8 bytes, e.g. "caf\xc3\xa9" becomes "caf%c3%a9" and
     * then "café". As with any URLDecoder input, a literal '+' is decoded to a space.
     */
    private String getSsid(String ssid) {
        ssid = ssid.replace("\\x", "%");
        String decodeString = null;
        try {
            decodeString = URLDecoder.decode(ssid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeString;
    }

    /**
     * Tears down all three links in order: XMPP first, then the Wi-Fi station (disconnected and
     * destroyed), then BLE. The fields keep their objects, so a later doConnect reuses the same
     * BLE client and station and initializes the station again. It runs both from doConnect
     * failures and from onDisconnect.
     */
    private synchronized void reset() {
        RensaFenLog.d(TAG, "reset");

        if (xmppClient != null) {
            xmppClient.disconnect();
        }

        if (station != null) {
            station.doDisconnect();
            station.doDestroy();
        }

        if (bleClient != null) {
            bleClient.doDisconnect();
        }

        RensaFenLog.d(TAG, "reset OK");
    }

    @Override
    public int doConnect(Device device) {
        int result = 0;

        RensaFenLog.i(TAG, "doConnect");
        // Discovery stays paused while this connection is built; every return path below resumes
        // it.
        BleDiscovery.getInstance().pause();
        long startTime = System.currentTimeMillis();

        if (bleClient == null) {
            bleClient = BleClientFactory.create(context);
        }

        // Makes up to BLE_CONNECT_RETRY (3) attempts and stops at the first result of 0; if all
        // three fail, the last attempt's code is returned below.
        for (int retry = 0; retry < BLE_CONNECT_RETRY; retry++) {
            RensaFenLog.d(TAG, String.format("connecting ble device (%d) ...", retry));
            result = bleClient.doConnect(getBleAddress(device), this);
            if (result == 0) {
                break;
            }
        }
        if (result != 0) {
            RensaFenLog.d(TAG, "bleClient doConnect failed");
            reset();
            BleDiscovery.getInstance().resume();
            return result;
        }

        String response;
        P2pInvitationRequest invitationRequest = new P2pInvitationRequest();
        // The invitation asks the device for the Wi-Fi network and XMPP endpoint that the rest of
        // this method uses.
        result = bleClient.doSendRequest(getBleAddress(device), invitationRequest.toString());
        if (result != 0) {
            RensaFenLog.d(TAG, "doSendRequest failed");
            reset();
            BleDiscovery.getInstance().resume();
            return result;
        }

        // Blocks until the device answers. A null here means no response arrived and is reported
        // as 5003, as are an unparsable reply and an explicit REJECT.
        response = bleClient.doWaitingResponse();
        if (response == null) {
            RensaFenLog.d(TAG, "doWaitingResponse failed");
            reset();
            BleDiscovery.getInstance().resume();
            return 5003;
        }
        P2pInvitationResponse invitationResponse = new P2pInvitationResponse();
        if (!invitationResponse.parse(response)) {
            RensaFenLog.d(TAG, "invitationResponse: invalid");
            reset();
            BleDiscovery.getInstance().resume();
            return 5003;
        }
        if (invitationResponse.getType() == P2pInvitationResponse.Type.REJECT) {
            RensaFenLog.d(TAG, "invitationResponse: Reject");
            reset();
            BleDiscovery.getInstance().resume();
            return 5003;
        }

        // The invitation response already carries the SSID, BSSID, password, IP and port, so BLE
        // is released before joining Wi-Fi; on success only the station and XMPP links stay up.
        bleClient.doDisconnect();

        if (station == null) {
            station = new WifiStationImpl(context);
        }
        // Runs on every connect, including when the station object is reused after an earlier
        // reset destroyed it.
        result = station.doInitialize();
        if (result != 0) {
            RensaFenLog.d(TAG, "station.initialize failed");
            reset();
            BleDiscovery.getInstance().resume();
            return result;
        }

        String ssid = getSsid(invitationResponse.getSsid());
        result = station.doConnect(ssid, invitationResponse.getBssid(), invitationResponse.getPassword());
        if (result != 0) {
            RensaFenLog.d(TAG, "station.doConnect failed");
            // Any station failure code is replaced by 5004, so the caller never sees the station's
            // own code.
            result = 5004;
            reset();
        } else {
            if (xmppClient != null) {
                // The field is cleared before the old client is disconnected so that its
                // onDisconnect callback no longer matches this.xmppClient and returns early
                // instead of calling reset, which would tear down the station just joined.
                XmppClient oldClient = xmppClient;
                xmppClient = null;
                oldClient.disconnect();
            }
            xmppClient = XmppClientFactory.create(this);
            // The host is reached at the IP and port from the invitation with a 5000 ms timeout;
            // failure is reported as 6002 and resets everything.
            if (!xmppClient.connect(invitationResponse.getIp(), invitationResponse.getPort(), XMPP_TIMEOUT)) {
                RensaFenLog.d(TAG, "XmppClient connect failed");
                result = 6002;
                reset();
            } else {
                long endTime = System.currentTimeMillis();
                RensaFenLog.e(TAG, String.format("doConnect ok, [%d ms]", (endTime - startTime)));
            }
        }

        BleDiscovery.getInstance().resume();
        return result;
    }

    /**
     * Only the BLE link is closed and its client dropped; the Wi-Fi station and XMPP client are
     * left as they are. Without a BLE client it returns 1011, and the next doConnect or
     * doGetStatus creates a new one.
     */
    @Override
    public int doDisconnect(Device device) {
        RensaFenLog.i(TAG, "doDisconnect");

        if (bleClient == null) {
            return 1011;
        }
        int result = bleClient.doDisconnect();
        bleClient = null;

        return result;
    }

    /**
     * Queries device status over BLE only, with the same three-attempt connect as doConnect. It
     * returns null on any failure, including a missing or unparsable reply, and the status string
     * otherwise. Failures only close BLE rather than calling reset, so an existing Wi-Fi station
     * or XMPP link is left intact.
     */
    @Override
    public String doGetStatus(Device device) {
        String response;

        RensaFenLog.i(TAG, "doConnect");
        BleDiscovery.getInstance().pause();
        long startTime = System.currentTimeMillis();

        if (bleClient == null) {
            bleClient = BleClientFactory.create(context);
        }

        int result = 0;
        for (int retry = 0; retry < BLE_CONNECT_RETRY; retry++) {
            RensaFenLog.d(TAG, String.format("connecting ble device (%d) ...", retry));
            result = bleClient.doConnect(getBleAddress(device), this);
            if (result == 0) {
                break;
            }
        }
        if (result != 0) {
            RensaFenLog.d(TAG, "bleClient doConnect failed");
            bleClient.doDisconnect();
            BleDiscovery.getInstance().resume();
            return null;
        }

        BleGetStatusRequest request = new BleGetStatusRequest();
        result = bleClient.doSendRequest(getBleAddress(device), request.toString());
        if (result != 0) {
            RensaFenLog.d(TAG, "doSendRequest failed");
            bleClient.doDisconnect();
            BleDiscovery.getInstance().resume();
            return null;
        }
        String status = null;
        response = bleClient.doWaitingResponse();
        if (response == null) {
            RensaFenLog.d(TAG, "doWaitingResponse failed");
            bleClient.doDisconnect();
        } else {
            BleGetStatusResponse statusResponse = new BleGetStatusResponse();
            if (!statusResponse.parse(response)) {
                RensaFenLog.d(TAG, "invitationResponse: invalid");
                bleClient.doDisconnect();
            } else {
                status = statusResponse.getStatus();
                // BLE is closed on every outcome of the query, success included.
                bleClient.doDisconnect();
                long endTime = System.currentTimeMillis();
                RensaFenLog.e(TAG, String.format("doConnect ok, [%d ms]", (endTime - startTime)));
            }
        }
        BleDiscovery.getInstance().resume();
        return status;
    }

    @Override
    public int doSend(Device device, String json) {
        // xmppClient is only set inside doConnect, after Wi-Fi has been joined; without it, as
        // before any connect, the send fails with 6001.
        if (xmppClient != null && xmppClient.send(json)){
            return 0;
        }
        return 6001;
    }

    // //////////////////////////////////////////////////////////
    // Ble client listener
    // //////////////////////////////////////////////////////////
    @Override
    public void onBleConnectionStatusChanged(BleConnectionStatus status) {
        // The status is only logged and never passed to the listener.
        RensaFenLog.i(TAG, "onBleConnectionStatusChanged");

        if (listener == null) {
            RensaFenLog.d(TAG, "listener is null");
        }
    }

    // //////////////////////////////////////////////////////////
    // Xmpp client listener
    // //////////////////////////////////////////////////////////
    @Override
    public void onDisconnect(XmppClient xmppClient) {
        RensaFenLog.d(TAG, "onDisconnected");

        // Callbacks from a client that doConnect has already replaced are ignored so they cannot
        // tear down the new connection; a disconnect of the current client resets BLE, station and
        // XMPP together.
        if (xmppClient != this.xmppClient) {
            return;
        }

        reset();
    }

    @Override
    public void onReceived(XmppClient xmppClient, Iq iq) {
        // IQ stanzas are only logged.
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, iq.toString());
    }

    @Override
    public void onReceived(XmppClient xmppClient, Message message) {
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, message.toString());

        // Without a listener the message is dropped after logging.
        if (listener == null) {
            RensaFenLog.d(TAG, "listener is null");
            return;
        }

        HostStatus hostStatus = new HostStatus();
        // The body is parsed as a HostStatus; only RECEPTION and DOWNLOADING are forwarded, as the
        // type name plus the string form of the matching part, and any other type is just logged.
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

    @Override
    public void setListener(DeviceConnector.Listener listener) {
        this.listener = listener;
    }
}
