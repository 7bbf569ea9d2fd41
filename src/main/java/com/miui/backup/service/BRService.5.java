package com.miui.backup.service;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.BigDataTranser;
import com.miui.backup.Customization;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.storage.StorageReceiver;
import com.miui.backup.ui.ProgressPageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import mi.miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that runs backup, restore and file transfer jobs; mState, mWorkingStage and
 * mUserInterruptAction are changed only through setState, which also persists them to shared
 * preferences.
 */
public class BRService extends Service {
    private String mCurrentBackupRootPath;
    private List<String> mPendingSendingFiles = new LinkedList<>();
    private List<String> mTmpPendingSendingFiles = new LinkedList<>();
    private List<FailedSendingFile> mFailedSendingFiles = new LinkedList<>();
    private Object mPendingQueueSyncer = new Object();
    private Handler mHandler;
    private boolean mIsFlashDriveTask;
    private String mEncryptedPasswd;

    private int mState = 0;
    private int mWorkingStage = 0;
    private int mUserInterruptAction = 0;
    private boolean mIsAborted = false;
    private Object mSyncer = new Object();
    private AtomicBoolean mBRItemSyncer = new AtomicBoolean(false);
    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();
    private ReentrantLock mSendingSyncer = new ReentrantLock();
    private ITransFileService mTransFileService;

    private StorageReceiver mStorageReceiver;
    private NetworkStateReceiver mNetworkStateReceiver;
    private HandlerThread mSendingThread;
    private Handler mSendingHandler;

    private BackupDescriptor mBackupDescriptor;
    private long mTransBaseTotalSize;
    private volatile String mCurrentSendedSdFile;
    private long mCurrentDate; // 手机备份记录的时间
    private String mRemoteDescriptorDir;
    private int mAutoRetransferCnt;
    private int mBakFilesType;
    private ArrayList<BRItem> mBRItems;

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only transfers with mBakFilesType 2 depend on the router, so a lost router clears
            // mFileOpLatch and wakes every thread waiting on it.
            if (mBakFilesType == 2) {
                if (!isMiRouterAvaliable()) {
                    synchronized (mFileOpLatch) {
                        mFileOpLatch.set(false);
                        mFileOpLatch.notifyAll();
                    }
                }
            }
        }
    }

    private static class FailedSendingFile {
        boolean isSdFile;
        int index;
        String path;
        long completedSize;
        long totalSize;
    }

    private long mTransSingleItemMaxSize;
    private long mTransRealCompletedSize;            // init with: descriptor.transRealCompletedSize

    private int mLastError = 0;

    private long mTransSdTotalSize;
    private boolean mIsPausedByUser;
    private boolean mIsTransingTask;
    private NotificationManager mNotificationManager;

    private int mTransingFilesCount;

    private PowerManager.WakeLock mWakeLock;

    private boolean mIsFromMiAsist;

    /**
     * Overwrites the file with the index as decimal text, for example 12 becomes the two bytes
     * "12"; write errors are only logged.
     */
    private void prepareFailedItemFile(String path, int index) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(path);
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(String.valueOf(index).getBytes());
            } catch (IOException e) {
                BackupLog.e("Backup:BRService", "IOException", e);
            }
        } finally {
            // Ensure the outputStream is closed properly in all cases
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    BackupLog.e("Backup:BRService", "IOException", e);
                }
            }
        }
    }

    /**
     * Loads the descriptor from the temporary descript.xml when none is set and deletes that file
     * after parsing, then rebuilds the item list and size totals; always returns false.
     */
    private boolean prepareRestoringItems() {
        if (mBackupDescriptor == null) {
            String descriptPath = getTransRestoringItemFile("descript.xml");
            if (descriptPath != null) {
                try {
                    File tmpDescriptFile = new File(descriptPath);
                    mBackupDescriptor = BackupDescriptor.buildFromFile(tmpDescriptFile);
                    BackupLog.v("Backup:BRService", "descriptor got, path = " + mBackupDescriptor.path);
                    tmpDescriptFile.delete();
                } catch (Exception e) {
                    BackupLog.e("Backup:BRService", "Exception", e);
                }
            }
        } else {
            mRemoteDescriptorDir = mBackupDescriptor.remoteDescriptorDir;
        }
        if (mBackupDescriptor != null) {
            mBRItems = BRService.getBRItemsFromDescriptor(mBackupDescriptor, 4);
            mTransRealCompletedSize = mBackupDescriptor.transRealCompletedSize;
            mTransBaseTotalSize = 0;
            mTransSdTotalSize = 0;
            for (BRItem item : mBRItems) {
                mTransBaseTotalSize += item.totalSize;
                mTransSdTotalSize += item.transingSdTotalSize;
                // mTransSingleItemMaxSize is not reset here, so it only grows across calls.
                if (mTransSingleItemMaxSize < item.transingTotalSize) {
                    mTransSingleItemMaxSize = item.transingTotalSize;
                }
            }
            notifyTransItemsPrepared();
        } else {
            BackupLog.e("Backup:BRService", "Failed init descriptor");
        }
        // Signalled even when the descriptor failed to load, so a thread waiting on mBRItemSyncer
        // is never left blocked.
        synchronized (mBRItemSyncer) {
            mBRItemSyncer.set(true);
            mBRItemSyncer.notify();
        }

        return false;
    }

    /**
     * Reorders mBRItems, fills each item's file list and sizes, and writes the descriptor; items
     * are copied before their states are rewritten, so mBRItems keeps the live states.
     */
    private void prepareTransDescriptor(File transDescriptorFile, long backupXmlSize, String enString, boolean isBackup) throws IOException {
        BackupLog.v("Backup:BRService", "prepareTransDescriptor");
        List<BRItem> extraItems= new ArrayList<>();
        Iterator<BRItem> it = mBRItems.iterator();
        while (it.hasNext()) {
            BRItem item = it.next();
            // Launcher items are pulled out: PRODUCT_HOME is appended and the others go to the
            // front, so PRODUCT_HOME always ends up last among them.
            if (Customization.MIUI_LAUNCHERS.contains(item.packageName)) {
                int insertIndex = Customization.PRODUCT_HOME.equals(item.packageName)
                        ? extraItems.size() : 0;
                extraItems.add(insertIndex, item);
                it.remove();
            }
        }
        // Finds the last item that is not files_for_backup; with none, insertIdx stays -1 and the
        // launchers go to the front. For example [A, L, B, files] becomes [A, B, L, files].
        int insertIdx = -1;
        for (int i = 0; i < mBRItems.size(); i++) {
            if (!"files_for_backup".equals(mBRItems.get(i).packageName)) {
                insertIdx = i;
            }
        }
        mBRItems.addAll(insertIdx + 1, extraItems);

        ArrayList<BRItem> resultItems = new ArrayList<BRItem>();
        long totalSize = 0;
        long transingSdTotalSize = 0;
        for (BRItem item : mBRItems) {
            // Only restores drop skipped items from the descriptor; backups keep them and still
            // count their sizes, but their lists are not refreshed.
            if (!isBackup && shouldSkipBRItem(mState, item)) {
                BackupLog.i("Backup:BRService", String.format("skip %s with state=%d", item.packageName, item.state));
                continue;
            }
            try {
                if (!shouldSkipBRItem(mState, item)) {
                    if ("files_for_backup".equals(item.packageName)) {
                        // Refreshes the list only when nothing was listed and nothing sent, or
                        // some listed files are still unsent.
                        if ((item.localFileList.size() == 0 && item.sendingIndex == 0)
                                || (item.sendingIndex < item.localFileList.size())) {
                            ArrayList<String> items = BigDataTranser.getListFiles(this,
                                    "files_for_backup_" + item.type);
                            if (items != null) {
                                ArrayList<String> paths = new ArrayList<>(items.size());
                                for (String jsonListFile : items) {
                                    try {
                                        JSONObject object = new JSONObject(jsonListFile);
                                        paths.add(object.getString("path"));
                                    } catch (JSONException e) {
                                        BackupLog.e("Backup:BRService", "backupPackages fail to parse path", e);
                                    }
                                }

                                // Drops paths already listed, so a resumed transfer does not queue
                                // a file twice.
                                paths.removeAll(item.localFileList);
                                if (!item.localFileList.isEmpty() && !paths.isEmpty()) {
                                    BackupLog.w("Backup:BRService", "append to localFileList: " + paths);
                                }
                                // New paths go in at sendingIndex, so they are sent next, ahead of
                                // the older unsent entries, and the already sent prefix is
                                // untouched.
                                item.localFileList.addAll(item.sendingIndex, paths);
                            } else {
                                BackupLog.w("Backup:BRService", "backupPackages list is null");
                            }
                            // A transingTotalSize of 0 means it was never computed.
                            if (item.transingTotalSize == 0) {
                                item.transingTotalSize = item.totalSize;
                            }
                        }else {
                            BackupLog.i("Backup:BRService", "all sdcard files of this item have been sended.");
                        }
                    } else {
                        // Feature 100 items get no app folders and are sized by the predicted APK
                        // alone.
                        if (item.feature != 100) {
                            String[] dirs = mTransFileService.getAppFolders(item.packageName);
                            ArrayList<String> al= new ArrayList<String>();
                            for(String dir : dirs){
                                al.add(dir);
                            }
                            al.removeAll(item.localFileList);
                            item.localFileList.addAll(item.sendingIndex, al);
                        }

                        if (item.transingTotalSize == 0) {
                            if (item.feature == 100) {
                                item.transingTotalSize = mTransFileService.getPredictedApkSize(item.packageName);
                            } else {
                                item.transingTotalSize = mTransFileService.getPredictedApkSize(item.packageName)
                                    + mTransFileService.getPredictedDataSize(item.packageName);
                            }
                            item.totalSize = item.transingTotalSize;
                        }
                    }

                    /* check if this item is the largest in all */
                    if (!"files_for_backup".equals(item.packageName) && mTransSingleItemMaxSize < item.transingTotalSize) {
                        mTransSingleItemMaxSize = item.transingTotalSize;
                    }
                }
                // A RemoteException above skips these totals, yet the item is still written to the
                // descriptor below.
                totalSize += item.transingTotalSize;
                transingSdTotalSize += item.transingSdTotalSize;
            } catch (RemoteException e) {
                BackupLog.e("Backup:BRService", "RemoteExcepiton", e);
            }
            BRItem resultItem = new BRItem(item);
            // State 6 becomes 1 except for files_for_backup, which keeps 6; state 3 is kept; every
            // other state is written as 0.
            if (resultItem.state == 6) {
                if (!"files_for_backup".equals(resultItem.packageName)) {
                    resultItem.state = 1;
                }
            } else if (item.state != 3) {
                resultItem.state = 0;
            }
            // Internal features are stored as -1.
            if (resultItem.isInternalFeature()) {
                resultItem.feature = -1;
            }
            resultItems.add(resultItem);
        }
        mTransBaseTotalSize = totalSize;
        mTransSdTotalSize = transingSdTotalSize;

        // The list files from BigDataTranser have been merged into the items by now, so they are
        // cleared before writing.
        BigDataTranser.clear(this);
        // The written total is the app size plus the SD file size.
        Utils.writeBackupDescript(this, mState, transDescriptorFile, backupXmlSize, mTransBaseTotalSize + mTransSdTotalSize,
                resultItems, false, enString, getTransDeviceInfo(), mRemoteDescriptorDir, null, mTransRealCompletedSize,
                true);
        notifyTransItemsPrepared();
    }

    /**
     * Rewrites the descriptor from the current items without refreshing file lists; the total
     * covers transingTotalSize only, and write errors are logged rather than thrown.
     */
    private void recreateTransDescriptor(File transDescriptorFile, long backupXmlSize, String enString, boolean isBackup) {
        BackupLog.v("Backup:BRService", "recreateTransDescriptor");
        ArrayList<BRItem> resultItems = new ArrayList<BRItem>();
        long totalSize = 0;
        for (BRItem item : mBRItems) {
            if (!isBackup && shouldSkipBRItem(mState, item)) {
                BackupLog.i("Backup:BRService", String.format("skip %s with state=%d", item.packageName, item.state));
                continue;
            }
            totalSize += item.transingTotalSize;
            BRItem resultItem = new BRItem(item);
            if (resultItem.state == 6) {
                if (!"files_for_backup".equals(resultItem.packageName)) {
                    resultItem.state = 1;
                }
            } else if (item.state != 3) {
                resultItem.state = 0;
            }
            resultItems.add(resultItem);
        }
        try {
            Utils.writeBackupDescript(this, mState, transDescriptorFile, backupXmlSize, totalSize, resultItems, false, enString,
                    getTransDeviceInfo(), mRemoteDescriptorDir, null, mTransRealCompletedSize, true);
        } catch (IOException e) {
            BackupLog.w("Backup:BRService", "failed to recreateTransDescriptor", e);
        }
    }

    private void registerNetworkStateReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkStateReceiver, filter);
    }

    private void registerStorageReceiver() {
        if (mStorageReceiver == null) {
            mStorageReceiver = new StorageReceiver(this, mVolumeListener);
        }
        // The receiver object is created once and reused across registrations.
        mStorageReceiver.register();
    }

    private void releaseWakeLock() {
        BackupLog.d("Backup:BRService", "releaseWakeLock, isHeld=" + mWakeLock.isHeld());
        // Releasing a lock that is not held throws, so the check is needed.
        if (mWakeLock.isHeld()) {
            mWakeLock.release(); // 释放 WakeLock
        }
    }

    /**
     * mPendingSendingFiles is kept in send order, so finishing path means every entry ahead of it
     * is done too. Those entries are removed, and any that had failed earlier are reported
     * complete and counted.
     */
    private void removeFinishFileFromPending(String path) {
        synchronized (mPendingQueueSyncer) {
            // An unknown path removes nothing.
            if (mPendingSendingFiles.contains(path)) {
                Iterator<String> it = mPendingSendingFiles.iterator();
                while (it.hasNext()) {
                    String target = it.next();
                    it.remove();
                    BackupLog.w("Backup:BRService", "mPendingSendingFiles remove: " + target);
                    if (TextUtils.equals(target, path)) {
                        break;
                    } else {
                        for (int i = 0; i < mFailedSendingFiles.size(); i++) {
                            FailedSendingFile f = mFailedSendingFiles.get(i);
                            if (TextUtils.equals(f.path, target)) {
                                if (f.isSdFile) {
                                    updateSdTransing(f.index, f.completedSize, f.totalSize, true);
                                } else {
                                    updateItemTransingState(f.index, f.completedSize, f.totalSize, true, target);
                                }
                                mFailedSendingFiles.remove(i);
                                mTransingFilesCount++;
                                BackupLog.w("Backup:BRService", "update finish state: " + target);
                                break;
                            }
                        }
                    }
                }
            } else {
                BackupLog.w("Backup:BRService", "path not found. seems impossible: " + path);
            }
        }
    }

    private void resetDeviceDisconnectedTimer() {
        // Keeps a single pending message 2 and restarts the 5 s delay on every call; a user pause
        // fires it at once.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, mIsPausedByUser ? 0L : 5000L);
    }

    /**
     * Starts a restore only from the idle state; with bakFilesType 3 the given items are ignored
     * and the existing mBRItems are kept.
     */
    private void restoreFiles(BRItem[] items, BackupDescriptor descriptor, int bakFilesType) {
        if (!isIdleState()) {
            BackupLog.w("Backup:BRService", "restoreFiles, but state error mState = " + mState);
            return;
        } else {
            BackupLog.v("Backup:BRService", "restoreFiles start.");
        }
        mBakFilesType = bakFilesType;
        setState(4, 1,
                0);
        mCurrentDate = System.currentTimeMillis();
        if (mBakFilesType != 3) {
            ArrayList<BRItem> itemList = new ArrayList<>();
            for (BRItem item : items) {
                itemList.add(item);
            }
            mBRItems = itemList;
        }
        mBackupDescriptor = descriptor;
        mIsAborted = false;
        showWorkingNotification();

        startRestore();
    }

    public static void restoreTransfering(Context context, BackupDescriptor descriptor) {
        // A descriptor with brState 3 resumes a backup and 4 resumes a restore; any other state
        // does nothing.
        if (descriptor.brState == 3) {
            Intent intent = new Intent(context, BRService.class);
            intent.setAction("com.miui.backup.service.BRService.CMD_BACKUP");
            intent.putExtra("extra_is_retransfering", true);
            context.startService(intent);
        } else if (descriptor.brState == 4) {
            startRestoreCommand(context, null, descriptor, 3);
        }
    }

    /**
     * The thread is created lazily on first use and never recreated; posted runnables run one at a
     * time in post order.
     */
    private void runOnSendingThread(Runnable runnable) {
        if (mSendingHandler == null) {
            mSendingThread = new HandlerThread("SendingThread");
            mSendingThread.start();
            mSendingHandler = new Handler(mSendingThread.getLooper());
        }
        mSendingHandler.post(runnable);
    }

    private void saveTransferProgress() {
        BackupLog.d("Backup:BRService", "saveTransferProgress: isUsb = " + mIsFlashDriveTask + " isMiAsist = " + mIsFromMiAsist);
        // Progress is saved only for network transfers, not for USB or MiAsist tasks, and only
        // while state 3 is running and not aborted.
        if (!mIsFlashDriveTask && !mIsFromMiAsist) {
            if (mIsAborted || mState != 3) {
                return;
            }
            long start = System.currentTimeMillis();
            ArrayList<String> pendingList = new ArrayList<>();
            // The pending queues are copied under the lock, so the save works on a stable
            // snapshot.
            synchronized (mPendingQueueSyncer) {
                pendingList.addAll(mPendingSendingFiles);
                pendingList.addAll(mTmpPendingSendingFiles);

                Iterator<String> iterator = pendingList.iterator();
                while (iterator.hasNext()) {
                    String file = iterator.next();
                    // Files under the current backup root are dropped from the saved list.
                    if (Utils.isBakFile(file, mCurrentBackupRootPath)) {
                        iterator.remove();
                    }
                }
            }
            BackupLog.i("Backup:BRService", "saveProgress result=" + RetransferUtils.saveProgress(this, mState, mCurrentDate,
                    mTransBaseTotalSize, mBRItems, false, mEncryptedPasswd, getTransDeviceInfo(),
                    mAutoRetransferCnt, mCurrentSendedSdFile, mRemoteDescriptorDir, pendingList,
                    mTransRealCompletedSize) +
                    ", timecost=" + (System.currentTimeMillis() - start));
        }
    }

    private void sendFile(String filePath) {
        BackupLog.v("Backup:BRService", "sendFile: path=" + filePath);
        // USB copies bypass the sending lock and the connection wait.
        if (mIsFlashDriveTask) {
            copyToUsb(filePath);
        } else {
            // The lock serializes senders so files enter mPendingSendingFiles in the order they
            // were sent.
            mSendingSyncer.lock();
            try {
                if (mIsAborted){
                    return;
                }
                // If the remote never connects, the job is aborted with error 7 unless it was
                // already aborted.
                if (!mRemoteConnectedLatch.await()){
                    if (!mIsAborted) {
                        abortBackupAndRestore(7);
                    }
                    return;
                }
                String f;
                // Earlier queued files are drained first so they are sent before filePath; each
                // one joins the pending queue only after doSendFile returns.
                while (true) {
                    synchronized (mPendingQueueSyncer) {
                        if (!mTmpPendingSendingFiles.isEmpty()) {
                            f = mTmpPendingSendingFiles.remove(0);
                        } else {
                            break;
                        }
                    }
                    doSendFile(f);
                    synchronized (mPendingQueueSyncer) {
                        mPendingSendingFiles.add(f);
                    }
                }
                // A null filePath only drains the temporary queue.
                if (filePath != null) {
                    doSendFile(filePath);
                    synchronized (mPendingQueueSyncer) {
                        mPendingSendingFiles.add(filePath);
                    }
                }
            } finally {
                mSendingSyncer.unlock();
            }
        }
    }

    private void sendFilesEndTag() {
        BackupLog.v("Backup:BRService", "sendFilesEndTag");
        try {
            // The end marker is recreated empty and goes through the same sending path, so it
            // follows every file sent before it.
            File f = new File(mCurrentBackupRootPath, "trans_files_for_backup_end");
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            sendFile(f.getAbsolutePath());
        } catch (IOException e) {
            BackupLog.e("Backup:BRService", "IOException", e);
        }
    }

    public static void setRouterBSSIDPreference(Context context, String bssid) {
        SharedPreferences pref = context.getSharedPreferences("com.miui.backup.service.BRService_preferences", Context.MODE_MULTI_PROCESS);
        pref.edit().putString("pref_key_router_bssid", bssid).commit();
    }

    private void setState(int state, int workingStage, int errCode) {
        setState(state, workingStage, mUserInterruptAction, errCode);
    }

    private void setState(int state, int workingStage, int interruptAction, int err) {
        // Reaching stage 7 releases the wake lock even when nothing else changes.
        if (workingStage == 7) {
            releaseWakeLock();
        }
        // Listeners are notified and preferences written only when state, stage or interrupt
        // action change; a new error code alone triggers nothing.
        if (mState != state
                || mWorkingStage != workingStage
                || mUserInterruptAction != interruptAction) {
            synchronized (mSyncer) {
                mState = state;
            }
            mWorkingStage = workingStage;
            mUserInterruptAction = interruptAction;
            // Only the first nonzero error is kept.
            if (mLastError == 0) {
                mLastError = err;
            }
            notifyServiceStateChange();
            setWorkingPreference(this, state, workingStage, mBakFilesType);
        }
    }

    public static void setUsbUuidPreference(Context context, String uuid) {
        SharedPreferences pref = context.getSharedPreferences("com.miui.backup.service.BRService_preferences", Context.MODE_MULTI_PROCESS);
        pref.edit().putString("pref_key_usb_uuid", uuid).commit();
    }

    private void setUserInterruptAction(int action) {
        // Passing mLastError leaves the recorded error unchanged.
        setState(mState, mWorkingStage, action, mLastError);
    }

    private static void setWorkingPreference(Context context, int state, int workingStage, int bakFilesType) {
        SharedPreferences pref = context.getSharedPreferences("com.miui.backup.service.BRService_preferences", Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so other processes reading with MODE_MULTI_PROCESS see the
        // values at once.
        pref.edit().putBoolean("pref_key_isworking", isWorkingStage(workingStage))
                   .putInt("pref_key_brservice_state", state)
                   .putInt("pref_key_bakfiles_type", bakFilesType)
                   .commit();
    }

    private static boolean shouldSkipBRItem(int state, BRItem item) {
        // While in state 3, items in state 3 or 6 are skipped, but a files_for_backup item in
        // state 6 is skipped only when sendingIndex is past its list.
        if (state == 3) {
            if ("files_for_backup".equals(item.packageName)) {
                return item.state == 3
                        || (item.state == 6 && item.sendingIndex > item.localFileList.size());
            }
            return item.state == 3 || item.state == 6;
        } else if (state == 4) {
            return item.state == 3 || item.state == 1;
        }
        // never skip other items.
        return false;
    }

    private void showFinishNotification(int state, int workingStage, int errCode, ArrayList<BRItem> britems) {
        stopForeground(true);
        Intent intent;
        // Tablets and transfer or USB tasks get an empty intent; only the rest open the result
        // page with the final state, error and items.
        if (Build.IS_TABLET) {
            intent = new Intent();
        } else if (mIsTransingTask || mIsFlashDriveTask) {
            intent = new Intent();
        } else {
            intent = new Intent(this, ProgressPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("com.miui.backup.ui.ACTION_VIEW_BRRESULT");
            intent.putExtra("extra_last_task_state", state);
            intent.putExtra("extra_last_workingstage", workingStage);
            intent.putExtra("extra_last_errcode", errCode);
            if (britems != null) {
                intent.putParcelableArrayListExtra("extra_last_britems", britems);
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        int titleId = getFinishNotificationTitle(mIsTransingTask, state, workingStage);
        int summaryId = getErrStringRes(state, errCode);
        // The fixed id replaces any earlier notification posted under it.
        mNotificationManager.notify(R.string.auto_backup,
                NotificationUtils.createNotification(this, titleId, summaryId, pendingIntent, true));
    }
}
