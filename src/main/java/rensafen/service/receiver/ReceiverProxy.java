/*
 * Connects the device hosts that announce this receiver and talk to a sender with the downloader
 * from DownloaderImpl.getInstance. The constructor fills a HostInfo, starts a worker executor and
 * registers one host: BP when BLE advertising is supported, AP otherwise. Host events go through
 * doDeviceHostEvent, which records the latest host as mDownloadHost, hands the sender's file queue
 * to the downloader and forwards events to the XMPP and AP listeners. Downloader callbacks come
 * back through ProxyDownLoadListener, which sends status messages to that host and relays them to
 * the UI listener. Two flags track a switch to 5 GHz Wi-Fi; after the switch, an incoming
 * send-file request starts downloading at once.
 */
package rensafen.service.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.miui.support.utils.Miphone;
import com.miui.support.worker.WorkExecutor;
import com.miui.support.xmpp.message.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.device.host.DeviceHost;
import rensafen.device.host.DeviceHostFactory;
import rensafen.device.host.DeviceHostType;
import rensafen.device.host.impl.ApHostImpl;
import rensafen.service.receiver.downloader.Downloader;
import rensafen.service.receiver.downloader.impl.DownloaderImpl;
import rensafen.service.receiver.worker.HostWorker;
import rensafen.service.receiver.worker.job.JobHost;
import rensafen.service.utils.AccountUtil;
import rensafen.service.utils.DeviceUtil;
import rensafen.service.utils.IdUtil;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.SystemState;
import rensafen.service.utils.WifiAutoJoinUtils;
import rensafen.typedef.receiver.FileQueue;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.xmpp.FileInfo;
import rensafen.typedef.xmpp.HostStatus;

/**
 * Process-wide receiver facade; obtain it only through getInstance, which guards the single
 * instance with a class-level lock.
 */
public class ReceiverProxy {

    private static final String TAG = "ReceiverProxy:Xmpp";
    private static final long SWITCH_FILE_THRESHOLD = 500000000; //500M

    /**
     * UI-side download callbacks, relayed one-to-one from the downloader by ProxyDownLoadListener;
     * when no listener is set, the events are dropped.
     */
    public interface Listener {
        void onDownloadPrepare(List<FileInfo> fileInfoList);

        void onDownloadStart(int index, String name, long size);

        void onDownloadCancelled();

        void onDownloadUpdate(int index, long bytesRetrieved, long currentFileSize,
                              long totalBytesRetrieved);

        void onDownloadFinished();

        void onDownloadFailed();

        void onDownloadPerFileFinished();

        void onPreviewFileDownloadFinished(String previewPath);
    }

    /**
     * Sender-side protocol events raised from doDeviceHostEvent; onSendFileRequest is held back
     * while a 5 GHz switch is pending or has just finished.
     */
    public interface IXmppEventListener {
        void onSendFileRequest(FileQueue fileQueue);

        void onQueryRequest(String id);

        void onSendFileCancel();

        void onConnectionClosed();

        void onSwitchingWifi5G();

        void onSwitchedWifi5G();
    }

    public interface IApEventListener {
        void onApStart();

        void onApStop();

        void onApStartError();
    }

    private Context context;
    private HostInfo hostInfo;
    /**
     * Each of the three listeners below may be null, and every call site checks for null before
     * forwarding.
     */
    private Listener mListener;
    private IXmppEventListener xmppEventListener;
    private IApEventListener apEventListener;
    /**
     * Set by start() and cleared by stop(); an AP_START event is forwarded only while this is
     * true.
     */
    private boolean mIsStart;

    private WorkExecutor executor;
    private Downloader downloader;
    /**
     * Holds exactly one host, keyed BP or AP, chosen once in the constructor.
     */
    private Map<DeviceHostType, DeviceHost> deviceHosts;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiWakeLock;
    /**
     * Host that raised the most recent event; every send*Msg method replies through it and does
     * nothing while it is still null.
     */
    private DeviceHost mDownloadHost;
    /**
     * Between AP_SWITCHING_WIFI_5G and AP_SWITCHED_WIFI_5G, only mIsSwitchingWifi5G is true; after
     * the switch, only mIsSwitchedWifi5G is true; startDownload, cancelDownload and a post-switch
     * send request clear both.
     */
    private boolean mIsSwitchingWifi5G;
    private boolean mIsSwitchedWifi5G;

    /**
     * Private so that getInstance controls creation and always passes the application context.
     */
    @SuppressLint("InvalidWakeLockTag")
    private ReceiverProxy(Context cxt, HostInfo.Type type, String deviceName) {
        SystemState.getInstance(cxt);
        // restore wifi auto-join left disabled by a previous session
        WifiAutoJoinUtils.restoreWifiAutoJoinDisabledByRensaFen(cxt);
        context = cxt;
        // The listener registered here sends every downloader callback through this proxy, so
        // status replies to the sender happen in one place.
        downloader = DownloaderImpl.getInstance(context);
        downloader.setListener(new ProxyDownLoadListener());
        executor = new WorkExecutor();
        hostInfo = new HostInfo();
        deviceHosts = new HashMap<>();
        // The JobHost worker is added before the executor starts; the START and STOP jobs queued
        // later are put on this executor.
        executor.addWorker(new HostWorker(context, "JobHost"));
        executor.start();
        // The generated numeric id is stored as a decimal string; getDeviceid regenerates it if it
        // is null or "0".
        String did = Integer.toString(IdUtil.generateDeviceId(cxt));
        hostInfo.setName(deviceName);
        hostInfo.setDeviceId(did);
        hostInfo.setAccountId(AccountUtil.getXiaomiAccountId(context));
        hostInfo.setDeviceModel(DeviceUtil.getDeviceModel());
        hostInfo.setType(type);
        // Only one host type is created, so start() and stop() each queue exactly one job.
        if (Miphone.isBleAdvertisementSupported(context)) {
            RensaFenLog.d(TAG, "isBleAdvertisementSupported: true");
            deviceHosts.put(DeviceHostType.BP, DeviceHostFactory.create(context, DeviceHostType.BP, hostInfo, new BpEventListener()));
        } else {
            RensaFenLog.d(TAG, "isBleAdvertisementSupported: false");
            deviceHosts.put(DeviceHostType.AP, DeviceHostFactory.create(context, DeviceHostType.AP, hostInfo, new ApEventListener()));
        }
        // Reported state stays "stop" until an XMPP_SEND_FILE event sets it to "running", and
        // stop() sets it back.
        Miphone.setReceiverState(context, "stop");
    }

    private class BpEventListener implements DeviceHost.EventListener {
        @Override
        public void onEvent(DeviceHost host, DeviceHost.Event event) {
            doDeviceHostEvent(host, event);
        }
    }

    private class ApEventListener implements DeviceHost.EventListener {
        @Override
        public void onEvent(DeviceHost host, DeviceHost.Event event) {
            doDeviceHostEvent(host, event);
        }
    }

    private class BjEventListener implements DeviceHost.EventListener {
        @Override
        public void onEvent(DeviceHost host, DeviceHost.Event event) {
            doDeviceHostEvent(host, event);
        }
    }

    /**
     * Cancel, fail, start and per-file-finish callbacks first send a matching status message to
     * mDownloadHost and then relay; prepare, update, finished and preview callbacks only relay,
     * and the overall finish message is sent by finishDownload().
     */
    private class ProxyDownLoadListener implements Downloader.Listener {

        @Override
        public void onDownloadCancelled() {
            RensaFenLog.d(TAG, "onDownloadCancelled");
            sendCancelDownloadMsg();
            if (mListener != null) {
                mListener.onDownloadCancelled();
            }
        }

        @Override
        public void onDownloadPrepare(List<FileInfo> fileInfoList) {
            if (mListener != null) {
                mListener.onDownloadPrepare(fileInfoList);
            }
        }

        @Override
        public void onDownloadStart(final int index, final String name,
                                    final long size) {
            sendStartDownloadMsg();
            if (mListener != null) {
                mListener.onDownloadStart(index, name, size);
            }
        }

        @Override
        public void onDownloadUpdate(final int index, final long bytesRetrieved,
                                     final long currentFileSize, final long totalBytesRetrieved) {
            if (mListener != null) {
                mListener.onDownloadUpdate(index, bytesRetrieved, currentFileSize, totalBytesRetrieved);
            }
        }

        @Override
        public void onDownloadFinished() {
            if (mListener != null) {
                mListener.onDownloadFinished();
            }
        }

        @Override
        public void onDownloadFailed() {
            RensaFenLog.d(TAG, "onDownloadFailed");
            sendFailDownloadMsg();
            if (mListener != null) {
                mListener.onDownloadFailed();
            }
        }

        @Override
        public void onDownloadPerFileFinished() {
            RensaFenLog.d(TAG, "onDownloadPerFileFinished");
            sendFinishPerFileDownloadMsg();
            if (mListener != null) {
                mListener.onDownloadPerFileFinished();
            }
        }

        @Override
        public void onPreviewFileDownloadFinished(String previewPath) {
            RensaFenLog.d(TAG, "onPreviewFileDownloadFinished previewPath = " + previewPath
                    + " mIsSwitchingWifi5G = " + mIsSwitchingWifi5G
                    + " mIsSwitchedWifi5G = " + mIsSwitchedWifi5G);
            if (mListener != null) {
                mListener.onPreviewFileDownloadFinished(previewPath);
            }
        }
    }

    /**
     * The wake lock is acquired with a timeout, so it releases itself after wakeInterval
     * milliseconds and no field keeps it; nothing happens while the screen is already on.
     */
    private void acquireWakeLockIfScreenOff(long wakeInterval) {
        PowerManager powerManager =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "receiver bright").acquire(wakeInterval);
        }
    }

    /**
     * mDownloadHost is overwritten before the switch for every event, so later replies go to
     * whichever host spoke last.
     */
    private void doDeviceHostEvent(DeviceHost host, DeviceHost.Event event) {
        FileQueue fileQueue;
        RensaFenLog.d(TAG, "onEvent: " + event);
        mDownloadHost = host;
        switch (event) {
            case AP_START:
                if (mIsStart && apEventListener != null) {
                    apEventListener.onApStart();
                }
                break;
            case AP_START_ERROR:
                if (apEventListener != null) {
                    apEventListener.onApStartError();
                }
                break;
            case XMPP_SEND_FILE:
                // Wakes the screen for 5000 ms so the incoming request can be seen on a sleeping
                // device.
                acquireWakeLockIfScreenOff(5000);
                // The queue is given to the downloader before the listener is told, so a later
                // acceptDownload() downloads exactly this sender's file list.
                fileQueue = new FileQueue(mDownloadHost.getFrom(),
                        mDownloadHost.getFileInfoList());
                downloader.setFileQueue(fileQueue);
                //make sure xmppEventListener is not null
                if (xmppEventListener != null && !mIsSwitchingWifi5G && !mIsSwitchedWifi5G) {
                    xmppEventListener.onSendFileRequest(fileQueue);
                }
                Miphone.setReceiverState(context, "running");
                RensaFenLog.d(TAG, "XMPP_SEND_FILE mIsSwitchedWifi5G = " + mIsSwitchedWifi5G
                        + " mIsSwitchingWifi5G = " + mIsSwitchingWifi5G);
                // Unlike acceptDownload(), this path sends no Accept message and takes no partial
                // or Wi-Fi lock before downloading.
                if (mIsSwitchedWifi5G) {
                    downloader.startDownload();
                    mIsSwitchingWifi5G = false;
                    mIsSwitchedWifi5G = false;
                }
                break;
            case XMPP_QUERY:
        	    RensaFenLog.i(TAG, "XMPP_QUERY mIsSwitchedWifi5G = " + mIsSwitchedWifi5G
                       + " mIsSwitchingWifi5G = " + mIsSwitchingWifi5G);
                // Queries are ignored only while the switch is in progress; once it has finished,
                // they are answered again.
                if (xmppEventListener != null && !mIsSwitchingWifi5G) {
                    xmppEventListener.onQueryRequest(mDownloadHost.getFrom());
                }
                break;
            // cancelDownload() also clears both 5 GHz flags and sends a cancel status message
            // before the listener is told.
            case XMPP_CANCEL_SEND_FILE:
                cancelDownload();
                //make sure xmppEventListener is not null
                if (xmppEventListener != null) {
                    xmppEventListener.onSendFileCancel();
                }
                break;
            // A closed connection and an AP reset are handled alike: any running download is
            // cancelled, but the 5 GHz flags are left as they are.
            case XMPP_CONNECTION_CLOSED:
            case AP_RESET:
                if (downloader.isDownloading()) {
                    downloader.cancelDownload();
                }
                if (xmppEventListener != null) {
                    xmppEventListener.onConnectionClosed();
                }
                break;
            case AP_SWITCHING_WIFI_5G:
                RensaFenLog.d(TAG, "handle switching 5G");
                // While this flag is set, isDownloading() reports true even though no bytes are
                // moving yet.
                mIsSwitchingWifi5G = true;
                mIsSwitchedWifi5G = false;
                //make sure xmppEventListener is not null
                if (xmppEventListener != null) {
                    xmppEventListener.onSwitchingWifi5G();
                }
                break;
            case AP_SWITCHED_WIFI_5G:
                RensaFenLog.d(TAG, "handle switched 5G");
                mIsSwitchingWifi5G = false;
                mIsSwitchedWifi5G = true;
                if (xmppEventListener != null) {
                    xmppEventListener.onSwitchedWifi5G();
                }
                break;
            // After forwarding, control continues into default, which only breaks.
            case AP_STOP:
                if (apEventListener != null) {
                    apEventListener.onApStop();
                }
            default:
                break;
        }
    }

    /**
     * The type and deviceName arguments matter only on the first call, which constructs the
     * instance; isNewVer, recon and storageSpace are written into HostInfo on every call, so the
     * latest caller's values win.
     */
    public static ReceiverProxy getInstance(Context context, HostInfo.Type type
            , String deviceName
            , Long storageSpace
            , byte recon
            , boolean isNewVer) {
        synchronized (ReceiverProxy.class) {
            if (sReceiverProxy == null) {
                sReceiverProxy = new ReceiverProxy(context.getApplicationContext(), type, deviceName);
            }
            // update the information
            sReceiverProxy.setNewVerHost(isNewVer);
            // The primitive byte is autoboxed to the Byte parameter of setRecon.
            sReceiverProxy.setRecon(recon);
            sReceiverProxy.setStorageSpace(storageSpace);
            return sReceiverProxy;
        }
    }

    private void setNewVerHost(boolean isNewVer) {
        hostInfo.setIsNewVer(isNewVer);
    }

    private void setRecon(Byte value) {
        hostInfo.setRecon(value);
    }

    private void setStorageSpace(Long value) {
        hostInfo.setStorageSpace(value);
    }

    /**
     * Read and written only under the ReceiverProxy.class lock in getInstance.
     */
    private static ReceiverProxy sReceiverProxy;

    // start download directly, without switching to wifi 5G
    private void startDownload() {
        RensaFenLog.d(TAG, "startDownload");
        acquireWakeLock();
        if (mDownloadHost != null && mDownloadHost instanceof ApHostImpl) {
            ApHostImpl apHost = (ApHostImpl) mDownloadHost;
        }
        RensaFenLog.d(TAG, "direct startDownload not switch wifi");
        downloader.startDownload();
        mIsSwitchingWifi5G = false;
        mIsSwitchedWifi5G = false;
    }

    /**
     * Queues a STOP job for every registered host on the shared executor; the return value is
     * always 0.
     */
    private int stopJob() {
        for (DeviceHost deviceHost : deviceHosts.values()) {
            JobHost job = new JobHost(deviceHost, JobHost.Command.STOP);
            executor.put(job);
        }
        return 0;
    }

    /**
     * The Accept message goes out before downloading starts; if no host has spoken yet, the
     * message is skipped with a warning, but the download is still started.
     */
    public void acceptDownload() {
        RensaFenLog.d(TAG, "acceptDownload: ");
        sendAcceptMsg();
        startDownload();
    }

    /**
     * Synchronized with stop() so that mIsStart and the queued START and STOP jobs stay in the
     * order of the calls; the return value is always 0.
     */
    public synchronized int start() {
        RensaFenLog.d(TAG, "start");
        for (DeviceHost deviceHost : deviceHosts.values()) {
            JobHost job = new JobHost(deviceHost, JobHost.Command.START);
            executor.put(job);
        }
        mIsStart = true;
        return 0;
    }

    public synchronized int stop() {
        RensaFenLog.d(TAG, "stop");
        // The current host is reset before its STOP job is queued; without any prior event, only
        // the STOP jobs run.
        if (mDownloadHost != null)
            mDownloadHost.doReset();
        // A STOP job is queued for each host that start() started, the AP host or the BP host.
        stopJob();
        // Drops the locks taken by startDownload so a stopped receiver does not keep the CPU or
        // Wi-Fi awake.
        releaseWakeLock();
        mIsStart = false;
        Miphone.setReceiverState(context, "stop");
        return 0;
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "receiver");
            wakeLock.setReferenceCounted(true);
            wakeLock.acquire();
        }
        if (wifiWakeLock == null) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiWakeLock = wifi.createWifiLock("receiver");
            wifiWakeLock.setReferenceCounted(true);
            wifiWakeLock.acquire();
        }
    }

    @SuppressLint("Wakelock")
    public void releaseWakeLock() {
        // A reference-counted lock needs one release per acquire; the single acquire above is
        // matched here, and the field is nulled so the next acquireWakeLock creates a fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (wifiWakeLock != null && wifiWakeLock.isHeld()) {
            wifiWakeLock.release();
            wifiWakeLock = null;
        }
    }

    /**
     * Clearing both flags here means a cancelled switch does not make the next XMPP_SEND_FILE
     * start downloading on its own.
     */
    public void cancelDownload() {
        downloader.cancelDownload();
        mIsSwitchingWifi5G = false;
        mIsSwitchedWifi5G = false;
        sendCancelDownloadMsg();
    }

    public void startDownloadPreviewFile(FileInfo fileinfo) {
        RensaFenLog.d(TAG, "start download Preview file");
        downloader.startDownloadPreviewFile(fileinfo);
    }

    public String getDownloadPreviewFilePath() {
        return downloader.getDownloadPreviewFilePath();
    }

    /**
     * Tells the sender the transfer finished, then finalizes the downloader; finishDownloader()
     * alone finalizes without messaging.
     */
    public void finishDownload() {
        sendFinishDownloadMsg();
        finishDownloader();
    }

    public void finishDownloader() {
        downloader.finishDownload();
    }

    public boolean isDownloading() {
        // A pending 5 GHz switch counts as busy, so callers do not begin another transfer while
        // waiting for the network.
        return downloader.isDownloading() || mIsSwitchingWifi5G;
    }

    public void noSpaceToDownload() {
        sendNoSpaceMsg();
    }

    public void rejectDownload() {
        sendRejectMsg();
    }

    /**
     * Every send*Msg method follows the same pattern: with no host, nothing is sent; otherwise a
     * HostStatus string is wrapped in a Message whose first argument is "0" and sent to the host
     * that spoke last.
     */
    public void sendAcceptMsg() {
        if (mDownloadHost == null) {
            RensaFenLog.w(TAG, "sendAcceptMsg: mDownloadHost is null");
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Reception.Accept);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendCancelDownloadMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Downloading.DownloadCancelled);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendFailDownloadMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Downloading.DownloadFailed);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendFinishDownloadMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Downloading.DownloadFinished);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendFinishPerFileDownloadMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Downloading.DownloadPerFileFinished);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendNoSpaceMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Reception.InsufficientStorage);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendRejectMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Reception.Reject);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void sendStartDownloadMsg() {
        if (mDownloadHost == null) {
            return;
        }
        HostStatus status = HostStatus.create(HostStatus.Downloading.Downloading);
        Message msg = new Message("0", status.toString());
        mDownloadHost.doSend(msg);
    }

    public void setApEventListener(IApEventListener l) {
        apEventListener = l;
    }

    public void setDeviceName(String deviceName) {
        // The account id is read again along with the new name, so a changed account is picked up
        // on rename.
        hostInfo.setAccountId(AccountUtil.getXiaomiAccountId(context));
        hostInfo.setName(deviceName);
    }

    public void setDownloadCachePath(String path) {
        downloader.setDownloadCachePath(path);
    }

    public void setDownloadListener(Listener l) {
        mListener = l;
    }

    public void setDownloadPath(String path) {
        downloader.setDownloadPath(path);
    }

    public void setXmppEventListener(IXmppEventListener l) {
        xmppEventListener = l;
    }

    /**
     * Example: when HostInfo holds "0", a new id is generated, stored back into HostInfo and
     * returned; any other stored value is returned as it is.
     */
    public String getDeviceid() {
        String deviceId = hostInfo.getDeviceId();
        // no deviceid ? generate again
        if (deviceId == null || TextUtils.equals(deviceId, "0")) {
            int did = IdUtil.generateDeviceId(context);
            deviceId = Integer.toString(did);
            // update to the local deviceId
            hostInfo.setDeviceId(String.valueOf(did));
        }
        return deviceId;
    }
}
