/*
 * A bound service that moves backup files between two devices, either as a host that receives
 * files or as a client that sends them. Events from the proxies, the BR file channel and the size
 * getter arrive on other threads. Each is turned into a message on mHandler, so listener
 * broadcasts run one at a time on the handler's looper. On the client, addSendingFile feeds a
 * bounded queue, and startSendingFile moves one path at a time into mTransingFile and hands it to
 * the current AbsChannelConnection; the completion callbacks clear it and schedule the next. The
 * flags mIsConnected, mIsStopping and mIsAborted, together with the mTimeToSendReceive deadline,
 * decide whether files may be queued, sent or received.
 */
package com.miui.backup.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.StorageFileLoader;
import com.miui.backup.SysUtils;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.net.BRFile;
import com.miui.backup.net.BRFileChannelListener;
import com.miui.backup.net.BRFileClient;
import com.miui.backup.net.BRFileServer;
import com.miui.backup.utils.Compat;
import com.miui.support.wifi.ap.impl.hacker.WifiHacker;
import com.miui.support.wifi.ap.ssid.CustomSsid;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rensafen.api.transmitter.DeviceManipulator;
import rensafen.api.transmitter.FileServer;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.service.receiver.ReceiverProxy;
import rensafen.service.transmitter.SenderProxy;
import rensafen.typedef.receiver.FileQueue;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.xmpp.FileInfo;

public class TransFileService extends Service implements OnSizePredictedListener {
    /**
     * Preference keys caching the last measured free storage space and when it was measured.
     * getLastStorageSpace reuses the stored value for up to 24 hours before measuring again.
     */
    private static final String SP_KEY_LAST_STORAGE_SPACE = "last_storage_space";
    private static final String SP_KEY_LAST_UPDATE_TIME = "last_update_time";

    /**
     * Message codes for mHandler; handleMessage routes each one to a single notify method.
     * Progress uses two codes so that pending in-progress updates (3) can be dropped while final
     * ones (4) always get through.
     */
    private static final int MSG_NOTIFY_DEVICES_CHANGE = 1;
    private static final int MSG_NOTIFY_REMOTE_DEVICE_CONNECTED = 2;
    private static final int MSG_NOTIFY_PROGRESS_CHAGE = 3;
    private static final int MSG_NOTIFY_PROGRESS_CHAGE_DONE = 4;
    private static final int MSG_START_SENDINGFILE = 5;
    private static final int MSG_NOTIFY_DISCONNECTED = 6;
    private static final int MSG_NOTIFY_CONNECT_RETRIED = 7;
    private static final int MSG_NOTIFY_CONNECT_FAILED = 8;
    private static final int MSG_NOTIFY_DEVICE_READY = 9;
    private static final int MSG_NOTIFY_SD_DATA_SIZE = 10;
    private static final int MSG_NOTIFY_APP_SIZE = 11;
    private static final int MSG_NOTIFY_MEDIA_SIZE = 12;
    private static final int MSG_NOTIFY_PREDICT_SIZE_DONE = 13;
    private static final int MSG_NOTIFY_SWITCHING_WIFI_5G = 14;
    private static final int MSG_NOTIFY_SWITCHED_WIFI_5G = 15;
    private static final int MSG_RESET_WIFI = 16;
    private static final int MSG_AP_START_ERROR = 17;

    /**
     * Reconnect limit checked in SenderListener.onDisConnected while a connect attempt is still
     * pending. After three retries a fourth disconnect reports connect failure with code 0.
     */
    private static final int COUNT_CONNECTION_RETRY_TIME = 3;
    /**
     * Delay in milliseconds before MSG_RESET_WIFI fires when ApConnection.connectToHost cannot
     * find the target among the discovered devices.
     */
    private static final long WAITING_FOR_DEVICE_MAX_TIME = 10000;

    private static final String TAG = "TransFileService:Xmpp";

    /**
     * Bound on pending paths. addSendingFile blocks the caller while the queue already holds this
     * many entries and the link is up.
     */
    private static final int MAX_SENDING_QUEUE_SIZE = 2;

    /**
     * Device the client chose to connect to. Its id is matched against discovered and lost
     * devices, and its serverPort is the BR port used in onSendRequested. It is replaced by a copy
     * in setTransDeviceInfo and in ApConnection.connectToHost.
     */
    private TransDeviceInfo mTransDeviceInfo;
    /**
     * Host-side BR server and client-side BR client. Both are created lazily and set back to null
     * when stopped, so the next start builds a fresh one with the listener given then.
     */
    private BRFileServer mFileServer;
    private BRFileClient mFileClient;

    /**
     * mIsConnecting is true from ApConnection.connectToHost until onSendRequested or retry
     * exhaustion, and it makes onDisConnected retry. mIsConnected is written from callback,
     * handler and binder threads and polled by addSendingFile's wait loop.
     */
    private boolean mIsConnecting;
    private boolean mIsConnected;
    /**
     * Set only for the duration of a stopClient or stopHost. Disconnect callbacks check it so a
     * deliberate stop neither shows a disconnect to listeners nor reconnects the BR client.
     */
    private boolean mIsStopping;
    /**
     * Set by abortTrans and cleared by the next startAsClient or startAsHost. While set,
     * addSendingFile drops paths and doSendOneFile refuses to send.
     */
    private boolean mIsAborted;

    /**
     * On the host it comes from startAsHost and is passed to ReceiverProxy. On the client it is
     * derived from the target's SSID in ApConnection.connectToHost.
     */
    private boolean mIsNewVersionHost;

    /**
     * Every broadcast and register/unregister holds this object's monitor, because a
     * RemoteCallbackList broadcast cannot be begun again before finishBroadcast.
     */
    private RemoteCallbackList<ITransFileServiceListener> mTransFileListeners = new RemoteCallbackList<ITransFileServiceListener>();
    /**
     * Devices shown to the user. Its monitor guards the list, and every caller of
     * notifyAvailableDevicesChangeAsync holds it. It also serializes the host's disconnect
     * handlers.
     */
    private ArrayList<TransDeviceInfo> mAvailableDevices = new ArrayList<TransDeviceInfo>();

    /**
     * Host-side and client-side proxies. ApConnection uses a non-null proxy to decide isHost or
     * isClient, and onUnbind stops the service only when both are null.
     */
    private ReceiverProxy mReceiverProxy;
    private SenderProxy mSenderProxy;

    private int mCurConnectRetryTime;

    /**
     * Paths waiting to be sent. Its monitor is also what blocked addSendingFile callers wait on;
     * startSendingFile, the stop paths and disconnects wake them.
     */
    private LinkedList<String> mSendingQueue = new LinkedList<String>();
    /**
     * Path currently handed to the channel, or null when idle. startSendingFile only polls the
     * queue while this is null, so at most one file is in flight at a time.
     */
    private String mTransingFile;
    /**
     * Cached free storage space; null or 0 means not known yet and forces a read from preferences
     * or a new measurement.
     */
    private Long storageSpace;

    /**
     * Elapsed-realtime deadline before which the AP channel neither starts receiving nor sends the
     * next file. It starts at Long.MAX_VALUE, so nothing moves until delayToSendReceiveFile sets a
     * real time. The holder also serves as the monitor that receiving threads wait on.
     */
    private MutableLong mTimeToSendReceive = new MutableLong(Long.MAX_VALUE);
    /**
     * Strategy for the current channel. It starts as DummyConnection in onCreate, becomes
     * ApConnection in startAsClient or startAsHost, and becomes AdbConnection when a device's
     * connectionType is 1. Each construction tells mTransItemSizeGetter whether the channel is
     * ADB.
     */
    private AbsChannelConnection mChannelConnection;

    /**
     * One entry per finished download: state 1 for success, 2 for failure and 3 for cancel.
     * getReceivedFiles returns an array snapshot taken under this list's monitor.
     */
    private ArrayList<ReceivedFileInfo> mReceivedFiles = new ArrayList<ReceivedFileInfo>();

    public boolean isIsNewVersionHost() {
        return mIsNewVersionHost;
    }

    public void setIsNewVersionHost(boolean isTrueVersionHost) {
        this.mIsNewVersionHost = isTrueVersionHost;
    }

    /**
     * Results come back through the OnSizePredictedListener methods of this service, which forward
     * them to the handler.
     */
    private TransItemSizeGetter mTransItemSizeGetter;//用于计算本地备份文件大小

    /**
     * Bytes of mTransingFile sent so far. FileSendingListener adds to it,
     * ChannelListenerAdapter.onSendProgress overwrites it, and it is reset to 0 after each file.
     */
    private long mCurrentSentSize;
    /**
     * Timestamps taken when a connect attempt or client start begins; they are reset to 0 when the
     * connection request or the first new device arrives.
     */
    private long mStatLastStartConnectTime;
    private long mStatLastClientStartTime;

    /**
     * Returns 4 for the ADB connection type and 3 for any other type.
     */
    private static int getMiStatBakFilesType(int connectType) {
        return isAdbConnection(connectType) ? 4 : 3;
    }

    /**
     * Type 1 is the ADB channel: AdbConnection.getConnectionType returns 1, while ApConnection and
     * DummyConnection return 0.
     */
    private static boolean isAdbConnection(int connectionType) {
        return connectionType == 1;
    }

    /**
     * Built with the no-argument constructor during service construction, so it runs on the thread
     * that created the service. All listener broadcasts are therefore serialized here, whatever
     * thread raised the event. Unknown codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_DEVICES_CHANGE:
                    notifyAvailableDevicesChange((TransDeviceInfo[]) msg.obj);
                    break;
                case MSG_START_SENDINGFILE:
                    startSendingFile();
                    break;
                case MSG_NOTIFY_PROGRESS_CHAGE:
                case MSG_NOTIFY_PROGRESS_CHAGE_DONE:
                    notifyTransFileProgressChange((TransFileProgressMessage) msg.obj);
                    break;
                case MSG_NOTIFY_REMOTE_DEVICE_CONNECTED:
                    notifyRemoteDeviceConnected();
                    break;
                case MSG_NOTIFY_DISCONNECTED:
                    notifyRemoteDeviceDisconnected();
                    // Wakes producers blocked in addSendingFile so they recheck mIsConnected at
                    // once, instead of after their next 500 ms timeout, and drop their path.
                    wakeupSendingQueueWaiters();
                    break;
                case MSG_NOTIFY_CONNECT_RETRIED:
                    notifyConnectRetried(msg.arg1);
                    break;
                case MSG_NOTIFY_CONNECT_FAILED:
                    notifyConnectFailed(msg.arg1);
                    break;
                case MSG_NOTIFY_DEVICE_READY:
                    notifyDeviceReady((String) msg.obj);
                    break;
                case MSG_NOTIFY_SD_DATA_SIZE:
                    notifySdDataSizeGot((List<TransSizeProgressItem>) msg.obj);
                    break;
                case MSG_NOTIFY_APP_SIZE:
                    notifyAppSizeGot((List<TransSizeProgressItem>) msg.obj);
                    break;
                case MSG_NOTIFY_MEDIA_SIZE:
                    notifyMediaSizeGot((List<TransSizeProgressItem>) msg.obj);
                    break;
                case MSG_NOTIFY_PREDICT_SIZE_DONE:
                    notifyPredictSizeDone();
                    break;
                case MSG_NOTIFY_SWITCHING_WIFI_5G:
                    notifySwitchingWifi5G();
                    break;
                case MSG_NOTIFY_SWITCHED_WIFI_5G:
                    notifySwitchedWifi5G();
                    break;
                case MSG_RESET_WIFI:
                    resetWifiAsync();
                    break;
                case MSG_AP_START_ERROR:
                    notifyApStartError();
                    break;
            }
        }
    };
    /**
     * Monitor that serializes the client's BR connect, reconnect, disconnect handling and stop.
     * ApConnection.stopClient waits on it until onDisConnected calls notify.
     */
    private Object mSenderSyncer = new Object();


    /**
     * Turns Wi-Fi off through WifiHacker with a 30-second timeout. It runs on its own thread so
     * the wait cannot stall the handler.
     */
    private void resetWifiAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupLog.i(TAG, "reset wifi to make devices be found more easily.");
                WifiHacker wifiHacker = new WifiHacker(TransFileService.this, (WifiManager) getSystemService(Context.WIFI_SERVICE));
                BackupLog.i(TAG, "setWifiEnabled ret=" + wifiHacker.setWifiEnabled(false, 30 * 1000));
            }
        }, "ResetWifi").start();
    }

    /**
     * Snapshot of one progress event carried as Message.obj, so the handler delivers the values as
     * they were when the callback fired.
     */
    private static class TransFileProgressMessage {
        int state;
        int error;
        String localPath;
        String remotePath;
        long completedSize;
        long allSize;
    }

    /**
     * Mutable holder, so the deadline can change while the same object stays the monitor for wait
     * and notifyAll.
     */
    private static class MutableLong {
        public long value;

        public MutableLong(long v) {
            value = v;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: the system will not recreate the service after killing it; it lives through
        // its bindings.
        return START_NOT_STICKY;
    }

    @Override
    public void onRebind(Intent intent) {
        BackupLog.i(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BackupLog.v(TAG, "onUnbind");
        // The service stops itself only when neither role is active. Returning true makes a later
        // bind come through onRebind.
        if (mSenderProxy == null && mReceiverProxy == null) {
            stopSelf();
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets the working preference to the idle pair; startAsClient writes (true, false) and
        // startAsHost writes (true, true).
        TransFileServiceUtils.setWorkingPreference(this, false, false);


        // Initialized here and closed in onDestroy only when its getService() is non-null.
        DirParseSDK parseSDK = DirParseSDK.getInstance(this);
        parseSDK.init();
        mTransItemSizeGetter = new TransItemSizeGetter(this, this);
        // Placeholder, so every mChannelConnection call made before a role starts only logs and
        // returns false or 0.
        mChannelConnection = new DummyConnection();
    }

    @Override
    public void onDestroy() {
        DirParseSDK parseSDK = DirParseSDK.getInstance(this);
        if (parseSDK.getService() != null) {
            parseSDK.close();
        }
        super.onDestroy();
        TransFileServiceUtils.setWorkingPreference(this, false, false);
        BackupLog.v(TAG, "TransFileService onDestroy");
    }

    @Override
    public void onSdDataSizeGot(List<TransSizeProgressItem> sdDataSizes) {
        // The size getter callbacks only post; the lists reach listeners unchanged on the handler
        // thread.
        mHandler.obtainMessage(MSG_NOTIFY_SD_DATA_SIZE, sdDataSizes).sendToTarget();
    }

    @Override
    public void onAppSizeGot(List<TransSizeProgressItem> appSizes) {
        mHandler.obtainMessage(MSG_NOTIFY_APP_SIZE, appSizes).sendToTarget();
    }

    @Override
    public void onPredictSizeDone() {
        mHandler.obtainMessage(MSG_NOTIFY_PREDICT_SIZE_DONE).sendToTarget();
    }

    @Override
    public void onMediaSizeGot(List<TransSizeProgressItem> mediaSizes) {
        mHandler.obtainMessage(MSG_NOTIFY_MEDIA_SIZE, mediaSizes).sendToTarget();
    }

    private void notifyApStartErrorAsync() {
        mHandler.sendEmptyMessage(MSG_AP_START_ERROR);
    }

    private void notifyAvailableDevicesChangeAsync() {
        // Copies the list into an array now, so later changes to mAvailableDevices do not alter
        // what listeners receive. Callers hold the mAvailableDevices monitor while this runs.
        ArrayList<TransDeviceInfo> devices = mAvailableDevices;

        TransDeviceInfo[] array = new TransDeviceInfo[devices.size()];
        array = devices.toArray(array);
        mHandler.obtainMessage(MSG_NOTIFY_DEVICES_CHANGE, array).sendToTarget();
    }

    private void notifyTransFileProgressChangeAsync(int state, int error, String localPath,
                                                    String remotePath, long completedSize, long allSize) {
        TransFileProgressMessage msg = new TransFileProgressMessage();
        msg.state = state;
        msg.error = error;
        msg.remotePath = remotePath;
        msg.localPath = localPath;
        msg.completedSize = completedSize;
        msg.allSize = allSize;

        Message message = null;
        // Drops in-progress updates that are still queued, so a burst of progress reports
        // collapses into the latest one. For example, 10/100 and 20/100 posted before the handler
        // runs yield only 20/100. Final states use the other code and are never removed.
        mHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHAGE);

        // states other than waiting (1) and updated (2) are final
        if (state != 1 && state != 2) {
            message = mHandler.obtainMessage(MSG_NOTIFY_PROGRESS_CHAGE_DONE, msg);
        } else {
            message = mHandler.obtainMessage(MSG_NOTIFY_PROGRESS_CHAGE, msg);
        }

        message.sendToTarget();
    }

    private void notifyRemoteDeviceConnectedAsync() {
        mHandler.obtainMessage(MSG_NOTIFY_REMOTE_DEVICE_CONNECTED).sendToTarget();
    }

    private void notifyRemoteDeviceDisconnectedAsync() {
        mHandler.sendEmptyMessage(MSG_NOTIFY_DISCONNECTED);
    }

    private void notifyConnectRetriedAync(int retryTime) {
        // The retry count rides in arg1 rather than obj, so no object is allocated.
        mHandler.obtainMessage(MSG_NOTIFY_CONNECT_RETRIED, retryTime, 0).sendToTarget();
    }

    private void notifyConnectFailedAsync(int connectionType) {
        mHandler.obtainMessage(MSG_NOTIFY_CONNECT_FAILED, connectionType, 0).sendToTarget();
    }

    private void notifyDeviceReadyAsync() {
        // Reads the device id now, on the AP callback thread; the broadcast happens later on the
        // handler.
        mHandler.obtainMessage(MSG_NOTIFY_DEVICE_READY, mReceiverProxy.getDeviceid()).sendToTarget();
    }

    private void notifySwitchedWifi5GAsync() {
        mHandler.obtainMessage(MSG_NOTIFY_SWITCHED_WIFI_5G).sendToTarget();
    }

    private void notifySwitchingWifi5GAsync() {
        mHandler.obtainMessage(MSG_NOTIFY_SWITCHING_WIFI_5G).sendToTarget();
    }

    private void notifyApStartError() {
        // Shared broadcast pattern: hold the list's monitor, begin, call each listener, log a
        // RemoteException and go on to the next listener, then finish. A dead listener never stops
        // the others from being called.
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onApStartError();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }

            }
            mTransFileListeners.finishBroadcast();
        }
    }


    private void notifyAvailableDevicesChange(TransDeviceInfo[] devices) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onDevicesChanged(devices);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyTransFileProgressChange(TransFileProgressMessage message) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onTransFileProgressChange(message.state, message.error,
                            message.localPath, message.remotePath, message.completedSize, message.allSize);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyRemoteDeviceConnected() {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onRemoteDeviceConnected();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyRemoteDeviceDisconnected() {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onRemoteDeviceDisconnected();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyConnectRetried(int retryTime) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onConnectRetied(retryTime);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyConnectFailed(int errorCode) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onConnectFailed(errorCode);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyDeviceReady(String deviceId) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    // Port is 0 when no BR server is running. Each listener then gets a second
                    // call with the SSID of the current Wi-Fi AP configuration.
                    int port = mFileServer == null ? 0 : mFileServer.getPort();
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onDeviceReady(deviceId, port);
                    WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onHostApCreated(manager.getWifiApConfiguration().SSID);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyPredictSizeDone() {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onPredictSizeDone();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifySdDataSizeGot(List<TransSizeProgressItem> sdDataSizes) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onAppSdDataSizeGot(sdDataSizes);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyAppSizeGot(List<TransSizeProgressItem> appSizes) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onAppSizeGot(appSizes);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyMediaSizeGot(List<TransSizeProgressItem> mediaSizes) {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onMediaSizeGot(mediaSizes);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifySwitchingWifi5G() {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onSwitchingWifi5G();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifySwitchedWifi5G() {
        synchronized (mTransFileListeners) {
            int N = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    ITransFileServiceListener listener = mTransFileListeners.getBroadcastItem(i);
                    listener.onSwitchedWifi5G();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private TransDeviceInfo createFromDevice(FileReceiver fileReceiver) {

        TransDeviceInfo deviceInfo = null;
        // Returns null for a null receiver. spaceLeft falls back to 0 when the device reports no
        // storage space.
        if (null != fileReceiver) {
            deviceInfo = new TransDeviceInfo();

            deviceInfo.displayName = fileReceiver.getName();
            deviceInfo.id = fileReceiver.getDeviceId();

            deviceInfo.ssid = fileReceiver.getDevice().getApSsid();
            deviceInfo.spaceLeft = fileReceiver.getDevice().getStorageSpace() == null ? 0
                    : fileReceiver.getDevice().getStorageSpace();
        }

        return deviceInfo;
    }

    private void waitIfNotReadyToReceiveFile() {
        // Blocks the calling receive thread until elapsed realtime reaches the deadline; the ADB
        // channel never waits. The loop recomputes the remaining time after every wake, so a
        // notifyAll for an earlier deadline takes effect and a late wake exits. For example, a
        // deadline 3000 ms ahead gives one wait of about 3000 ms. Interrupts are logged and
        // waiting continues.
        if (isAdbConnection(mChannelConnection.getConnectionType())) {
            return;
        }
        synchronized (mTimeToSendReceive) {
            while (mTimeToSendReceive.value > SystemClock.elapsedRealtime()) {
                try {
                    long timeToWait = mTimeToSendReceive.value - SystemClock.elapsedRealtime();
                    if (timeToWait > 0){
                        BackupLog.i(TAG, "wait before ready. timeToWait=" + timeToWait);
                        mTimeToSendReceive.wait(timeToWait);
                    }
                } catch (InterruptedException e) {
                    BackupLog.w(TAG, "interrupted while waiting");
                }
            }
            BackupLog.i(TAG, "ready to receive file");
        }
    }

    private void wakeupSendingQueueWaiters(){
        synchronized (mSendingQueue){
            mSendingQueue.notifyAll();
        }
    }

    private String getTransDeviceId() {
        return mTransDeviceInfo == null ? null : mTransDeviceInfo.id;
    }

    private int getServerPort() {
        return mTransDeviceInfo == null ? 0 : mTransDeviceInfo.serverPort;
    }

    private Long getLastStorageSpace() {
        // Uses the in-memory value first, then preferences, and measures again when nothing is
        // stored, the stored space is 0, or it is older than 24 hours (86,400,000 ms). For
        // example, a value saved 25 hours ago is measured again and saved with the current time.
        if (storageSpace != null && storageSpace != 0) {
            return storageSpace;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Long lastUpdateTime = prefs.getLong(SP_KEY_LAST_UPDATE_TIME, 0);
        storageSpace = prefs.getLong(SP_KEY_LAST_STORAGE_SPACE, 0);

        // always compute storage space when storageSpace value missing or expired (24 hours)
        if (lastUpdateTime == 0 || storageSpace == 0
                || System.currentTimeMillis() - lastUpdateTime > 24 * 60 * 60 * 1000) {
            lastUpdateTime = System.currentTimeMillis();
            storageSpace = SysUtils
                    .getAvailableStorageSpace();
            setLastStorageSpace(lastUpdateTime);
        }
        return storageSpace;
    }

    private void setLastStorageSpace(Long lastUpdateTime) {
        // Writes the current storageSpace field, so it must be called after that field has been
        // updated. The two keys go through separate asynchronous apply calls.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(SP_KEY_LAST_UPDATE_TIME, lastUpdateTime).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong(SP_KEY_LAST_STORAGE_SPACE, storageSpace).apply();
    }


    private void connectToHost(TransDeviceInfo deviceInfo) {
        Log.d(TAG, "connectToHost: ");
        if (null == deviceInfo) {
            return;
        }
        // Only an ADB device swaps the strategy. Any other type uses the current connection:
        // ApConnection after startAsClient, or the logging DummyConnection if no role has started.
        if (isAdbConnection(deviceInfo.connectionType)) {
            mChannelConnection = new AdbConnection();
        }
        mChannelConnection.connectToHost(deviceInfo);
    }

    private boolean connectBRServer(String host, int port, BRFileChannelListener connectListener) {
        Log.d(TAG, "connectBRServer: ");
        // An existing client is reused, so the listener only takes effect when the client is first
        // created. A port of 0 or less fails without trying. Any failure discards the client, so
        // mFileClient is null afterwards.
        if (mFileClient == null) {
            mFileClient = new BRFileClient(connectListener);
        }

        boolean ret = port > 0 && mFileClient.connect(host, port);
        if (!ret) {
            BackupLog.e(TAG, "connectBRServer with port:" + port + " failed");
            disconnectBRServer();

        } else {
            BackupLog.v(TAG, "connectBRServer port:" + port + " success");

        }
        return ret;
    }

    private void disconnectBRServer() {
        BackupLog.d(TAG, "disconnectBRServer: ");
        if (mFileClient != null) {
            mFileClient.close();
            mFileClient = null;
        }
    }

    private boolean startBRServer(int port, BRFileChannelListener connectListener) {
        if (mFileServer == null) {
            mFileServer = new BRFileServer(connectListener);
        }

        // Port 0 lets start() pick a port, read back later through getPort; any other value binds
        // that port. On failure the server is discarded.
        boolean ret = port != 0 ? mFileServer.start(port) : mFileServer.start();
        if (!ret) {
            BackupLog.e(TAG, "Fail to start BRFileServer");
            stopBRServer();
        } else {
            BackupLog.v(TAG, "startBRServer success");
        }
        return ret;
    }

    private void stopBRServer() {
        BackupLog.d(TAG, "stopBRServer: ");
        if (mFileServer != null) {
            mFileServer.stop();
            mFileServer = null;
        }
    }

    /**
     * Base listener for BR channel events. The connect and disconnect callbacks do nothing until
     * an anonymous subclass overrides them. The send callbacks advance the sending queue, and the
     * receive callbacks track one download at a time in mDownloadingFileInfo and mLocalPath.
     */
    private class ChannelListenerAdapter implements BRFileChannelListener {
        private BRFile mDownloadingFileInfo;
        private String mLocalPath;

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onSendSuccess(File localFile) {
            BackupLog.v(TAG, "onSendSuccess " + mTransingFile);
            // mTransingFile is cleared before the next start is scheduled, so the handler's
            // startSendingFile sees the slot free and polls the next path. Completion is reported
            // as state 3 with the full length.
            if (mTransingFile != null) {
                File file = new File(mTransingFile);
                mTransingFile = null;
                startSendingFileAsync();
                notifyTransFileProgressChangeAsync(3,
                        0, file.getAbsolutePath(), null, file.length(), file.length());
                mCurrentSentSize = 0;

            } else {
                BackupLog.w(TAG, "onSendSuccess is called but no sending file");
            }
        }

        @Override
        public void onSendFailure(File localFile) {
            BackupLog.v(TAG, "onSendFailure " + mTransingFile);
            // Reported as state 4 with 0 bytes completed, and the queue moves on to the next file.
            if (mTransingFile != null) {
                mTransingFile = null;
                startSendingFileAsync();

                notifyTransFileProgressChangeAsync(4,
                        0, localFile.getAbsolutePath(), null, 0, localFile.length());
                mCurrentSentSize = 0;

            } else {
                BackupLog.w(TAG, "onSendFailure is called but no sending file");
            }
        }

        @Override
        public void onSendProgress(File localFile, long size) {
            // A mismatch is only logged; progress is still reported for the file the channel
            // named.
            if (!localFile.getPath().equals(mTransingFile)) {
                BackupLog.e(TAG, "Error sending file is not current sending file " + mTransingFile + " " + localFile);
            }

            // The channel reports a running total, so it replaces the count; FileSendingListener
            // instead adds increments.
            mCurrentSentSize = size;

            notifyTransFileProgressChangeAsync(2,
                    0, localFile.getAbsolutePath(), null, mCurrentSentSize, localFile.length());
        }

        @Override
        public void onReceiveFailure(int errorCode, BRFile localFile) {
            BackupLog.v(TAG, "onReceiveFailure");
            // Records state 2 in mReceivedFiles and reports progress state 4, then frees the slot
            // for the next onReceiveStart.
            if (mDownloadingFileInfo != null) {
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo rfi = new ReceivedFileInfo();
                    rfi.remotePath = mDownloadingFileInfo.getPath();
                    rfi.localPath = mLocalPath;
                    rfi.size = mDownloadingFileInfo.getLength();
                    rfi.state = 2;
                    mReceivedFiles.add(rfi);
                }

                notifyTransFileProgressChangeAsync(4,
                        0, mLocalPath, mDownloadingFileInfo.getPath(), mDownloadingFileInfo.getLength(),
                        mDownloadingFileInfo.getLength());
                mDownloadingFileInfo = null;
                mLocalPath = null;
            } else {
                BackupLog.e(TAG, "onReceiveFailure but no downloading file");
            }
        }

        @Override
        public void onReceiveStart(BRFile brFile) {
            BackupLog.v(TAG, "onReceiveStart path = " + brFile.getPath());
            // Blocks this callback thread until the deadline before accepting the file. A start
            // that arrives while another download is tracked is logged and not recorded.
            if(mDownloadingFileInfo == null) {
                waitIfNotReadyToReceiveFile();
                mDownloadingFileInfo = brFile;
                mLocalPath = mDownloadingFileInfo.getCachePath();

                notifyTransFileProgressChangeAsync(1,
                        0, mLocalPath, mDownloadingFileInfo.getPath(), 0, mDownloadingFileInfo.getLength());
            } else {
                BackupLog.e(TAG,"Downloading file is here, that means some files were not finished");
            }
        }

        @Override
        public void onReceiveSuccess(BRFile localFile) {
            BackupLog.v(TAG, "onReceiveSuccess mDownloadingFileInfo = " + mDownloadingFileInfo);
            if (mDownloadingFileInfo != null) {
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo rfi = new ReceivedFileInfo();
                    rfi.remotePath = mDownloadingFileInfo.getPath();
                    rfi.localPath = mLocalPath;
                    rfi.size = mDownloadingFileInfo.getLength();
                    rfi.state = 1;
                    mReceivedFiles.add(rfi);
                }

                notifyTransFileProgressChangeAsync(3,
                        0, mLocalPath, mDownloadingFileInfo.getPath(), mDownloadingFileInfo.getLength(),
                        mDownloadingFileInfo.getLength());
                mDownloadingFileInfo = null;
                mLocalPath = null;
            } else {
                BackupLog.e(TAG, "onReceiveSuccess but no downloading file");
            }
        }

        @Override
        public void onReceiveProgress(BRFile brFile, long finishedSize, long totalSize) {
            // Progress without a tracked download is only logged.
            if (mDownloadingFileInfo != null) {
                notifyTransFileProgressChangeAsync(2,
                        0, mLocalPath, mDownloadingFileInfo.getPath(), finishedSize, totalSize);
            } else {
                BackupLog.e(TAG, "onDownloadUpdate but no downloading file");
            }
        }
    }

    /**
     * Discovery callbacks on the client. Devices are kept unique by id, and finding the chosen
     * target completes a connect that earlier found no match.
     */
    private class DiscoveryListener implements DeviceManipulator.DeviceListener {

        @Override
        public void onDeviceFound(FileReceiver fileReceiver) {
            BackupLog.e(TAG, "onDeviceFound device = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
            synchronized (mAvailableDevices) {
                boolean isRepeated = false;

                for (TransDeviceInfo device : mAvailableDevices) {
                    // Duplicates are detected by id, so repeated announcements of the same device
                    // add nothing and send no notification.
                    if (device.id.equals(fileReceiver.getDeviceId())) {
                        isRepeated = true;
                        break;
                    }
                }
                if (!isRepeated) {
                    TransDeviceInfo item = createFromDevice(fileReceiver);
                    mAvailableDevices.add(item);
                    notifyAvailableDevicesChangeAsync();

                    if (!TextUtils.isEmpty(item.id)) {
                        // Finding the target picked earlier triggers the connect that
                        // ApConnection.connectToHost could not make while the device was missing.
                        if (item.id.equals(getTransDeviceId())) {
                            connectToHost(mTransDeviceInfo);
                        }
                    }
                    if (mStatLastClientStartTime != 0) {
                        mStatLastClientStartTime = 0;
                    }
                }
            }
        }

        @Override
        public void onDeviceLost(FileReceiver fileReceiver) {
            BackupLog.e(TAG, "onDeviceLost deivce = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
            // Before the link is up, a lost device is removed from the list. Once connected, only
            // losing the target counts, and it is reported as a disconnect.
            if (!mIsConnected) {
                synchronized (mAvailableDevices) {
                    for (int i = mAvailableDevices.size() - 1; i >= 0; --i) {
                        if (mAvailableDevices.get(i).id.equals(fileReceiver.getDeviceId())) {
                            mAvailableDevices.remove(i);
                            notifyAvailableDevicesChangeAsync();
                            break;
                        }
                    }
                }
            } else {
                if (fileReceiver.getDeviceId().equals(getTransDeviceId())) {

                    notifyRemoteDeviceDisconnectedAsync();

                } else {
                    BackupLog.e(TAG, "onDeviceLost is called, connecting deivce is = " + getTransDeviceId()
                            + " but lost device is " + fileReceiver.getDeviceId());
                }
            }
        }

        @Override
        public void onDeviceUpdate(FileReceiver fileReceiver) {
            BackupLog.e(TAG, "onDeviceUpdate device = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
        }

    }

    /**
     * Client-side status events from SenderProxy: connection setup, retries, per-file completion
     * and teardown.
     */
    private class SenderListener implements SenderProxy.IDeviceStatusListener {

        @Override
        public void onSendRequested(FileReceiver fileReceiver) {
            BackupLog.v(TAG, "onSendRequested mIsConnected = " + mIsConnected);
            // The connect succeeded, so retry state is reset. On the first request a BR client is
            // opened to the receiver's IP at mTransDeviceInfo.serverPort. If that fails,
            // mFileClient stays null and ApConnection.doSendOneFile sends through mSenderProxy
            // instead. Later requests while connected announce the current file again as waiting
            // (state 1).
            mIsConnecting = false;
            mCurConnectRetryTime = 0;
            if (!mIsConnected) {
                synchronized (mSenderSyncer) {
                    final String host = fileReceiver.getDevice().getIp();
                    final int port = getServerPort();
                    connectBRServer(host, port, new ChannelListenerAdapter() {
                        @Override
                        public void onDisconnected() {
                            BackupLog.v(TAG, "onSendDisconnected port = " + port);
                            synchronized (mSenderSyncer) {
                                // Reconnects the BR client only while the session is live and no
                                // stop is under way; during stopClient the client is already
                                // closed or being closed.
                                if (mIsConnected && !mIsStopping && mFileClient != null) {
                                    BackupLog.i(TAG, "Try to re-connect BRFileServer");
                                    mFileClient.connect(host, port);
                                }
                            }
                        }
                    });
                }

                notifyRemoteDeviceConnectedAsync();
                mIsConnected = true;

                if (mStatLastStartConnectTime != 0) {
                    mStatLastStartConnectTime = 0;
                }
            } else {
                if (mTransingFile != null) {
                    notifyTransFileProgressChangeAsync(1,
                            0, mTransingFile, null, 0, new File(mTransingFile).length());
                }
            }
        }

        @Override
        public void onSendFileDownloaded(FileReceiver fileReceiver) {
            BackupLog.v(TAG, "onSendFileDownloaded " + mTransingFile);
            // Same steps as ChannelListenerAdapter.onSendSuccess, for files sent through the proxy
            // rather than the BR client.
            if (mTransingFile != null) {
                File file = new File(mTransingFile);
                mTransingFile = null;
                startSendingFileAsync();
                notifyTransFileProgressChangeAsync(3,
                        0, file.getAbsolutePath(), null, file.length(), file.length());
                mCurrentSentSize = 0;

            } else {
                BackupLog.w(TAG, "onSendFileDownloaded is called but no sending file");
            }
        }

        @Override
        public void onSendFileFailed(FileReceiver fileReceiver) {
            BackupLog.v(TAG, "onSendFileFailed " + mTransingFile);
            if (mTransingFile != null) {
                File file = new File(mTransingFile);
                mTransingFile = null;
                startSendingFileAsync();

                notifyTransFileProgressChangeAsync(4,
                        0, file.getAbsolutePath(), null, 0, file.length());
                mCurrentSentSize = 0;

            } else {
                BackupLog.w(TAG, "onSendFileFailed is called but no sending file");
            }
        }

        @Override
        public void onSendFileDownloading(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "onSendFileDownloading");
        }

        @Override
        public void onSendNoSpace(FileReceiver mFileReceiver) {
        }

        @Override
        public void onSendProcessFinished(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "onSendProcessFinished");
        }

        @Override
        public void onSendProcessCancel(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "onSendProcessCancel");
            // A cancel is shown as a disconnect only for a live session that is not being stopped
            // deliberately.
            if (mIsConnected) {
                if (!mIsStopping) {
                    notifyRemoteDeviceDisconnectedAsync();
                }
            }
        }

        @Override
        public void onConnectionStatusChanged(FileReceiver fileReceiver) {
            BackupLog.v(TAG, "onConnectionStatusChanged");

        }

        @Override
        public void onConnected(FileReceiver fileReceiver) {
            BackupLog.v(TAG, "onConnected fileReceiver = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId()
                    + " mSenderProxy = " + mSenderProxy);
            // Once the proxy link is up, queries the device with "5g" and this device's name.
            if (mSenderProxy != null) {
                mSenderProxy.query(fileReceiver.getDeviceId(), "5g",
                        Compat.getDeviceName(TransFileService.this));
            }

        }

        @Override
        public void onDisConnected(FileReceiver fileReceiver) {
            BackupLog.e(TAG, "onDisconnected mIsConnected = " + mIsConnected + " mIsStoping = " + mIsStopping);
            // The order matters. When stopping, stopSync runs and the waiting stopClient is
            // notified. Because mIsConnected is then false, no disconnect notice follows; the
            // waiter resumes when this block exits. Otherwise a live session drops the BR client
            // and reports the disconnect. If the connect never completed, it retries: disconnects
            // one to three report retries 1, 2 and 3, and the fourth reports failure with code 0.
            synchronized (mSenderSyncer) {
                if (mSenderProxy == null) {
                    return;
                }
                if (mIsStopping) {
                    mSenderProxy.stopSync();
                    mIsConnected = false;
                    mSenderSyncer.notify();
                }
                if (mIsConnected) {
                    disconnectBRServer();
                    notifyRemoteDeviceDisconnectedAsync();
                }

                mIsConnected = false;

                if (mIsConnecting) {
                    if (mCurConnectRetryTime < COUNT_CONNECTION_RETRY_TIME) {
                        connectToHost(mTransDeviceInfo);
                        mCurConnectRetryTime++;
                        notifyConnectRetriedAync(mCurConnectRetryTime);
                    } else {
                        mIsConnecting = false;
                        mCurConnectRetryTime = 0;
                        notifyConnectFailedAsync(0);
                    }
                }
            }
        }

        @Override
        public void onSendRejected(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "onSendRejected");
        }

        @Override
        public void onSendKickedOff(FileReceiver mFileReceiver) {
        }

        @Override
        public void onSwitchingWifi5G(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "Sender onSwitchingWifi5g");
            notifySwitchingWifi5GAsync();
        }

        @Override
        public void onSwitchedWifi5G(FileReceiver mFileReceiver) {
            BackupLog.v(TAG, "Sender onSwitchedWifi5g");
            notifySwitchedWifi5GAsync();
        }
    }

    /**
     * listen to receiver event
     */
    private class ReceiverListener implements ReceiverProxy.IXmppEventListener {

        @Override
        public void onQueryRequest(String from) {
            BackupLog.v(TAG, "onQueryRequest from = " + from);
            synchronized (mAvailableDevices) {
                // The host keeps only the querying device, as a placeholder with id "0", and
                // accepts it at once without asking the user.
                TransDeviceInfo item = new TransDeviceInfo();
                item.displayName = from;
                item.id = "0";
                mAvailableDevices.clear();
                mAvailableDevices.add(item);
                mIsConnecting = false;

                acceptDevice(item);

                notifyAvailableDevicesChangeAsync();
            }

        }

        @Override
        public void onSendFileRequest(FileQueue queue) {
            BackupLog.v(TAG, "onSendFileRequest");
            // Every download request is accepted without filtering.
            if (mReceiverProxy != null) {
                mReceiverProxy.acceptDownload();
            }
        }

        @Override
        public void onSendFileCancel() {
            BackupLog.v(TAG, "onSendFileCancel");

            // A connected, non-stopping session shows this as a disconnect. Before connecting, the
            // device list is emptied instead.
            if (mIsConnected) {
                if (!mIsStopping) {
                    notifyRemoteDeviceDisconnectedAsync();
                }
            } else {
                synchronized (mAvailableDevices) {
                    mAvailableDevices.clear();
                    notifyAvailableDevicesChangeAsync();
                }
            }
        }

        @Override
        public void onSwitchingWifi5G() {
            BackupLog.v(TAG, "Receiver onSwitchingWifi5G");
            notifySwitchingWifi5GAsync();
        }

        @Override
        public void onSwitchedWifi5G() {
            BackupLog.v(TAG, "Receiver onSwitchedWifi5G");
            notifySwitchedWifi5GAsync();
        }

        @Override
        public void onConnectionClosed() {
            BackupLog.v(TAG, "onConnectionClosed mIsConnected = " + mIsConnected + " mIsStopping = " + mIsStopping);
            synchronized (mAvailableDevices) {
                // The BR server is always stopped here, whether or not a session was live;
                // startAsHost starts a new one.
                stopBRServer();

                if (mIsConnected) {
                    if (!mIsStopping) {
                        notifyRemoteDeviceDisconnectedAsync();
                    }
                    mIsConnected = false;
                } else {
                    mAvailableDevices.clear();
                    notifyAvailableDevicesChangeAsync();
                }
            }
        }
    }

    /**
     * AP lifecycle on the host. A started AP is reported as device ready (device id, BR port and
     * SSID), a start error is forwarded, and a stop is only logged.
     */
    private class ApEventListener implements ReceiverProxy.IApEventListener {

        @Override
        public void onApStart() {
            BackupLog.v(TAG, "onApStart");
            notifyDeviceReadyAsync();
        }

        @Override
        public void onApStartError() {
            BackupLog.v(TAG, "onApStartError");
            notifyApStartErrorAsync();
        }

        @Override
        public void onApStop() {
            BackupLog.v(TAG, "onApStop");

        }

    }

    private void startSendingFileAsync() {
        // On the AP channel the start waits until the deadline. A negative delay is clamped to 0,
        // so a past deadline sends at once, while a deadline 2000 ms ahead sends in about 2000 ms.
        // ADB always starts immediately. Removing the pending message first keeps at most one
        // start scheduled.
        long delayToSend = 0;
        if(!isAdbConnection(mChannelConnection.getConnectionType())){
            delayToSend = mTimeToSendReceive.value - SystemClock.elapsedRealtime();
        }

        mHandler.removeMessages(MSG_START_SENDINGFILE);
        mHandler.sendEmptyMessageDelayed(MSG_START_SENDINGFILE, delayToSend >= 0? delayToSend : 0);
    }

    /**
     * Proxy send progress. Each report adds to mCurrentSentSize, so reports of 100 and then 50
     * bytes show 150.
     */
    private class FileSendingListener implements FileServer.FileListener {

        @Override
        public void onSent(String localPath, long sent, long total, String messageId, int errorCode) {
            if (!localPath.equals(mTransingFile)) {
                BackupLog.e(TAG, "Error sending file is not current sending file " + mTransingFile + " " + localPath);
            }

            mCurrentSentSize += sent;

            notifyTransFileProgressChangeAsync(2,
                    0, localPath, null, mCurrentSentSize, total);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        // Canonical paths resolve ".." and symbolic links. The separator is appended so that
        // "/a/b" does not count as the parent of "/a/bc/x". A name such as "../x" resolves outside
        // and returns false, and an IOException also returns false.
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            BackupLog.e(TAG, "IOException", e);
            return false;
        }
    }

    /**
     * Host-side download callbacks from ReceiverProxy. onDownloadPrepare appends one entry per
     * file, and each finish, failure or cancel peeks at the head, records the outcome, reports it,
     * then removes the head, so events are matched in order.
     */
    private class FileDownloadingListener implements ReceiverProxy.Listener {
        private class DownloadingFileInfo {
            private FileInfo mDownloadingFileInfo;
            private String mLocalPath;
        }

        private LinkedList<DownloadingFileInfo> mDownloadingInfos = new LinkedList<DownloadingFileInfo>();

        @Override
        public void onPreviewFileDownloadFinished(String path) {
            BackupLog.v(TAG, "onPreviewFileDownloadFinished path = " + path);

        }

        @Override
        public void onDownloadCancelled() {
            // Records state 3 and reports progress state 5. A live session that is not being
            // stopped is then treated as disconnected, even when no download was tracked.
            DownloadingFileInfo downloadingInfo = mDownloadingInfos.peek();
            if (downloadingInfo != null) {
                synchronized (mReceivedFiles) {
                    BackupLog.v(TAG, "onDownloadCancelled downloadingInfo = " + downloadingInfo.mLocalPath);
                    ReceivedFileInfo rfi = new ReceivedFileInfo();
                    rfi.remotePath = downloadingInfo.mDownloadingFileInfo.getFilePath();
                    rfi.localPath = downloadingInfo.mLocalPath;
                    rfi.size = downloadingInfo.mDownloadingFileInfo.getSize();
                    rfi.state = 3;
                    mReceivedFiles.add(rfi);
                }
                notifyTransFileProgressChangeAsync(5,
                        0, downloadingInfo.mLocalPath, downloadingInfo.mDownloadingFileInfo.getFilePath(),
                        downloadingInfo.mDownloadingFileInfo.getSize(), downloadingInfo.mDownloadingFileInfo.getSize());
                mDownloadingInfos.poll();
            } else {
                BackupLog.e(TAG, "onDownloadCancelled but no downloading file");
            }
            if (mIsConnected && !mIsStopping) {
                notifyRemoteDeviceDisconnectedAsync();
                mIsConnected = false;
            }
        }

        @Override
        public void onDownloadFailed() {
            DownloadingFileInfo downloadingInfo = mDownloadingInfos.peek();
            // Records state 2 and reports state 4; the head is removed so the next prepared file
            // lines up with the following callbacks.
            if (downloadingInfo != null) {
                BackupLog.v(TAG, "onDownloadFailed downloadingInfo = " + downloadingInfo.mLocalPath);
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo rfi = new ReceivedFileInfo();
                    rfi.remotePath = downloadingInfo.mDownloadingFileInfo.getFilePath();
                    rfi.localPath = downloadingInfo.mLocalPath;
                    rfi.size = downloadingInfo.mDownloadingFileInfo.getSize();
                    rfi.state = 2;
                    mReceivedFiles.add(rfi);
                }

                notifyTransFileProgressChangeAsync(4,
                        0, downloadingInfo.mLocalPath, downloadingInfo.mDownloadingFileInfo.getFilePath(),
                        downloadingInfo.mDownloadingFileInfo.getSize(), downloadingInfo.mDownloadingFileInfo.getSize());
                mDownloadingInfos.poll();
            } else {
                BackupLog.e(TAG, "onDownloadFailed but no downloading file");
            }
        }

        @Override
        public void onDownloadPerFileFinished() {
            DownloadingFileInfo downloadingInfo = mDownloadingInfos.peek();
            if (downloadingInfo != null) {
                BackupLog.v(TAG, "onDownloadPerFileFinished downloadingInfo = " + downloadingInfo.mLocalPath);
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo rfi = new ReceivedFileInfo();
                    rfi.remotePath = downloadingInfo.mDownloadingFileInfo.getFilePath();
                    rfi.localPath = downloadingInfo.mLocalPath;
                    rfi.size = downloadingInfo.mDownloadingFileInfo.getSize();
                    rfi.state = 1;
                    mReceivedFiles.add(rfi);
                }

                // Takes the text between the last "(" and the last ")" when a "." immediately
                // follows ")" and at least one character lies between them. For "a(123).jpg", "("
                // is at 1, ")" at 5 and "." at 6, so "123" is stored under the remote path.
                // "a(123)x.jpg" stores nothing.
                int markStart = downloadingInfo.mDownloadingFileInfo.getName().lastIndexOf('(');
                int markEnd = downloadingInfo.mDownloadingFileInfo.getName().lastIndexOf(')');
                int extStart = downloadingInfo.mDownloadingFileInfo.getName().lastIndexOf('.');
                if(markStart >= 0 && markEnd >= 0 && markEnd > markStart + 1 && extStart == markEnd + 1) {
                    String fileLastModifyTime = downloadingInfo.mDownloadingFileInfo.getName().substring(markStart + 1, markEnd);
                    BackupLog.v(TAG, "path=" + downloadingInfo.mDownloadingFileInfo.getFilePath() + ",fileLastModifyTime=" + fileLastModifyTime);
                    StorageFileLoader.FileLastModifyReceiveMap.put(downloadingInfo.mDownloadingFileInfo.getFilePath(), fileLastModifyTime);
                }

                notifyTransFileProgressChangeAsync(3,
                        0, downloadingInfo.mLocalPath, downloadingInfo.mDownloadingFileInfo.getFilePath(),
                        downloadingInfo.mDownloadingFileInfo.getSize(), downloadingInfo.mDownloadingFileInfo.getSize());
                mDownloadingInfos.poll();
            } else {
                BackupLog.e(TAG, "onDownloadFinished but no downloading file");
            }
        }

        @Override
        public void onDownloadFinished() {
            BackupLog.v(TAG, "onDownloadFinished");
        }

        @Override
        public void onDownloadStart(int totalCount, String name, long totalSize) {
            BackupLog.e(TAG, "onDownloadStart");
            DownloadingFileInfo downloadingInfo = mDownloadingInfos.peek();
            // Start and update events carry no file identity, so they are matched to the head of
            // the prepared queue.
            if (downloadingInfo != null) {
                notifyTransFileProgressChangeAsync(1,
                        0, downloadingInfo.mLocalPath, downloadingInfo.mDownloadingFileInfo.getFilePath(),
                        0, downloadingInfo.mDownloadingFileInfo.getSize());
            } else {
                BackupLog.e(TAG, "onDownloadStart but no downloading file");
            }

        }

        @Override
        public void onDownloadUpdate(int totalCount, long currCount, long totalSize, long downloadedSize) {
            DownloadingFileInfo downloadingInfo = mDownloadingInfos.peek();
            if (downloadingInfo != null) {
                // currCount is reported as the completed amount, against the prepared file's size
                // as the total.
                notifyTransFileProgressChangeAsync(2,
                        0, downloadingInfo.mLocalPath, downloadingInfo.mDownloadingFileInfo.getFilePath(),
                        currCount, downloadingInfo.mDownloadingFileInfo.getSize());
            } else {
                BackupLog.e(TAG, "onDownloadUpdate but no downloading file");
            }
        }

        @Override
        public void onDownloadPrepare(List<FileInfo> filesInfo) {
            // Only the first FileInfo is used, so an empty list throws here. The thread waits for
            // the deadline before queuing. A name that would land outside the temp backup root
            // cancels the whole download and queues nothing.
            BackupLog.v(TAG, "onDownloadPrepare name = " + filesInfo.get(0).getName());
            waitIfNotReadyToReceiveFile();

            DownloadingFileInfo info = new DownloadingFileInfo();
            info.mDownloadingFileInfo = filesInfo.get(0);
            File localFile = new File(Customization.getTransTempBackupRootPath(),
                    info.mDownloadingFileInfo.getName());
            if (!isInsideDir(new File(Customization.getTransTempBackupRootPath(), "."), localFile)) {
                BackupLog.e(TAG, "onDownloadPrepare invalid file name = " + info.mDownloadingFileInfo.getName());
                if (mReceiverProxy != null) {
                    mReceiverProxy.cancelDownload();
                }
                return;
            }
            info.mLocalPath = localFile.getAbsolutePath();

            mDownloadingInfos.offer(info);
        }

    }

    /**
     * Binder entry points. They run on binder threads, at the same time as the handler and the
     * channel callbacks. Most delegate to private service methods; the device info is copied in
     * and out.
     */
    private Binder mBinder = new ITransFileService.Stub() {

        @Override
        public void registerTransFileServiceListener(ITransFileServiceListener listener)
            throws RemoteException {
            TransFileService.this.registerTransFileServiceListener(listener);
        }

        @Override
        public void unregisterTransFileServiceListener(ITransFileServiceListener listener)
            throws RemoteException {
            TransFileService.this.unregisterTransFileServiceListener(listener);
        }

        @Override
        public int startAsClient(boolean restart) throws RemoteException {
            return TransFileService.this.startAsClient(restart);
        }

        @Override
        public int addSendingFile(String file) throws RemoteException {
            return TransFileService.this.addSendingFile(file);
        }

        @Override
        public int startAsHost(boolean restart, boolean isNewVersionHost) throws RemoteException {
            return TransFileService.this.startAsHost(restart, isNewVersionHost);
        }

        @Override
        public void setTransDeviceInfo(TransDeviceInfo info) throws RemoteException {
            // Stored as a copy, so later changes to the caller's object have no effect;
            // getTransDeviceInfo also returns a copy.
            mTransDeviceInfo = new TransDeviceInfo(info);
        }

        @Override
        public TransDeviceInfo getTransDeviceInfo() throws RemoteException {
            return new TransDeviceInfo(mTransDeviceInfo);
        }

        @Override
        public boolean isConnectedToRemote() throws RemoteException {
            return mIsConnected;
        }

        @Override
        public void acceptDevice(TransDeviceInfo deviceInfo) throws RemoteException {
            TransFileService.this.acceptDevice(deviceInfo);
        }

        @Override
        public boolean isClient() throws RemoteException {
            return mChannelConnection.isClient();
        }

        @Override
        public boolean isHost() throws RemoteException {
            return mChannelConnection.isHost();
        }

        @Override
        public int getSendingQueueSize() throws RemoteException {
            return TransFileService.this.getSendingQueueSize();
        }

        @Override
        public void abortTrans() throws RemoteException {
            TransFileService.this.abortTrans();
        }

        @Override
        public ReceivedFileInfo[] getReceivedFiles() throws RemoteException {
            return TransFileService.this.getReceivedFiles();
        }

        @Override
        public boolean isNewVerHost() throws RemoteException {
            return isIsNewVersionHost();
        }

        @Override
        public void pause() throws RemoteException {
            TransFileService.this.pause();
        }

        @Override
        public void connectToHost(TransDeviceInfo deviceInfo) throws RemoteException {
            TransFileService.this.connectToHost(deviceInfo);
        }

        @Override
        public void prepareTransItemsSize() throws RemoteException {
            TransFileService.this.prepareTransItemsSize();
        }

        @Override
        public void cancelSizeGetter() throws RemoteException {
            TransFileService.this.cancelPredict();
        }

        @Override
        public long getAppSdDataSize(String pkgName) throws RemoteException {
            return TransFileService.this.getAppSdDataSize(pkgName);
        }

        @Override
        public long getPredictedApkSize(String pkgName) throws RemoteException {
            return TransFileService.this.getPredictedApkSize(pkgName);
        }

        @Override
        public long getPredictedDataSize(String pkgName) throws RemoteException {
            return TransFileService.this.getPredictedDataSize(pkgName);
        }

        @Override
        public long getPredictedMediaSize(String pkgName) throws RemoteException {
            return TransFileService.this.getPredictedMediaSize(pkgName);
        }

        @Override
        public String[] getAppFolders(String pkgName) throws RemoteException {
            return TransFileService.this.getAppFolders(pkgName);
        }

        @Override
        public boolean isAppSdDataSizeDone() throws RemoteException {
            return TransFileService.this.isAppSdDataDone();
        }

        @Override
        public int stopAll(int channelId) throws RemoteException {
            // Any exception from stopAll is logged and returned to the caller as -1 instead of
            // going back across the binder.
            int ret = -1;
            try {
                ret = TransFileService.this.stopAll(channelId);
            } catch (Exception e) {
                BackupLog.e(TAG, "Exception", e);
            }
            return ret;
        }

        @Override
        public void delayToSendReceiveFile(long time) throws RemoteException {
            TransFileService.this.delayToSendReceiveFile(time);
        }
    };

    private void delayToSendReceiveFile(long timestamp) {
        // The timestamp is compared with SystemClock.elapsedRealtime. As host, waiting receivers
        // are woken only when the deadline moves earlier; a later deadline just lengthens their
        // next wait. As client, a pending start is rescheduled against the new deadline, and
        // nothing is scheduled when none is pending. When both proxies exist, only the host branch
        // runs.
        synchronized (mTimeToSendReceive) {
            long lastTimeToReceive = mTimeToSendReceive.value;
            mTimeToSendReceive.value = timestamp;
            if(mReceiverProxy != null){
                if (lastTimeToReceive > timestamp) {
                    mTimeToSendReceive.notifyAll();
                    BackupLog.i(TAG, "ready to receive file. notifyAll");
                }
            }else if(mSenderProxy != null){
                if(mHandler.hasMessages(MSG_START_SENDINGFILE)){
                    startSendingFileAsync();
                }
            }
        }
    }

    private int getSendingQueueSize() {
        synchronized (mSendingQueue) {
            return mSendingQueue.size();
        }
    }

    private int addSendingFile(String path) {
        BackupLog.v(TAG, "addSendingFile filePath = " + path);
        // Blocks the caller while connected and the queue is full or a stop is under way, checking
        // again on each notify or every 500 ms. For example, with two paths queued,
        // startSendingFile polls one and notifies, the size drops to 1 and the path is added. If
        // the session is aborted or not connected, the queue is cleared and the path dropped. The
        // return value is always 0.
        synchronized (mSendingQueue) {
            int size = mSendingQueue.size();

            while (!mIsAborted && mIsConnected && (mIsStopping || size >= MAX_SENDING_QUEUE_SIZE)) {
                try {
                    mSendingQueue.wait(500);
                    size = mSendingQueue.size();
                } catch (InterruptedException e) {
                    BackupLog.e(TAG, "InterruptedException", e);
                }
            }

            if (!mIsAborted && mIsConnected) {
                BackupLog.v(TAG, "add to queue filePath = " + path);
                mSendingQueue.offer(path);
                startSendingFileAsync();
            } else {
                mSendingQueue.clear();
                BackupLog.e(TAG, (mIsAborted ? "aborted" : "disconnected") + ", do not add to queue");
            }
            return 0;
        }
    }

    private void acceptDevice(TransDeviceInfo deviceInfo) {
        Log.d(TAG, "acceptDevice: ");
        // An ADB device switches the strategy before accepting; any other device is accepted by
        // the current connection.
        if (isAdbConnection(deviceInfo.connectionType)) {
            mChannelConnection = new AdbConnection();
        }

        mChannelConnection.acceptDevice(deviceInfo);
    }

    private int startAsClient(boolean isFromClick) {
        BackupLog.v(TAG, "startAsClient");

        //Already started.
        if (isFromClick && mSenderProxy != null) {
            // A user-started restart tears down the existing client first. It also forgets the
            // previous target and device list, so discovery does not connect to a stale device.
            BackupLog.v(TAG, "stop client and then restart");
            stopClient();
        }

        if (isFromClick) {
            mTransDeviceInfo = null;
            mAvailableDevices.clear();
        }

        // A new proxy gets fresh listeners and starts syncing. The strategy becomes ApConnection,
        // and any earlier abort is cleared.
        if (mSenderProxy == null) {
            mSenderProxy = SenderProxy.getInstance(this, HostInfo.Type.MIGRATE);

            mSenderProxy.setDiscoveryListener(new DiscoveryListener());
            mSenderProxy.setDeviceStatusListener(new SenderListener());
            mSenderProxy.setFileListener(new FileSendingListener());
            mSenderProxy.setStopDiscoveryAfterDownload(false);
            mSenderProxy.startSync();

            mChannelConnection = new ApConnection();

            mIsAborted = false;
            mStatLastClientStartTime = android.os.SystemClock.elapsedRealtime();
        } else {
            BackupLog.e(TAG, "startAsClient called but sender proxy is here");
        }

        TransFileServiceUtils.setWorkingPreference(this, true, false);

        return 0;
    }

    private int startAsHost(boolean needPrepare, boolean isNewVersionHost) {
        BackupLog.e(TAG, "startAsHost");

        // needPrepare also decides the byte flag passed to the proxy. A restart stops the running
        // host before a new proxy is built.
        setIsNewVersionHost(isNewVersionHost);

        if (needPrepare && mReceiverProxy != null) {
            BackupLog.v(TAG, "stop host and then restart");
            stopHost();
        }

        if (mReceiverProxy == null) {
            mReceiverProxy = ReceiverProxy.getInstance(this, HostInfo.Type.MIGRATE, Compat.getDeviceName(this),
                    getLastStorageSpace(), needPrepare ? (byte) 1 : (byte) 0, isNewVersionHost);

            mReceiverProxy.setDownloadListener(new FileDownloadingListener());
            mReceiverProxy.setDownloadPath(Customization.getTransTempBackupRootPath());
            mReceiverProxy.setXmppEventListener(new ReceiverListener());
            mReceiverProxy.setApEventListener(new ApEventListener());
            mReceiverProxy.start();

            mChannelConnection = new ApConnection();

            // BR server on a free port. Its disconnect handler mirrors
            // ReceiverListener.onConnectionClosed but leaves the server running.
            startBRServer(0, new ChannelListenerAdapter(){
                @Override
                public void onDisconnected() {
                    BackupLog.v(TAG, "onReceiveDisconnected mIsConnected = " + mIsConnected);
                    synchronized (mAvailableDevices) {
                        if (mIsConnected) {
                            if (!mIsStopping) {
                                BackupLog.v(TAG, "notify RemoteDeviceDisconnect");
                                notifyRemoteDeviceDisconnectedAsync();
                            }
                            mIsConnected = false;
                        } else {
                            mAvailableDevices.clear();
                            notifyAvailableDevicesChangeAsync();
                        }
                    }
                }
            });
            mIsAborted = false;
        } else {
            BackupLog.e(TAG, "startAshost called but receiver proxy is here");
        }

        TransFileServiceUtils.setWorkingPreference(this, true, true);
        return 0;
    }

    private void registerTransFileServiceListener(ITransFileServiceListener listener) {
        synchronized (mTransFileListeners) {
            mTransFileListeners.register(listener);
        }
    }

    private void unregisterTransFileServiceListener(ITransFileServiceListener listener) {
        synchronized (mTransFileListeners) {
            mTransFileListeners.unregister(listener);
        }
    }

    /**
     * Channel over the proxies and the device's access point, with a BR socket used when one is
     * connected.
     */
    private class ApConnection extends AbsChannelConnection{
        private static final String AP_TAG = "TransFileService:Xmpp:ApConnection";

        @Override
        public void abortSender() {
            // Cancels the transfer to the target, then drops the BR client. Nothing happens when
            // the client role is not active.
            if (mSenderProxy != null) {
                BackupLog.d(AP_TAG, "abortSender");
                mSenderProxy.cancel(getTransDeviceId());
                disconnectBRServer();
            }
        }

        @Override
        public void abortReceiver() {
            // Cancels the download and stops the BR server; nothing happens when the host role is
            // not active.
            if (mReceiverProxy != null) {
                BackupLog.d(AP_TAG, "abortReceiver");
                mReceiverProxy.cancelDownload();
                stopBRServer();
            }
        }

        @Override
        public void acceptDevice(TransDeviceInfo deviceInfo) {
            if (mReceiverProxy != null) {
                BackupLog.v(AP_TAG,"acceptDevice:" + deviceInfo.displayName);

                // The session counts as connected before the accept is sent. A pending Wi-Fi reset
                // is cancelled because a peer has arrived.
                mIsConnected = true;

                mReceiverProxy.sendAcceptMsg();
                notifyRemoteDeviceConnectedAsync();
                mHandler.removeMessages(MSG_RESET_WIFI);
            } else {
                BackupLog.e(AP_TAG, "acceptDevice called but receiver proxy is null");
            }
        }

        @Override
        public void doSendOneFile(Context context, String filePath) {
            BackupLog.v(AP_TAG, "doSendOneFile path = " + filePath);
            if (mSenderProxy != null) {
                // The BR client is used when it is connected. Otherwise the proxy sends a file URI
                // carrying the normalized sender path as the "normalPath" query parameter.
                if (mFileClient != null) {
                    mFileClient.send(new File(filePath), Compat.normalizeSenderPath(context, filePath));
                } else {
                    ArrayList<Uri> files = new ArrayList<Uri>();
                    files.add(Uri.fromFile(new File(filePath))
                            .buildUpon()
                            .appendQueryParameter("normalPath",
                                    Compat.normalizeSenderPath(context, filePath))
                            .build());
                    mSenderProxy.send(getTransDeviceId(), files, Compat.getDeviceName(TransFileService.this));
                }
            } else {
                BackupLog.e(AP_TAG, "doSenderOneFile called but sender proxy is null");
            }
        }

        @Override
        public void stopClient() {
            // Wakes blocked producers and empties the queue, then ends the proxy session. When
            // connected, it waits on mSenderSyncer until onDisConnected calls stopSync and
            // notifies; wait releases the monitor so that callback can enter. The wait has no
            // timeout. When not connected, stopSync is called directly.
            mHandler.removeMessages(MSG_RESET_WIFI);
            synchronized (mSenderSyncer) {
                if (mSenderProxy != null) {
                    BackupLog.v(AP_TAG, "stopClient");

                    mIsStopping = true;

                    synchronized (mSendingQueue) {
                        mTransingFile = null;
                        mSendingQueue.clear();
                        mSendingQueue.notifyAll();
                    }
                    mSenderProxy.finishSend();
                    disconnectBRServer();
                    if (mIsConnected) {
                        try {
                            mSenderSyncer.wait();
                        } catch (InterruptedException e) {
                            BackupLog.e(AP_TAG, "InterruptedException", e);
                        }
                    } else {
                        mSenderProxy.stopSync();
                    }

                    mIsStopping = false;
                    mSenderProxy = null;
                }
            }
        }

        @Override
        public void stopHost() {
            if (mReceiverProxy != null) {
                BackupLog.d(AP_TAG, "stopHost");

                mIsStopping = true;

                // Download and proxy are finished synchronously, and mIsStopping stays set
                // throughout, so callbacks fired meanwhile do not show a disconnect.
                mReceiverProxy.finishDownload();
                mReceiverProxy.stop();
                mReceiverProxy = null;

                mIsStopping = false;
            }
        }

        @Override
        public boolean isClient() {
            return mSenderProxy != null;
        }

        @Override
        public boolean isHost() {
            return mReceiverProxy != null;
        }

        @Override
        public void connectToHost(TransDeviceInfo deviceInfo) {
            // Connects only when the target is already in the discovered list; the SSID then
            // decides the host version. Otherwise a Wi-Fi reset is scheduled once, after 10 s, and
            // DiscoveryListener.onDeviceFound connects when the device appears.
            if (mSenderProxy != null) {
                BackupLog.d(AP_TAG, "connectToHost");

                mTransDeviceInfo = new TransDeviceInfo(deviceInfo);

                boolean isInList = false;
                synchronized (mAvailableDevices) {
                    for (TransDeviceInfo item : mAvailableDevices) {
                        if (item.id.equals(mTransDeviceInfo.id)) {
                            setIsNewVersionHost(CustomSsid.isNewVerSSID(deviceInfo.ssid));

                            isInList = true;
                            mIsConnecting = true;
                            mStatLastStartConnectTime = android.os.SystemClock.elapsedRealtime();
                            BackupLog.v(AP_TAG,
                                    "connectToHost deviceId = " + mTransDeviceInfo.id + ", port=" + mTransDeviceInfo.serverPort);
                            mSenderProxy.connect(mTransDeviceInfo.id, Compat.getDeviceName(TransFileService.this));
                            break;
                        }
                    }
                }
                if (isInList) {
                    mHandler.removeMessages(MSG_RESET_WIFI);
                } else {
                    BackupLog.w(AP_TAG, "no matching device found!");
                    if (!mHandler.hasMessages(MSG_RESET_WIFI)) {
                        mHandler.sendEmptyMessageDelayed(MSG_RESET_WIFI, WAITING_FOR_DEVICE_MAX_TIME);
                    }
                }
            } else {
                BackupLog.d(AP_TAG, "connectToHost called but sender proxy is null");
            }
        }

        @Override
        public int getConnectionType() {
            return 0;
        }
    }

    /**
     * Channel over a plain BR socket on localhost at the device's serverPort, with no proxies.
     * Connect and accept run on their own threads, and the socket callbacks set mIsConnected
     * directly.
     */
    private class AdbConnection extends AbsChannelConnection{
        private static final String ADB_TAG = "TransFileService:AdbConnection";
        @Override
        public void abortSender() {
            BackupLog.e(ADB_TAG, "abortSender");
            disconnectBRServer();
        }

        @Override
        public void abortReceiver() {
            BackupLog.d(ADB_TAG, "abortReceiver");
            stopBRServer();
        }

        @Override
        public void acceptDevice(final TransDeviceInfo deviceInfo) {
            BackupLog.d(ADB_TAG, "acceptDevice");

            new Thread("ADBReceiverThread") {
                @Override
                public void run() {
                    // Binds the given serverPort rather than a free one. A bind failure reports
                    // connect failed with type 1.
                    if (!startBRServer(deviceInfo.serverPort, new ChannelListenerAdapter(){
                        @Override
                        public void onConnected() {
                            BackupLog.v(ADB_TAG, "onReceiveConnected");
                            mIsConnected = true;
                            notifyRemoteDeviceConnectedAsync();
                        }

                        @Override
                        public void onDisconnected() {
                            BackupLog.v(ADB_TAG, "onReceiveDisconnected");
                            mIsConnected = false;
                            notifyRemoteDeviceDisconnectedAsync();
                        }
                    })) {
                        notifyConnectFailedAsync(getConnectionType());
                    }
                }
            }.start();
        }

        @Override
        public void doSendOneFile(Context context, String filePath) {
            BackupLog.v(ADB_TAG, "doSendOneFile path = " + filePath);

            // The client role sends through the BR client and the host role through the BR server;
            // with neither, the path is silently skipped.
            if (mFileClient != null) {
                mFileClient.send(new File(filePath), Compat.normalizeSenderPath(context, filePath));
            } else if(mFileServer != null){
                mFileServer.send(new File(filePath), Compat.normalizeSenderPath(context, filePath));
                BackupLog.v(ADB_TAG, "file server send " + filePath);
            }

        }

        @Override
        public void stopClient() {
            BackupLog.d(ADB_TAG, "stopClient");

            // Empties the queue, wakes producers and closes the BR client, without waiting for a
            // disconnect callback.
            mIsStopping = true;

            synchronized (mSendingQueue) {
                mTransingFile = null;
                mSendingQueue.clear();
                mSendingQueue.notifyAll();
            }
            disconnectBRServer();

            mIsStopping = false;
        }

        @Override
        public void stopHost() {
            BackupLog.d(ADB_TAG, "stopHost");

            mIsStopping = true;

            stopBRServer();

            mIsStopping = false;
        }

        @Override
        public boolean isClient() {
            return mFileClient != null;
        }

        @Override
        public boolean isHost() {
            return mFileServer != null;
        }

        @Override
        public void connectToHost(final TransDeviceInfo deviceInfo) {
            BackupLog.d(ADB_TAG, "connectToHost");

            new Thread("ADBSenderThread") {
                @Override
                public void run() {
                    BackupLog.d(TAG, "run: connectBRServer port:" + deviceInfo.serverPort);
                    if (!connectBRServer("localhost", deviceInfo.serverPort, new ChannelListenerAdapter(){
                        @Override
                        public void onConnected() {
                            BackupLog.v(ADB_TAG, "onSendConnected");
                            mIsConnected = true;
                            notifyRemoteDeviceConnectedAsync();
                        }

                        @Override
                        public void onDisconnected() {
                            BackupLog.v(ADB_TAG, "onSendDisconnected");
                            mIsConnected = false;
                            notifyRemoteDeviceDisconnectedAsync();
                        }
                    })) {
                        notifyConnectFailedAsync(getConnectionType());
                    }
                }
            }.start();
        }

        @Override
        public int getConnectionType() {
            return 1;
        }
    }

    /**
     * Placeholder strategy used before any role starts; every call only logs a warning and returns
     * false or 0.
     */
    private class DummyConnection extends AbsChannelConnection{
        @Override
        public void abortSender() {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public void abortReceiver() {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public void acceptDevice(TransDeviceInfo deviceInfo) {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public void doSendOneFile(Context context, String filePath) {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public void stopClient() {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public void stopHost() {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public boolean isClient() {
            BackupLog.w(TAG, "DummyConnection!");
            return false;
        }

        @Override
        public boolean isHost() {
            BackupLog.w(TAG, "DummyConnection!");
            return false;
        }

        @Override
        public void connectToHost(TransDeviceInfo deviceInfo) {
            BackupLog.w(TAG, "DummyConnection!");
        }

        @Override
        public int getConnectionType() {
            BackupLog.w(TAG, "DummyConnection!");
            return 0;
        }
    }

    private abstract class AbsChannelConnection {
        /**
         * The constructor calls the subclass's getConnectionType before the subclass is fully
         * built. The implementations only return constants, so the size getter learns whether the
         * new channel is ADB.
         */
        public AbsChannelConnection() {
            mTransItemSizeGetter.setIsFromMiAsist(isAdbConnection(getConnectionType()));
        }

        public abstract void abortSender();

        public abstract void abortReceiver();

        public abstract void acceptDevice(TransDeviceInfo deviceInfo);

        public abstract void doSendOneFile(Context context, String filePath);

        public abstract void stopClient();

        public abstract void stopHost();

        public abstract boolean isClient();

        public abstract boolean isHost();

        public abstract void connectToHost(TransDeviceInfo deviceInfo);

        public abstract int getConnectionType();
    }

    private int stopAll(int channelId) {
        // Only the strategy whose type matches channelId is stopped. For example, stopAll(0) while
        // the ADB channel is active does nothing, and it still returns 0.
        if (channelId == mChannelConnection.getConnectionType()) {
            BackupLog.d(TAG, "stopAll");
            mChannelConnection.stopClient();
            mChannelConnection.stopHost();

            TransFileServiceUtils.setWorkingPreference(this, false, false);
        } else {
            BackupLog.d(TAG, "stopAll, but type:" + channelId + " not equal connection type");
        }
        return 0;
    }

    private void prepareTransItemsSize() {
        BackupLog.v(TAG, "prepareTransItemsSize");
        mTransItemSizeGetter.start();
    }

    private void cancelPredict() {
        mTransItemSizeGetter.cancel();
    }

    private long getAppSdDataSize(String pkgName) {
        return mTransItemSizeGetter.getAppSdDataSize(pkgName);
    }

    private boolean isAppSdDataDone() {
        return mTransItemSizeGetter.isAppSdDataDone();
    }

    private long getPredictedApkSize(String pkgName) {
        return mTransItemSizeGetter.getPredictedApkSize(pkgName);
    }

    private long getPredictedDataSize(String pkgName) {
        return mTransItemSizeGetter.getPredictedDataSize(pkgName);
    }

    private long getPredictedMediaSize(String pkgName) {
        return mTransItemSizeGetter.getPredictedMediaSize(pkgName);
    }

    private String[] getAppFolders(String pkgName) {
        return mTransItemSizeGetter.getAppFolders(pkgName);
    }

    private void pause() {
        if (mReceiverProxy != null) {
            // Stops whichever roles are active, then broadcasts the disconnect directly on the
            // calling binder thread, not through the handler.
            stopHost();
        }

        if (mSenderProxy != null) {
            stopClient();
        }

        notifyRemoteDeviceDisconnected();
    }

    private void stopClient() {
        mChannelConnection.stopClient();
    }

    private void stopHost() {
        mChannelConnection.stopHost();
    }

    private void abortTrans() {
        // The flag is set first so that addSendingFile and doSendOneFile stop feeding the channel
        // while both directions are aborted.
        mIsAborted = true;

        mChannelConnection.abortReceiver();
        mChannelConnection.abortSender();
    }

    private ReceivedFileInfo[] getReceivedFiles() {
        synchronized (mReceivedFiles) {
            ReceivedFileInfo[] receivedFiles = new ReceivedFileInfo[mReceivedFiles.size()];
            return mReceivedFiles.toArray(receivedFiles);
        }
    }

    private void startSendingFile() {
        // Runs on the handler thread. When a file is already in flight, only notify runs. A
        // missing file is created empty, with its parent directories, so it can still be sent. If
        // it cannot be created, the next path is scheduled. notify wakes one blocked producer
        // after each call.
        synchronized (mSendingQueue) {
            if (mTransingFile == null) {
                String path = mSendingQueue.poll();
                BackupLog.v(TAG, "startSendinfFile filePath = " + path);

                if (path != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        BackupLog.w(TAG, "File not exist ? create a new one. file = " + file );
                        if(!file.getParentFile().exists()){
                            file.getParentFile().mkdirs();
                        }
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            BackupLog.e(TAG, "IOException", e);
                        }
                    }

                    if (file.exists()) {
                        mTransingFile = path;
                        doSendOneFile(path);
                    } else {
                        //文件无法创建，继续处理队列中的下一个文件
                        startSendingFileAsync();
                    }
                } else {
                    BackupLog.v(TAG, "sending queue is empty, waiting for task");
                }
            }
            mSendingQueue.notify();
        }
    }

    private void doSendOneFile(String path) {
        BackupLog.v(TAG, "doSendOneFile path = " + path);

        // Checked again here because an abort can land between queuing and the handler running
        // this send.
        if (mIsAborted) {
            BackupLog.v(TAG, "doSendOneFile aborted");
            // The path is not sent, so it is no longer in flight.
            mTransingFile = null;
            return;
        }

        mChannelConnection.doSendOneFile(this, path);
    }
}
