/*
 * Connects to a device in stages. It opens a BLE link and sends a P2P invitation carrying this
 * device's P2P address. It parses the reply for BSSID, SSID, IP and port, joins the peer's Wi-Fi
 * P2P group as a client, and then opens an XMPP session that doSend uses. Discovery is paused for
 * the attempt. Every failure goes through reset(), which tears down XMPP, P2P and BLE in that
 * order and resumes BLE discovery and AP scanning. Incoming XMPP messages are parsed as HostStatus
 * and passed to the listener.
 */
package rensafen.device.connector.impl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.miui.support.ble.BleClient;
import com.miui.support.ble.BleClientFactory;
import com.miui.support.ble.data.BleConnectionStatus;
import com.miui.support.ble.impl.discover.BleDiscovery;
import com.miui.support.ble.message.P2pInvitationRequest;
import com.miui.support.ble.message.P2pInvitationResponse;
import com.miui.support.wifi.ap.impl.WifiApScanner2Impl;
import com.miui.support.wifi.p2p.P2pGc;
import com.miui.support.wifi.p2p.P2pGcGactory;
import com.miui.support.wifi.p2p.listener.P2pConnectionListener;
import com.miui.support.wifi.p2p.listener.P2pConnectionStatus;
import com.miui.support.xmpp.XmppClient;
import com.miui.support.xmpp.XmppClientFactory;
import com.miui.support.xmpp.XmppClientListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

import rensafen.device.connector.DeviceConnector;
import rensafen.service.utils.DeviceUtil;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.device.Device;
import rensafen.typedef.xmpp.HostStatus;
import rensafen.typedef.xmpp.Xmlns;

public class BleP2pGroupClientConnectorImpl implements BleClient.Listener, P2pConnectionListener, XmppClientListener, DeviceConnector {
    private static Object classLock = BleP2pGroupClientConnectorImpl.class;
    private static BleP2pGroupClientConnectorImpl instance;
    private BleClient bleClient;
    private Context context;
    /**
     * True while a session is wanted. doDisconnect and a cancel_sending iq clear it, so the XMPP
     * disconnect caused by a deliberate teardown is not reported as a failed download.
     */
    private boolean disconnectByException;
    private DeviceConnector.Listener listener;
    private P2pGc p2pGc;
    private XmppClient xmppClient;
    private WifiManager wifiManager;
    private static final String TAG = "BleP2pGroupClientConnectorImpl";
    private static final int BLE_CONNECT_RETRY = 3;
    private static final int XMPP_TIMEOUT = 5000;

    /**
     * The singleton keeps the first Context passed, and it is reused for every BLE and P2P client
     * it creates.
     */
    private BleP2pGroupClientConnectorImpl(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService("wifi");
    }

    /**
     * Prefers the changed BLE address when one is set, otherwise the original address.
     */
    private String getBleAddress(Device device) {
        String bleAddress = device.getBleAddress();
        String bleChangedAddress = device.getBleChangedAddress();
        return !TextUtils.isEmpty(bleChangedAddress) ? bleChangedAddress : bleAddress;
    }

    /**
     * Takes the third part of an SSID split on "-" only when there are exactly three parts, e.g.
     * "A-B-C" gives "C". "A-B" or null gives null.
     */
    private String getGroupOwnerName(String str) {
        String[] split;
        if (str != null) {
            split = str.split("-");
            if (split.length == 3) {
                return split[2];
            }
        }
        return null;
    }

    public static BleP2pGroupClientConnectorImpl getInstance(Context context) {
        BleP2pGroupClientConnectorImpl bleP2pGroupClientConnectorImpl;
        synchronized (classLock) {
            if (instance == null) {
                instance = new BleP2pGroupClientConnectorImpl(context);
            }
            bleP2pGroupClientConnectorImpl = instance;
        }
        return bleP2pGroupClientConnectorImpl;
    }

    /**
     * Synchronized on the instance, like doConnect, so calls from inside doConnect re-enter the
     * same lock. Resuming discovery here undoes the pause made at the start of doConnect.
     */
    private synchronized void reset() {
        RensaFenLog.d(TAG, "reset");
        if (this.xmppClient != null) {
            this.xmppClient.disconnect();
            this.xmppClient = null;
        }
        if (this.p2pGc != null) {
            this.p2pGc.doDisconnect();
            this.p2pGc.doDestroy();
            this.p2pGc = null;
        }
        if (this.bleClient != null) {
            this.bleClient.doDisconnect();
            this.bleClient = null;
        }
        BleDiscovery.getInstance().resume();
        WifiApScanner2Impl.getInstance().resume();
        RensaFenLog.d(TAG, "reset OK");
    }

    /**
     * Returns 0 on success. Failure codes are 5001 (P2P init or own address), 5003 (no, invalid or
     * rejecting response), 5004 (P2P group join) and 6002 (XMPP connect); a failed BLE connect or
     * send returns the BLE client's own nonzero code.
     */
    public synchronized int doConnect(Device device) {
        RensaFenLog.i(TAG, "doConnect");
        BleDiscovery.getInstance().pause();
        WifiApScanner2Impl.getInstance().pause();
        this.disconnectByException = true;
        // P2P needs Wi-Fi, so it is switched on and given a fixed two-second wait; an interrupt
        // cuts the wait short and is ignored.
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (this.bleClient == null) {
            this.bleClient = BleClientFactory.create(this.context);
        }
        int result = 0;
        // Up to three attempts, stopping at the first 0. If all fail, the last attempt's code is
        // returned.
        for (int attempt = 0; attempt < 3; attempt++) {
            RensaFenLog.e(TAG, String.format("connecting ble device (%d) ...", new Object[]{Integer.valueOf(attempt)}));
            result = this.bleClient.doConnect(getBleAddress(device), this);
            if (result == 0) {
                break;
            }
        }
        if (result == 0) {
            if (this.p2pGc == null) {
                this.p2pGc = P2pGcGactory.create(this.context);
                this.p2pGc.setListener(this);
            }
            if (this.p2pGc.doInitialize()) {
                // This device's P2P address goes into the invitation so the peer knows whom to
                // accept.
                String deviceAddress = this.p2pGc.getDeviceAddress();
                if (deviceAddress == null) {
                    RensaFenLog.d(TAG, "p2pGc getDeviceAddress failed");
                    reset();
                    return 5001;
                }
                P2pInvitationRequest p2pInvitationRequest = new P2pInvitationRequest();
                p2pInvitationRequest.setAddress(deviceAddress);
                result = this.bleClient.doSendRequest(getBleAddress(device), p2pInvitationRequest.toString());
                if (result != 0) {
                    RensaFenLog.d(TAG, "doSendRequest failed");
                    reset();
                    return result;
                } else {
                    // Blocks until the peer replies over BLE; null means no usable reply.
                    String responseText = this.bleClient.doWaitingResponse();
                    if (responseText == null) {
                        RensaFenLog.d(TAG, "doWaitingResponse failed");
                        reset();
                        return 5003;
                    }
                    P2pInvitationResponse p2pInvitationResponse = new P2pInvitationResponse();
                    if (p2pInvitationResponse.parse(responseText)) {
                        if (p2pInvitationResponse.getType() == P2pInvitationResponse.Type.REJECT) {
                            RensaFenLog.d(TAG, "invitationResponse: Reject");
                            reset();
                            return 5003;
                        }
                        // BLE is no longer needed once a valid, non-rejecting reply arrives; the
                        // rest runs over Wi-Fi P2P.
                        this.bleClient.doDisconnect();
                        RensaFenLog.i(TAG, String.format("sys.rensafen.p2p.mac.autoaccept = %s", new Object[]{p2pInvitationResponse.getBssid()}));
                        // Stores the peer BSSID in this process's Java system properties and in
                        // the device's system properties before the P2P connect.
                        System.getProperties().setProperty("sys.rensafen.p2p.mac.autoaccept", p2pInvitationResponse.getBssid());
                        // The same BSSID is also handed to DeviceUtil.
                        DeviceUtil.setP2pAutoAcceptMac(p2pInvitationResponse.getBssid());
                        String bssid = p2pInvitationResponse.getBssid();
                        String groupOwnerName = getGroupOwnerName(p2pInvitationResponse.getSsid());
                        // groupOwnerName is null when the SSID does not have three dash-separated
                        // parts.
                        if (this.p2pGc.doConnect(bssid, groupOwnerName)) {
                            this.p2pGc.getSelfIp();
                            this.p2pGc.doDestroy();
                            this.xmppClient = XmppClientFactory.create(this);
                            // Connects XMPP to the IP and port from the reply with a 5000 ms
                            // timeout. On success, result still holds the 0 from doSendRequest.
                            if (this.xmppClient.connect(p2pInvitationResponse.getIp(), p2pInvitationResponse.getPort(), 5000)) {
                                RensaFenLog.e(TAG, String.format("doConnect ok, [%d ms]", new Object[]{Long.valueOf(System.currentTimeMillis() - currentTimeMillis)}));
                                return result;
                            }
                            RensaFenLog.d(TAG, "XmppClient connect failed");
                            reset();
                            return 6002;
                        }
                        RensaFenLog.d(TAG, "connect failed");
                        reset();
                        return 5004;
                    }
                    RensaFenLog.d(TAG, "invitationResponse: invalid");
                    reset();
                    return 5003;
                }
            }
            RensaFenLog.d(TAG, "p2pGc doInitialize failed");
            reset();
            return 5001;
        }
        RensaFenLog.d(TAG, "bleClient doConnect failed");
        reset();
        return result;
    }

    /**
     * The flag is cleared before reset() so the XMPP onDisconnect raised by the teardown does not
     * report a failed download.
     */
    public int doDisconnect(Device device) {
        RensaFenLog.i(TAG, "doDisconnect");
        this.disconnectByException = false;
        reset();
        return 0;
    }

    public String doGetStatus(Device device) {
        return null;
    }

    public int doSend(Device device, String str) {
        RensaFenLog.d(TAG, "doSend");
        // Returns 6001 when the text is null, no XMPP session exists, or the send reports failure.
        return (str == null || this.xmppClient == null || !this.xmppClient.send(str)) ? 6001 : 0;
    }

    public void onBleConnectionStatusChanged(BleConnectionStatus bleConnectionStatus) {
        RensaFenLog.i(TAG, "onBleConnectionStatusChanged");
    }

    /**
     * An unexpected drop reports DOWNLOADING/DownloadFailed to the listener and then tears
     * everything down; a deliberate drop is only logged.
     */
    public void onDisconnect(XmppClient xmppClient) {
        RensaFenLog.d(TAG, "XmppClient onDisconnect");
        if (this.disconnectByException) {
            if (this.listener != null) {
                this.listener.onStatusChanged(HostStatus.Type.DOWNLOADING.toString(), HostStatus.Downloading.DownloadFailed.toString());
            }
            reset();
        }
    }

    /**
     * Losing the P2P group tears down the whole chain, since XMPP runs over it.
     */
    public void onP2pConnectionStatusChanged(P2pConnectionStatus p2pConnectionStatus) {
        RensaFenLog.d(TAG, String.format("onP2pConnectionStatusChanged: %s", new Object[]{p2pConnectionStatus.toString()}));
        switch (p2pConnectionStatus) {
            case DISCONNECTED:
                reset();
                return;
            default:
                return;
        }
    }

    public void onReceived(XmppClient xmppClient, Iq iq) {
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, iq.toString());
        // A cancel request from the peer clears the flag before reset(), so the XMPP disconnect
        // that follows is not reported as a failure.
        if (iq.getType() == Iq.Type.Set && iq.getXmlns().equals(Xmlns.RENSAFEN) && iq.getAction().equals("cancel_sending")) {
            this.disconnectByException = false;
            reset();
        }
    }

    public void onReceived(XmppClient xmppClient, Message message) {
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, message.toString());
        if (this.listener == null) {
            RensaFenLog.d(TAG, "listener is null");
            return;
        }
        HostStatus hostStatus = new HostStatus();
        // The body bytes are decoded with the platform default charset. DOWNLOADING and RECEPTION
        // become a (type, detail) string pair for the listener, and other types are only logged.
        HostStatus.Type parse = hostStatus.parse(new String(message.getBody()));
        switch (parse) {
            case DOWNLOADING:
                this.listener.onStatusChanged(parse.toString(), hostStatus.getDownloading().toString());
                return;
            case RECEPTION:
                this.listener.onStatusChanged(parse.toString(), hostStatus.getReception().toString());
                return;
            default:
                RensaFenLog.d(TAG, "invalid status");
                return;
        }
    }

    public void setListener(DeviceConnector.Listener listener) {
        this.listener = listener;
    }
}
