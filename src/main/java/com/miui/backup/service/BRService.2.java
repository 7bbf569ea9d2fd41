package com.miui.backup.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;
import com.miui.support.app.backup.IBackupServiceStateObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BRService extends Service {
    private int mAutoRetransferCnt;
    private ArrayList<BRItem> mBRItems;
    private BRManager mBRManager;
    private String mCurrentBackupRootPath;
    private long mCurrentDate;
    private String mEncryptedPasswd;
    private Handler mHandler;
    private boolean mIsFlashDriveTask;
    private boolean mIsPausedByUser;
    private boolean mIsTransingTask;
    private String mLastSendedSdFile;
    private Reconnector mReconnector;
    private ITransFileService mTransFileService;
    private long mTransRealCompletedSize;
    private int mTransingFilesCount;
    private int mTransingRecvVersion;
    private int mTransingSuccFilesCount;
    private int mState = 0;
    private int mWorkingStage = 0;
    private int mLastError = 0;
    private boolean mIsAborted = false;
    private int mRunningItemIndex = -1;
    private int mTransingIndex = -1;

    private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);
    private Object mTransSyncer = new Object();
    private Object mReceivingSyncer = new Object();
    private AtomicBoolean mBMSStateSyncer = new AtomicBoolean(false);
    private AtomicBoolean mIsLastSendingFileCompleted = new AtomicBoolean(false);
    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();
    private Map<String, String> mSendingFileToSdFileMap = Collections.synchronizedMap(new HashMap<String, String>());

    private int mBakFilesType;

    private boolean mIsFromMiAsist;

    private volatile String mCurrentSendedSdFile;
    private Object mPendingQueueSyncer = new Object();
    private List<String> mPendingSendingFiles = new LinkedList<String>();
    private List<String> mTmpPendingSendingFiles = new LinkedList<String>();

    private List<FailedSendingFile> mFailedSendingFiles = new LinkedList<FailedSendingFile>();
    private int mLastWorkingStage = 0;
    private StatSpeedHelper mStatSpeedHelper = new StatSpeedHelper();

    private PowerManager.WakeLock mWakeLock;

  
    private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub() {

        @Override
        public void onServiceStateIdle() throws RemoteException {
            mHandler.sendEmptyMessage(3);
        }
    };

    private static class FailedSendingFile {
        public String path;
        public long totalSize;
        public long completedSize;
        public boolean isSdFile;
        public int index;
    }

    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {
        @Override
        public void onTransFileProgressChange(int eventType, int itemType, String localPath, String remotePath,
                                              long completedSize, long totalSize) throws RemoteException {
            // Only events for the current direction count: while sending (state 3) events with a
            // remote path are skipped, and while receiving (state 4) events without one are
            // skipped.
            if ((mState == 3 && remotePath != null)
                    || (mState == 4 && remotePath == null))
                return;

            String usedPath = mState == 3 ? localPath : remotePath;
            // The item index is looked up once per file and cleared again after the file ends
            // (needSendNext). The descriptor file never maps to an item.
            if (mTransingIndex == -1
                    && !"descript.xml".equals((new File(usedPath)).getName())) {
                mTransingIndex = findTransingIndex(usedPath);
            }

            // Events 3 and 5 end a file. While receiving, event 4 also ends it, so the next file
            // may start.
            boolean needSendNext = (eventType == 3 ||
                    eventType == 5 ||
                    (mState == 4 && eventType == 4));
            if (!mIsFlashDriveTask && needSendNext) {
                runOnSendingThread(new Runnable() {
                    @Override
                    public void run() {
                        directSendFileIfNetworkIdle();
                    }
                });
            }
            if (eventType == 3) {
                // Only event 3 adds to the completed total, and it adds the whole file size, not
                // the progress value.
                mTransRealCompletedSize += totalSize;
            }
            int sdTransingIndex = -1;

            // A file that matches no item is charged to the sd entry. If that lookup also fails,
            // it falls back to the running item, except for the descriptor and the end marker.
            if (!"descript.xml".equals(new File(usedPath).getName())) {
                if (mTransingIndex == -1) {
                    sdTransingIndex = findSdTransingIndex(usedPath);
                    if (!usedPath.endsWith("descript.xml")
                            && !usedPath.endsWith("trans_files_for_backup_end")
                            && sdTransingIndex == -1) {
                        sdTransingIndex = mRunningItemIndex;
                    }
                    updateSdTransing(sdTransingIndex, completedSize, totalSize, needSendNext);
                } else {
                    updateItemTransingState(mTransingIndex, completedSize, totalSize, needSendNext, usedPath);
                }
            }
            if (mState == 3) {
                switch (eventType) {
                    case 3:
                    case 4:
                    case 5:
                        if (eventType == 4) {
                            FailedSendingFile failedFile = new FailedSendingFile();
                            failedFile.path = localPath;
                            failedFile.completedSize = completedSize;
                            failedFile.totalSize = totalSize;
                            // The failure record keeps which kind of index it holds: sd entry or
                            // item.
                            failedFile.isSdFile = (mTransingIndex == -1);
                            failedFile.index = failedFile.isSdFile ? sdTransingIndex : mTransingIndex;
                            mFailedSendingFiles.add(failedFile);
                        } else {
                            removeFinishFileFromPending(localPath);
                        }
                        File parentFile = new File(localPath);
                        // Only files directly under the backup root are checked for end of task or
                        // deleted. The last-file waiter is released only in stage 8 with an empty
                        // pending queue.
                        if (parentFile.getParent().equals(mCurrentBackupRootPath)) {
                            synchronized (mIsLastSendingFileCompleted) {
                                if (mWorkingStage == 8 && !hasPendingFiles()) {
                                    BackupLog.e("Backup:BRService", "Transing task end");
                                    mIsLastSendingFileCompleted.set(true);
                                    mIsLastSendingFileCompleted.notify();
                                }
                            }
                            // A sent network copy is deleted unless it failed (event 4), is the
                            // end marker, or belongs to a flash drive task.
                            if (!mIsFlashDriveTask
                                    && !"trans_files_for_backup_end".equals(parentFile.getName())
                                    && (eventType != 4)) {
                                BackupLog.w("Backup:BRService", "onTransFileProgressChange delete file " + parentFile.getName());
                                parentFile.delete();
                            }
                        }
                        if (needSendNext) {
                            // mCurrentSendedSdFile moves forward only when the finished file came
                            // from an sd file. It is saved with the progress, so a resumed
                            // retransfer starts after it.
                            String removeSdPath = mSendingFileToSdFileMap.remove(localPath);
                            if (removeSdPath != null) {
                                mCurrentSendedSdFile = removeSdPath;
                            }
                            mTransingFilesCount++;
                            saveTransferProgress();
                        }
                        break;
                }

            } else if (mState == 4) {
                // Receive events 1 and 2 are not recorded. Events 3, 4 and 5 map to states 1, 2
                // and 3.
                if (eventType != 1 && eventType != 2 && !mIsFlashDriveTask) {
                    ReceivedFileInfo info = new ReceivedFileInfo();
                    info.localPath = localPath;
                    info.remotePath = remotePath;
                    info.size = totalSize;
                    switch (eventType) {
                        case 3:
                            info.state = 1;
                            break;
                        case 4:
                            info.state = 2;
                            break;
                        case 5:
                            info.state = 3;
                            break;
                    }
                    onTransingFileReceived(info, completedSize, totalSize);
                    mTransingFilesCount++;
                }
            }
            if (needSendNext) {
                mTransingIndex = -1;
            }
            if (eventType == 3) {
                mTransingSuccFilesCount++;
            }

        }


        @Override
        public void onRemoteDeviceConnected() {
            BackupLog.i("Backup:BRService", "onRemoteDeviceConnected"
                    + ", mPendingSendingFiles=" + String.valueOf(mPendingSendingFiles));
            mStatSpeedHelper.onTransferingContinue();
            mIsPausedByUser = false;
            mHandler.removeMessages(5);
            mReconnector.onRemoteConntected();
            if (mState == 3) {
                File descriptorFile = null;
                TransDeviceInfo info = getTransDeviceInfo();
                // The descriptor is rebuilt only if work was in progress (a running item, or stage
                // 8 now or before the disconnect). It is queued ahead of the files left over.
                if (mRunningItemIndex != -1 || mWorkingStage == 8
                        || mLastWorkingStage == 8) {
                    descriptorFile = new File(mCurrentBackupRootPath, "descript.xml");
                    recreateTransDescriptor(descriptorFile, mCurrentDate, mEncryptedPasswd, info == null ? false : info.canRetransfer);
                }

                // Requeue the unsent files, with the recreated descriptor first.
                synchronized (mPendingQueueSyncer) {
                    mTmpPendingSendingFiles.addAll(0, mPendingSendingFiles);
                    mPendingSendingFiles.clear();
                    if (descriptorFile != null) {
                        mTmpPendingSendingFiles.add(0, descriptorFile.getAbsolutePath());
                    }
                }
                try {
                    // If the link can retransfer, receive files are sent at once. Otherwise they
                    // wait until 5000 ms after now on the elapsed-realtime clock.
                    mTransFileService.delayToSendReceiveFile(info.canRetransfer ? 0
                            : (SystemClock.elapsedRealtime() + 5000L));
                } catch (RemoteException e) {
                    BackupLog.w("Backup:BRService", "failed to delayToSendReceiveFile", e);
                }
            }
            int newState = mState;
            int newStage;
            // A stage of 6 or 7 before the reconnect resumes as stage 5.
            if (mLastWorkingStage == 6 || mLastWorkingStage == 7) {
                newStage = 5;
            } else {
                newStage = mLastWorkingStage;
            }

            setState(newState, newStage, mLastError);

            // Releases threads waiting for the link. After a disconnect the latch is reset again.
            mRemoteConnectedLatch.countDown();
            acquireWakeLock();
            showWorkingNotification();
            // Sending resumes only during a backup with work in progress and something queued.
            if ((mRunningItemIndex != -1 || mWorkingStage == 8)
                    && mState == 3 && !mTmpPendingSendingFiles.isEmpty()) {
                runOnSendingThread(new Runnable() {
                    @Override
                    public void run() {
                        sendFile(null);
                    }
                });
            }
        }

        @Override
        public void onRemoteDeviceDisconnected() {
            BackupLog.e("Backup:BRService", "onRemoteDeviceDisconnected");
            mStatSpeedHelper.onTransferingBreak();
            // A task started from MiAsist does not reconnect. A disconnect ends it with error 7.
            if (mIsFromMiAsist) {
                abortBackupAndRestore(7);
                showWorkingNotification();
                return;
            }
            mRemoteConnectedLatch.reset();

            if (mState == 4) {
                if (hasReceiverTransferingEnded()) {
                    BackupLog.i("Backup:BRService", "Transing has ended. ignore.");
                } else {
                    resetDeviceDisconnectedTimer();
                }
            } else {
                if (mWorkingStage == 5
                        || mWorkingStage == 3
                        || mWorkingStage == 8) {
                    // The stage before the drop is kept so a reconnect can restore it. Stage 6 is
                    // waiting for the reconnector; stage 7 is a pause by the user, with no
                    // reconnect attempt.
                    mLastWorkingStage = mWorkingStage;
                    int newError = mLastError;
                    if (!mIsPausedByUser) {
                        setState(mState, 6, newError);
                        mReconnector.onRemoteDisconnected();
                    } else {
                        setState(mState, 7, newError);
                    }
                    showWorkingNotification();
                } else if (mWorkingStage == 6) {
                    if (mIsPausedByUser) {
                        setState(mState, 7, mLastError);
                    }
                    showWorkingNotification();
                }
            }
        }

        @Override
        public void onSwitchedWifi5G() {
            BackupLog.v("Backup:BRService", "onSwitchedWifi5G");
        }

        @Override
        public void onSwitchingWifi5G() {
            BackupLog.v("Backup:BRService", "onSwitchingWifi5G");
        }
    };

    private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener() {
        @Override
        public void onVolumeChanged() {
            StorageHelper.getInstance().updateCurrentUsbStorage();
            if (mIsFlashDriveTask && !isUsbAvaliable()) {
                BackupLog.d("Backup:BRService", "onVolumeChanged: isUsbAvaliable false state = " + mState);
                // Wakes a waiting copyFile with the latch false, so that copy throws IOException.
                synchronized (mFileOpLatch) {
                    mFileOpLatch.set(false);
                    mFileOpLatch.notifyAll();
                }
                // A missing USB volume ends the flash drive task with stage 12, error 9.
                setState(mState, 12, 9);
                handleTaskFinish(mState, 12, 9, mBRItems);
            }
        }
    };

    private void abortBackupAndRestore() {
        abortBackupAndRestore(3);
    }

    private void abortBackupAndRestore(int err) {
        BackupLog.v("Backup:BRService", "abortBackupAndRestore err = " + err + " mState = " + mState + " mIsTransingTask = " + mIsTransingTask);
        mIsAborted = true;
        // Only the first error is kept; later aborts do not overwrite it.
        if (mLastError == 0) {
            mLastError = err;
        }
        setUserInterruptAction(2);
        mHandler.sendEmptyMessage(4);
        if (mIsTransingTask) {
            // Send abort cmd to Trans.
            try {
                mReconnector.quit();
                mRemoteConnectedLatch.abort();
                if (mTransFileService != null) {
                    mTransFileService.abortTrans();
                }
            } catch (RemoteException e) {
                BackupLog.e("Backup:BRService", "RemoteException", e);
            }
            // Wakes whichever thread waits for the end of the transfer, the sending or the
            // receiving one, so it can see the abort.
            if (mState == 3) {
                synchronized (mIsLastSendingFileCompleted) {
                    mIsLastSendingFileCompleted.set(true);
                    mIsLastSendingFileCompleted.notifyAll();
                }
            } else {
                synchronized (mReceivingSyncer) {
                    mReceivingSyncer.notifyAll();
                }
            }
        }
        // Outside a working stage the state is set to stage 10 here; in a working stage it is left
        // unchanged.
        if (!isWorkingStage(mWorkingStage)) {
            setState(mState, 10, 0, mLastError);
        }

    }

    /**
     * Retries acquire until it succeeds, and waits for a notify on mBMSStateSyncer between tries.
     * The observer is released after each wait. Returns false if interrupted, or if the flag is
     * already set.
     */
    private boolean acquireBMS() {
        synchronized (mBMSStateSyncer) {
            boolean acquired = false;
            while (!mBMSStateSyncer.get()) {
                if (acquired = mBRManager.acquire(mBackupServiceStateObserver))
                    break;
                BackupLog.v("Backup:BRService", "Backup service is in use, wait for it's idle");
                try {
                    mBMSStateSyncer.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "interrupted while waiting for BMS", e);
                    break;
                } finally {
                    mBRManager.release(mBackupServiceStateObserver);
                }
            }
            return acquired;
        }
    }

    private void acquireWakeLock() {
        BackupLog.d("Backup:BRService", "acquireWakeLock, isHeld=" + mWakeLock.isHeld());
        // Acquires only when not held, so repeated calls take the lock once.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Does nothing (no state change) unless the state is idle, basePath is non-empty and items is
     * non-empty. Items are changed in place: bakFilePath is set, and the last localFileList entry
     * becomes that path, except for "files_for_backup".
     */
    private void backupPackages(ArrayList<BRItem> items, boolean needEnctrypt, boolean autoBackup, int bakFilesType,
                                String basePath, boolean isFromMiAsist, int transingRecvVersion, long currentDate, long transRealCompletedSize, TransDeviceInfo transDeviceInfo, boolean retransferComfired) {
        if (!isIdleState()) {
            BackupLog.w("Backup:BRService", "backupPackages, but current state is " + mState);
            return;
        }
        BackupLog.i("Backup:BRService", "basePath = " + basePath);
        if (TextUtils.isEmpty(basePath)) {
            BackupLog.w("Backup:BRService", "backupPackages basePath is null");
            return;
        }
        if (items == null || items.isEmpty()) {
            BackupLog.w("Backup:BRService", "nothing to back up");
            return;
        }
        BackupLog.v("Backup:BRService", "backupPackages start.");
        mBakFilesType = bakFilesType;
        // The state is set before the root path is built, so a second call sees a non-idle state
        // and returns.
        setState(3, 1, 0);
        mIsFromMiAsist = isFromMiAsist;
        mTransingRecvVersion = transingRecvVersion;
        mCurrentDate = currentDate;
        mTransRealCompletedSize = transRealCompletedSize;
        mCurrentBackupRootPath = basePath + File.separator + Utils.generateBakRootFileName(this, mCurrentDate);
        BRItem item;
        ArrayList<BRItem> itemList = new ArrayList<BRItem>();
        for (BRItem brItem : items) {
            item = brItem;
            item.bakFilePath = (new File(Utils.generateBakFileName(this, mCurrentBackupRootPath, item.packageName, item.feature))).getAbsolutePath();
            if (!"files_for_backup".equals(item.packageName)) {
                if (item.localFileList.isEmpty()) {
                    item.localFileList.add(item.bakFilePath);
                } else {
                    item.localFileList.set(item.localFileList.size() - 1, item.bakFilePath);
                }
            }
            itemList.add(item);
        }
        mBRItems = itemList;
        ArrayList<String> packageList = new ArrayList<String>(itemList.size());
        for (BRItem brItem : itemList) {
            item = brItem;
            packageList.add(item.packageName);
        }
        mBRManager.setFutureTask(packageList);
        mIsAborted = false;
        showWorkingNotification();
        startBackup(needEnctrypt, autoBackup, transDeviceInfo, retransferComfired);
    }


    /**
     * Resumes only a saved descriptor whose brState is 3. Automatic resumes are capped: saved
     * counts 0, 1 and 2 give attempts 1 to 3, and a count of 3 or more stops. A manual resume
     * resets the count to 0.
     */
    private void backupPackagesByRetransfering(boolean auto) {
        BackupLog.v("Backup:BRService", "backupPackagesByRetransfering start.");
        List<BackupDescriptor> descriptors = new ArrayList<BackupDescriptor>();
        BackupDescriptor descriptor = RetransferUtils.getProgress(this);
        if (descriptor == null) {
            BackupLog.w("Backup:BRService", "nothing to retransfer!");
            return;
        } else {
            if (descriptor.brState != 3) {
                BackupLog.i("Backup:BRService", "skip because of brState=" + descriptor.brState);
                return;
            }
            if (auto) {
                if(descriptor.autoRetransferCnt < 3) {
                    mAutoRetransferCnt = descriptor.autoRetransferCnt + 1;
                    BackupLog.i("Backup:BRService","auto retransfer for the " + mAutoRetransferCnt + " time");
                }else {
                    BackupLog.w("Backup:BRService","auto retransfer too many times!");
                    return;
                }
            }else {
                mAutoRetransferCnt = 0;
            }
            mLastSendedSdFile=descriptor.currentSendedSdFile;
            mCurrentSendedSdFile = mLastSendedSdFile;
            if (descriptor.pendingFiles != null) {
                // Saved pending files are queued before backupPackages starts, so sending picks
                // them up.
                mTmpPendingSendingFiles.addAll(descriptor.pendingFiles);
            }
            TransDeviceInfo info = new TransDeviceInfo();
            info.id = descriptor.serverDeviceId;
            info.serverPort = descriptor.serverPort;
            info.canRetransfer = descriptor.canRetransfer;
            info.connectionKey = descriptor.connectionKey;

            this.backupPackages(getBRItemsFromDescriptor(descriptor, 3),
                    !TextUtils.isEmpty(descriptor.encryptedPwd), false,
                    3, Utils.getBackupRootPath(this, 3),
                    false, descriptor.recvVersion, descriptor.date, descriptor.transRealCompletedSize, info, auto);
        }
    }

    /**
     * Blocks the caller until mTransSyncer is notified. An interrupt ends the wait early, with the
     * service possibly not yet bound. startService first keeps the service running even after an
     * unbind.
     */
    private void bindTransFileServiceLocked() {
        synchronized (mTransSyncer) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.miui.backup.service.TransFileService");
            startService(intent);
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            try {
                mTransSyncer.wait();
            } catch (InterruptedException e) {
                BackupLog.e("Backup:BRService", "InterruptedException", e);
            }
        }
    }

    public static void clearBRServiceStateFromPreference(Context context) {
        // Stored as state 0, stage 11, error 0.
        setWorkingPreference(context, 0, 11, 0);
    }

    /**
     * Only type 5 copies on a worker thread. The caller holds the latch while starting the worker,
     * and wait() releases it. So the worker's notify cannot come before the wait.
     */
    private void copyFile(final int state, final File src, final File dst)
            throws IOException {
        if (mBakFilesType != 5) {
            copyFileWithProgress(state, src, dst);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (mFileOpLatch) {
                                if (isUsbAvaliable()) {
                                    copyFileWithProgress(state, src, dst);
                                    // True only if USB was present and the copy finished. Any
                                    // other outcome leaves false, and the caller throws
                                    // IOException.
                                    mFileOpLatch.set(true);
                                }
                            }
                        } catch (IOException e) {
                            BackupLog.e("Backup:BRService", "copyFile error", e);
                        }
                        synchronized (mFileOpLatch) {
                        	mFileOpLatch.notifyAll();
                        }
                    }
                }.start();
                try {
                	mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "copyFile wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

}
