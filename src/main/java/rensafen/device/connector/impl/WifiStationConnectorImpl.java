/*
 * Joins another device's Wi-Fi access point, opens an XMPP session to that device, and reports
 * connection and transfer status to one listener. doConnect joins the AP, connects the XMPP client
 * and offers 5G support through replyWifi5G; the onReceived callbacks handle the peer's replies
 * and status messages. A 5G switch moves wifi5GState from READY to SWITCHING to SWITCHED. When the
 * peer asks to switch, the session is dropped but the station is kept, and a handler thread calls
 * doConnect again five seconds later. reset drops the XMPP client and, unless a switch is under
 * way, also the station, the switch handler and the listener.
 */
package rensafen.device.connector.impl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.support.wifi.ap.WifiStation;
import com.miui.support.wifi.ap.impl.WifiApScanner2Impl;
import com.miui.support.wifi.ap.impl.WifiStationImpl;
import com.miui.support.wifi.state.Wifi5GState;
import com.miui.support.xmpp.XmppClient;
import com.miui.support.xmpp.XmppClientFactory;
import com.miui.support.xmpp.XmppClientListener;
import com.miui.support.xmpp.message.Iq;

import java.util.Locale;

import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.device.connector.DeviceConnector;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.WifiChannelUtil;
import rensafen.typedef.device.Device;
import rensafen.typedef.xmpp.HostStatus;
import rensafen.typedef.xmpp.Xmlns;

/**
 * Process-wide singleton: getInstance is synchronized, so the context passed on the first call is
 * the one kept.
 */
public class WifiStationConnectorImpl implements XmppClientListener, DeviceConnector {
    private static final String TAG = "WifiStationConnectorImpl:Xmpp";

    /**
     * Passed as the timeout to each of up to XMPP_CONNECT_RETRY connect attempts.
     */
    private static final int XMPP_TIMEOUT = 40 * 1000;
    private static final int XMPP_CONNECT_RETRY = 3;
    private static final int WIFI_CONNECT_RETRY = 3;
    private static final int MSG_SWITCH_WIFI_5G = 1;
    /**
     * Wait between dropping the session for a 5G switch and the reconnect that follows it.
     */
    private static final int MSG_SWITCH_WIFI_5G_DELAY = 5 * 1000; // 5s

    private static WifiStationConnectorImpl instance;

    private Context context;
    private WifiManager wifiManager;
    private TelephonyManager telManager;
    private Device device;
    private WifiStation station;
    /**
     * Only when true does onDisconnect treat a lost session as a failure. preConnect sets it;
     * doDisconnect, cancel_sending and the switching request clear it.
     */
    private boolean disconnectByException;

    /**
     * Guards xmppClient across doConnect, replyWifi5G, reset and doSend.
     */
    private final Object mXmppClientLock = new Object();
    private XmppClient xmppClient;
    private DeviceConnector.Listener listener;

    /**
     * UNKNOWN until support is offered (READY), SWITCHING once the peer asks, SWITCHED after the
     * reconnect reply.
     */
    private Wifi5GState wifi5GState = Wifi5GState.UNKNOWN;
    private Handler mSwitchWifi5GHandler;
    private HandlerThread mSwitchHandlerThread;

    public static synchronized WifiStationConnectorImpl getInstance(Context context) {
        if (instance == null) {
            instance = new WifiStationConnectorImpl(context);
        }
        return instance;
    }

    private WifiStationConnectorImpl(Context context) {
        RensaFenLog.i(TAG, "WifiStationConnectorImpl wifi5GState = " + wifi5GState);
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Pauses AP scanning until reset resumes it. A reconnect to the same device keeps its 5G
     * state, which is how a SWITCHING reconnect reaches replyWifi5G's second branch.
     */
    private void preConnect(Device device) {
        RensaFenLog.i(TAG, "preConnect wifi5GState = " + wifi5GState);
        WifiApScanner2Impl.getInstance().pause();
        disconnectByException = true;
        // forget the previous device and its 5G state when connecting to a different one
        if (this.device != null && !TextUtils.equals(device.getDeviceId(), this.device.getDeviceId())) {
            this.device = null;
            wifi5GState = Wifi5GState.UNKNOWN;
            stopSwitchHandler();
        }
    }

    /**
     * Returns false only when there is no client; otherwise true, even when nothing is sent.
     * Example: a first connect in state UNKNOWN, with both sides supporting 5G, sends
     * support_wifi_5g with the country code and moves to READY. A reconnect in state SWITCHING
     * sends swiched_wifi_5g and moves to SWITCHED. READY and SWITCHED send nothing.
     */
    private boolean replyWifi5G(Device device) {
        synchronized (mXmppClientLock) {
            if (xmppClient == null) {
                RensaFenLog.w(TAG, "replyWifi5G xmppClient is null");
                return false;
            }
            boolean isDualBandSupported = WifiChannelUtil.isDualBandSupported(wifiManager, telManager);
            RensaFenLog.d(TAG, "replyWifi5G: receiver device support 5g:" + device.isSupportWifi5G() + isDualBandSupported + " wifi5GState = " + wifi5GState);
            // send support 5g flag
            if (wifi5GState == Wifi5GState.UNKNOWN && device.isSupportWifi5G() && isDualBandSupported) {
                Iq iq = new Iq();
                iq.setAction("support_wifi_5g");
                iq.setParam(WifiChannelUtil.getCountryCode(telManager));
                wifi5GState = Wifi5GState.READY;
                RensaFenLog.d(TAG, "send support 5G band");
                iq.setType(Iq.Type.Set);
                iq.setXmlns(Xmlns.RENSAFEN);
                xmppClient.send(iq);
                // reply after switching from sender's 2G-connection to 5G-connection
            } else if (wifi5GState == Wifi5GState.SWITCHING) {
                Iq iq = new Iq();
                iq.setAction("swiched_wifi_5g");
                wifi5GState = Wifi5GState.SWITCHED;
                iq.setType(Iq.Type.Set);
                iq.setXmlns(Xmlns.RENSAFEN);
                xmppClient.send(iq);
                RensaFenLog.d(TAG, "send switched 5G band");
                if (listener != null) {
                    listener.onStatusChanged(HostStatus.Type.RECEPTION.toString(), FileReceiver.Receiver.ReceptionStatus.V_Switched5G.getValue());
                }
            }
            return true;
        }
    }

    /**
     * Synchronized on this, and takes mXmppClientLock only while dropping the client.
     */
    private synchronized void reset() {
        RensaFenLog.d(TAG, "reset wifi5GState = " + wifi5GState + " listener = " + listener);

        synchronized (mXmppClientLock) {
            if (xmppClient != null) {
                xmppClient.disconnect();
                xmppClient = null;
            }
        }

        // During a switch, the station, the 5G state, the pending switch handler, the paused
        // scanner and the listener must survive so the delayed doConnect can reuse them.
        if (wifi5GState == Wifi5GState.SWITCHING) {
            return;
        }

        if (station != null) {
            station.doDisconnect();
            station.doDestroy();
            station = null;
        }

        wifi5GState = Wifi5GState.UNKNOWN;
        stopSwitchHandler();
        WifiApScanner2Impl.getInstance().resume();

        FileReceiver.Receiver.ConnectionStatus connection = FileReceiver.Receiver.ConnectionStatus.V_Disconnected;
        if (listener != null) {
            listener.onStatusChanged(HostStatus.Type.CONNECTION.toString(), connection.getValue());
        }
        // Later events go unreported until setListener is called again.
        listener = null;
        RensaFenLog.d(TAG, "reset OK");
    }

    /**
     * Does nothing if a handler already exists. Otherwise it starts a dedicated thread, and after
     * the delay that thread calls doConnect on the stored device and then stops itself.
     */
    private void startSwitchHandler() {
        RensaFenLog.d(TAG, "startSwitchHandler " + mSwitchWifi5GHandler + " wifi5GState = " + wifi5GState);
        if (mSwitchWifi5GHandler != null) {
            return;
        }

        mSwitchHandlerThread = new HandlerThread("switch wifi 5g");
        mSwitchHandlerThread.start();

        mSwitchWifi5GHandler = new Handler(mSwitchHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SWITCH_WIFI_5G) {
                    RensaFenLog.d(TAG, "sender try to connect use 5g band");
                    if (device != null) {
                        doConnect(device);
                    }
                    // Runs on the handler's own thread; quit lets this message finish and ends the
                    // looper.
                    stopSwitchHandler();
                }
            }
        };
        mSwitchWifi5GHandler.sendEmptyMessageDelayed(MSG_SWITCH_WIFI_5G, MSG_SWITCH_WIFI_5G_DELAY);
    }

    /**
     * Does nothing when no handler exists. Otherwise it quits the thread and drops any pending
     * reconnect message.
     */
    private void stopSwitchHandler() {
        RensaFenLog.d(TAG, "stopSwitchHandler " + mSwitchWifi5GHandler + " wifi5GState = " + wifi5GState);
        if (mSwitchWifi5GHandler == null) {
            return;
        }
        mSwitchHandlerThread.quit();
        mSwitchHandlerThread = null;
        mSwitchWifi5GHandler.removeMessages(MSG_SWITCH_WIFI_5G);
        mSwitchWifi5GHandler = null;
    }

    @Override
    public int doConnect(final Device device) {
        RensaFenLog.i(TAG, "doConnect wifi5GState = " + wifi5GState);
        long startTick = System.currentTimeMillis();
        preConnect(device);

        // Kept across a 5G switch because reset skips the station while SWITCHING.
        if (station == null) {
            station = new WifiStationImpl(context);
        }

        int status = station.doInitialize();
        if (status != 0) {
            RensaFenLog.d(TAG, "station.initialize failed");
            reset();
            return status;
        }

        // The do/while(false) lets every failure break to the shared cleanup at the end.
        do {
            // Stops at the first 0. Example: attempts 0 and 1 fail and attempt 2 succeeds, so
            // status is 0; three failures leave it nonzero and lead to 9006.
            for (int i = 0; i < WIFI_CONNECT_RETRY && station != null; ++i) {
                RensaFenLog.e(TAG, String.format(Locale.US, "connecting ap (%d) ...", i));
                status = station.doConnect(device.getApSsid(), device.getApBssid(), device.getApPassword());
                if (status == 0) {
                    break;
                }
            }

            if (status != 0) {
                RensaFenLog.d(TAG, "station.doConnect failed");
                status = 9006;
                break;
            }

            boolean isXmppConnected = false;
            synchronized (mXmppClientLock) {
                // A new client is created on each call and passes this object as its listener, so
                // its callbacks reach onDisconnect and onReceived.
                xmppClient = XmppClientFactory.create(this);
                for (int i = 0; i < XMPP_CONNECT_RETRY; ++i) {
                    if (xmppClient == null) {
                        RensaFenLog.d(TAG, "xmppClient is null when connect");
                        break;
                    }

                    if (xmppClient.connect(device.getIp(), device.getPort(), XMPP_TIMEOUT)) {
                        isXmppConnected = true;
                        break;
                    }

                    RensaFenLog.d(TAG, "XmppClient connect try:" + i);
                    if (xmppClient != null) {
                        xmppClient.disconnect();
                    } else {
                        RensaFenLog.d(TAG, "xmppClient is null when disconnect");
                        break;
                    }
                }
            }

            if (!isXmppConnected) {
                RensaFenLog.d(TAG, "XmppClient connect failed");
                status = 6002;
                break;
            }

            if (!replyWifi5G(device)) {
                RensaFenLog.d(TAG, "XmppClient send  5g band failed");
                status = 6002;
                break;
            }

            // Stored only on success; the switch handler reconnects to this device.
            this.device = device;
            long stopTick = System.currentTimeMillis();
            RensaFenLog.e(TAG, String.format(Locale.US, "doConnect ok, [%d ms]", stopTick - startTick));
            return status;

        } while (false);

        // A failed reconnect ends a 5G switch, so reset() tears everything down.
        wifi5GState = Wifi5GState.UNKNOWN;
        // With the state forced to UNKNOWN, reset does the full teardown, including the listener.
        reset();
        return status;
    }

    @Override
    public int doDisconnect(Device device) {
        RensaFenLog.i(TAG, "doDisconnect wifi5GState = " + wifi5GState);
        disconnectByException = false;
        reset();
        return 0;
    }

    @Override
    public String doGetStatus(Device device) {
        return null;
    }

    @Override
    public int doSend(Device device, String text) {
        int result = 6001;
        synchronized (mXmppClientLock) {
            if (xmppClient != null && xmppClient.send(text)) {
                result = 0;
            }
        }
        return result;
    }

    @Override
    public void onDisconnect(XmppClient client) {
        RensaFenLog.d(TAG, "onDisconnected");
        if (!disconnectByException) {
            return;
        }

        if (wifi5GState == Wifi5GState.SWITCHING) {
            return;
        }
        wifi5GState = Wifi5GState.UNKNOWN;
        if (listener != null) {
            listener.onStatusChanged(HostStatus.Type.DOWNLOADING.toString(), HostStatus.Downloading.DownloadFailed.toString());
        }
        reset();
    }

    @Override
    public void onReceived(XmppClient client, Iq iq) {
        RensaFenLog.d(TAG, "onReceived action:" + iq.getAction() + " type:" + iq.getType() + " xmlns:" + iq.getXmlns());
        if (iq.getType() != Iq.Type.Result) {
            return;
        }
        if (!iq.getXmlns().equals(Xmlns.RENSAFEN)) {
            return;
        }
        String action = iq.getAction();
        if ("cancel_sending".equals(action)) {
            // Makes the disconnect that follows a cancel a normal one rather than a failure.
            disconnectByException = false;
        } else if ("swiching_wifi_5g".equals(action)) {
            // The switching request counts only after this side has offered 5G support.
            if (wifi5GState != Wifi5GState.READY) {
                RensaFenLog.i(TAG, "device don't support 5G wifi");
                return;
            }

            disconnectByException = false;
            // Must be SWITCHING before doDisconnect, so that reset keeps the station and listener
            // instead of tearing them down.
            wifi5GState = Wifi5GState.SWITCHING;
            RensaFenLog.i(TAG, "switching 5G band");
            if (listener != null) {
                listener.onStatusChanged(HostStatus.Type.RECEPTION.toString(), FileReceiver.Receiver.ReceptionStatus.V_Switching5G.getValue());
            }

            doDisconnect(device);
            // Schedules the delayed doConnect on the same device.
            startSwitchHandler();
        }
    }

    @Override
    public void onReceived(XmppClient client, com.miui.support.xmpp.message.Message message) {
        HostStatus.Type type;
        RensaFenLog.e(TAG, "onReceived");
        RensaFenLog.d(TAG, message.toString());

        if (listener == null) {
            RensaFenLog.d(TAG, "listener is null");
            return;
        }

        String body = new String(message.getBody());
        HostStatus hostStatus = new HostStatus();
        type = hostStatus.parse(body);

        switch (type) {
            case DOWNLOADING:
                listener.onStatusChanged(type.toString(), hostStatus.getDownloading().toString());
                break;

            case RECEPTION:
                listener.onStatusChanged(type.toString(), hostStatus.getReception().toString());
                break;

            default:
                RensaFenLog.d(TAG, "invalid status");
                break;
        }
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
