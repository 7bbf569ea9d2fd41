/*
 * Runs a device-to-device transfer session in one of two roles, driven through the
 * ITransFileService binder: as host, ReceiverProxy accepts an incoming sender and downloads its
 * files; as client, SenderProxy discovers hosts, connects with retries and sends files. Library
 * callbacks arrive on the inner listener classes, which update shared flags (mIsConnected,
 * mIsConnecting, mIsStoping, mTransingFile) and the device list, then post messages to mHandler,
 * which broadcasts to registered remote listeners on its own thread. Sending is a small pipeline:
 * addSendingFile queues paths and blocks while the queue is full, and startSendingFile sends one
 * at a time, restarted by the sent or failed callbacks. Separately, TransItemSizeGetter fills
 * mPredictedSize with per-package sizes, which getPredictedSize polls for.
 */
package com.miui.backup.transfer.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.miui.backup.transfer.Customization;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.ReceivedFileInfo;
import com.miui.backup.transfer.data.TransDeviceInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mi.miui.app.backup.BackupManager;

import rensafen.api.transmitter.DeviceManipulator;
import rensafen.api.transmitter.FileServer;
import rensafen.api.transmitter.device.xiaomi.FileReceiver;
import rensafen.service.receiver.ReceiverProxy;
import rensafen.service.transmitter.SenderProxy;
import rensafen.typedef.receiver.FileQueue;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.xmpp.FileInfo;

/**
 * The service keeps running after the last unbind while either role is active, because onUnbind
 * only calls stopSelf when both proxies are null; stopAll clears both.
 */
public class TransFileService extends Service {

    /**
     * Message codes for mHandler: each notifyXxxAsync method posts one, and handleMessage
     * dispatches it to the matching broadcast, so listener callbacks run on the handler's looper
     * thread instead of on library or binder threads.
     */
    private static final int MSG_NOTIFY_DEVICES_CHANGE = 1;
    private static final int MSG_NOTIFY_REMOTE_DEVICE_CONNECTED = 2;
    private static final int MSG_NOTIFY_PROGRESS_CHAGE = 3;
    private static final int MSG_START_SENDINGFILE = 4;
    private static final int MSG_NOTIFY_DISCONNECTED = 5;
    private static final int MSG_NOTIFY_CONNECT_RETRIED = 6;
    private static final int MSG_NOTIFY_CONNECT_FAILED = 7;
    private static final int MSG_NOTIFY_DEVICE_READY = 8;
    /**
     * onDisConnected reconnects while the counter is below 3: drops with counter 0, 1 and 2
     * reconnect and report retries 1, 2 and 3, and the next drop reports failure.
     */
    private static final int COUNT_CONNECTION_RETRY_TIME = 3;
    private static final String TAG = "Backup:TransFileService";
    /**
     * addSendingFile waits while the queue holds 2 or more paths; the file in flight has already
     * been polled out, so up to 3 paths can be outstanding.
     */
    private static final int MAX_SENDING_QUEUE_SIZE = 2;

    /**
     * Every access locks this list, since its beginBroadcast/finishBroadcast pairs must not
     * overlap; RemoteCallbackList rejects a nested beginBroadcast.
     */
    private RemoteCallbackList<ITransFileServiceListener> mTransFileListeners
            = new RemoteCallbackList<ITransFileServiceListener>();
    /**
     * Guarded by its own monitor, which onConnectionClosed also holds while it reads and clears
     * mIsConnected.
     */
    private ArrayList<TransDeviceInfo> mAvailableDevices
            = new ArrayList<TransDeviceInfo>();
    /**
     * Package name to predicted size, written by TransItemSizeGetter and read by getPredictedSize,
     * both under this map's monitor.
     */
    private HashMap<String, Long> mPredictedSize
            = new HashMap<String, Long>();
    /**
     * This queue's monitor also guards reads of mTransingFile in startSendingFile and
     * hasPendingItems, and carries the wait/notify between addSendingFile and startSendingFile.
     */
    private LinkedList<String> mSendingQueue
            = new LinkedList<String>();
    private ReceiverProxy mReceiverProxy;
    private SenderProxy mSenderProxy;
    /**
     * Set by abortTrans and cleared only by startAsHost and startAsClient; while set,
     * addSendingFile drops paths and doSendOneFile sends nothing.
     */
    private boolean mIsAborted;
    /**
     * Path being sent; null means idle, so startSendingFile may poll the next one. Cleared by the
     * sent and failed callbacks and by an aborted doSendOneFile.
     */
    private String mTransingFile;
    /**
     * True from connectToHost until onSendRequested; only while it is set does onDisConnected
     * retry or report failure.
     */
    private boolean mIsConnecting;
    /**
     * Last target chosen by connectToHost; kept after a drop so retries and rediscovery in
     * onDeviceFound reconnect to it, and used by send and cancel.
     */
    private String mConnectedDeviceId;
    private boolean mIsConnected;
    /**
     * Volatile because it is set on a binder thread, cleared by the getter thread when it ends,
     * and polled by getPredictedSize.
     */
    private volatile TransItemSizeGetter mTransItemSizeGetter;
    /**
     * Running total of onSent's outSize values for the file in flight, reset after it completes or
     * fails.
     */
    private long mCurrentSentSize;
    /**
     * One record per download that finished, failed or was cancelled, guarded by its own monitor.
     */
    private ArrayList<ReceivedFileInfo> mReceivedFiles = new ArrayList<ReceivedFileInfo>();
    /**
     * Reset by the TransDeviceInfo overload of connectToHost and by onSendRequested, but not by
     * the String overload used for retries.
     */
    private int mCurConnectRetryTime;
    /**
     * Lock and wait/notify object for the handshake between stopClient and
     * SenderListener.onDisConnected.
     */
    private Object mSenderSyncer = new Object();
    /**
     * True only while stopHost or stopClient runs, so disconnect callbacks caused by the service's
     * own stop are not broadcast.
     */
    private boolean mIsStoping;

    @Override
    public void onCreate() {
        super.onCreate();
        // Writes the same values as stopAll and onDestroy; startAsHost writes true, true and
        // startAsClient writes true, false.
        TransFileServiceUtils.setWorkingPreference(this, false, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is driven by binding, so the system is told not to recreate it after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnbind");
        if (mSenderProxy == null && mReceiverProxy == null) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "TransFileService onDestroy");
        TransFileServiceUtils.setWorkingPreference(this, false, false);
    }

    private void notifyDeviceReadyAsync() {
        // The device id is read now, on the callback thread, and carried to the handler in
        // msg.obj.
        mHandler.obtainMessage(MSG_NOTIFY_DEVICE_READY, mReceiverProxy.getDeviceid()).sendToTarget();
    }

    private void notifyDeviceReady(String deviceId) {
        // The monitor is held across the whole broadcast; a RemoteException from one listener is
        // logged so the remaining listeners are still called.
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onDeviceReady(deviceId);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyAvailableDevicesChangeAsync() {
        // Copies the list into an array now so the handler broadcasts a snapshot; every caller
        // already holds mAvailableDevices.
        TransDeviceInfo[] devices = new TransDeviceInfo[mAvailableDevices.size()];
        devices = mAvailableDevices.toArray(devices);
        mHandler.obtainMessage(MSG_NOTIFY_DEVICES_CHANGE, devices).sendToTarget();
    }

    private void notifyAvailableDevicesChange(TransDeviceInfo[] devices) {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onDevicesChanged(devices);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyRemoteDeviceConnectedAsync() {
        mHandler.obtainMessage(MSG_NOTIFY_REMOTE_DEVICE_CONNECTED).sendToTarget();
    }

    private void notifyRemoteDeviceConnected() {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onRemoteDeviceConnected();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyRemoteDeviceDisconnectedAsync() {
        mHandler.sendEmptyMessage(MSG_NOTIFY_DISCONNECTED);
    }

    private void notifyRemoteDeviceDisconnected() {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onRemoteDeviceDisconnected();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyConnectRetriedAync(int retryTime) {
        // the handler reads the retry count from arg1
        mHandler.obtainMessage(MSG_NOTIFY_CONNECT_RETRIED, retryTime, 0).sendToTarget();
    }

    private void notifyConnectRetried(int retryTime) {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onConnectRetied(retryTime);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void notifyConnectFailedAsync() {
        mHandler.sendEmptyMessage(MSG_NOTIFY_CONNECT_FAILED);
    }

    private void notifyConnectFailed() {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onConnectFailed();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    /**
     * Carries the six progress arguments to the handler in one msg.obj.
     */
    private static class TransFileProgressMessage {
        int state;
        int error;
        String localPath;
        String remotePath;
        long completedSize;
        long allSize;
    }

    private void notifyTransFileProgressChangeAsync(int state, int error,
                                                    String localPath, String remotePath, long completedSize, long allSize) {
        TransFileProgressMessage m = new TransFileProgressMessage();
        m.state = state;
        m.error = error;
        m.remotePath = remotePath;
        m.localPath = localPath;
        m.completedSize = completedSize;
        m.allSize = allSize;
        // Any progress message still waiting is dropped first, including one with a different
        // state, so the handler delivers only the latest progress posted before it runs.
        mHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHAGE);
        mHandler.obtainMessage(MSG_NOTIFY_PROGRESS_CHAGE, m).sendToTarget();
    }


    private void notifyTransFileProgressChange(TransFileProgressMessage m) {
        synchronized (mTransFileListeners) {
            int len = mTransFileListeners.beginBroadcast();
            for (int i = 0; i < len; i++) {
                try {
                    mTransFileListeners.getBroadcastItem(i).onTransFileProgressChange(
                            m.state, m.error, m.localPath, m.remotePath, m.completedSize, m.allSize);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mTransFileListeners.finishBroadcast();
        }
    }

    private void registerTransFileServiceListener(ITransFileServiceListener l) {
        synchronized (mTransFileListeners) {
            mTransFileListeners.register(l);
        }
    }

    private void unregisterTransFileServiceListener(ITransFileServiceListener l) {
        synchronized (mTransFileListeners) {
            mTransFileListeners.unregister(l);
        }
    }

    /**
     * Worker thread that turns the asynchronous getPackageSizeInfo callback into a blocking call
     * per package, one package at a time, using syncer for wait/notify.
     */
    private class TransItemSizeGetter extends Thread {

        /**
         * Guards currentPkg and currentSize and is the object the worker waits on.
         */
        Object syncer = new Object();
        String currentPkg;
        long currentSize;
        PackageManager mPackagemanager;

        TransItemSizeGetter() {
            mPackagemanager = getPackageManager();
        }

        /**
         * Runs on a binder thread. System apps counted for backup use only dataSize; other apps
         * add the APK file length, so a 20 MB APK with 5 MB of data gives 25 MB. A failed lookup
         * or a zero result falls back to Utils.predictTotalSize.
         */
        private IPackageStatsObserver packageStatsObserver =
                new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException {
                        synchronized (syncer) {
                            String pkg = stats.packageName;
                            // Reset first, so stats for a package other than currentPkg release
                            // the waiter with a size of 0.
                            currentSize = 0;
                            if (currentPkg.equals(pkg)) {
                                try {
                                    PackageInfo pi = mPackagemanager.getPackageInfo(pkg,
                                            0);
                                    if (BackupManager.isSysAppForBackup(TransFileService.this, pkg)) {
                                        currentSize = stats.dataSize;
                                    } else {
                                        currentSize = new File(pi.applicationInfo.sourceDir)
                                                .length() + stats.dataSize;
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    Log.e(TAG, "package not found", e);
                                }
                                if (currentSize == 0) {
                                    currentSize = Utils.predictTotalSize(mPackagemanager, stats.packageName);
                                }
                            } else {
                                Log.e(TAG, "size got, but not the current pkg");
                            }
                            // Notifies on every callback, matched or not, so the worker never
                            // stays blocked once any stats arrive.
                            syncer.notify();
                        }
                    }
                };


        @Override
        public void run() {
            Log.v(TAG, "TransItemSizeGetter");
            // Each entry is published under mPredictedSize as soon as it is known, so
            // getPredictedSize can return early packages while later ones are still being
            // measured.
            for (String pkg : Utils.getPkgNameList(TransFileService.this)) {
                long size = getPredictedSize(pkg);
                synchronized (mPredictedSize) {
                    mPredictedSize.put(pkg, size);
                }
            }
            Log.v(TAG, "TransItemSizeGetter done");
            // Clearing the field tells pollers in getPredictedSize that no more entries will
            // arrive.
            mTransItemSizeGetter = null;
        }

        private long getPredictedSize(String pkg) {
            // The request is made while holding syncer, so the observer's synchronized block
            // cannot run until wait releases the monitor; its notify therefore cannot arrive
            // before the wait starts.
            synchronized (syncer) {
                currentPkg = pkg;
                mPackagemanager.getPackageSizeInfo(pkg, packageStatsObserver);
                long size;
                try {
                    // released by packageStatsObserver once the stats arrive
                    syncer.wait();
                    size = currentSize;
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException", e);
                    // An interrupted wait records 0 for this package and the loop moves on.
                    size = 0;
                }
                return size;
            }
        }

    }

    /**
     * Each call replaces mTransItemSizeGetter with a new thread and starts it.
     */
    private void prepareTransItemsSize() {
        Log.v(TAG, "prepareTransItemsSize");
        mTransItemSizeGetter = new TransItemSizeGetter();
        mTransItemSizeGetter.start();
    }

    /**
     * When the size thread is still running, polls every 100 ms until the package's entry appears
     * or the thread has finished.
     * Nothing notifies mPredictedSize, so the timed wait is the only wake-up. With no thread
     * running, a missing entry yields 0.
     */
    private long getPredictedSize(String pkg) {
        Long predictedSize;
        synchronized (mPredictedSize) {
            predictedSize = mPredictedSize.get(pkg);
        }
        if (predictedSize == null) {
            if (mTransItemSizeGetter != null) {
                synchronized (mPredictedSize) {
                    while (predictedSize == null) {
                        // Sampled before the wait, so once the thread ends the loop makes one more
                        // lookup; an entry put just before the field was cleared is still found
                        // instead of being reported as 0.
                        boolean running = mTransItemSizeGetter != null;
                        try {
                            // The timed wait releases the map's monitor, letting the getter thread
                            // put entries in the meantime.
                            mPredictedSize.wait(100);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "InterruptedException", e);
                        }
                        predictedSize = mPredictedSize.get(pkg);
                        if (predictedSize == null && !running) {
                            Log.e(TAG, "has not got size for " + pkg);
                            predictedSize = 0L;
                        }
                    }
                }
            } else {
                Log.e(TAG, "has not got size for " + pkg);
                predictedSize = 0L;
            }
        }
        return predictedSize.longValue();
    }

    /**
     * Host-side session events from ReceiverProxy.
     */
    private class ReceiverListener implements ReceiverProxy.IXmppEventListener {

        @Override
        public void onConnectionClosed() {
            Log.v(TAG, "onConnectionClosed");
            // If connected, reports the disconnect unless the service is stopping itself and
            // clears the flag; otherwise the session never connected and the device list is
            // emptied.
            synchronized (mAvailableDevices) {
                if (mIsConnected) {
                    if (!mIsStoping) {
                        notifyRemoteDeviceDisconnectedAsync();
                    }
                    mIsConnected = false;
                } else {
                    mAvailableDevices.clear();
                    notifyAvailableDevicesChangeAsync();
                }
            }
        }

        @Override
        public void onSendFileRequest(FileQueue files) {
            Log.v(TAG, "onSendFileRequest");
            // Every request is accepted without asking the listeners; the proxy is rechecked on
            // the handler thread because stopHost may have set it to null after the post.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mReceiverProxy != null) {
                        mReceiverProxy.acceptDownload();
                    }
                }
            });
        }

        @Override
        public void onSendFileCancel() {
            Log.v(TAG, "onSendFileCancel");
            // Unlike onConnectionClosed, this path leaves mIsConnected unchanged.
            if (mIsConnected) {
                if (!mIsStoping) {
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
        public void onQueryRequest(String fromDeviceName) {
            Log.v(TAG, "onQueryRequest from = " + fromDeviceName);
            // The querying sender replaces the list as the single device and is accepted at once.
            // acceptDevice posts the connected message before the device-list message, so
            // listeners see onRemoteDeviceConnected first.
            synchronized (mAvailableDevices) {
                TransDeviceInfo device = new TransDeviceInfo();
                device.displayName = fromDeviceName;
                device.id = "0";
                mAvailableDevices.clear();
                mAvailableDevices.add(device);
                mIsConnecting = false;
                acceptDevice(device);
                notifyAvailableDevicesChangeAsync();
            }
        }
    }

    /**
     * Only onApStart acts, reporting the host's device id as ready; the other two events are just
     * logged.
     */
    private class ApEventListener implements ReceiverProxy.IApEventListener {

        @Override
        public void onApStart() {
            Log.v(TAG, "onApStart");
            notifyDeviceReadyAsync();
        }

        @Override
        public void onApStartError() {
            Log.v(TAG, "onApStartError");
        }

        @Override
        public void onApStop() {
            Log.v(TAG, "onApStop");
        }

    }

    /**
     * Client-side discovery callbacks from SenderProxy, keyed by the library's device id.
     */
    private class DiscoveryListener implements DeviceManipulator.DeviceListener {

        @Override
        public void onDeviceFound(FileReceiver fileReceiver) {
            Log.e(TAG, "onDeviceFound device = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
            synchronized (mAvailableDevices) {
                boolean found = false;
                // Duplicates by id are ignored, so the list holds each device once.
                for (TransDeviceInfo d : mAvailableDevices) {
                    if (d.id.equals(fileReceiver.getDeviceId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    TransDeviceInfo d = createFromDevice(fileReceiver);
                    mAvailableDevices.add(d);
                    notifyAvailableDevicesChangeAsync();
                    // If the newly found device is the last target, it is reconnected; Java
                    // monitors are reentrant, so connectToHost's own lock on mAvailableDevices
                    // does not block here.
                    if (!TextUtils.isEmpty(mConnectedDeviceId) && mConnectedDeviceId.equals(d.id)) {
                        connectToHost(mConnectedDeviceId);
                    }
                }
            }
        }

        @Override
        public void onDeviceLost(FileReceiver fileReceiver) {
            Log.e(TAG, "onDeviceLost deivce = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
            // While disconnected, the lost device is removed and broadcast; while connected, the
            // list and flag stay, and a disconnect is reported only when the lost id is the
            // connected target.
            if (!mIsConnected) {
                synchronized (mAvailableDevices) {
                    for (int i = mAvailableDevices.size() - 1; i >= 0; i--) {
                        TransDeviceInfo d = mAvailableDevices.get(i);
                        if (d.id.equals(fileReceiver.getDeviceId())) {
                            mAvailableDevices.remove(i);
                            notifyAvailableDevicesChangeAsync();
                            break;
                        }
                    }
                }
            } else {
                if (fileReceiver.getDeviceId().equals(mConnectedDeviceId)) {
                    notifyRemoteDeviceDisconnectedAsync();
                } else {
                    Log.e(TAG, "onDeviceLost is called, connecting deivce is = " +
                            mConnectedDeviceId + " but lost device is " + fileReceiver.getDeviceId());
                }
            }
        }

        @Override
        public void onDeviceUpdate(FileReceiver fileReceiver) {
            Log.e(TAG, "onDeviceUpdate device = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
        }

    }

    /**
     * Connection and send-status callbacks from SenderProxy for the client role.
     */
    private class SenderListener implements SenderProxy.IDeviceStatusListener {

        @Override
        public void onConnected(FileReceiver fileReceiver) {
            Log.v(TAG, "onConnected fileReceiver = " + fileReceiver.getName() + " " + fileReceiver.getDeviceId());
            // A library connection alone is not reported; mIsConnected becomes true only in
            // onSendRequested.
            mSenderProxy.query(fileReceiver.getDeviceId(), "a",
                    Utils.getDeviceName(TransFileService.this));
        }

        @Override
        public void onDisConnected(FileReceiver fileReceiver) {
            Log.e(TAG, "onDisconnected mIsConnected = " + mIsConnected + " mIsStoping = " + mIsStoping);
            // In a self-initiated stop this stops the proxy, clears mIsConnected and releases
            // stopClient, and the cleared flag then keeps the following check from broadcasting a
            // disconnect for that stop.
            synchronized (mSenderSyncer) {
                if (mSenderProxy != null) {
                    if (mIsStoping && mSenderProxy != null) {
                        mSenderProxy.stopSync();
                        mIsConnected = false;
                        // wakes up stopClient()
                        mSenderSyncer.notify();
                    }
                    if (mIsConnected) {
                        notifyRemoteDeviceDisconnectedAsync();
                    }
                    mIsConnected = false;
                    if (mIsConnecting) {
                        if (mCurConnectRetryTime < COUNT_CONNECTION_RETRY_TIME) {
                            // The String overload keeps the counter, so retries accumulate until
                            // onSendRequested or a new public connectToHost resets it.
                            connectToHost(mConnectedDeviceId);
                            mCurConnectRetryTime++;
                            notifyConnectRetriedAync(mCurConnectRetryTime);
                        } else {
                            mIsConnecting = false;
                            notifyConnectFailedAsync();
                        }
                    }
                }
            }
        }

        @Override
        public void onConnectionStatusChanged(FileReceiver fileReceiver) {
            Log.v(TAG, "onConnectionStatusChanged");
        }

        @Override
        public void onSendFileDownloading(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendFileDownloading");
        }

        @Override
        public void onSendFileDownloaded(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendFileDownloaded");
            // mTransingFile is cleared before the start message is posted, so startSendingFile
            // will poll the next path; that message is also queued ahead of the completion
            // progress.
            File f = new File(mTransingFile);
            mTransingFile = null;
            startSendingFileAsync();
            // Completion reports the file's length as both completed and total size.
            notifyTransFileProgressChangeAsync(3, 0, f.getAbsolutePath(), null, f.length(), f.length());
            mCurrentSentSize = 0;
        }

        @Override
        public void onSendFileFailed(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendFilaFailed");
            File f = new File(mTransingFile);
            mTransingFile = null;
            startSendingFileAsync();
            // Same sequence as onSendFileDownloaded, with progress state 4 in place of 3.
            notifyTransFileProgressChangeAsync(4, 0, f.getAbsolutePath(), null, f.length(), f.length());
            mCurrentSentSize = 0;
        }

        @Override
        public void onSendNoSpace(FileReceiver fileReceiver) {
        }

        @Override
        public void onSendKickedOff(FileReceiver fileReceiver) {
        }

        @Override
        public void onSendProcessCancel(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendProcessCancel");
            if (mIsConnected && !mIsStoping) {
                notifyRemoteDeviceDisconnectedAsync();
            }
        }

        @Override
        public void onSendProcessFinished(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendProcessFinished");
        }

        @Override
        public void onSendRequested(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendRequested");
            // The first request ends the connecting phase and marks the session connected; later
            // ones are reported as progress state 1 with 0 bytes done for the file in flight.
            mIsConnecting = false;
            mCurConnectRetryTime = 0;
            if (!mIsConnected) {
                notifyRemoteDeviceConnectedAsync();
                mIsConnected = true;
            } else {
                notifyTransFileProgressChangeAsync(1, 0, mTransingFile,
                        null, 0, new File(mTransingFile).length());
            }
        }

        @Override
        public void onSendRejected(FileReceiver fileReceiver) {
            Log.v(TAG, "onSendRejected");
        }
    }

    /**
     * Host-side download state for one file at a time: mDownloadingFileInfo is null when idle, set
     * by onDownloadPrepare, and cleared by each terminal callback after it records a
     * ReceivedFileInfo.
     */
    private class FileDownloadingListener implements ReceiverProxy.Listener {

        private FileInfo mDownloadingFileInfo;
        private String mLocalPath;

        @Override
        public void onDownloadPrepare(List<FileInfo> files) {
            // Only the first FileInfo of the batch is taken, and only when no download is in
            // progress.
            Log.v(TAG, "onDownloadPrepare name = " + files.get(0).getName());
            if (mDownloadingFileInfo == null) {
                FileInfo info = files.get(0);
                File root = new File(Customization.getTransTempBackupRootPath(TransFileService.this));
                File target = new File(root, info.getName());
                // A name that resolves outside the download root, such as one climbing up with
                // "..", is refused and the listener stays idle, so the following callbacks only
                // log.
                if (!isInsideFolder(root, target)) {
                    Log.e(TAG, "file name points outside the download folder: " + info.getName());
                    return;
                }
                mDownloadingFileInfo = info;
                mLocalPath = target.getAbsolutePath();
            } else {
                Log.e(TAG, "Downloading file is here, that means some files were not finished");
            }
        }

        /**
         * Both paths are made canonical, resolving ".." and symbolic links. The trailing separator
         * keeps a sibling such as /data/t2/x from matching root /data/t; the root itself also
         * fails, since /data/t does not start with /data/t/. Any IOException counts as outside.
         */
        private boolean isInsideFolder(File folder, File file) {
            try {
                String base = folder.getCanonicalPath();
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
                return false;
            }
        }

        @Override
        public void onDownloadStart(int id, String name, long outSize) {
            Log.v(TAG, "onDownloadStart");
            if (mDownloadingFileInfo != null) {
                // Start is reported as progress state 1 with 0 of the announced size done.
                notifyTransFileProgressChangeAsync(1, 0, mLocalPath,
                        mDownloadingFileInfo.getFilePath(), 0, mDownloadingFileInfo.getSize());
            } else {
                Log.e(TAG, "onDownloadStart but no downloading file");
            }
        }

        @Override
        public void onDownloadFailed() {
            Log.v(TAG, "onDownloadFailed");
            if (mDownloadingFileInfo != null) {
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo fileInfo = new ReceivedFileInfo();
                    fileInfo.remotePath = mDownloadingFileInfo.getFilePath();
                    fileInfo.localPath = mLocalPath;
                    fileInfo.size = mDownloadingFileInfo.getSize();
                    // Terminal callbacks differ in the recorded state (2 here, 3 in
                    // onDownloadCancelled, 1 in onDownloadFinished) and in the progress state they
                    // broadcast.
                    fileInfo.state = 2;
                    mReceivedFiles.add(fileInfo);
                }
                notifyTransFileProgressChangeAsync(4, 0, mLocalPath,
                        mDownloadingFileInfo.getFilePath(), mDownloadingFileInfo.getSize(),
                        mDownloadingFileInfo.getSize());
                mDownloadingFileInfo = null;
                mLocalPath = null;
            } else {
                Log.e(TAG, "onDownloadFailed but no downloading file");
            }
        }

        @Override
        public void onDownloadCancelled() {
            Log.v(TAG, "onDownloadCancelled");
            if (mDownloadingFileInfo != null) {
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo fileInfo = new ReceivedFileInfo();
                    fileInfo.remotePath = mDownloadingFileInfo.getFilePath();
                    fileInfo.localPath = mLocalPath;
                    fileInfo.size = mDownloadingFileInfo.getSize();
                    fileInfo.state = 3;
                    mReceivedFiles.add(fileInfo);
                }
                notifyTransFileProgressChangeAsync(5, 0, mLocalPath,
                        mDownloadingFileInfo.getFilePath(), mDownloadingFileInfo.getSize(),
                        mDownloadingFileInfo.getSize());
                mDownloadingFileInfo = null;
                mLocalPath = null;
            } else {
                Log.e(TAG, "onDownloadCancelled but no downloading file");
            }
            // A cancelled download also ends the session: the disconnect is broadcast and the flag
            // cleared, unless the service is stopping itself.
            if (mIsConnected && !mIsStoping) {
                notifyRemoteDeviceDisconnectedAsync();
                mIsConnected = false;
            }
        }

        @Override
        public void onDownloadUpdate(int id, long outSize, long downloadSize, long currentSpeed) {
            if (mDownloadingFileInfo != null) {
                // outSize is passed straight through as the completed size, whereas
                // FileSendingListener sums its outSize values.
                notifyTransFileProgressChangeAsync(2, 0, mLocalPath,
                        mDownloadingFileInfo.getFilePath(), outSize, mDownloadingFileInfo.getSize());
            } else {
                Log.e(TAG, "onDownloadUpdate but no downloading file");
            }
        }

        @Override
        public void onDownloadFinished() {
            Log.v(TAG, "onDownloadFinished mDownloadingFileInfo = " + mDownloadingFileInfo);
            if (mDownloadingFileInfo != null) {
                synchronized (mReceivedFiles) {
                    ReceivedFileInfo fileInfo = new ReceivedFileInfo();
                    fileInfo.remotePath = mDownloadingFileInfo.getFilePath();
                    fileInfo.localPath = mLocalPath;
                    fileInfo.size = mDownloadingFileInfo.getSize();
                    fileInfo.state = 1;
                    mReceivedFiles.add(fileInfo);
                }
                notifyTransFileProgressChangeAsync(3, 0, mLocalPath,
                        mDownloadingFileInfo.getFilePath(), mDownloadingFileInfo.getSize(),
                        mDownloadingFileInfo.getSize());
                mDownloadingFileInfo = null;
                mLocalPath = null;
            } else {
                Log.e(TAG, "onDownloadFinished but no downloading file");
            }
        }

        @Override
        public void onPreviewFileDownloadFinished(String path) {
            Log.v(TAG, "onPreviewFileDownloadFinished path = " + path);
        }


        @Override
        public void onDownloadPerFileFinished() {
            Log.v(TAG, "onDownloadPerFileFinished");
        }

    }

    /**
     * Progress for the file being sent; a path other than mTransingFile is only logged and still
     * counted.
     */
    private class FileSendingListener implements FileServer.FileListener {

        @Override
        public void onSent(String path, long outSize, long allSize,
                           String mimeType, int index) {
            if (!path.equals(mTransingFile)) {
                Log.e(TAG, "Error sending file is not current sending file "
                        + mTransingFile + " " + path);
            }
            // Each callback's outSize is added to the total, so chunks of 4096 and 4096 report
            // 8192 of allSize.
            mCurrentSentSize += outSize;
            notifyTransFileProgressChangeAsync(2, 0, path, null, mCurrentSentSize, allSize);
        }

    }

    /**
     * Returns null for a null receiver.
     */
    private TransDeviceInfo createFromDevice(FileReceiver fileReceiver) {
        TransDeviceInfo d = null;
        if (fileReceiver != null) {
            d = new TransDeviceInfo();
            d.displayName = fileReceiver.getName();
            d.id = fileReceiver.getDeviceId();
        }
        return d;
    }

    /**
     * Builds and configures the receiver proxy only once; a repeated call logs and keeps the
     * running one. Listeners and the download path are set before start(), and the download path
     * is the same root that onDownloadPrepare checks names against. Always returns 0.
     */
    private int startAsHost() {
        Log.e(TAG, "startAsHost");
        if (mReceiverProxy == null) {
            mReceiverProxy = ReceiverProxy.getInstance(this, HostInfo.Type.MIGRATE,
                    Utils.getDeviceName(this));
            mReceiverProxy.setDownloadListener(new FileDownloadingListener());
            mReceiverProxy.setDownloadPath(Customization.getTransTempBackupRootPath(this));
            mReceiverProxy.setXmppEventListener(new ReceiverListener());
            mReceiverProxy.setApEventListener(new ApEventListener());
            mReceiverProxy.start();
            mIsAborted = false;
        } else {
            Log.e(TAG, "startAshost called but receiver proxy is here");
        }
        TransFileServiceUtils.setWorkingPreference(this, true, true);
        return 0;
    }

    /**
     * mIsStoping brackets finishDownload and stop so disconnects they cause are not broadcast; the
     * proxy reference is dropped afterwards.
     */
    private void stopHost() {
        if (mReceiverProxy != null) {
            Log.e(TAG, "do stop host");
            mIsStoping = true;
            mReceiverProxy.finishDownload();
            mReceiverProxy.stop();
            mReceiverProxy = null;
            mIsStoping = false;
        }
    }

    /**
     * Used both from the binder and from onQueryRequest; mIsConnected is set before the accept
     * message is sent. Always returns 0.
     */
    private int acceptDevice(TransDeviceInfo device) {
        if (mReceiverProxy != null) {
            Log.v(TAG, "accept device info = " + device.displayName);
            mIsConnected = true;
            mReceiverProxy.sendAcceptMsg();
            notifyRemoteDeviceConnectedAsync();
        } else {
            Log.e(TAG, "acceptDevice called but receiver proxy is null");
        }
        return 0;
    }

    /**
     * The device list is cleared so discovery starts from empty. A repeated call logs and keeps
     * the running proxy; the preference is written either way.
     */
    private int startAsClient() {
        Log.v(TAG, "startAsClient");
        if (mSenderProxy == null) {
            mSenderProxy = SenderProxy.getInstance(this, HostInfo.Type.MIGRATE);
            mSenderProxy.setDiscoveryListener(new DiscoveryListener());
            mSenderProxy.setDeviceStatusListener(new SenderListener());
            mSenderProxy.setFileListener(new FileSendingListener());
            mSenderProxy.setStopDiscoveryAfterDownload(false);
            mSenderProxy.startSync();
            mIsAborted = false;
            mAvailableDevices.clear();
        } else {
            Log.e(TAG, "startAsClient called but sender proxy is here");
        }
        TransFileServiceUtils.setWorkingPreference(this, true, false);
        return 0;
    }

    /**
     * When connected, the wait releases mSenderSyncer so onDisConnected can enter, stop the proxy
     * and notify; the wait has no timeout, so it ends only on that notify or an interrupt. When
     * not connected, the proxy is stopped directly.
     */
    private void stopClient() {
        synchronized (mSenderSyncer) {
            if (mSenderProxy != null) {
                Log.v(TAG, "do stop client");
                mIsStoping = true;
                mSenderProxy.finishSend();
                if (mIsConnected) {
                    try {
                        // released by SenderListener.onDisConnected
                        mSenderSyncer.wait();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "InterruptedException", e);
                    }
                } else {
                    mSenderProxy.stopSync();
                }
                mSenderProxy = null;
                mIsStoping = false;
            }
        }
    }

    /**
     * The public entry point resets the retry counter before connecting.
     */
    private int connectToHost(TransDeviceInfo device) {
        mCurConnectRetryTime = 0;
        connectToHost(device.id);
        return 0;
    }

    /**
     * The target id is stored even when the device is not listed yet, so onDeviceFound connects
     * once it appears; the connection itself starts only for a listed id. Without a sender proxy
     * nothing happens.
     */
    private void connectToHost(String deviceId) {
        if (mSenderProxy != null) {
            mConnectedDeviceId = deviceId;
            boolean in = false;
            synchronized (mAvailableDevices) {
                for (TransDeviceInfo d : mAvailableDevices) {
                    if (d.id.equals(deviceId)) {
                        in = true;
                        break;
                    }
                }
            }
            if (in) {
                mIsConnecting = true;
                Log.v(TAG, "connectToHost deviceId = " + deviceId);
                mSenderProxy.connect(deviceId, Utils.getDeviceName(this));
            }
        }
    }

    /**
     * Stops the host before the client and resets the working preference even when neither role
     * was active.
     */
    private int stopAll() {
        if (mReceiverProxy != null) {
            stopHost();
        }
        if (mSenderProxy != null) {
            stopClient();
        }
        TransFileServiceUtils.setWorkingPreference(this, false, false);
        return 0;
    }

    /**
     * Runs on a binder thread and blocks the caller in 500 ms steps while the queue is full, which
     * paces the producer. With 2 queued, it waits until startSendingFile polls one and notifies,
     * then adds at size 1. After an abort the queue is cleared and the path dropped, still
     * returning 0.
     */
    private int addSendingFile(String path) {
        Log.v(TAG, "addSendingFile filePath = " + path);

        synchronized (mSendingQueue) {
            int size = mSendingQueue.size();
            while (!mIsAborted && size >= MAX_SENDING_QUEUE_SIZE) {
                try {
                    mSendingQueue.wait(500);
                    size = mSendingQueue.size();
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException", e);
                }
            }
            if (mIsAborted) {
                mSendingQueue.clear();
                Log.e(TAG, "aborted, do not add to queue");
            } else {
                Log.v(TAG, "add to queue filePath = " + path);
                mSendingQueue.offer(path);
                startSendingFileAsync();
            }
        }
        return 0;
    }

    private boolean hasPendingItems() {
        synchronized (mSendingQueue) {
            // True while anything is queued or a file is in flight.
            return mSendingQueue.size() > 0 || mTransingFile != null;
        }
    }

    private ReceivedFileInfo[] getReceivedFiles() {
        synchronized (mReceivedFiles) {
            // Returns a snapshot array, so later records do not change what the caller got.
            ReceivedFileInfo[] array = new ReceivedFileInfo[mReceivedFiles.size()];
            return mReceivedFiles.toArray(array);
        }
    }

    private void abortTrans() {
        // Set before cancelling so a blocked addSendingFile drops its path on its next wake and
        // doSendOneFile refuses to send.
        mIsAborted = true;
        if (mReceiverProxy != null) {
            abortReceiver();
        }
        if (mSenderProxy != null) {
            abortSender();
        }
    }

    private void abortReceiver() {
        if (mReceiverProxy != null) {
            mReceiverProxy.cancelDownload();
        }
    }

    private void abortSender() {
        Log.e(TAG, "abortSender");
        if (mSenderProxy != null) {
            // Cancels against the last target id from connectToHost.
            mSenderProxy.cancel(mConnectedDeviceId);
        }
    }

    /**
     * Binder entry points run on binder threads; most forward to the service methods, isHost and
     * isClient report which proxy exists, and isConnectedToRemote reads mIsConnected directly.
     */
    private Binder mBinder = new ITransFileService.Stub() {
        @Override
        public void registerTransFileServiceListener(
                ITransFileServiceListener l) throws RemoteException {
            TransFileService.this.registerTransFileServiceListener(l);

        }

        @Override
        public void unregisterTransFileServiceListener(
                ITransFileServiceListener l) throws RemoteException {
            TransFileService.this.unregisterTransFileServiceListener(l);
        }

        @Override
        public void prepareTransItemsSize() throws RemoteException {
            TransFileService.this.prepareTransItemsSize();
        }

        @Override
        public long getPredictedSize(String key) throws RemoteException {
            return TransFileService.this.getPredictedSize(key);
        }

        @Override
        public String[] getAppFolders(String key) throws RemoteException {
            // Returns null for every key.
            return null;
        }

        @Override
        public int startAsHost() throws RemoteException {
            return TransFileService.this.startAsHost();
        }

        @Override
        public int acceptDevice(TransDeviceInfo device) throws RemoteException {
            return TransFileService.this.acceptDevice(device);
        }

        @Override
        public boolean isHost() throws RemoteException {
            return mReceiverProxy != null;
        }

        @Override
        public int startAsClient() throws RemoteException {
            return TransFileService.this.startAsClient();
        }

        @Override
        public int connectToHost(TransDeviceInfo device) throws RemoteException {
            return TransFileService.this.connectToHost(device);
        }

        @Override
        public boolean isClient() throws RemoteException {
            return mSenderProxy != null;
        }

        @Override
        public int stopAll() throws RemoteException {
            try {
                // Any exception raised while stopping is logged and reported to the caller as -1
                // instead of crossing the binder.
                return TransFileService.this.stopAll();
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
            return -1;
        }

        @Override
        public int addSendingFile(String path) throws RemoteException {
            return TransFileService.this.addSendingFile(path);
        }

        @Override
        public boolean hasPendingItems() throws RemoteException {
            return TransFileService.this.hasPendingItems();
        }

        @Override
        public ReceivedFileInfo[] getReceivedFiles()
                throws RemoteException {
            return TransFileService.this.getReceivedFiles();
        }

        @Override
        public void abortTrans() throws RemoteException {
            TransFileService.this.abortTrans();
        }

        @Override
        public boolean isConnectedToRemote() throws RemoteException {
            return TransFileService.this.mIsConnected;
        }

    };

    /**
     * All broadcasts and every send start run here, one message at a time, so startSendingFile
     * never runs concurrently with itself.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFY_DEVICES_CHANGE:
                    notifyAvailableDevicesChange((TransDeviceInfo[]) msg.obj);
                    break;
                case MSG_NOTIFY_REMOTE_DEVICE_CONNECTED:
                    notifyRemoteDeviceConnected();
                    break;
                case MSG_NOTIFY_PROGRESS_CHAGE:
                    notifyTransFileProgressChange((TransFileProgressMessage) msg.obj);
                    break;
                case MSG_START_SENDINGFILE:
                    startSendingFile();
                    break;
                case MSG_NOTIFY_DISCONNECTED:
                    notifyRemoteDeviceDisconnected();
                    break;
                case MSG_NOTIFY_CONNECT_RETRIED:
                    notifyConnectRetried(msg.arg1);
                    break;
                case MSG_NOTIFY_CONNECT_FAILED:
                    notifyConnectFailed();
                    break;
                case MSG_NOTIFY_DEVICE_READY:
                    notifyDeviceReady((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void startSendingFileAsync() {
        // Posted from addSendingFile and from the sent and failed callbacks; an extra start is
        // harmless, since startSendingFile does nothing while a file is in flight.
        mHandler.obtainMessage(MSG_START_SENDINGFILE).sendToTarget();
    }

    private void startSendingFile() {
        synchronized (mSendingQueue) {
            // Only one file is in flight at a time; the next start after a completion polls the
            // next path.
            if (mTransingFile == null) {
                String path = mSendingQueue.poll();
                Log.v(TAG, "startSendinfFile filePath = " + path);
                if (path != null) {
                    File file = new File(path);
                    // A missing path is created as an empty file and sent rather than skipped; if
                    // creating it fails, the send is still attempted.
                    if (!file.exists()) {
                        Log.w(TAG, "File not exist ? create a new one. file = " + file);
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            Log.e(TAG, "IOException", e);
                        }
                    }
                    mTransingFile = path;
                    doSendOneFile(path);
                } else {
                    Log.v(TAG, "sending queue is empty, waiting for task");
                }
            }
            // wakes up addSendingFile() waiting for room in the queue
            mSendingQueue.notify();
        }
    }

    private void doSendOneFile(String path) {
        Log.v(TAG, "doSendOneFile path = " + path);
        // An aborted session sends nothing, even for a path already taken from the queue, which
        // is then no longer in flight.
        if (mIsAborted) {
            Log.v(TAG, "aborted");
            mTransingFile = null;
            return;
        }
        // Each file goes out as a one-element URI list to the current target, under the device's
        // own name.
        if (mSenderProxy != null) {
            ArrayList<Uri> uriList = new ArrayList<Uri>();
            File file = new File(path);
            uriList.add(Uri.fromFile(file));
            mSenderProxy.send(mConnectedDeviceId, uriList, Utils.getDeviceName(TransFileService.this));
        } else {
            Log.e(TAG, "doSenderOneFile called but sender proxy is null");

        }
    }

}
