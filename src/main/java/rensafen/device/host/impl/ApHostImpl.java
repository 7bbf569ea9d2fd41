/*
 * Runs the receiving side as a Wi-Fi access point. doStart advertises the host's details through a
 * CustomSsid, starts the access point and an XMPP server asked for port 8181, and then reports
 * AP_START; doStop tears both down. Iq actions from the sender drive a 5 GHz state machine held in
 * wifi5GState: support_wifi_5g records the sender's country code and marks READY, a query of "5g"
 * starts a background switch that restarts the access point for 5 GHz, and swiched_wifi_5g marks
 * SWITCHED. While the state is SWITCHING, doReset, the stop-time restore and most events are
 * suppressed, so listeners do not see the restart as a stop.
 */
package rensafen.device.host.impl;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miui.support.common.DeviceCapabilities;
import com.miui.support.wifi.ap.WifiAp;
import com.miui.support.wifi.ap.impl.WifiApImpl;
import com.miui.support.wifi.ap.impl.hacker.reflector.TelephonyManagerReflector;
import com.miui.support.wifi.ap.ssid.CustomSsid;
import com.miui.support.wifi.state.Wifi5GState;
import com.miui.support.wifi.state.WifiStateReceiver;
import com.miui.support.xmpp.XmppServer;
import com.miui.support.xmpp.XmppServerFactory;
import com.miui.support.xmpp.message.Iq;

import java.util.Random;

import mi.miui.os.Build;

import rensafen.device.host.DeviceHost;
import rensafen.service.utils.DeviceUtil;
import rensafen.service.utils.IdUtil;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.SystemState;
import rensafen.service.utils.WifiChannelUtil;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.xmpp.Xmlns;

public class ApHostImpl extends BaseDeviceHost implements WifiStateReceiver.Listener {
    private static final String TAG = "ApHostImpl:Xmpp";
    private static final String QUERY_PARAM_5G = "5g";
    private static final int MSG_SWITCH_WIFI_5G = 1;

    private WifiAp wifiAp;
    private WifiStateReceiver wifiStateReceiver;
    private boolean started;
    /**
     * READY before the first start. preStart sets UNKNOWN on every ordinary start, so a switch
     * after a start needs a support_wifi_5g iq first, and only the switch thread sets SWITCHING.
     */
    private Wifi5GState wifi5GState = Wifi5GState.READY;
    /**
     * Passed to CustomSsid in doStart. The switch thread sets it true before the restart, and
     * doReset clears it outside a switch.
     */
    private boolean mWifi5G;
    /**
     * Param of the last query iq; only "5g" triggers a switch.
     */
    private String mQueryParam = "";

    private Handler mSwitchWifi5GHandler;
    private HandlerThread mSwitchHandlerThread;
    private TelephonyManager telManager;
    private WifiManager wifiManager;
    /**
     * Country code sent by the sender in support_wifi_5g. canSwitchWifi5g compares it with this
     * device's code, and it stays empty until that iq arrives.
     */
    private String mSenderCountryCode = "";

    public ApHostImpl(Context context, HostInfo hostInfo, DeviceHost.EventListener listener) {
        super(context, hostInfo, listener);
        RensaFenLog.i(TAG, "ApHostImpl wifi5GState = " + wifi5GState);
        wifiAp = new WifiApImpl(context);
        wifiStateReceiver = new WifiStateReceiver(context, this);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * During a switch the restart skips this step. The role saved before the first start and the
     * mobile-data setting are left as they are, and wifi5GState stays SWITCHING.
     */
    private void preStart() {
        RensaFenLog.d(TAG, "preStart wifi5GState = " + wifi5GState);
        if (wifi5GState == Wifi5GState.SWITCHING) {
            return;
        }
        wifi5GState = Wifi5GState.UNKNOWN;
        SystemState.getInstance(context).save(true, SystemState.RoleType.RECEIVE);
        TelephonyManagerReflector.setMobileEnabled(telManager, false);
    }

    /**
     * The switch sleeps for two seconds, so it runs on its own thread instead of the caller's. The
     * null check allows only one switch at a time. Both methods are synchronized, as a stop on
     * another thread may end the handler while the switch thread ends it too.
     */
    private synchronized void startSwitchHandler() {
        RensaFenLog.d(TAG, "startSwitchHandler = " + mSwitchWifi5GHandler
                + " wifi5GState = " + wifi5GState);
        if (mSwitchWifi5GHandler != null) {
            return;
        }
        mSwitchHandlerThread = new HandlerThread("switch wifi 5g");
        mSwitchHandlerThread.start();

        mSwitchWifi5GHandler = new Handler(mSwitchHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SWITCH_WIFI_5G) {
                    RensaFenLog.d(TAG, "receiver try to restart 5g band");
                    // tell the sender, then restart the ap on the 5g band
                    wifi5GState = Wifi5GState.SWITCHING;
                    Iq param = new Iq();
                    param.setType(Iq.Type.Result);
                    param.setXmlns(Xmlns.RENSAFEN);
                    param.setAction("swiching_wifi_5g");
                    xmppServer.send(ip, port, param);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }

                    mWifi5G = true;
                    DeviceUtil.setRensaFenApSwitch(context);
                    doStop();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    doStart();

                    // Quits this handler's own looper once the current message ends. wifi5GState
                    // stays SWITCHING until the sender sends swiched_wifi_5g, unless the restart
                    // fails.
                    stopSwitchHandler();
                }
            }
        };
        mSwitchWifi5GHandler.sendEmptyMessage(MSG_SWITCH_WIFI_5G);
    }

    private synchronized void stopSwitchHandler() {
        RensaFenLog.d(TAG, "stopSwitchHandler = " + mSwitchWifi5GHandler
                + " wifi5GState = " + wifi5GState);
        if (mSwitchWifi5GHandler == null) {
            return;
        }
        mSwitchHandlerThread.quit();
        mSwitchHandlerThread = null;
        mSwitchWifi5GHandler.removeMessages(MSG_SWITCH_WIFI_5G);
        mSwitchWifi5GHandler = null;
    }

    /**
     * Only READY allows a switch. SWITCHING (a switch is running), SWITCHED (the switch is done)
     * and UNKNOWN (the sender has made no offer since the start) all return false, and so does a
     * band mismatch between the two country codes.
     */
    public boolean canSwitchWifi5g() {
        boolean ret = false;
        if (wifi5GState == Wifi5GState.READY) {
            String selfCountryCode = WifiChannelUtil.getCountryCode(telManager);
            ret = WifiChannelUtil.isBandCompatible(mSenderCountryCode, selfCountryCode);
        }
        return ret;
    }

    public void switchwifi5g() {
        if (!canSwitchWifi5g()) {
            RensaFenLog.d(TAG, "do not support 5g band");
            return;
        }

        RensaFenLog.d(TAG, "switching 5g band");
        // Fired before startSwitchHandler posts its message, while the state is still READY, so
        // onEvent passes it; after SWITCHING is set this event would be dropped.
        onEvent(DeviceHost.Event.AP_SWITCHING_WIFI_5G);
        startSwitchHandler();
    }

    public boolean isWifi5g() {
        return wifi5GState == Wifi5GState.SWITCHED;
    }

    @Override
    public int doReset() {
        RensaFenLog.d(TAG, "doReset wifi5GState = " + wifi5GState);
        // The restart's doStop calls this method during a switch. Returning early keeps the peer's
        // ip and port, the file list, mWifi5G and the switch handler, so the thread running the
        // switch is not stopped by its own call.
        if (wifi5GState == Wifi5GState.SWITCHING) {
            return 0;
        }

        wifi5GState = Wifi5GState.READY;
        if (fileInfoList != null) {
            fileInfoList.clear();
        }
        onEvent(DeviceHost.Event.AP_RESET);
        stopSwitchHandler();
        mWifi5G = false;
        ip = null;
        port = 0;
        return 0;
    }

    @Override
    public int doStart() {
        RensaFenLog.d(TAG, "doStart wifi5GState = " + wifi5GState);
        // Returns 3 when already started; doStop returns 4 in the matching case.
        if (started) {
            RensaFenLog.d(TAG, "already started");
            return 3;
        }

        preStart();

        DeviceCapabilities capabilities = new DeviceCapabilities();
        capabilities.setVisibleEveryOne(true);
        capabilities.setFileStore(true);
        // 5 GHz is advertised only when the radio is dual-band and a SIM card is present; alpha
        // and development builds skip the SIM check.
        boolean supportWifi5g = WifiChannelUtil.isDualBandSupported(wifiManager, telManager);
        boolean hasIccCard = true;
        if (!Build.IS_ALPHA_BUILD && !Build.IS_DEVELOPMENT_VERSION) {
            hasIccCard = TelephonyManagerReflector.hasIccCard(telManager);
        } else {
            RensaFenLog.d(TAG, "receiver don't need sim card to switch 5g on alpha and dev");
        }
        capabilities.setSupportWifi5G(supportWifi5g && hasIccCard);
        RensaFenLog.d(TAG, "support 5g band:" + supportWifi5g + " hasIccCard = " + hasIccCard
                + " switch5G = " + mWifi5G);
        String from = hostInfo.getDeviceId();
        // A missing or "0" device id is replaced by a generated one. If generation also gives an
        // empty or "0" id, one model-name prefix gets a random int instead. The result is written
        // back to hostInfo, so later starts reuse it.
        if (TextUtils.isEmpty(from) || from.equals("0")) {
            from = String.valueOf(IdUtil.generateDeviceId(context));
            if (TextUtils.isEmpty(from) || from.equals("0")) {
                if (Build.MODEL.startsWith("Redmi Note 3")) {
                    from = String.valueOf(new Random().nextInt());
                }
            }
            hostInfo.setDeviceId(from);
        }
        CustomSsid customSsid = new CustomSsid(
                hostInfo.getName(),
                hostInfo.getAccountId(),
                hostInfo.getType(),
                capabilities,
                hostInfo.getDeviceId(),
                mWifi5G,
                hostInfo.getDeviceModel());
        customSsid.setNewVer(hostInfo.isNewVer());
        customSsid.setStorageSpace(hostInfo.getStorageSpace());
        customSsid.setRecon(hostInfo.getRecon());
        // A non-zero code from wifiAp.doStart goes down the error path below and is then returned
        // unchanged.
        int code = wifiAp.doStart(customSsid);
        if (code != 0) {
            RensaFenLog.d(TAG, String.format("wifiAp doStart failed: %d", code));
        } else {
            // Replaces the server created by the base constructor. A listen port of 0 counts as a
            // failed start.
            xmppServer = XmppServerFactory.create(ApHostImpl.this, 8181);
            if (!xmppServer.start()) {
                RensaFenLog.d(TAG, "xmppServer start failed");
            } else {
                int listenPort = xmppServer.getListenPort();
                if (listenPort == 0) {
                    RensaFenLog.d(TAG, "xmppServer getListenPort failed");
                    xmppServer.stop();
                    xmppServer = null;
                } else {
                    // Registered only after a full start, so an access point disabled elsewhere
                    // leads to doStop through onWifiApStateChanged.
                    wifiStateReceiver.register("android.net.wifi.WIFI_AP_STATE_CHANGED");
                    started = true;
                    onEvent(DeviceHost.Event.AP_START);
                    return 0;
                }
            }
            // The access point started, so it is stopped again before the failure is reported.
            wifiAp.doStop();
            code = -1;
        }

        // A failed restart during a switch ends the switch here, before AP_START_ERROR is raised,
        // so that event passes the onEvent filter and canSwitchWifi5g can allow a later switch
        // once the state is READY again.
        if (wifi5GState == Wifi5GState.SWITCHING) {
            wifi5GState = Wifi5GState.READY;
        }

        SystemState.getInstance(context).restore(SystemState.RoleType.RECEIVE);
        onEvent(DeviceHost.Event.AP_START_ERROR);
        return code;
    }

    @Override
    public int doStop() {
        RensaFenLog.d(TAG, "doStop wifi5GState = " + wifi5GState);
        if (!started) {
            RensaFenLog.d(TAG, "already stopped");
            return 4;
        }

        // Cleared first, and the receiver is unregistered before the access point stops, so the
        // disabled-state callback that this stop may cause cannot enter doStop again.
        started = false;
        // This calls this class's doReset, which leaves the XMPP server running, so the server is
        // stopped separately below.
        doReset();
        wifiStateReceiver.unregister();
        if (xmppServer != null) {
            xmppServer.stop();
            xmppServer = null;
        }
        // Read before the access point is stopped, then passed to restore.
        boolean oldSwitchState = DeviceUtil.isRensaFenEnabled(context);
        int ret = wifiAp.doStop();
        // During a switch the stop is silent, with no AP_STOP and no restore, because the switch
        // thread calls doStart next.
        if (wifi5GState != Wifi5GState.SWITCHING) {
            onEvent(DeviceHost.Event.AP_STOP);
            SystemState.getInstance(context).restore(oldSwitchState, SystemState.RoleType.RECEIVE);
        }
        return ret;
    }

    @Override
    protected void onEvent(DeviceHost.Event event) {
        // While SWITCHING, only XMPP_SEND_FILE and AP_START reach the listener;
        // XMPP_CONNECTION_CLOSED or XMPP_QUERY raised during the restart, for example, are
        // dropped.
        if (wifi5GState == Wifi5GState.SWITCHING
                && DeviceHost.Event.XMPP_SEND_FILE != event
                && DeviceHost.Event.AP_START != event) {
            RensaFenLog.d(TAG, "switching 5g band, ignore other event" + "：" + event.name());
            return;
        }
        super.onEvent(event);
        RensaFenLog.d(TAG, "event" + "：" + event.name());
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        // ignore
    }

    @Override
    public void onReceived(XmppServer server, String remoteIp, int remotePort, Iq iq) {
        RensaFenLog.d(TAG, "onReceived action:" + iq.getAction() + " param:" + iq.getParam());
        // Runs before super.onReceived, which then applies the single-peer check and raises the
        // generic events. A "5g" query can therefore start a switch and also be reported as
        // XMPP_QUERY.
        if (iq.getType() == Iq.Type.Set && iq.getXmlns().equals(Xmlns.RENSAFEN)) {
            String action = iq.getAction();
            if ("support_wifi_5g".equals(action)) {
                mSenderCountryCode = iq.getParam();
                // Keeps SWITCHED once the band has changed; otherwise the state becomes READY
                // again, including from UNKNOWN after a start.
                if (wifi5GState != Wifi5GState.SWITCHED) {
                    wifi5GState = Wifi5GState.READY;
                }
                RensaFenLog.d(TAG, "sender support 5g band");
            } else if ("swiched_wifi_5g".equals(action)) {
                wifi5GState = Wifi5GState.SWITCHED;
                RensaFenLog.d(TAG, "switched 5g band");
                onEvent(DeviceHost.Event.AP_SWITCHED_WIFI_5G);
            } else if (iq.getAction().equals("query")) {
                mQueryParam = iq.getParam();
                RensaFenLog.d(TAG, "receive Message query " + mQueryParam
                        + " countryCode = " + mSenderCountryCode);
                if (QUERY_PARAM_5G.equals(mQueryParam)) {
                    switchwifi5g();
                }
            }
        }
        super.onReceived(server, remoteIp, remotePort, iq);
    }

    @Override
    public void onWifiApStateChanged(int state) {
        switch (state) {
            case 11: // WIFI_AP_STATE_DISABLED
                // The started guard skips this when doStop has already run.
                if (started) {
                    doStop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiScanResultAvailable() {
        // ignore
    }

    @Override
    public void onWifiStateChanged(int state) {
        switch (state) {
            default:
                break;
        }
    }

    /**
     * Status updates are only logged, and the method always returns 0.
     */
    @Override
    public int setStatus(String status) {
        // ignore
        RensaFenLog.d(TAG, String.format("setStatus: %s", status));
        return 0;
    }
}
