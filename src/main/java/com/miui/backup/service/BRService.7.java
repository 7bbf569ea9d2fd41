package com.miui.backup.service;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.app.backup.IBackupServiceStateObserver;
import com.miui.support.net.ConnectivityHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BRService extends Service {
    private int mState = 0;
    private boolean mIsAborted = false;
    private int mBakFilesType;
    private String mCurrentBackupRootPath; // backup root path on the flash drive, only used for flash drive tasks
    private String mPasswd;
    private String mEncryptedPasswd;
    private BackupDescriptor mBackupDescriptor;
    private String mDescriptorPath;
    private ArrayList<BRItem> mBRItems;
    private boolean mIsGMSInstalled;
    private BRManager mBRManager;
    private Handler mHandler;
    /**
     * -1 whenever no item is being processed, both before the loop and after it.
     */
    private int mRunningItemIndex = -1;
    private boolean mIsTransingTask;
    private boolean mIsFlashDriveTask;
    /**
     * Holds the flag checked after restoring a multi-file transfer item; the object itself is the
     * monitor that thread waits on.
     */
    private AtomicBoolean mArchiveSyncer = new AtomicBoolean(false);
    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();
    private int mTransingFilesCount;
    private int mTransingSuccFilesCount;
    private ArrayList<ReceivedFileInfo> mReceivedRestoringItemFiles;
    private ArrayList<String> mEverTriedBaks;
    private long mTransSingleItemMaxSize;
    private Reconnector mReconnector;
    private ITransFileService mTransFileService;
    private StatSpeedHelper mStatSpeedHelper = new StatSpeedHelper();
    private long mBRStartTime;

    /**
     * Idle notifications are posted to the handler as message 3 rather than handled on the binder
     * thread.
     */
    private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub() {

        @Override
        public void onServiceStateIdle() {
            mHandler.sendEmptyMessage(3);
        }

    };

    /**
     * A storage error dumps the transfer directory first, so its contents are logged before the
     * abort (code 2) tears the task down.
     */
    private StorageMonitor.StorageStateListener mStorageStateListener = new StorageMonitor.StorageStateListener() {

        @Override
        public void onError(int errorCode) {
            BackupLog.w("Backup:BRService", "StorageMonitor onError errorCode = " + errorCode);
            dumpFilesInTransDir();
            abortBackupAndRestore(2);
        }
    };

    public static void startBackupCommand(Context context,
                                          ArrayList<BRItem> items, BackupDescriptor descriptor, boolean encrypt,
                                          boolean isAuto, int bakFilesType, int recvVersion,
                                          boolean foregroundService) {
        Intent intent = new Intent(context, BRService.class);
        intent.setAction("com.miui.backup.service.BRService.CMD_BACKUP");
        intent.putExtra("extra_need_encrypt", encrypt);
        intent.putExtra("extra_is_auto_backup", isAuto);
        intent.putParcelableArrayListExtra("extra_britems", items);
        intent.putExtra("extra_descriptor", descriptor);

        // Type 4 is never passed on. The service receives type 3 plus the from-miasist flag, and
        // the root path is looked up for type 3.
        if (bakFilesType == 4) {
            intent.putExtra("extra_is_from_miasist", true);
            bakFilesType = 3;
        }

        intent.putExtra("extra_bakfiles_type", bakFilesType);
        intent.putExtra("extra_base_path", Utils.getBackupRootPath(context, bakFilesType));
        intent.putExtra("extra_recv_version", recvVersion);
        // On API 26 and later, startForegroundService is called through reflection. If that call
        // fails, the error is only logged and the service is not started.
        if (foregroundService && android.os.Build.VERSION.SDK_INT >= 26) {
            try {
                Context.class.getDeclaredMethod("startForegroundService", Intent.class)
                        .invoke(context, intent);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                BackupLog.e("Backup:BRService", "failed to start foreground!", e);
            }
        } else {
            context.startService(intent);
        }
    }

    public static void startBackupCommand(Context context,
                                          ArrayList<BRItem> items, boolean encrypt, boolean isAuto, int bakFilesType) {
        // Delegates with foregroundService false.
        startBackupCommand(context, items, encrypt, isAuto, bakFilesType, false);
    }

    public static void startBackupCommand(Context context,
                                          ArrayList<BRItem> items, boolean encrypt, boolean isAuto, int bakFilesType,
                                          boolean foregroundService) {
        // Sends no descriptor and a receive version of -1.
        startBackupCommand(context, items, null, encrypt, isAuto, bakFilesType, -1,
                foregroundService);
    }

    /**
     * The whole restore runs on its own thread. State changes, item notifications and the final
     * handleTaskFinish all come from that thread.
     */
    private void startRestore() {
        WeakReference<BRService> serviceReference = new WeakReference<BRService>(this);
        new Thread("RestoreThread") {

            @Override
            public void run() {
                mBRStartTime = SystemClock.elapsedRealtime();
                BackupLog.d("Backup:BRService", "startRestore");
                acquireWakeLock();

                // Without BMS the task finishes at once with state 12 and error 10.
                if (!acquireBMS()) {
                    setState(4, 12, 10);
                    handleTaskFinish(4, 12, 10, mBRItems);
                    return;
                }

                // Type 2 is a router task, 3 a transfer and 5 a flash drive; any other type
                // restores from local bak file paths.
                boolean checkRouter = mBakFilesType == 2;
                mIsTransingTask = mBakFilesType == 3;
                mIsFlashDriveTask = mBakFilesType == 5;

                mStatSpeedHelper.reset();
                int restored = 0;
                StorageMonitor monitor = new StorageMonitor(BRService.this);
                // A monitor failure does not return at once. The abort flag keeps the item loop
                // from running, and result 2 is still reported at the end.
                if (monitor.startMonitor(mStorageStateListener) != 0) {
                    mIsAborted = true;
                    restored = 2;
                }

                BackupLog.d("Backup:BRService", "startRestore, checked storage." + mIsFlashDriveTask);

                if (mIsFlashDriveTask) {
                    registerStorageReceiver();
                    StorageHelper.getInstance().updateCurrentUsbStorage();
                    // A missing USB drive ends the task with error 9 before any item runs.
                    if (!isUsbAvaliable()) {
                        setState(4, 12, 9);
                        handleTaskFinish(4, 12, 9, mBRItems);
                        return;
                    }

                    updateUsbRestoringItems(mDescriptorPath);
                    mStatSpeedHelper.onTransferingContinue();
                } else if (mIsTransingTask) {
                    mReceivedRestoringItemFiles = new ArrayList<ReceivedFileInfo>();
                    mEverTriedBaks = new ArrayList<String>();
                    bindTransFileServiceLocked();

                    int tRestored;
                    setState(4, 3, 0);
                    // The descriptor may be known before or after the remote connects. Items are
                    // prepared before waiting if it is known, and after the connection otherwise.
                    if (mBackupDescriptor != null) {
                        prepareRestoringItems();
                    }

                    // State 7 is shown only while the connection is still pending.
                    if (!mRemoteConnectedLatch.get()) {
                        setState(4, 7, 0);
                    }

                    // The result is false when the remote never connected; that case sets result 7
                    // and aborts the task.
                    if (mRemoteConnectedLatch.await()) {
                        setState(4, 3, 0);
                        if (mBackupDescriptor == null) {
                            prepareRestoringItems();
                        }
                        mStatSpeedHelper.onTransferingContinue();
                        tRestored = restored;
                    } else {
                        tRestored = 7;
                        BackupLog.v("Backup:BRService", "not connected to remote");
                        mIsAborted = true;
                    }

                    // The counters are reset after preparation, so files counted during
                    // preparation do not carry over.
                    mTransingFilesCount = 0;
                    mTransingSuccFilesCount = 0;

                    mHandler.sendEmptyMessage(1);
                    BackupLog.d("Backup:BRService", "startRestore, prepared");

                    // Without a descriptor nothing can be restored, so the task always aborts. The
                    // result is 3 if it was already aborted, 6 if not, and 2 if connecting or
                    // storage monitoring failed.
                    if (mBackupDescriptor == null) {
                        if (tRestored == 0) {
                            if (mIsAborted) {
                                restored = 3;
                            } else {
                                restored = 6;
                            }
                        } else {
                            restored = 2;
                        }
                        mIsAborted = true;
                    }else{
                        // Free space is checked against the largest single item, not the sum of
                        // all items.
                        if(!SysUtils.isStorageSpaceEnough(mTransSingleItemMaxSize)){
                            restored = 2;
                            mIsAborted = true;
                        }else {
                            restored = tRestored;
                        }
                    }
                }
                BackupLog.d("Backup:BRService", "startRestore, transed");

                mEncryptedPasswd = (mBackupDescriptor == null) ? null
                        : mBackupDescriptor.encryptedPwd;
                if(mBRItems != null){
                    ArrayList<String> packageList = new ArrayList<String>(mBRItems.size());
                    for(BRItem item : mBRItems ){
                        packageList.add(item.packageName);
                    }
                    mBRManager.setFutureTask(packageList);
                }
                // An encrypted backup needs the network to recover the password. Error 4 means
                // offline and error 1 means decryption returned nothing; either one ends the task
                // with state 12.
                if (!TextUtils.isEmpty(mEncryptedPasswd)) {
                    int decryptErr = 0;
                    if (ConnectivityHelper.getInstance().isNetworkConnected()) {
                        setState(4, 4, 0);
                        mPasswd = EncryptPassword.decryptPasswdFromXiaomiAccount(
                                BRService.this, mEncryptedPasswd);
                        if (TextUtils.isEmpty(mPasswd)) {
                            decryptErr = 1;
                        }
                    } else {
                        decryptErr = 4;
                    }

                    if (decryptErr != 0) {
                        setState(4, 12, decryptErr);
                        handleTaskFinish(4, 12, decryptErr, mBRItems);
                        return;
                    }
                }
                BackupLog.d("Backup:BRService", "startRestore, decrypted");

                // State 5 is set only when no failure has been recorded yet.
                if (restored == 0)
                    setState(4, 5, 0);
                if (mBRItems != null) {
                    for (BRItem item : mBRItems) {
                        "files_for_backup".equals(item.packageName);
                    }
                }
                // The loop stops on abort, on router loss (result 8) or on USB loss (result 9).
                // Items after the stopping point keep their state.
                for (int i = 0; !mIsAborted && i < mBRItems.size(); i++) {
                    BRItem item = mBRItems.get(i);
                    BackupLog.d("Backup:BRService", "Restore One, start: " + item.packageName + ", type=" + item.type);
                    if (checkRouter && !isMiRouterAvaliable()) {
                        restored = 8;
                        break;
                    }

                    if (mIsFlashDriveTask && !isUsbAvaliable()) {
                        restored = 9;
                        break;
                    }
                    BackupLog.d("Backup:BRService", "Restore One, check router");

                    // The index is set before the skip check, so it also points at skipped items.
                    mRunningItemIndex = i;
                    File bakFile = null;
                    if (shouldSkipBRItem(mState, item)) {
                        // A transfer item already in state 1 is restored again only if its file is
                        // still in the cache. It is then moved to state 6; otherwise it is skipped
                        // like any other item.
                        if (mIsTransingTask && item.state == 1
                                && !"files_for_backup".equals(item.packageName)) {
                            // transferred but not restored last time: restore it from the cache
                            String transedBakFilePath = TransFileServiceUtils
                                    .findBakInCachePath((new File(item.bakFilePath)).getName());
                            if (transedBakFilePath != null) {
                                item.state = 6;
                                bakFile = new File(transedBakFilePath);
                                BackupLog.d("Backup:BRService", "package: " + item.packageName
                                        + " was transfered but not restored last time. just restore it.");
                            } else {
                                notifyItemTaskEnd(item.packageName, item.feature);
                                BackupLog.d("Backup:BRService", "skip " + item.packageName + "with state=" + item.state);
                                continue;
                            }
                        } else {
                            notifyItemTaskEnd(item.packageName, item.feature);
                            BackupLog.d("Backup:BRService", "skip " + item.packageName + "with state=" + item.state);
                            continue;
                        }
                    } else {
                        // files_for_backup keeps its own state; every other item is marked 4
                        // before it runs.
                        item.state = "files_for_backup".equals(item.packageName) ? item.state : 4;
                        notifyItemTaskPreload(item.packageName, item.feature);
                    }

                    File tempBakFileForUnencrypted = null;
                    if (mIsTransingTask) {
                        if (!"files_for_backup".equals(item.packageName)) {
                            if (bakFile == null) {
                                String restoringFilePath = getTransRestoringItemFile((new File(
                                        item.bakFilePath)).getName());
                                if (restoringFilePath != null) {
                                    bakFile = new File(restoringFilePath);
                                    item.bakFilePath = restoringFilePath;
                                }
                            } else {
                                item.bakFilePath = bakFile.getAbsolutePath();
                            }

                            // GMS apps are not restored without GMS. They get state 3 and error
                            // 13, and their received file is not deleted.
                            if (!mIsGMSInstalled
                                    && Customization.isGMSAPP(item.packageName)) {
                                item.state = 3;
                                item.error = 13;
                                notifyItemTaskEnd(item.packageName, item.feature);
                                notifyItemTaskError(item.packageName, item.feature,
                                        13);
                                continue;
                            }
                        }
                    } else {
                        bakFile = new File(item.bakFilePath);
                    }
                    if (bakFile == null || !bakFile.exists()) {
                        // files_for_backup has no single backup file. For a transfer it is
                        // finished by waiting for all files, then reported as state 6 with full
                        // progress.
                        if (mIsTransingTask
                                && "files_for_backup".equals(item.packageName)) {
                            waitingForFilesTransingEnd();
                            if (item.state != 6) {
                                item.state = 6;
                                notifyTransItemChange(item.packageName,
                                        item.feature, item.state, item.error,
                                        item.transingTotalSize,
                                        item.transingTotalSize);
                            }
                        } else if (mIsFlashDriveTask
                                && "files_for_backup".equals(item.packageName)) {//for usb
                            // Each local path is copied back from its location under the
                            // flash-drive root. The first failure sets error 1 and stops copying
                            // the remaining files.
                            for (String srcPath : item.localFileList) {
                                String dstPathInSDcard = normalizeAbsoluteSdPath(srcPath, mCurrentBackupRootPath);
                                File dstFile = new File(srcPath);
                                try {
                                    copyFile(4, new File(dstPathInSDcard), dstFile);
                                } catch (IOException e) {
                                    notifyTransFileProgressChange(4, dstPathInSDcard,
                                            srcPath, 0, dstFile.length());
                                    item.error = 1;
                                    BackupLog.e("Backup:BRService", "copy error: item" + item, e);
                                    break;
                                }
                            }
                        } else {
                            // Every other item without a backup file is reported with error 6 and
                            // ended.
                            mBackupRestoreListener.onError(item.packageName, item.feature,
                                    6);
                            mBackupRestoreListener.onRestoreEnd(item.packageName, item.feature);
                            item.error = (bakFile != null && bakFile.exists()) ? 1
                                    : 10;
                            BackupLog.e("Backup:BRService", "Restore failed, for : "
                                    + item.packageName + " bakFile = " + bakFile);
                        }
                    } else {
                        try {
                            BackupLog.d("Backup:BRService", "Restore One, checked bak");
                            // For a router task the backup is first copied to a local temporary
                            // file, and restore reads that copy.
                            if (checkRouter) {
                                // restore from a local temporary copy
                                tempBakFileForUnencrypted = new File(
                                        Customization.getTransTempBackupRootPath(), ".tmp_bak_file");
                                copyFile(4, bakFile, tempBakFileForUnencrypted);
                                bakFile = tempBakFileForUnencrypted;
                            } else if (mIsTransingTask) {
                                // the received file is deleted once restored
                                tempBakFileForUnencrypted = bakFile;
                            } else if (mIsFlashDriveTask) {
                                // For a flash drive task the SD data is unpacked first, then the
                                // backup is copied locally like a router task.
                                unpackBakSdDatas(bakFile, item.localFileList);
                                tempBakFileForUnencrypted = new File(
                                        Customization.getTransTempBackupRootPath(), ".tmp_bak_file");
                                copyFile(4, bakFile, tempBakFileForUnencrypted);
                                bakFile = tempBakFileForUnencrypted;
                            }
                            mBRManager.restorePackage(item.packageName, item.feature,
                                    mPasswd, bakFile.getAbsolutePath(),
                                    mBackupRestoreListener);
                            long fileLen = bakFile.length();
                            BackupLog.d("Backup:BRService", "Restore One, restored package");
                        } catch (IOException e) {
                            item.error = 1;
                            BackupLog.e("Backup:BRService", "IOException", e);
                        } finally {
                            // This deletes whichever file was marked temporary, even when the
                            // restore threw. For a transfer task that is the received backup file
                            // itself, so a failed restore cannot be retried from that file.
                            if (tempBakFileForUnencrypted != null) {
                                tempBakFileForUnencrypted.delete();
                            }
                        }

                    }
                    // files_for_backup keeps its state on success; other items become 1. Any error
                    // marks the item 3.
                    if (item.error == 0) {
                        BackupLog.d("Backup:BRService", "Restore One, result success");
                        item.state = "files_for_backup".equals(item.packageName) ? item.state : 1;
                        if (mIsTransingTask
                                && !"files_for_backup".equals(item.packageName)) {
                            if (item.localFileList.size() > 1) {
                                // mArchiveSyncer is both a flag and a monitor. A transfer item
                                // with more than one local file waits here while the flag is set,
                                // so the next item starts only after archiving signals.
                                synchronized (mArchiveSyncer) {
                                    if (mArchiveSyncer.get()) {
                                        try {
                                            mArchiveSyncer.wait();
                                        } catch (InterruptedException e) {
                                            BackupLog.e("Backup:BRService",
                                                    "mArchiveSyncer wait error", e);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        BackupLog.d("Backup:BRService", "Restore One, result failed");
                        item.state = 3;
                    }
                }

                mRunningItemIndex = -1;
                BackupLog.d("Backup:BRService", "startRestore, restored");

                // Only a clean, unaborted transfer shows state 8. The 500 ms pause keeps it
                // visible before the transfer service is stopped and unbound.
                if (mIsTransingTask) {
                    if (!mIsAborted) {
                        if (restored == 0) {
                            setState(4, 8, 0);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                BackupLog.e("Backup:BRService", "InterruptedException", e);
                            }
                        }
                    }
                    mReconnector.quit();
                    try {
                        mTransFileService.stopAll(0);
                    } catch (RemoteException e) {
                        BackupLog.e("Backup:BRService", "RemoteException", e);
                    }
                    unbindTransFileService();
                }
                BackupLog.d("Backup:BRService", "startRestore, stoped");

                mBRManager.release(mBackupServiceStateObserver);
                monitor.stopMonitor();

                // An earlier result code gives state 12. Otherwise an aborted run gives state 10
                // with result 3, and a clean run gives state 11 with result 0.
                int finalState;
                if (restored != 0) {
                    finalState = 12;
                } else {
                    restored = mIsAborted ? 3 : 0;
                    finalState = mIsAborted ? 10 : 11;
                }
                setState(4, finalState, 0, restored);

                // The temporary root is emptied after every restore that reaches this point,
                // removing any leftover .tmp_bak_file.
                Utils.deleteContents(new File(Customization.getTransTempBackupRootPath()));
                BackupLog.v("Backup:BRService", "Restoring end");
                handleTaskFinish(4, finalState, restored, mBRItems);

                releaseWakeLock();
                unregisterStorageReceiver();
                BackupLog.d("Backup:BRService", "startRestore, released");
            }
        }.start();
    }

    /**
     * Sends no descriptor directory.
     */
    public static void startRestoreCommand(Context context, ArrayList<BRItem> items,
                                           BackupDescriptor descriptor, int bakFilesType) {
        startRestoreCommand(context, items, descriptor, null, bakFilesType);
    }

    public static void startRestoreCommand(Context context, ArrayList<BRItem> items,
                                           BackupDescriptor descriptor, String path, int bakFilesType) {
        Intent intent = new Intent(context, BRService.class);
        intent.setAction("com.miui.backup.service.BRService.CMD_RESTORE");
        intent.putExtra("extra_descriptor", descriptor);
        intent.putExtra("extra_descriptor_dir", path);
        intent.putExtra("extra_britems", items);
        // As with backup, type 4 becomes type 3 plus the from-miasist flag.
        if (bakFilesType == 4) {
            intent.putExtra("extra_is_from_miasist", true);
            bakFilesType = 3;
        }
        intent.putExtra("extra_bakfiles_type", bakFilesType);

        context.startService(intent);
    }


}
