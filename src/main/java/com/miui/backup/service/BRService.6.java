package com.miui.backup.service;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.SmbMountManager;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.ui.ProgressPageActivity;
import com.miui.backup.ui.TransActivity;
import com.miui.backup.utils.Compat;
import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.app.backup.IBackupServiceStateObserver;
import com.miui.support.media.MiuiMediaScannerUtil;
import com.miui.support.net.ConnectivityHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mi.miui.os.Build;

public class BRService extends Service {
    private ArrayList<BRItem> mBRItems;
    private int mBakFilesType;
    private long mBRStartTime;
    private boolean mIsFlashDriveTask;
    private String mPasswd;
    private NotificationManager mNotificationManager;
    private String mEncryptedPasswd;
    private PackageManager mPackageManager;
    private String mCurrentBackupRootPath;
    private long mCurrentDate;
    private boolean mIsTransingTask;
    private long mTransSingleItemMaxSize;
    private Handler mHandler;
    private Reconnector mReconnector;
    private SmbMountManager mSmbMountManager;

    private int mState = 0;

    private boolean mIsAborted = false;

    /**
     * -1 means no item is running.
     */
    private int mRunningItemIndex = -1;

    private int mTransingFilesCount;

    private int mTransingSuccFilesCount;

    private int mWorkingStage = 0;

    private BRManager mBRManager;
    private ITransFileService mTransFileService;

    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();
    /**
     * A LinkedList so the descriptor can be inserted at the head cheaply.
     */
    private List<String> mTmpPendingSendingFiles = new LinkedList<>();
    private StatSpeedHelper mStatSpeedHelper = new StatSpeedHelper();

    private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub() {
        @Override
        public void onServiceStateIdle() {
            // The observer callback does not act itself; it posts message 3 to mHandler.
            mHandler.sendEmptyMessage(3);
        }
    };

    private StorageMonitor.StorageStateListener mStorageStateListener = new StorageMonitor.StorageStateListener() {
        @Override
        public void onError(int errorCode) {
            BackupLog.w("Backup:BRService", "StorageMonitor onError errorCode = " + errorCode);
            // Files in the transfer directory are dumped before the abort with error 2.
            dumpFilesInTransDir();
            abortBackupAndRestore(2);
        }
    };

    private void showWorkingNotification() {
        // State 3 means backup; any other state is shown as restore.
        boolean isBackup = mState == 3;
        Intent intent;
        if (Build.IS_TABLET) {
            intent = new Intent();
        } else if (mBakFilesType == 3
                || mBakFilesType == 5) {
            intent = new Intent(this, TransActivity.class);
            intent.putExtra("extra_start_as_host", !isBackup);
        } else {
            intent = new Intent(this, ProgressPageActivity.class);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        int titleId;
        int contentId;
        if (isBackup) {
            titleId = R.string.notif_backup_title;
            contentId = R.string.notif_backup_content;
        } else {
            contentId = R.string.notif_restore_content;
            titleId = R.string.notif_restore_title;
        }
        // The reconnect texts apply only to non-USB tasks. Stage 6 also schedules message 5 after
        // 30 s each time this notification is shown.
        if (!mIsFlashDriveTask && mWorkingStage == 7) {
            contentId = R.string.notif_trans_wait_for_reconnecting;
        } else if (!mIsFlashDriveTask && mWorkingStage == 6) {
            titleId = R.string.notif_trans_auto_reconnecting_title;
            contentId = R.string.notif_trans_auto_reconnecting_content;
            mHandler.sendEmptyMessageDelayed(5, 30000L);
        }
        // The notification under the auto_backup id is cancelled before the foreground
        // notification is posted under a different id.
        mNotificationManager.cancel(R.string.auto_backup);
        startForeground(R.string.apps_and_data_item_desc,
                NotificationUtils.createNotification(this, titleId, contentId,
                        pendingIntent, false));
    }

    private void startBackup(boolean encrypted, boolean autoBackup,
            TransDeviceInfo transDeviceInfo, boolean needWaitReconnect) {
        final WeakReference<BRService> service = new WeakReference<BRService>(this);
        new Thread("BackupThread") {
            @Override
            public void run() {
                boolean isSmb;

                // Elapsed-realtime clock, so the start time is not affected by wall-clock changes.
                mBRStartTime = SystemClock.elapsedRealtime();
                BackupLog.d("Backup:BRService", "startBackup");
                acquireWakeLock();
                /* acquire BMS */
                if (!acquireBMS()) {
                    setState(3, 12, 10);
                    handleTaskFinish(3, 12, 10, mBRItems);
                    return;
                }

                int lastError = 0;
                // Type 2 is SMB, 3 is device transfer and 5 is USB flash drive. These flags drive
                // every later branch.
                isSmb = mBakFilesType == 2;
                mIsTransingTask = mBakFilesType == 3;
                mIsFlashDriveTask = mBakFilesType == 5;
                mStatSpeedHelper.reset();
                if (isSmb) {
                    /* check whether connected to miui router and mount smb */
                    setState(3, 2, 0);
                    // Checked in order: router reachable, SMB mounted, then the backup root lying
                    // under the SMB root. Any failure ends the task with error 5.
                    if (!isMiRouterAvaliable()
                            || !mSmbMountManager.mountSmb()
                            || !mCurrentBackupRootPath.startsWith(mSmbMountManager.getSmbBackupRootPath())) {
                        /* Not available, message and return */
                        setState(3, 12, 5);
                        handleTaskFinish(3, 12, 5, mBRItems);
                        return;
                    }
                } else if (mIsFlashDriveTask) {
                    // The current USB volume is refreshed before the availability check so it is
                    // not judged on stale storage.
                    registerStorageReceiver();
                    StorageHelper.getInstance().updateCurrentUsbStorage();
                    if (!isUsbAvaliable()) {
                        /* Not available, message and return */
                        setState(3, 12, 9);
                        handleTaskFinish(3, 12, 9, mBRItems);
                        return;
                    }
                }

                /*
                 * check backup dir whether exist, if not exist then mkdirs,
                 * mkdirs failed ends the task
                 */
                File file = new File(mCurrentBackupRootPath);
                if (file.exists()) {
                    BackupLog.d("Backup:BRService", "file exist " + mCurrentBackupRootPath);
                } else {
                    try {
                        makeDirs(file);
                    } catch (IOException e) {
                        BackupLog.e("Backup:BRService", "failed to mkdirs " + mCurrentBackupRootPath, e);
                        // Directory creation fails with error 8 on SMB and 2 otherwise.
                        setState(3, 12, isSmb ? 8 : 2);
                        handleTaskFinish(3, 12, isSmb ? 8 : 2, mBRItems);
                        return;
                    }
                }
                StorageMonitor storageMonitor = new StorageMonitor(BRService.this);
                // A monitor start failure does not return early. It marks the task aborted with
                // error 2, so the later steps are skipped but the cleanup at the end still runs.
                int err = storageMonitor.startMonitor(mStorageStateListener);
                if (err != 0) {
                    mIsAborted = true;
                    lastError = 2;
                }

                BackupLog.d("Backup:BRService", "startBackup, checked path and stroage");
                final boolean shouldEncrypt = encrypted;
                /* encrypt the password */
                if (shouldEncrypt) {
                    // Encryption needs a network connection (error 4). An empty result from
                    // encrypting the generated password with the account gives error 1.
                    int errorCode = 0;
                    if (!ConnectivityHelper.getInstance().isNetworkConnected()) {
                        errorCode = 4;
                    }
                    if (errorCode == 0) {
                        setState(3, 4, 0);
                        mPasswd = EncryptPassword.generatePasswd();
                        mEncryptedPasswd = EncryptPassword
                                .encryptPasswdFromXiaomiAccount(
                                        service.get(), mPasswd);
                        if (TextUtils.isEmpty(mEncryptedPasswd)) {
                            errorCode = 1;
                        }
                    }
                    if (errorCode != 0) {
                        setState(3, 12, errorCode);
                        handleTaskFinish(3, 12, errorCode, mBRItems);
                        return;
                    }
                }

                BackupLog.d("Backup:BRService", "startBackup, encrypted");
                /* trans prepare */
                if (mIsTransingTask) {
                    setState(3, 3, 0);
                    bindTransFileServiceLocked();
                    if (transDeviceInfo != null) {
                        try {
                            mTransFileService.setTransDeviceInfo(transDeviceInfo);
                        } catch (RemoteException e) {
                            BackupLog.e("Backup:BRService", "RemoteException", e);
                        }
                    }
                    // The descriptor and the connection wait are skipped once the task is already
                    // aborted.
                    if (!mIsAborted) {
                        /* descript.xml */
                        file = new File(mCurrentBackupRootPath, "descript.xml");
                        try {
                            prepareTransDescriptor(file, mCurrentDate,
                                    mEncryptedPasswd, transDeviceInfo == null ? false : transDeviceInfo.canRetransfer);
                        } catch (IOException e) {
                            BackupLog.e("Backup:BRService", "IOException", e);
                        }
                        if (!file.exists()) {
                            BackupLog.e("Backup:BRService", "could not create descriptor for trans");
                            // Keeps an error code that is already set, and uses 6 only when none
                            // is.
                            lastError = lastError == 0 ? 6 : lastError;
                            mIsAborted = true;
                        } else if (!SysUtils.isStorageSpaceEnough(mTransSingleItemMaxSize)) {
                            mIsAborted = true;
                            BackupLog.w("Backup:BRService", "startBackup, low space for trans");
                            lastError = 2;
                        } else {
                            // When the remote is not connected: if a reconnect wait was requested,
                            // the reconnector is told and progress is saved; otherwise the task
                            // only waits.
                            if (!mRemoteConnectedLatch.get()) {
                                if (needWaitReconnect) {
                                    mReconnector.onRemoteDisconnected();
                                    setState(3, 6, 0);
                                    saveTransferProgress();
                                } else {
                                    setState(3, 7, 0);
                                }
                            }
                            // Blocks until the remote connects. A false result aborts with error
                            // 7.
                            if (mRemoteConnectedLatch.await()) {
                                mStatSpeedHelper.onTransferingContinue();
                                setState(3, 3, 0);
                                // The descriptor goes to the front of the pending list so it comes
                                // before any queued file. sendFile is then called with no new
                                // path.
                                mTmpPendingSendingFiles.add(0,
                                        file.getAbsolutePath());
                                sendFile(null);
                                saveTransferProgress();
                            } else {
                                mIsAborted = true;
                                lastError = 7;
                            }
                        }
                        // The counters are reset only after the descriptor send, so they start
                        // from zero for the item files.
                        mTransingFilesCount = 0;
                        mTransingSuccFilesCount = 0;
                        mHandler.sendEmptyMessage(1);
                    }
                } else if (mIsFlashDriveTask) {
                    setState(3, 3, 0);
                    bindTransFileServiceLocked();
                    if (!mIsAborted) {
                        /* descript.xml for the flash drive */
                        file = new File(mCurrentBackupRootPath,
                                ".descript_usb.xml");
                        BackupLog.d("Backup:BRService", "mIsFlashDriveTask create " + file.getAbsolutePath());
                        try {
                            prepareTransDescriptor(file, mCurrentDate,
                                    mEncryptedPasswd, false);
                        } catch (IOException e) {
                            BackupLog.e("Backup:BRService", "IOException", e);
                        }
                        if (!file.exists()) {
                            BackupLog.e("Backup:BRService", "could not create descriptor for trans");
                            lastError = lastError == 0 ? 6 : lastError;
                            mIsAborted = true;
                        } else {
                            mStatSpeedHelper.onTransferingContinue();
                        }
                    }
                }
                BackupLog.d("Backup:BRService", "startBackup, transed");
                // Stage 5 is entered only when no error has been recorded so far.
                if (lastError == 0) {
                    setState(3, 5, 0);
                }

                /* start backup */
                ArrayList<BRItem> itemList = new ArrayList<>();
                BRItem tmpItem = null;
                int successCount = 0;
                PackageManager pm = getPackageManager();
                if (mBRItems != null) {
                    for (BRItem item : mBRItems) {
                        if ("files_for_backup".equals(item.packageName)) {
                            tmpItem = item;
                        }
                    }
                }
                long totalSz = 0;
                boolean isSysUserApp, isUserApp;
                PackageInfo pi;
                for (int i = 0; i < mBRItems.size() && !mIsAborted; i++) {
                    BRItem brItem = mBRItems.get(i);
                    BackupLog.d("Backup:BRService", "Backup One, start: " + brItem.packageName + ", type=" + brItem.type);
                    // Storage availability is checked again before every item, because the router
                    // or drive can go away mid-run.
                    if (isSmb && !isMiRouterAvaliable()) {
                        lastError = 8;
                        break;
                    } else if (mIsFlashDriveTask && !isUsbAvaliable()) {
                        lastError = 9;
                        break;
                    }
                    BackupLog.d("Backup:BRService", "Backup One, checked router");
                    // Set before the skip check, so a skipped item is also reported as the running
                    // one. It is reset to -1 after the loop.
                    mRunningItemIndex = i;
                    if (shouldSkipBRItem(mState, brItem)) {
                        notifyItemTaskEnd(brItem.packageName, brItem.feature);
                        BackupLog.i("Backup:BRService", "skip " + brItem.packageName + " with state=" + brItem.state);
                        continue;
                    }

                    // files_for_backup keeps its own state; every other item is set to 4 while it
                    // runs.
                    if (!"files_for_backup".equals(brItem.packageName)) {
                        brItem.state = 4;
                    }

                    /* prepare for notification */
                    notifyItemTaskPreload(brItem.packageName, brItem.feature);
                    /* backup */
                    if (Compat.canBackupPackage(mPackageManager, brItem.packageName)) {
                        if (mIsTransingTask
                                && !SysUtils
                                        .isStorageSpaceEnough(brItem.transingTotalSize)) {
                            BackupLog.d("Backup:BRService", "Backup One, low storage");
                            lastError = 2;
                            break;
                        }
                        // For transfer and USB tasks, every local file but the last goes through
                        // transSdDatas. With three files, the first two are passed and the last
                        // stays in localFileList.
                        if ((mIsTransingTask || mIsFlashDriveTask)
                                && brItem.localFileList.size() > 1) {
                            ArrayList<String> files = new ArrayList<String>();
                            files.addAll(brItem.localFileList);
                            files.remove(files.size() - 1);
                            transSdDatas(files, brItem.bakFilePath);
                        }
                        BackupLog.d("Backup:BRService", "Backup One, checked package");
                        try {
                            pi = mPackageManager.getPackageInfo(brItem.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            BackupLog.e("Backup:BRService", "fail to getPackageInfo", e);
                            pi = null;
                        }
                        // A package that cannot be looked up counts as neither a system app nor a
                        // user app.
                        isSysUserApp = pi != null && pi.applicationInfo != null
                                && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        isUserApp = pi != null && !isSysUserApp;

                        // Internal features pass -1 instead of their feature number. Feature 100
                        // is also passed as a separate flag.
                        mBRManager.backupPackage(brItem.packageName,
                                brItem.isInternalFeature() ? -1 : brItem.feature, mPasswd,
                                mEncryptedPasswd, isUserApp, brItem.feature == 100, mBackupRestoreListener);
                        // Runs after the backup call. A non-system package found disabled is
                        // re-enabled.
                        if (!BackupManager.isSysAppForBackup(service.get(),
                                brItem.packageName) && pm
                                .getApplicationEnabledSetting(brItem.packageName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            BackupLog.i("Backup:BRService", "app " + brItem.packageName + " is disabled. maybe it's our duty to enable it.");
                            pm.setApplicationEnabledSetting(
                                    brItem.packageName,
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
                        }
                        BackupLog.d("Backup:BRService", "Backup One, backuped package");
                    } else if ((!mIsTransingTask || !"files_for_backup".equals(brItem.packageName))
                            && (!mIsFlashDriveTask || !"files_for_backup".equals(brItem.packageName))) {
                        /* files for backup are only sent when transing */
                        BackupLog.d("Backup:BRService", "pkg " + brItem.packageName + " not exist");
                        // Reached when the package cannot be backed up. The one exception is
                        // files_for_backup in transfer or USB tasks, which is sent below instead
                        // of failing.
                        brItem.error = 4;
                    }

                    if (brItem.error == 0) {
                        brItem.state = "files_for_backup"
                                .equals(brItem.packageName) ? brItem.state : 1;
                        successCount++;
                        BackupLog.d("Backup:BRService", "Backup One, result success");
                        if (mIsTransingTask || mIsFlashDriveTask) {
                            /* transing, main backup task end */
                            if ("files_for_backup"
                                    .equals(brItem.packageName)) {
                                // Resumes from sendingIndex so files already sent are not sent
                                // again. After the end tag, sendingIndex becomes size + 1, which
                                // fails the "<= size" test, so the tag goes out once. With 3
                                // files: the loop leaves the index at 3, the tag is sent, the
                                // index becomes 4, and a later pass sends nothing.
                                int start = brItem.sendingIndex;
                                // send packages data==================================
                                while (start < brItem.localFileList.size() && !mIsAborted) {
                                    sendFile(brItem.localFileList.get(start++));
                                    brItem.sendingIndex = start;
                                }
                                if (!mIsAborted
                                        && brItem.sendingIndex <= brItem.localFileList
                                                .size()) {
                                    sendFilesEndTag();
                                    brItem.sendingIndex = brItem.localFileList
                                            .size() + 1;
                                }
                            } else {
                                sendFile(brItem.bakFilePath);
                            }
                        } else {
                            // Local backups rewrite the descriptor after each successful item,
                            // into a temporary file that then replaces descript.xml. This keeps
                            // descript.xml listing only finished items, with totalSz summed over
                            // them.
                            totalSz += new File(brItem.bakFilePath).length();
                            itemList.add(brItem);
                            file = new File(mCurrentBackupRootPath,
                                    ".descript_tmp.xml");
                            try {
                                Utils.writeBackupDescript(mState, file,
                                        mCurrentDate,
                                        totalSz, itemList, autoBackup,
                                        mEncryptedPasswd);
                                File tmp = new File(mCurrentBackupRootPath,
                                        "descript.xml");
                                if (tmp.exists()) {
                                    deleteFile(tmp);
                                }
                                file.renameTo(tmp);
                            } catch (IOException e) {
                                BackupLog.e("Backup:BRService",
                                        "writeBackupDescript exception", e);
                            }
                        }
                    } else {
                        brItem.state = 3;
                        BackupLog.d("Backup:BRService", "Backup One, result failed");
                        // A failed local or USB item has its partial file deleted. In a transfer,
                        // a failure file is prepared and sent instead, so the remote side still
                        // receives an entry.
                        if (!mIsTransingTask) {
                            // 不是传输过来的备份在本地的划则必需删除生成的备份文件
                            file = new File(brItem.bakFilePath);
                            try {
                                deleteFile(file);
                            } catch (IOException e) {
                                BackupLog.e("Backup:BRService", "delete file failed", e);
                            }
                        } else {
                            prepareFailedItemFile(brItem.bakFilePath,
                                    brItem.error);
                            sendFile(brItem.bakFilePath);
                        }
                    }
                }
                mRunningItemIndex = -1;
                BackupLog.d("Backup:BRService", "startBackup, backuped");
                if (mIsTransingTask) {
                    // The wait for all transfers to end happens only on a clean run. Teardown
                    // below runs in every case.
                    if (!mIsAborted && lastError == 0) {
                        /* backup end, waitting for notify remote for end */
                        setState(3, 8, 0);
                        waitingForAllTransingTaskEnd();
                        setState(3, 9, 0);
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            BackupLog.e("Backup:BRService", "InterruptedException", e);
                        }
                    }
                    // The reconnector, transfers and service binding are always released for
                    // transfer tasks, even after an abort.
                    mReconnector.quit();
                    try {
                        mTransFileService.stopAll(0);
                    } catch (RemoteException e) {
                        BackupLog.e("Backup:BRService", "RemoteException", e);
                    }
                    unbindTransFileService();
                } else if (mIsFlashDriveTask && !mIsAborted && lastError == 0
                        && isUsbAvaliable()) {
                    file = new File(mCurrentBackupRootPath,
                            ".descript_usb.xml");
                    File target = new File(mCurrentBackupRootPath,
                            "descript.xml");
                    try {
                        if (target.exists()) {
                            deleteFile(target);
                        }
                        file.renameTo(target);
                        BackupLog.i("Backup:BRService", "create descript.xml for usb:" + target.getAbsolutePath());
                    } catch (IOException e) {
                        BackupLog.w("Backup:BRService", "delete file exception", e);
                    }
                }

                BackupLog.d("Backup:BRService", "startBackup, stop trans");
                /* rescan the backup folder, or drop the unfinished backup */
                if (!mIsAborted && !mIsTransingTask && successCount > 0) {
                    MiuiMediaScannerUtil.scanFolder(getApplicationContext(),
                            Customization.getCurrentBackupPath(getApplicationContext()));
                } else {
                    try {
                        deleteFile(new File(mCurrentBackupRootPath));
                    } catch (IOException e) {
                        BackupLog.e("Backup:BRService", "delete file failed", e);
                    }
                }
                BackupLog.d("Backup:BRService", "startBackup, deleted");

                /* backup end, message end */
                mBRManager.release(mBackupServiceStateObserver);
                storageMonitor.stopMonitor();
                int state;
                // Final mapping: any error gives state 12. Otherwise an abort gives 10 with error
                // 3, and a clean run gives 11 with error 0.
                if (lastError != 0) {
                    state = 12;
                } else {
                    state = mIsAborted ? 10 : 11;
                    lastError = mIsAborted ? 3 : 0;
                }
                setState(3, state, 0, lastError);
                BackupLog.v("Backup:BRService", "Backing up end");
                handleTaskFinish(3, state, lastError, mBRItems);
                releaseWakeLock();
                unregisterStorageReceiver();
                BackupLog.d("Backup:BRService", "startBackup, released");
            }
        }.start();
    }

    /**
     * Overload that passes false for the trailing flag.
     */
    public static void startBackupCommand(Context context,
            ArrayList<BRItem> pendingItems, BackupDescriptor oldBackupDescriptor,
            boolean encrypted, boolean autoBackup, int bakFilesType, int transMode) {
        startBackupCommand(context, pendingItems, oldBackupDescriptor, encrypted, autoBackup, bakFilesType, transMode, false);
    }
}
