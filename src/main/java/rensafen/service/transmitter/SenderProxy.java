/*
 * Runs an outgoing file-transfer session to nearby receiver devices. It opens the transmitter
 * stack and discovery, connects to one receiver at a time, sends it a "send_files" request, and
 * forwards status changes to one IDeviceStatusListener. startAsync and stopAsync post open and
 * close messages to a private handler thread, and startSync and stopSync do the actual work there.
 * A receiver requested while another is connected or waiting is parked in mReceiverQueue;
 * finishSend then tears down the current link and either connects the next queued receiver or
 * shuts the session down. mIsCanceled, mIsOpen and mCanStopRensaFen are shared by these paths and
 * by the asynchronous callbacks, and a single instance is kept in a static field and handed out by
 * getInstance.
 */
package rensafen.service.transmitter;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.miui.support.wifi.ap.impl.hacker.reflector.WifiManagerReflector;
import com.miui.support.xmpp.message.Iq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rensafen.api.transmitter.DeviceManipulator;
import rensafen.api.transmitter.FileServer;
import rensafen.api.transmitter.IFileListener;
import rensafen.api.transmitter.TransmitterManager;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.api.transmitter.device.xiaomi.FileReceiver.Receiver;
import rensafen.api.transmitter.device.xiaomi.FileReceiverManager;
import rensafen.service.transmitter.util.SenderFileUtils;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.WifiAutoJoinUtils;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.transmitter.ObjectQueue;
import rensafen.typedef.xmpp.Xmlns;

public class SenderProxy {
    private static final String TAG = "SenderProxy:Xmpp";
    /**
     * Message codes understood by RensafenHandler: startAsync posts MSG_OPEN and stopAsync posts
     * MSG_CLOSE, and any other what value is ignored.
     */
    static final int MSG_CLOSE = 2;
    static final int MSG_OPEN = 1;
    public static final String WIFI_ASSISTANT = "wifi_assistant";
    private static SenderProxy sSenderProxy;
    /**
     * Read only by stopAsync and written only through setStopDiscoveryAfterDownload, including the
     * calls made from the status handlers in subscribe.
     */
    private boolean mCanStopRensaFen = true;
    private IDeviceStatusListener mDeviceStatusListener;
    private DeviceManipulator.DeviceListener mDiscoveryListener;
    private FileServer.FileListener mFileListener;
    /**
     * Set by cancel and cleared at the start of each connect; a connect that succeeds after a
     * cancel is turned into another cancel, and finishSend drops the whole queue while it is true.
     */
    private boolean mIsCanceled;
    /**
     * Records that an open message was posted last, not that opening worked, so a failed startSync
     * still leaves it true and a second startAsync posts nothing.
     */
    private boolean mIsOpen;
    /**
     * Guards registerListener so mFileListenerStub is registered with the file server at most once
     * until finishSend unregisters it and resets this to false.
     */
    private boolean mIsRegisterListener;
    private RensafenHandler mRensafenHandler;
    /**
     * Receivers that asked to connect while another was connected or waiting; filled by connect,
     * emptied one at a time by finishSend and all at once by cancel.
     */
    private ObjectQueue<FileReceiver> mReceiverQueue;
    /**
     * Passed to SenderFileUtils when URIs are converted for sending; stays null unless
     * setSaveCachePath is called.
     */
    private String mSaveCachePath;

    private Context mContext;

    /**
     * Fixed by the first getInstance call and used by every startDiscovery.
     */
    private HostInfo.Type mType;

    private DeviceManipulator.CompletionHandler mCompletionHandler;
    /**
     * Both locks are created and acquired in acquireWakeLock and set back to null by
     * releaseWakeLock once released.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiWakeLock;
    /**
     * Reads mFileListener at every call, so replacing or clearing that field later takes effect
     * without registering again.
     */
    private IFileListener.Stub mFileListenerStub;
    /**
     * Remembered from the last connect so finishSend can reconnect the next queued receiver with
     * the same files and device name; the two-argument connect stores null here.
     */
    private List<Uri> mUriList;
    private String mDeviceName;

    /**
     * Runs on the senderManager HandlerThread built in the constructor, so open and close work
     * happens off the caller's thread and in the order the messages were posted.
     */
    class RensafenHandler extends Handler {
        public RensafenHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_OPEN:
                    startSync();
                    return;
                case MSG_CLOSE:
                    stopSync();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Callbacks raised from the connect, disconnect and cancel paths and from the notifications
     * set up in subscribe; each gets the FileReceiver whose state changed, and when no listener is
     * set the events are dropped.
     */
    public interface IDeviceStatusListener {
        void onConnected(FileReceiver fileReceiver);

        void onConnectionStatusChanged(FileReceiver fileReceiver);

        void onDisConnected(FileReceiver fileReceiver);

        void onSendFileDownloaded(FileReceiver fileReceiver);

        void onSendFileDownloading(FileReceiver fileReceiver);

        void onSendFileFailed(FileReceiver fileReceiver);

        void onSendKickedOff(FileReceiver fileReceiver);

        void onSendNoSpace(FileReceiver fileReceiver);

        void onSendProcessCancel(FileReceiver fileReceiver);

        void onSendProcessFinished(FileReceiver fileReceiver);

        void onSendRejected(FileReceiver fileReceiver);

        void onSendRequested(FileReceiver fileReceiver);

        void onSwitchedWifi5G(FileReceiver fileReceiver);

        void onSwitchingWifi5G(FileReceiver fileReceiver);
    }

    /**
     * Restores Wi-Fi auto-join settings, initializes the TransmitterManager and starts the handler
     * thread before any open or close message can be posted.
     */
    private SenderProxy(Context context, HostInfo.Type type) {
        mCompletionHandler = new DeviceManipulator.CompletionHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, String.format(Locale.US, "startDiscovery onFailed: %d : %s", i, str));
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "startDiscovery onSucceed");
            }
        };
        mFileListenerStub = new IFileListener.Stub() {
            @Override
            public void onSent(String fileId, long offset, long size, String deviceId, int action) {
                if (mFileListener != null) {
                    mFileListener.onSent(fileId, offset, size, deviceId, action);
                }
            }
        };
        WifiAutoJoinUtils.restoreWifiAutoJoinDisabledByRensaFen(context);
        mContext = context;
        mType = type;
        TransmitterManager.getInstance().initialize(context);
        // The thread has to be started before getLooper can hand back its looper for the handler.
        HandlerThread handlerThread = new HandlerThread("senderManager");
        handlerThread.start();
        mRensafenHandler = new RensafenHandler(handlerThread.getLooper());
        mReceiverQueue = new ObjectQueue<>();
    }

    /**
     * Disconnects whichever receiver the manager reports as connected, and does nothing when there
     * is none.
     */
    private void disconnect() {
        FileReceiver connectedDevice = FileReceiverManager.getInstance().getConnectedDevice();
        if (connectedDevice != null) {
            disconnect(connectedDevice.getDeviceId());
        }
    }

    /**
     * Turns Wi-Fi on through the system service before startSync opens the transmitter stack.
     */
    private void enableWifi() {
        WifiManager wifiManager = (WifiManager) this.mContext.getSystemService("wifi");
        wifiManager.setWifiEnabled(true);
        // On older releases the soft AP has to be switched off as well
        if (Build.VERSION.SDK_INT <= 23) {
            WifiManagerReflector.setWifiApEnabled(wifiManager, null, false);
        }
    }

    /**
     * Creates the single instance lazily under the class lock; context and type are used only on
     * the first call and later arguments are ignored.
     */
    public static SenderProxy getInstance(Context context, HostInfo.Type type) {
        SenderProxy senderProxy;
        synchronized (SenderProxy.class) {
            if (sSenderProxy == null) {
                sSenderProxy = new SenderProxy(context, type);
            }
            senderProxy = sSenderProxy;
        }
        return senderProxy;
    }

    /**
     * Builds a set-type Iq with action send_files, the caller's identity in from and the file
     * description in param, and hands it to the receiver. Returns 7 when param is empty or the
     * device id is unknown, otherwise the receiver's own send result, where 0 counts as success.
     */
    private int send(String str, String str2, String str3) {
        RensaFenLog.d(TAG, "send");
        if (TextUtils.isEmpty(str2)) {
            RensaFenLog.d(TAG, "param is null");
            return 7;
        }
        FileReceiver fileReceiver = FileReceiverManager.getInstance().getFileReceiver(str);
        if (fileReceiver == null) {
            RensaFenLog.d(TAG, "fileReceiver is null");
            return 7;
        }
        Iq iq = new Iq();
        iq.setType(Iq.Type.Set);
        iq.setXmlns(Xmlns.RENSAFEN);
        iq.setAction("send_files");
        iq.setFrom(str3);
        iq.setParam(str2);
        // The wake and Wi-Fi locks are taken only once the receiver confirms the request, and stay
        // held until releaseWakeLock runs, which finishSend does when the queue is empty.
        int send = fileReceiver.myReceiver.send(iq.toString(), new Receiver.send_CompletedHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, String.format(Locale.US, "send failed error code(%d), description:%s", i, str));
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "send ok");
                SenderProxy.this.acquireWakeLock();
            }
        });
        // The progress listener is registered only after a successful send and only if a
        // FileListener was supplied; calling setFileListener alone does not register it.
        if (send == 0 && !mIsRegisterListener && mFileListener != null) {
            TransmitterManager.getFileServer().registerListener(mFileListenerStub);
            mIsRegisterListener = true;
        }
        return send;
    }

    /**
     * Each lock is created and acquired only while its field is null, so repeated calls during a
     * transfer add no further acquisitions even though both locks are reference counted.
     */
    public void acquireWakeLock() {
        if (this.mWakeLock == null) {
            this.mWakeLock = ((PowerManager) this.mContext.getSystemService("power")).newWakeLock(1, "sender");
            this.mWakeLock.setReferenceCounted(true);
            this.mWakeLock.acquire();
        }
        if (this.mWifiWakeLock == null) {
            this.mWifiWakeLock = ((WifiManager) this.mContext.getSystemService("wifi")).createWifiLock("sender");
            this.mWifiWakeLock.setReferenceCounted(true);
            this.mWifiWakeLock.acquire();
        }
    }

    /**
     * Marks the session cancelled, drops queued receivers, resets any receiver still waiting to
     * connect, then asks the connected receiver to stop. With no connected receiver it only closes
     * through stopAsync, and finishSend is not called on that path.
     */
    public void cancel(String str) {
        RensaFenLog.d(TAG, "sender cancel");
        this.mIsCanceled = true;
        this.mReceiverQueue.clear();
        FileReceiver waitConnectedDevice = FileReceiverManager.getInstance().getWaitConnectedDevice();
        if (waitConnectedDevice != null) {
            waitConnectedDevice.myReceiver.setConnectionStatus(Receiver.ConnectionStatus.undefined);
            if (this.mDeviceStatusListener != null) {
                this.mDeviceStatusListener.onConnectionStatusChanged(waitConnectedDevice);
            }
        }
        FileReceiver connectedDevice = FileReceiverManager.getInstance().getConnectedDevice();
        if (connectedDevice == null) {
            RensaFenLog.d(TAG, "connect device is null");
            stopAsync();
            return;
        }
        Iq iq = new Iq();
        iq.setType(Iq.Type.Set);
        iq.setXmlns(Xmlns.RENSAFEN);
        iq.setAction("cancel_sending");
        iq.setFrom(str);
        // Either reply ends in finishSend; because mIsCanceled is now true, finishSend clears the
        // queue and takes its shutdown branch instead of connecting another receiver.
        connectedDevice.myReceiver.send(iq.toString(), new Receiver.send_CompletedHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, "cancel send failed:" + str);
                SenderProxy.this.finishSend();
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "cancel send ok");
                TransmitterManager.getFileServer().stop();
                SenderProxy.this.disconnect();
                SenderProxy.this.stopAsync();
                SenderProxy.this.finishSend();
            }
        });
        // Marked cancelled locally right away, without waiting for the reply, so listeners see the
        // change at once.
        connectedDevice.myReceiver.setDownloadStatus(Receiver.DownloadStatus.V_DownloadCancelled);
        if (this.mDeviceStatusListener != null) {
            this.mDeviceStatusListener.onConnectionStatusChanged(connectedDevice);
        }
    }

    public void connect(final String str, String str2) {
        connect(str, null, str2);
    }

    /**
     * Returns true only when a new connection attempt was started and returned 0; an already
     * connected id, an unknown id, a queued receiver or a refused attempt all give false. The
     * device name in the third argument is also the from value used if the attempt has to be
     * cancelled.
     */
    public boolean connect(String str, List<Uri> list, final String str2) {
        RensaFenLog.d(TAG, "connect");
        this.mIsCanceled = false;
        this.mUriList = list;
        this.mDeviceName = str2;
        // Checked before the status reset below, so calling connect again for the live receiver
        // leaves its state untouched.
        if (FileReceiverManager.getInstance().isConnectedDevice(str)) {
            return false;
        }
        final FileReceiver fileReceiver = FileReceiverManager.getInstance().getFileReceiver(str);
        if (fileReceiver == null) {
            return false;
        }
        // Clears the previous run's statuses and received data so old values do not carry into the
        // new transfer.
        fileReceiver.myReceiver.setConnectionStatus(Receiver.ConnectionStatus.undefined);
        fileReceiver.myReceiver.setDownloadStatus(Receiver.DownloadStatus.undefined);
        fileReceiver.myReceiver.setReceptionStatus(Receiver.ReceptionStatus.undefined);
        fileReceiver.getReceiveData().reset();
        // Only one receiver may be connected or pending at a time. Example: with A connected,
        // connect(B) marks B V_InWaitQueue and queues it; once finishSend runs for A, it dequeues
        // B and calls connect again.
        if (FileReceiverManager.getInstance().getConnectedDevice() == null && FileReceiverManager.getInstance().getWaitConnectedDevice() == null) {
            fileReceiver.myReceiver.setConnectionStatus(Receiver.ConnectionStatus.V_WaitConnect);
            int connect = fileReceiver.myReceiver.connect(new Receiver.connect_CompletedHandler() {
                @Override
                public void onFailed(int i, String str) {
                    RensaFenLog.d(TAG, "connect onFailed " + str);
                    if (SenderProxy.this.mDeviceStatusListener != null) {
                        SenderProxy.this.mDeviceStatusListener.onDisConnected(fileReceiver);
                    }
                }

                @Override
                public void onSucceed() {
                    RensaFenLog.d(TAG, "connect onSucceed");
                    // A cancel that arrived while this attempt was pending found no connected
                    // device, so the link that just came up is taken down here through a second
                    // cancel.
                    if (SenderProxy.this.mIsCanceled) {
                        RensaFenLog.d(TAG, "cancel");
                        SenderProxy.this.cancel(str2);
                        return;
                    }
                    // Subscribing comes first so the notification handlers are in place before
                    // listeners are told the device is connected.
                    SenderProxy.this.subscribe(fileReceiver);
                    RensaFenLog.d(TAG, "start file server if necessary");
                    TransmitterManager.getFileServer().start();
                    if (SenderProxy.this.mDeviceStatusListener != null) {
                        SenderProxy.this.mDeviceStatusListener.onConnected(fileReceiver);
                    }
                }
            });
            if (this.mDeviceStatusListener != null) {
                this.mDeviceStatusListener.onConnectionStatusChanged(fileReceiver);
            }
            RensaFenLog.d(TAG, String.format(Locale.US, "connect: %d", Integer.valueOf(connect)));
            if (connect == 0) {
                return true;
            }
            return false;
        }
        // Another device is connected or pending: queue this one
        fileReceiver.myReceiver.setConnectionStatus(Receiver.ConnectionStatus.V_InWaitQueue);
        // The contains check keeps a receiver from being queued twice when connect is called
        // repeatedly for it.
        if (!this.mReceiverQueue.contains(fileReceiver)) {
            this.mReceiverQueue.inQueue(fileReceiver);
        }
        if (this.mDeviceStatusListener != null) {
            this.mDeviceStatusListener.onConnectionStatusChanged(fileReceiver);
        }
        return false;
    }

    /**
     * Resets the receiver's status before asking it to disconnect; on success it also unsubscribes
     * the three notification types and clears received data. Unknown ids are only logged.
     */
    public void disconnect(String str) {
        final FileReceiver fileReceiver = FileReceiverManager.getInstance().getFileReceiver(str);
        if (fileReceiver == null) {
            RensaFenLog.d(TAG, "disconnect fileReceiver is null");
            return;
        }
        fileReceiver.myReceiver.setConnectionStatus(Receiver.ConnectionStatus.undefined);
        int disconnect = fileReceiver.myReceiver.disconnect(new Receiver.disconnect_CompletedHandler() {
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, "disconnect fail:" + str);
                if (SenderProxy.this.mDeviceStatusListener != null) {
                    SenderProxy.this.mDeviceStatusListener.onDisConnected(fileReceiver);
                }
            }

            public void onSucceed() {
                SenderProxy.this.unsubscribe(fileReceiver);
                fileReceiver.getReceiveData().reset();
                if (SenderProxy.this.mDeviceStatusListener != null) {
                    SenderProxy.this.mDeviceStatusListener.onDisConnected(fileReceiver);
                }
            }
        });
        if (this.mDeviceStatusListener != null) {
            this.mDeviceStatusListener.onConnectionStatusChanged(fileReceiver);
        }
        RensaFenLog.d(TAG, String.format(Locale.US, "disconnect: %d", Integer.valueOf(disconnect)));
    }

    /**
     * Ends the current receiver's transfer and decides whether the session continues with a queued
     * receiver or closes.
     */
    public void finishSend() {
        RensaFenLog.d(TAG, "finishSend");
        disconnect();
        TransmitterManager.getFileServer().stop();
        // A cancelled session never moves on to queued receivers.
        if (this.mIsCanceled) {
            getReceiverQueue().clear();
        }
        // Shutdown branch: close the session, unregister the progress listener if it was
        // registered, and drop both locks.
        if (getReceiverQueue().isQueueEmpty()) {
            RensaFenLog.d(TAG, "isQueueEmpty");
            getReceiverQueue().clear();
            stopAsync();
            if (this.mIsRegisterListener) {
                this.mIsRegisterListener = false;
                TransmitterManager.getFileServer().unregisterListener(this.mFileListenerStub);
            }
            releaseWakeLock();
            return;
        }
        // Continue with the next queued receiver
        FileReceiver fileReceiver = (FileReceiver) getReceiverQueue().outQueue();
        if (fileReceiver != null) {
            // connect checks the manager again, so if a connected or waiting device is still
            // reported at this point, the dequeued receiver goes back into the queue instead of
            // being connected.
            connect(fileReceiver.getDeviceId(), this.mUriList, this.mDeviceName);
        }
    }

    /**
     * Hands out the live queue rather than a copy, so a caller that clears it changes what connect
     * and finishSend see.
     */
    public ObjectQueue getReceiverQueue() {
        return this.mReceiverQueue;
    }

    /**
     * Same request shape as send but with action query; returns true only when the receiver's send
     * returns 0, and a success takes no locks and registers no listener.
     */
    public boolean query(String str, String str2, String str3) {
        if (TextUtils.isEmpty(str2)) {
            RensaFenLog.d(TAG, "query param is null");
            return false;
        }
        FileReceiver fileReceiver = FileReceiverManager.getInstance().getFileReceiver(str);
        if (fileReceiver == null) {
            RensaFenLog.d(TAG, "query param fileReceiver null");
            return false;
        }
        Iq iq = new Iq();
        iq.setType(Iq.Type.Set);
        iq.setXmlns(Xmlns.RENSAFEN);
        iq.setAction("query");
        iq.setFrom(str3);
        iq.setParam(str2);
        if (fileReceiver.myReceiver.send(iq.toString(), new Receiver.send_CompletedHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, String.format(Locale.US, "send failed error code(%d), description:%s", i, str));
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "query send ok");
            }
        }) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each lock is released and its field cleared only while it is held, letting acquireWakeLock
     * create fresh ones next time.
     */
    public void releaseWakeLock() {
        if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
            this.mWakeLock = null;
        }
        if (this.mWifiWakeLock != null && this.mWifiWakeLock.isHeld()) {
            this.mWifiWakeLock.release();
            this.mWifiWakeLock = null;
        }
    }

    /**
     * Converts the URI list into the string form sent as param, using the receiver and the cache
     * path, then delegates to the private send. Unknown ids return 7 before any conversion.
     */
    public int send(String str, List<Uri> list, String str2) {
        FileReceiver fileReceiver = FileReceiverManager.getInstance().getFileReceiver(str);
        if (fileReceiver == null) {
            RensaFenLog.d(TAG, "fileReceiver is null");
            return 7;
        }
        return send(str, SenderFileUtils.convertUriToString(fileReceiver, list, this.mSaveCachePath), str2);
    }

    public void setDeviceStatusListener(IDeviceStatusListener iDeviceStatusListener) {
        this.mDeviceStatusListener = iDeviceStatusListener;
    }

    /**
     * Read when startDiscovery runs, so it must be set before startAsync for the first discovery
     * to reach this listener.
     */
    public void setDiscoveryListener(DeviceManipulator.DeviceListener deviceListener) {
        this.mDiscoveryListener = deviceListener;
    }

    public void setFileListener(FileServer.FileListener fileListener) {
        this.mFileListener = fileListener;
    }

    public void setSaveCachePath(String str) {
        this.mSaveCachePath = str;
    }

    public void setStopDiscoveryAfterDownload(boolean z) {
        this.mCanStopRensaFen = z;
    }

    /**
     * Posts MSG_OPEN once; further calls are ignored until stopAsync actually posts a close.
     */
    public void startAsync() {
        if (!this.mIsOpen) {
            this.mRensafenHandler.sendEmptyMessage(MSG_OPEN);
            this.mIsOpen = true;
        }
    }

    /**
     * Uses the type from the first getInstance and whatever discovery listener is set at this
     * moment.
     */
    public void startDiscovery() {
        RensaFenLog.d(TAG, "startDiscovery");
        TransmitterManager.getManipulator().startDiscovery(this.mType, this.mCompletionHandler, this.mDiscoveryListener);
    }

    /**
     * Runs on the handler thread through MSG_OPEN. Discovery starts only when open returns 0; a
     * failure is only logged, nothing is retried and mIsOpen stays true.
     */
    public void startSync() {
        RensaFenLog.d(TAG, "Rensafen open ...");
        enableWifi();
        if (TransmitterManager.getInstance().open() == 0) {
            RensaFenLog.d(TAG, "Rensafen open success");
            startDiscovery();
            return;
        }
        RensaFenLog.d(TAG, "Rensafen open failed");
    }

    /**
     * Closing is skipped entirely while mCanStopRensaFen is false, and mIsOpen then stays true.
     * Every terminal download or reception status (finished, failed, cancelled, reject, kick-off,
     * no space) clears that flag. So after any completed or refused transfer, stopAsync leaves the
     * session open until setStopDiscoveryAfterDownload(true) is called again.
     */
    public void stopAsync() {
        if (this.mCanStopRensaFen && this.mIsOpen) {
            this.mRensafenHandler.sendEmptyMessage(MSG_CLOSE);
            this.mIsOpen = false;
        }
    }

    /**
     * Removes every known FileReceiver right after requesting the stop, without waiting for its
     * completion handler, so later connect or send calls with old ids find no receiver.
     */
    public void stopDiscovery() {
        TransmitterManager.getManipulator().stopDiscovery(new DeviceManipulator.CompletionHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, String.format(Locale.US, "stopDiscovery onFailed: %d : %s", i, str));
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "stopDiscovery onSucceed");
            }
        });
        FileReceiverManager.getInstance().removeAll();
        RensaFenLog.d(TAG, "stopDiscovery remove all file receiver");
    }

    /**
     * Runs on the handler thread through MSG_CLOSE; discovery is stopped and receivers dropped
     * before the stack is closed.
     */
    public void stopSync() {
        RensaFenLog.d(TAG, "Rensafen close ...");
        stopDiscovery();
        RensaFenLog.d(TAG, TransmitterManager.getInstance().close() == 0 ? "Rensafen close success" : "Rensafen close failed");
    }

    /**
     * Subscribes to connection, reception and download changes for one receiver and maps each onto
     * IDeviceStatusListener calls; connect calls it after each successful connection.
     */
    public void subscribe(final FileReceiver fileReceiver) {
        List<Receiver.NotificationType> arrayList = new ArrayList<>();
        arrayList.add(Receiver.NotificationType.ConnectionStatusChanged);
        arrayList.add(Receiver.NotificationType.ReceptionStatusChanged);
        arrayList.add(Receiver.NotificationType.DownloadStatusChanged);
        fileReceiver.myReceiver.subscribeNotifications(arrayList, new Receiver.CompletionHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, "subscribe onFailed");
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "subscribe onSucceed");
            }
        }, new Receiver.PropertyNotificationListener() {
            @Override
            public void onConnectionStatusChanged(Receiver.ConnectionStatus connectionStatus, Receiver.ConnectionStatus connectionStatus2) {
                RensaFenLog.d(TAG, "onConnectionStatusChanged: " + connectionStatus2.getValue());
                if (SenderProxy.this.mDeviceStatusListener != null) {
                    SenderProxy.this.mDeviceStatusListener.onConnectionStatusChanged(fileReceiver);
                }
                // V_Disconnected gets a second, more specific callback after the generic status
                // change.
                if (SenderProxy.this.mDeviceStatusListener != null && connectionStatus2 == Receiver.ConnectionStatus.V_Disconnected) {
                    SenderProxy.this.mDeviceStatusListener.onDisConnected(fileReceiver);
                }
            }

            @Override
            public void onDownloadStatusChanged(Receiver.DownloadStatus downloadStatus, Receiver.DownloadStatus downloadStatus2) {
                RensaFenLog.d(TAG, "onDownloadStatusChanged:" + downloadStatus2.getValue());
                switch (downloadStatus2) {
                    case V_Downloading:
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendFileDownloading(fileReceiver);
                            return;
                        }
                        return;
                    // After each finished file, the receiver's latest file is withdrawn from the
                    // file server so it is no longer offered once delivered.
                    case V_DownloadPerFileFinished:
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendFileDownloaded(fileReceiver);
                        }
                        String latestFile = fileReceiver.getReceiveData().getLatestFile();
                        if (!TextUtils.isEmpty(latestFile)) {
                            TransmitterManager.getFileServer().removeFile(latestFile);
                            return;
                        }
                        return;
                    case V_DownloadFinished:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendProcessFinished(fileReceiver);
                            return;
                        }
                        return;
                    case V_DownloadFailed:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendFileFailed(fileReceiver);
                            return;
                        }
                        return;
                    case V_DownloadCancelled:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendProcessCancel(fileReceiver);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onReceptionStatusChanged(Receiver.ReceptionStatus receptionStatus, Receiver.ReceptionStatus receptionStatus2) {
                RensaFenLog.d(TAG, "onReceptionStatusChanged: " + receptionStatus2.getValue());
                switch (receptionStatus2) {
                    // After the switch to 5 GHz the file server is stopped and started again, then
                    // onSwitchedWifi5G and a second onConnected are raised.
                    case V_Switched5G:
                        RensaFenLog.d(TAG, "handle switched 5G");
                        TransmitterManager.getFileServer().stop();
                        TransmitterManager.getFileServer().start();
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSwitchedWifi5G(fileReceiver);
                        }
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onConnected(fileReceiver);
                            return;
                        }
                        return;
                    case V_Accept:
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendRequested(fileReceiver);
                            return;
                        }
                        return;
                    case V_Reject:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendRejected(fileReceiver);
                            return;
                        }
                        return;
                    case V_RejectKickOff:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendKickedOff(fileReceiver);
                            return;
                        }
                        return;
                    case V_InsufficientStorage:
                        SenderProxy.this.setStopDiscoveryAfterDownload(false);
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSendNoSpace(fileReceiver);
                            return;
                        }
                        return;
                    case V_Switching5G:
                        RensaFenLog.d(TAG, "handle switching 5G");
                        if (SenderProxy.this.mDeviceStatusListener != null) {
                            SenderProxy.this.mDeviceStatusListener.onSwitchingWifi5G(fileReceiver);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Lists the same three notification types as subscribe; disconnect calls it once the receiver
     * confirms.
     */
    public void unsubscribe(FileReceiver fileReceiver) {
        List<Receiver.NotificationType> arrayList = new ArrayList<>();
        arrayList.add(Receiver.NotificationType.ConnectionStatusChanged);
        arrayList.add(Receiver.NotificationType.ReceptionStatusChanged);
        arrayList.add(Receiver.NotificationType.DownloadStatusChanged);
        fileReceiver.myReceiver.unsubscribeNotifications(arrayList, new Receiver.CompletionHandler() {
            @Override
            public void onFailed(int i, String str) {
                RensaFenLog.d(TAG, String.format(Locale.US, "unsubscribe failed, %d : %s", i, str));
            }

            @Override
            public void onSucceed() {
                RensaFenLog.d(TAG, "unsubscribe onSucceed");
            }
        });
    }
}
