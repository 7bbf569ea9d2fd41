package com.miui.backup.transfer.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.miui.backup.agent.BackupAgentFactory;
import com.miui.backup.transfer.Customization;
import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.BRItem;
import com.miui.backup.transfer.data.BackupDescriptor;
import com.miui.backup.transfer.data.ReceivedFileInfo;
import com.miui.backup.transfer.data.TransDeviceInfo;
import com.miui.backup.transfer.ui.TransActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import mi.miui.app.backup.BackupManager;
import mi.miui.app.backup.IBackupServiceStateObserver;
import mi.miui.os.Build;

public class BRService extends Service {
    private static final String TAG = "Backup:BRService";

    /**
     * Opened with MODE_MULTI_PROCESS by every reader and writer here, so the static helpers called
     * from other processes see the working flag and state written by setWorkingPreference.
     */
    private static final String PREFERENCE_NAME = "com.miui.backup.service.BRService_preferences";
    private static final String PREF_KEY_ISWORKING = "pref_key_isworking";
    private static final String PREF_KEY_BRSERVICE_STATE = "pref_key_brservice_state";
    private static final String PREF_KEY_ROUTER_BSSID = "pref_key_router_bssid";

    public static final String EXTRA_NEED_ENCRYPT = "extra_need_encrypt";
    public static final String EXTRA_BRITEMS = "extra_britems";
    public static final String EXTRA_BAKFILES_TYPE = "extra_bakfiles_type";
    public static final String EXTRA_DESCRIPTOR = "extra_descriptor";
    public static final String EXTRA_IS_AUTO_BACKUP = "extra_is_auto_backup";

    public static final String CMD_BACKUP = "com.miui.backup.service.BRService.CMD_BACKUP";
    public static final String CMD_RESTORE = "com.miui.backup.service.BRService.CMD_RESTORE";

    /**
     * The two string resource ids serve only as distinct integer notification ids, one for the
     * foreground notification and one for the result notification.
     */
    public static final int NOTIFICATION_ID_FINISH = R.string.data_item_desc;
    private static final int NOTIFICATION_ID_WORKING = R.string.app_label;

    /**
     * Working stages reported to listeners. isWorkingStage treats only FINISHED, ABORTED and ERROR
     * as terminal, so ABORTING, WAITING_BMS and the transfer stages all still count as working.
     */
    public static final int STAGE_SERVICE_STARTING = 0;
    public static final int STAGE_WAITING_BMS = 1;
    public static final int STAGE_RUNNING = 2;
    public static final int STAGE_FINISHED = 3;
    public static final int STAGE_ABORTED = 4;
    public static final int STAGE_ENCRYPTING = 5;
    public static final int STAGE_ERROR = 6;
    public static final int STAGE_FILESYSTEM_MOUNTING = 7;
    public static final int STAGE_STARTING_TRANS = 8;
    public static final int STAGE_WAITING_FOR_TRANSING_COMPLETE = 9;
    public static final int STAGE_ABORTING = 10;

    /**
     * Task kinds held in mState. Only STATE_IDLE lets checkState accept a new backup or restore
     * command.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RESTORE = 4;
    public static final int STATE_BACKUP = 3;

    /**
     * Error codes for the whole task. setState and abortBackupAndRestore keep the first non-zero
     * code, so a later error never replaces an earlier one.
     */
    public static final int ERR_NONE = 0;
    public static final int ERR_ENCRYPT = 1;
    public static final int ERR_LOW_STORAGE = 2;
    public static final int ERR_USER_ABORT = 3;
    public static final int ERR_ENCRYPT_NO_NETWORK = 4;
    public static final int ERR_FILESYSTEM_MOUNT = 5;
    public static final int ERR_UNKNOWN = 6;
    public static final int ERR_REMOTE_DISCONNECTED = 7;
    public static final int ERR_ROUTER_DISCONNECTED = 8;

    private static final int MSG_UPDATE_REMAINING_TIME = 1;
    private static final int MSG_RESTORING_INTERRUPTED = 2;
    /**
     * Interval in milliseconds between two recomputations of the remaining transfer time while a
     * transfer is running.
     */
    private static final int DELAY_UPDATE_REMIN_TIME = 5000;
    /**
     * Divisor for the first remaining-time estimate, taken before enough progress exists for
     * extrapolation.
     */
    private static final long TRANS_SPEED_PMS_PREDICTED = 1000L;
    /**
     * Largest step the remaining-time estimate may rise per tick; a falling estimate may drop by
     * twice this amount.
     */
    private static final long TRANS_RECTIFY_REMATNING_TIME = 30000L;

    private BRManager mBRManager;
    private PackageManager mPackageManager;
    private NotificationManager mNotificationManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Written only inside setState under mSyncer; getState reads it under the same lock, while
     * other code reads it directly.
     */
    private int mState = STATE_IDLE;
    private int mWorkingStage = STAGE_SERVICE_STARTING;
    private int mLastError = ERR_NONE;
    private String mCurrentBackupRootPath;
    /**
     * Reset to false when a task starts and set by abortBackupAndRestore or by failed transfer
     * preconditions; the worker loops and the transfer waits check it to stop early.
     */
    private boolean mIsAborted = false;

    private ArrayList<BRItem> mBRItems;
    private BackupDescriptor mBackupDescriptor;
    /**
     * Index into mBRItems of the item BRManager is processing; the listener callbacks index
     * mBRItems with it, so they must only arrive while it is valid. Set to -1 after the item loop
     * ends.
     */
    private int mRunningItemIndex = -1;
    /**
     * Item that the file currently being transferred belongs to. It is resolved on the first
     * progress event of each file and reset to -1 once that file reports a completed state.
     */
    private int mTransingIndex = -1;

    private int mBakFilesType;
    private String mPasswd;
    private String mEncryptedPasswd;

    // Wait for file operations done on the router
    private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);
    private Object mSyncer = new Object();
    private Object mTransSyncer = new Object();
    private Object mReceivingSyncer = new Object();
    /**
     * Set true by prepareRestoringItems once the received descriptor has been processed, whether
     * or not it parsed, so findTransingIndex stops waiting for mBRItems.
     */
    private AtomicBoolean mBRItemSyncer = new AtomicBoolean(false);
    /**
     * Becomes true when the transfer service reports that nothing is left to send, or on abort;
     * waitingForAllTransingTaskEnd blocks on it.
     */
    private AtomicBoolean mIsLastSendingFileCompleted = new AtomicBoolean(false);

    /**
     * Every broadcast over this list is done inside a synchronized block on the list, because
     * beginBroadcast and finishBroadcast calls must not overlap.
     */
    private RemoteCallbackList<IBRServiceListener> mRemoteCallbackList =
            new RemoteCallbackList<IBRServiceListener>();

    /**
     * Timestamp taken when a backup starts; it names the backup root directory and is written as
     * the descriptor date.
     */
    private long mCurrentDate;

    // trans
    private boolean mIsTransingTask;
    private ITransFileService mTransFileService;
    /**
     * Files received from the remote device during a transfer restore, filled by
     * onTransingFileReceived and consumed by getTransRestoringItemFile under mReceivingSyncer.
     */
    private ArrayList<ReceivedFileInfo> mReceivedRestoringItemFiles;
    /**
     * Remote parent directory of the received descript.xml. Once set, received files in this
     * directory are queued as item files, and files elsewhere are moved to their remote path.
     */
    private String mRemoteDescriptorDir;
    /**
     * Size of the largest single item, used as the free-space check before a transfer task starts.
     */
    private long mTransSingleItemMaxSize;
    private long mTransTotalSize;
    private long mTransCompletedSize;
    private long mTransingStartTime;
    private long mRemainingTime;
    private boolean mIsRemoteDeviceConnected;

    private NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Handler created when the service object is built, so its messages run on the thread that
     * created the service rather than on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Recomputes the estimate and reschedules itself every 5 s until the stage is
                // terminal or the task was aborted.
                case MSG_UPDATE_REMAINING_TIME:
                    computeRemainingTime();
                    if (isWorkingStage(mWorkingStage) && !mIsAborted) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMAINING_TIME,
                                DELAY_UPDATE_REMIN_TIME);
                    }
                    break;
                // Fired 5 s after the last sign of a lost remote device; waking the receiving
                // waiter lets getTransRestoringItemFile re-check mIsRemoteDeviceConnected and give
                // up.
                case MSG_RESTORING_INTERRUPTED:
                    synchronized (mReceivingSyncer) {
                        mReceivingSyncer.notifyAll();
                    }
                    break;
            }
        }

        // Smooths a linear estimate of the remaining time. Example: total 100000, completed 20000
        // after 10000 ms gives a seed of 80000 / 1000 = 80 and a prediction of 10000 * 80000 /
        // 20000 = 40000; since 40000 > 80, the estimate rises by 30000 to 30080, which is under
        // 40000 and so is kept.
        private void computeRemainingTime() {
            // Skipped until the transfer has started and some bytes are done, which also keeps the
            // division by mTransCompletedSize from dividing by zero.
            if (mTransingStartTime != 0 && mTransCompletedSize != 0) {
                long usedTime = System.currentTimeMillis() - mTransingStartTime;
                long remainingSize = mTransTotalSize - mTransCompletedSize;

                if (mRemainingTime == 0) {
                    mRemainingTime = remainingSize / TRANS_SPEED_PMS_PREDICTED;
                }

                // Extrapolates the elapsed time over the remaining bytes at the average rate
                // observed so far.
                long predicted = usedTime * remainingSize / mTransCompletedSize;
                if (predicted > mRemainingTime) {
                    mRemainingTime += TRANS_RECTIFY_REMATNING_TIME;
                    if (mRemainingTime > predicted) {
                        mRemainingTime = predicted;
                    }
                } else {
                    // A falling estimate drops by up to 60000 per tick but is never set below the
                    // prediction, so the shown value moves gradually instead of jumping.
                    mRemainingTime -= 2 * TRANS_RECTIFY_REMATNING_TIME;
                    if (mRemainingTime < predicted) {
                        mRemainingTime = predicted;
                    }
                }
            }
        }
    };

    /**
     * Binder handed to clients. Each call delegates to the service and rethrows any failure as a
     * RuntimeException after logging it.
     */
    private Binder mBinder = new IBRService.Stub() {

        @Override
        public int getState() throws RemoteException {
            try {
                return BRService.this.getState();
            } catch (Exception e) {
                Log.e(TAG, "Exception when getState", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getWorkingStage() throws RemoteException {
            try {
                return BRService.this.getWorkingStage();
            } catch (Exception e) {
                Log.e(TAG, "Exception getWorkingStage", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getLastErrCode() throws RemoteException {
            try {
                return BRService.this.getLastErrCode();
            } catch (Exception e) {
                Log.e(TAG, "Exception getLastErrCode", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public BRItem[] getBRItems() throws RemoteException {
            try {
                return BRService.this.getBRItems();
            } catch (Exception e) {
                Log.e(TAG, "Exception getBRItems", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public void abortBackupAndRestore() throws RemoteException {
            try {
                BRService.this.abortBackupAndRestore();
            } catch (Exception e) {
                Log.e(TAG, "Exception abortBackupAndRestore", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public void registerBRListener(IBRServiceListener listener) throws RemoteException {
            try {
                synchronized (mRemoteCallbackList) {
                    mRemoteCallbackList.register(listener);
                }
                // Pushes the current state to the new listener at once, so a client that registers
                // mid-task needs no separate query.
                listener.onServiceStateChange(mState, mWorkingStage, mLastError);
            } catch (Exception e) {
                Log.e(TAG, "Exception registerBRListener", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public void unregisterBRListener(IBRServiceListener listener) throws RemoteException {
            try {
                synchronized (mRemoteCallbackList) {
                    mRemoteCallbackList.unregister(listener);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception unregisterBRListener", e);
                throw new RuntimeException(e);
            }
        }

        @Override
        public long getTransinRemainingTime() throws RemoteException {
            return mRemainingTime;
        }

        @Override
        public long getTransingUsedTime() throws RemoteException {
            return System.currentTimeMillis() - mTransingStartTime;
        }
    };

    private BackupManager.BackupRestoreListener mBackupRestoreListener = new BackupManager.BackupRestoreListener() {

        @Override
        public void onBackupStart(String pkg, int feature) {
            BRItem item = mBRItems.get(mRunningItemIndex);
            item.state = 2;
            notifyItemTaskStart(pkg, feature);
        }

        // Copies the backup stream from the pipe into item.bakFilePath in 1 KB chunks. After an
        // abort it keeps reading but discards the data, so the writing side can still finish and
        // the pipe is drained.
        @Override
        public void onBackupDataTransaction(String pkg, int feature, ParcelFileDescriptor descriptor) {
            BRItem item = mBRItems.get(mRunningItemIndex);
            item.error = 0;

            File file = null;
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                file = new File(item.bakFilePath);
                createFile(file);
                fos = new FileOutputStream(file);
                fis = new FileInputStream(descriptor.getFileDescriptor());
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) > 0) {
                    if (!mIsAborted) {
                        fos.write(buf, 0, len);
                    }
                }

                // A low-storage error recorded for the task during the copy marks this item with
                // error 3.
                switch (mLastError) {
                    case ERR_LOW_STORAGE:
                        item.error = 3;
                        break;
                }
            } catch (IOException e) {
                // Drain the pipe so the sender is not blocked
                byte[] buf = new byte[1024];
                Log.w(TAG, "Exception when onBackupDataTransaction try to release all the datas", e);
                // Any read, create or write failure marks the item with error 3, then the rest of
                // the pipe is read and thrown away.
                item.error = 3;
                try {
                    if (fis != null) {
                        while (fis.read(buf) > 0);
                    }
                } catch (IOException e2) {
                    Log.w(TAG, "Exception when releasing datas", e2);
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    // A failure to close either stream also marks the item with error 3, since the
                    // written file may be incomplete.
                    item.error = 3;
                    Log.e(TAG, "close Exception", e);
                }
            }
        }

        @Override
        public void onBackupEnd(String pkg, int feature) {
            notifyItemTaskEnd(pkg, feature);
        }

        @Override
        public void onError(String pkg, int feature, int err) {
            Log.w(TAG, "onBackupError pkg = " + pkg + " feature = " + feature + " err = " + err);
            BRItem item = mBRItems.get(mRunningItemIndex);
            // The raw code is stored first and then remapped: 1 and 2 become 1, 3 becomes 2, 4
            // becomes 5, 5 becomes 6 and 6 becomes 7; any other code stays as given, and listeners
            // receive the mapped value.
            item.error = err;
            // Map backup manager errors to item errors
            switch (err) {
                case 1:
                case 2:
                    item.error = 1;
                    break;
                case 3:
                    item.error = 2;
                    break;
                case 4:
                    item.error = 5;
                    break;
                case 5:
                    item.error = 6;
                    break;
                case 6:
                    item.error = 7;
                    break;
            }
            notifyItemTaskError(pkg, feature, item.error);
        }

        @Override
        public void onRestoreStart(String pkg, int feature) {
            BRItem item = mBRItems.get(mRunningItemIndex);
            item.state = 2;
            notifyItemTaskStart(pkg, feature);
        }

        @Override
        public void onRestoreProgress(String pkg, int feature, long size) {
            notifyProgressChange(pkg, feature, size);
        }

        @Override
        public void onRestoreEnd(String pkg, int feature) {
            notifyItemTaskEnd(pkg, feature);
        }

        @Override
        public void onCustomProgressChange(String pkg, int feature, int progType,
                long completed, long total) {
            BRItem item = mBRItems.get(mRunningItemIndex);
            item.progType = progType;
            // A total of -1 keeps the size recorded before, so only the completed size is updated
            // in that case.
            if (total != -1) {
                item.totalSize = total;
            }
            item.completedSize = completed;
            BRService.this.notifyItemCustomProgressChange(pkg, feature, progType, completed, total);
        }

    };

    private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub() {
        @Override
        public void onServiceStateIdle() throws RemoteException {
        }
    };

    /**
     * Binding is started while bindTransFileServiceLocked holds mTransSyncer and then waits on it,
     * so this callback can only enter the block after that wait has released the lock, and the
     * notify cannot be lost.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
            @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mTransSyncer) {
                mTransFileService = ITransFileService.Stub.asInterface(service);
                mIsRemoteDeviceConnected = true;
                try {
                    mTransFileService.registerTransFileServiceListener(mTransListener);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
                // Wakes the worker blocked in bindTransFileServiceLocked once the interface is
                // stored and the listener is registered.
                mTransSyncer.notify();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private ITransFileServiceListener.Stub mTransListener
            = new ITransFileServiceListener.Stub() {

        @Override
        public void onConnectFailed() throws RemoteException {
        }

        @Override
        public void onConnectRetied(int retries) throws RemoteException {
        }

        @Override
        public void onDeviceReady(String name) throws RemoteException {
        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] devices) throws RemoteException {
        }

        @Override
        public void onRemoteDeviceConnected() throws RemoteException {
        }

        @Override
        public void onRemoteDeviceDisconnected() throws RemoteException {
            Log.e(TAG, "onRemoteDeviceDisconnected");
            mIsRemoteDeviceConnected = false;
            // A lost peer aborts a backup that is starting or running a transfer. A restore is not
            // aborted here; it gets a grace period through the interrupt timer instead.
            if ((mWorkingStage == STAGE_RUNNING || mWorkingStage == STAGE_STARTING_TRANS)
                    && mState != STATE_RESTORE) {
                abortBackupAndRestore(ERR_REMOTE_DISCONNECTED);
            }
            if (mState == STATE_RESTORE) {
                resetDeviceDisconnectedTimer();
            }
        }

        // Progress callback from the transfer service for one file. It attributes the file to an
        // item, updates transfer totals, and then either cleans up a sent file (backup) or hands a
        // received file to onTransingFileReceived (restore).
        @Override
        public void onTransFileProgressChange(int state, int transCompId, String localPath,
                String remotePath, long completedSize, long totalSize) throws RemoteException {
            // Any progress during a restore while the peer is flagged as lost re-arms the 5 s
            // timer, postponing the wake-up that would end the wait.
            if (mState == STATE_RESTORE && !mIsRemoteDeviceConnected) {
                resetDeviceDisconnectedTimer();
            }
            // Sent files are matched by their local path and received files by the path they had
            // on the sending device.
            if (mTransingIndex == -1) {
                mTransingIndex = findTransingIndex((mState == STATE_BACKUP) ? localPath : remotePath);
            }

            boolean completed = false;
            // States 3 and 4 count as finished for the per-item totals, and the cached item index
            // is dropped at the end of this call.
            if (state == 3 || state == 4) {
                completed = true;
            }

            updateItemTransingState(mTransingIndex, completedSize, totalSize, completed, false);

            if (mState == STATE_BACKUP) {
                switch (state) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                    case 4:
                    case 5:
                        File localFile = new File(localPath);
                        // Only files placed directly in the backup root (descriptor, item files,
                        // placeholders, end tag) are handled here; files sent from elsewhere for
                        // the files item are left untouched.
                        if (localFile.getParent().equals(mCurrentBackupRootPath)) {
                            // The end-tag file completes the files item, so it is credited with
                            // its whole predicted size.
                            if ("trans_files_for_backup_end".equals(localFile.getName())) {
                                updateItemTransingState(mTransingIndex, completedSize, totalSize, completed, true);
                            }
                            // Signals the worker only once it is waiting for the end of the
                            // transfer and the service reports an empty queue; an earlier last
                            // completion is caught by waitingForAllTransingTaskEnd checking the
                            // queue itself.
                            synchronized (mIsLastSendingFileCompleted) {
                                if (mWorkingStage == STAGE_WAITING_FOR_TRANSING_COMPLETE
                                        && !mTransFileService.hasPendingItems()) {
                                    Log.e(TAG, "Transing task end");
                                    mIsLastSendingFileCompleted.set(true);
                                    mIsLastSendingFileCompleted.notify();
                                }
                            }
                            // Sent files in the backup root are deleted, since the backup
                            // directory of a transfer only stages files for sending.
                            localFile.delete();
                        }
                        break;
                }
            } else if (mState == STATE_RESTORE) {
                switch (state) {
                    case 1:
                    case 2:
                        break;
                    default:
                        // Received files in states other than 1 and 2 are recorded with state 3
                        // mapped to 1, 4 to 2 and 5 to 3; any other state keeps the default value
                        // of the field.
                        ReceivedFileInfo fileInfo = new ReceivedFileInfo();
                        fileInfo.localPath = localPath;
                        fileInfo.remotePath = remotePath;
                        fileInfo.size = totalSize;
                        switch (state) {
                            case 3:
                                fileInfo.state = 1;
                                break;
                            case 4:
                                fileInfo.state = 2;
                                break;
                            case 5:
                                fileInfo.state = 3;
                                break;
                        }
                        onTransingFileReceived(fileInfo, completedSize, totalSize, completed);
                        break;
                }
            }
            if (completed) {
                mTransingIndex = -1;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mBRManager = new BRManager(this);
        mPackageManager = getPackageManager();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Partial wake lock held by the worker threads for the length of a task so the CPU keeps
        // running with the screen off.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Backup");
        registerNetworkStateReceiver();
    }

    /**
     * Returns START_NOT_STICKY, so a killed service is not restarted with a null intent. A backup
     * command without items is ignored; a restore command without items starts only when
     * bakFilesType is 3.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (CMD_BACKUP.equals(action)) {
                boolean needEncrypt = intent.getBooleanExtra(EXTRA_NEED_ENCRYPT, false);
                boolean isAutoBackup = intent.getBooleanExtra(EXTRA_IS_AUTO_BACKUP, false);
                int bakFilesType = intent.getIntExtra(EXTRA_BAKFILES_TYPE, 1);
                ArrayList<BRItem> brItems = intent.getParcelableArrayListExtra(EXTRA_BRITEMS);
                if (brItems != null && brItems.size() != 0) {
                    BRItem[] items = brItems.toArray(new BRItem[brItems.size()]);
                    backupPackages(items, needEncrypt, isAutoBackup, bakFilesType);
                }
            } else if (CMD_RESTORE.equals(action)) {
                ArrayList<BRItem> brItems
                        = intent.getParcelableArrayListExtra(EXTRA_BRITEMS);
                BackupDescriptor descriptor
                        = intent.getParcelableExtra(EXTRA_DESCRIPTOR);
                int bakFilesType = intent.getIntExtra(EXTRA_BAKFILES_TYPE, 1);
                Log.v(TAG, "Start restoring command brItems = " + brItems
                        + " descriptor = " + descriptor + " bakFilesType = " + bakFilesType);
                if (brItems != null && brItems.size() != 0) {
                    BRItem[] items = brItems.toArray(new BRItem[brItems.size()]);
                    restoreFiles(items, descriptor, bakFilesType);
                } else if (bakFilesType == 3) {
                    // Items and descriptor come from the remote device
                    restoreFiles(null, null, bakFilesType);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Stops the service when the last client unbinds only if no task is in progress; otherwise the
     * worker stops it through handleTaskFinish.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        boolean ret = super.onUnbind(intent);
        Log.e(TAG, "BRService onUnbind");
        if (!isWorkingStage(mWorkingStage)) {
            stopSelf();
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "BRService onDestroy");
        unregisterNetworkStateReceiver();
        unbindTransFileService();
        // Clears the external cache directory, which holds temporary copies such as the file made
        // when restoring with bakFilesType 2.
        Utils.deleteContents(getExternalCacheDir());
        if (mWakeLock.isHeld()) mWakeLock.release();
    }

    public static void startBackupCommand(Context context, ArrayList<BRItem> items,
            boolean encrypt, boolean isAutoBackup, int bakFilesType) {
        Intent it = new Intent(context, BRService.class);
        it.setAction(CMD_BACKUP);
        it.putExtra(EXTRA_NEED_ENCRYPT, encrypt);
        it.putExtra(EXTRA_IS_AUTO_BACKUP, isAutoBackup);
        it.putParcelableArrayListExtra(EXTRA_BRITEMS, items);
        it.putExtra(EXTRA_BAKFILES_TYPE, bakFilesType);
        context.startService(it);
    }

    public static void startRestoreCommand(Context context, ArrayList<BRItem> items,
            BackupDescriptor descriptor, int bakFilesType) {
        Intent it = new Intent(context, BRService.class);
        it.setAction(CMD_RESTORE);
        it.putExtra(EXTRA_DESCRIPTOR, descriptor);
        it.putExtra(EXTRA_BRITEMS, items);
        it.putExtra(EXTRA_BAKFILES_TYPE, bakFilesType);
        context.startService(it);
    }

    /**
     * Example: STAGE_ABORTING (10) counts as working, STAGE_ABORTED (4) does not.
     */
    public static boolean isWorkingStage(int stage) {
        return stage != STAGE_FINISHED && stage != STAGE_ABORTED && stage != STAGE_ERROR;
    }

    /**
     * Needs both the service listed among up to 500 running services of this package and the saved
     * working flag, so a flag left true by a killed process reads as not working.
     */
    public static boolean isServiceWorkingFromPreference(Context context) {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(500)) {
            if (info.service.getPackageName().equals(context.getPackageName()) &&
                    info.service.getClassName().equals(BRService.class.getName())) {
                isServiceRunning = true;
            }
        }
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        return isServiceRunning && preference.getBoolean(PREF_KEY_ISWORKING, false);
    }

    public static int getBRServiceStateFromPreference(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        return preference.getInt(PREF_KEY_BRSERVICE_STATE, STATE_IDLE);
    }

    private void setWorkingPreference(Context context, int state, int workingStage) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the flag is on disk before the state change continues.
        preference.edit()
            .putBoolean(PREF_KEY_ISWORKING, BRService.isWorkingStage(workingStage))
            .putInt(PREF_KEY_BRSERVICE_STATE, state)
            .commit();
    }

    public static void setRouterBSSIDPreference(Context context, String bssid) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        preference.edit().putString(PREF_KEY_ROUTER_BSSID, bssid).commit();
    }

    private String getRouterBSSIDPreference(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        return preference.getString(PREF_KEY_ROUTER_BSSID, "");
    }

    /**
     * The result notification is posted only when no client is registered to show the outcome; the
     * service then stops itself either way.
     */
    private void handleTaskFinish(boolean isSingleClient, int state, int workingStage, int err,
            ArrayList<BRItem> items) {
        if (isSingleClient) {
            showFinishNotification(state, workingStage, err, items);
        }
        stopSelf();
    }

    /**
     * Returns a new array over the same BRItem objects, or null when no item list has been set
     * yet.
     */
    private BRItem[] getBRItems() {
        BRItem[] items = null;
        if (mBRItems != null) {
            items = new BRItem[mBRItems.size()];
            items = mBRItems.toArray(items);
        }
        return items;
    }

    private int getState() {
        synchronized (mSyncer) {
            return mState;
        }
    }

    private int getWorkingStage() {
        return mWorkingStage;
    }

    private int getLastErrCode() {
        return mLastError;
    }

    private void backupPackages(BRItem[] items, boolean encrypt, boolean isAutoBackup,
            int bakFilesType) {
        // A second command while a task is active or waiting is dropped.
        if (!checkState()) {
            Log.w(TAG, "backupPakcages, but current state is " + mState);
            return;
        }
        setState(STATE_BACKUP, STAGE_WAITING_BMS, ERR_NONE);
        mBakFilesType = bakFilesType;
        mCurrentDate = System.currentTimeMillis();
        String bakRootPath = null;
        // bakFilesType selects the root directory: 1, 2 and 3 each use their own path from
        // Customization.
        switch (mBakFilesType) {
            case 1:
                bakRootPath = Customization.getCurrentBackupPath(this);
                break;
            case 2:
                bakRootPath = Customization.getSmbBackupRootPath(this);
                break;
            case 3:
                bakRootPath = Customization.getTransTempBackupRootPath(this);
                break;
            default:
                break;
        }

        // Each backup gets its own directory named from mCurrentDate, and every item file path is
        // generated under it.
        mCurrentBackupRootPath = bakRootPath + File.separator
                + Utils.generateBakRootFileName(this, mCurrentDate);
        ArrayList<BRItem> itemList = new ArrayList<>();
        for (BRItem item : items) {
            item.bakFilePath = new File(Utils.generateBakFileName(this,
                        mCurrentBackupRootPath, item.packageName, item.feature)).getAbsolutePath();
            itemList.add(item);
            if (item.packageName.equals("files_for_backup")) {
            }
        }
        mBRItems = itemList;

        mIsAborted = false;
        // When BRManager cannot be acquired no worker is started here and the stage stays at
        // STAGE_WAITING_BMS.
        boolean acquired = mBRManager.acquire(mBackupServiceStateObserver);
        if (acquired) {
            startBackup(encrypt, isAutoBackup);
        } else {
            Log.v(TAG, "Backup service is in use, wait for it's idle");
        }
    }

    private void restoreFiles(BRItem[] items, BackupDescriptor descriptor, int bakFilesType) {
        if (!checkState()) {
            Log.w(TAG, "restoreFiles, but state error");
            return;
        }
        setState(STATE_RESTORE, STAGE_WAITING_BMS, ERR_NONE);
        mBakFilesType = bakFilesType;
        // With bakFilesType 3 the items argument is null and mBRItems is filled later by
        // prepareRestoringItems from the received descriptor.
        if (mBakFilesType != 3) {
            ArrayList<BRItem> itemList = new ArrayList<>();
            for (BRItem item : items) {
                itemList.add(item);
            }
            mBRItems = itemList;
        }
        // For a transing task mBRItems is built from the received descriptor.
        mBackupDescriptor = descriptor;

        mIsAborted = false;
        boolean acquired = mBRManager.acquire(mBackupServiceStateObserver);
        if (acquired) {
            startRestore();
        } else {
            Log.v(TAG, "Backup service is in use, wait for it's idle");
        }
    }

    private void startRestore() {
        new Thread() {
            @Override
            public void run() {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }

                int err = ERR_NONE;
                // Type 2 restores copy each backup file to a temporary cache file through the
                // helper-thread copy before restoring it; type 3 marks a transfer task.
                boolean restoreRouterConfig = mBakFilesType == 2;
                mIsTransingTask = mBakFilesType == 3;
                // Order matters: binding blocks until the transfer service is connected, the start
                // time is taken, and prepareRestoringItems blocks until the descriptor arrives and
                // builds mBRItems before the item loop reads it.
                if (mIsTransingTask) {
                    mReceivedRestoringItemFiles = new ArrayList<>();
                    setState(STATE_RESTORE, STAGE_STARTING_TRANS, ERR_NONE);
                    bindTransFileServiceLocked();
                    mTransingStartTime = System.currentTimeMillis();
                    prepareRestoringItems();
                    mHandler.sendEmptyMessage(MSG_UPDATE_REMAINING_TIME);
                    // Without a received descriptor the task ends with ERR_UNKNOWN; otherwise the
                    // free space must fit at least the largest single item.
                    if (mBackupDescriptor == null) {
                        mIsAborted = true;
                        err = ERR_UNKNOWN;
                    } else if (!Utils.isStorageSpaceEnough(mTransSingleItemMaxSize)) {
                        mIsAborted = true;
                        err = ERR_LOW_STORAGE;
                    }
                }
                showWorkingNotification(false);
                // The stage moves to running only on success; on error the later setState reports
                // STAGE_ERROR instead.
                if (err == ERR_NONE) {
                    setState(STATE_RESTORE, STAGE_RUNNING, ERR_NONE);
                }

                mEncryptedPasswd = (mBackupDescriptor == null)
                        ? null : mBackupDescriptor.encryptedPwd;
                // The loop ends at the first item after an abort, or when an item-level check sets
                // err and breaks out.
                for (int i = 0; !mIsAborted && i < mBRItems.size(); i++) {
                    if (restoreRouterConfig && !isMiRouterAvaliable()) {
                        err = ERR_ROUTER_DISCONNECTED;
                        break;
                    }
                    if (i == mBRItems.size() - 1) {
                    }
                    // Set before the BRManager call because the listener callbacks index mBRItems
                    // with it.
                    mRunningItemIndex = i;
                    BRItem item = mBRItems.get(mRunningItemIndex);
                    item.state = 4;
                    notifyItemTaskPreload(item.packageName, item.feature);

                    File bakFile = null;
                    if (mIsTransingTask) {
                        // Each received item needs room for its own transfer size before it is
                        // fetched; failing this ends the task with ERR_LOW_STORAGE.
                        if (!Utils.isStorageSpaceEnough(item.transingTotalSize)) {
                            err = ERR_LOW_STORAGE;
                            break;
                        }
                        // The files item has no single backup file, so bakFile stays null and the
                        // else branch below waits for the end tag instead.
                        if (!"files_for_backup".equals(item.packageName)) {
                            // Blocks until a received file with the same name as the item's backup
                            // file arrives from the descriptor's directory, then restores from the
                            // local copy.
                            String transingItemFile = getTransRestoringItemFile(
                                    new File(item.bakFilePath).getName());
                            if (transingItemFile != null) {
                                bakFile = new File(transingItemFile);
                                item.bakFilePath = transingItemFile;
                            }
                        }
                    } else {
                        bakFile = new File(item.bakFilePath);
                    }
                    if (bakFile != null && bakFile.exists()) {
                        File msrFile = null;
                        try {
                            // msrFile is deleted in finally: for type 2 it is the temporary copy,
                            // for a transfer it is the received file itself, and for other types
                            // it stays null so the backup file is kept.
                            if (restoreRouterConfig) {
                                msrFile = new File(getExternalCacheDir(), ".tmp_bak_file");
                                copyFile(bakFile, msrFile);
                                bakFile = msrFile;
                            } else if (mIsTransingTask) {
                                msrFile = bakFile; // received file is deleted after restoring
                            }
                            mBRManager.restorePackage(item.packageName, item.feature,
                                    mPasswd, bakFile.getAbsolutePath(), mBackupRestoreListener);
                        } catch (IOException e) {
                            // A failed copy to the temporary file marks the item with error 1
                            // without calling BRManager.
                            item.error = 1;
                            Log.e(TAG, "IOException", e);
                        } finally {
                            if (msrFile != null) {
                                msrFile.delete();
                            }
                        }
                    } else {
                        if ("files_for_backup".equals(item.packageName)) {
                            waitingForFilesTransingEnd();
                        } else {
                            // A missing backup file is reported as error 6, which onError maps to
                            // 7 for listeners, then the item's own error is set to 1 as its final
                            // value.
                            mBackupRestoreListener.onError(item.packageName, item.feature, 6);
                            mBackupRestoreListener.onRestoreEnd(item.packageName, item.feature);
                            item.error = 1;
                        }
                    }
                    // Items end in state 1 when their error stayed 0 and in state 3 otherwise.
                    if (item.error == 0) {
                        item.state = 1;
                    } else {
                        item.state = 3;
                    }
                }
                mRunningItemIndex = -1;

                // After the loop a transfer restore pauses 500 ms in the waiting stage when there
                // was no error, and then stops all transfers and unbinds even after an abort.
                if (mIsTransingTask) {
                    if (err == ERR_NONE) {
                        setState(STATE_RESTORE, STAGE_WAITING_FOR_TRANSING_COMPLETE, ERR_NONE);
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "InterruptedException", e);
                        }
                    }
                    try {
                        mTransFileService.stopAll();
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException", e);
                    }
                    unbindTransFileService();
                }

                mBRManager.release(mBackupServiceStateObserver);

                // Counted after the work is done: no registered listener means no client is
                // present, so the result is shown as a notification.
                boolean isSingleClient = mRemoteCallbackList.getRegisteredCallbackCount() <= 0;
                int state = STATE_RESTORE;
                int workingStage = STAGE_FINISHED;

                // An item-level error wins over an abort. Example: after an abort with
                // ERR_REMOTE_DISCONNECTED and no loop error, this passes ERR_USER_ABORT, but
                // setState keeps the first code and listeners still see ERR_REMOTE_DISCONNECTED.
                if (err != ERR_NONE) {
                    workingStage = STAGE_ERROR;
                } else {
                    err = mIsAborted ? ERR_USER_ABORT : ERR_NONE;
                    workingStage = mIsAborted ? STAGE_ABORTED : STAGE_FINISHED;
                }

                setState(state, workingStage, err);
                Utils.deleteContents(getExternalCacheDir());

                Log.v(TAG, "Restoring end");

                handleTaskFinish(isSingleClient, state, workingStage, err, mBRItems);

                if (mWakeLock.isHeld()) mWakeLock.release();
            }
        }.start();
    }

    private void startBackup(boolean encrypt, boolean isAutoBackup) {
        new Thread() {
            @Override
            public void run() {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }

                int err = ERR_NONE;
                boolean isTransBakTask = mBakFilesType == 2;
                // Both flags come from the task type: 2 makes directory and file operations go
                // through helper threads, 3 sends the backup to the remote device.
                mIsTransingTask = mBakFilesType == 3;
                File rootPathFile = new File(mCurrentBackupRootPath);
                // A missing root directory that cannot be created ends the task at once with
                // STAGE_ERROR, reported as a lost router for type 2 and as low storage otherwise.
                if (!rootPathFile.exists()) {
                    try {
                        makeDirs(rootPathFile);
                    } catch (IOException e) {
                        Log.w(TAG, "failed to mkdirs " + mCurrentBackupRootPath, e);
                        boolean isSingleClient = mRemoteCallbackList.getRegisteredCallbackCount() <= 0;
                        if (isTransBakTask) {
                            err = ERR_ROUTER_DISCONNECTED;
                        } else {
                            err = ERR_LOW_STORAGE;
                        }
                        setState(STATE_BACKUP, STAGE_ERROR, err);
                        handleTaskFinish(isSingleClient, STATE_BACKUP, STAGE_ERROR, err, mBRItems);
                        return;
                    }
                }

                // Puts the service in the foreground before the long-running part so it is less
                // likely to be killed.
                showWorkingNotification(true);

                // Binds first because prepareTransDescriptor asks the transfer service for
                // predicted sizes. The descriptor is queued before any item file, since the
                // receiving side waits for descript.xml to build its item list.
                if (mIsTransingTask) {
                    setState(STATE_BACKUP, STAGE_STARTING_TRANS, ERR_NONE);
                    bindTransFileServiceLocked();
                    File descriptorFile = new File(mCurrentBackupRootPath, "descript.xml");
                    try {
                        prepareTransDescriptor(descriptorFile, mCurrentDate, mEncryptedPasswd);
                    } catch (IOException e) {
                        Log.e(TAG, "IOException", e);
                    }
                    if (!descriptorFile.exists()) {
                        Log.e(TAG, "could not create descriptor for trans");
                        err = ERR_UNKNOWN;
                        mIsAborted = true;
                    } else if (!Utils.isStorageSpaceEnough(mTransSingleItemMaxSize)) {
                        err = ERR_LOW_STORAGE;
                        mIsAborted = true;
                    } else {
                        sendFile(descriptorFile.getAbsolutePath()); // push descriptor first
                    }
                    // The start time is taken even when a precondition failed, so the
                    // remaining-time ticks can run until the stage turns terminal.
                    mTransingStartTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessage(MSG_UPDATE_REMAINING_TIME);
                }

                if (err == ERR_NONE) {
                    setState(STATE_BACKUP, STAGE_RUNNING, ERR_NONE);
                }

                // successCount and successItemList cover only non-transfer backups; fileSize is
                // the running total written into the descriptor.
                int successCount = 0;
                long fileSize = 0;
                ArrayList<BRItem> successItemList = new ArrayList<>();
                for (int i = 0; i < mBRItems.size() && !mIsAborted; i++) {
                    if (isTransBakTask && !isMiRouterAvaliable()) {
                        err = ERR_ROUTER_DISCONNECTED;
                        break;
                    }
                    mRunningItemIndex = i;
                    BRItem item = mBRItems.get(i);
                    item.state = 4;
                    notifyItemTaskPreload(item.packageName, item.feature);
                    boolean available = false;
                    try {
                        // On MIUI builds every package must be installed; elsewhere packages with
                        // a custom backup agent skip the check and count as available.
                        if (Build.IS_MIUI || !BackupAgentFactory.hasCustomedBackupAgent(item.packageName)) {
                            mPackageManager.getPackageInfo(item.packageName, 0);
                        }
                        available = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "pkg not exist.", e);
                    }

                    if (available) {
                        // A transfer item needs free space for its own transfer size before it is
                        // backed up; otherwise the loop ends with ERR_LOW_STORAGE.
                        if (mIsTransingTask && !Utils.isStorageSpaceEnough(item.transingTotalSize)) {
                            err = ERR_LOW_STORAGE;
                            break;
                        } else {
                            // Runs synchronously on this worker thread; the listener callbacks
                            // fill the item's file, state and error before the checks below read
                            // them.
                            mBRManager.backupPackage(item.packageName, item.feature, mPasswd,
                                    mEncryptedPasswd, mBackupRestoreListener);
                        }
                    } else if (!mIsTransingTask || !"files_for_backup".equals(item.packageName)) {
                        // only the files item of a transing task may have no package
                        item.error = 4;
                    }

                    if (item.error == 0) {
                        item.state = 1;
                        successCount++;
                        if (mIsTransingTask) {
                            // The files item sends each listed path (directories recursively) and
                            // then an empty end-tag file, which the receiver uses to mark that
                            // item done.
                            if ("files_for_backup".equals(item.packageName)) {
                                for (String path : item.localFileList) {
                                    if (mIsAborted) {
                                        break;
                                    } else {
                                        sendFile(path);
                                    }
                                }
                                sendFilesEndTag();
                            } else {
                                sendFile(item.bakFilePath);
                            }
                        } else {
                            fileSize += new File(item.bakFilePath).length();
                            successItemList.add(item);
                            // The descriptor is rewritten after each success, through a temporary
                            // file then renamed, so descript.xml lists only finished items.
                            // Example: after items of 3 MB and 5 MB it lists both with a size of 8
                            // MB.
                            File tmpFile = new File(mCurrentBackupRootPath, ".descript_tmp.xml");
                            try {
                                writeBackupDescript(tmpFile, mCurrentDate, fileSize,
                                        successItemList, isAutoBackup, mEncryptedPasswd);
                                File descript = new File(mCurrentBackupRootPath, "descript.xml");
                                if (descript.exists()) {
                                    deleteFile(descript);
                                }
                                tmpFile.renameTo(descript);
                            } catch (IOException e) {
                                Log.e(TAG, "writeBackupDescript exception", e);
                            }
                        }
                    } else {
                        item.state = 3;
                        if (mIsTransingTask) {
                            // Failed transfer items still send a file holding the error code, so
                            // the receiver finds a file for every item in the descriptor.
                            prepareFiledItemFile(item.bakFilePath, item.error);
                            sendFile(item.bakFilePath); // push file placeholder
                        } else {
                            // Outside a transfer, a failed item's partial backup file is removed
                            // so it does not stay in the backup directory.
                            File bakFile = new File(item.bakFilePath);
                            try {
                                deleteFile(bakFile);
                            } catch (IOException e) {
                                Log.e(TAG, "delete file failed", e);
                            }
                        }
                    }
                }
                mRunningItemIndex = -1;
                if (mIsTransingTask) {
                    if (err == ERR_NONE) {
                        setState(STATE_BACKUP, STAGE_WAITING_FOR_TRANSING_COMPLETE, ERR_NONE);
                        // Blocks until the transfer service has emptied its queue or the task is
                        // aborted, then waits another 500 ms before stopping all transfers.
                        waitingForAllTransingTaskEnd();
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "InterruptedException", e);
                        }
                    }
                    try {
                        mTransFileService.stopAll();
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException", e);
                    }
                    unbindTransFileService();
                }

                // The backup directory is removed when the task was aborted, when it only staged
                // files for a transfer, or when no item succeeded.
                if (mIsAborted || mIsTransingTask || successCount <= 0) {
                    // Remove the backup directory when aborted, transing or nothing was backed up
                    try {
                        deleteFile(new File(mCurrentBackupRootPath));
                    } catch (IOException e) {
                        Log.e(TAG, "delete file failed", e);
                    }
                }

                mBRManager.release(mBackupServiceStateObserver);

                boolean isSingleClient = mRemoteCallbackList.getRegisteredCallbackCount() <= 0;
                int state = STATE_BACKUP;
                int workingStage = STAGE_FINISHED;

                if (err != ERR_NONE) {
                    workingStage = STAGE_ERROR;
                } else {
                    err = mIsAborted ? ERR_USER_ABORT : ERR_NONE;
                    workingStage = mIsAborted ? STAGE_ABORTED : STAGE_FINISHED;
                }

                setState(state, workingStage, err);
                Log.v(TAG, "Backing up end");

                handleTaskFinish(isSingleClient, state, workingStage, err, mBRItems);

                if (mWakeLock.isHeld()) mWakeLock.release();
            }
        }.start();
    }

    /**
     * Returns without effect when neither the state nor the stage changes, so an error passed with
     * an unchanged stage is not recorded. Otherwise it updates the fields, broadcasts and saves
     * the preference.
     */
    private void setState(int state, int workingStage, int err) {
        if (mState == state && mWorkingStage == workingStage) {
            return;
        }
        synchronized (mSyncer) {
            mState = state;
        }
        mWorkingStage = workingStage;
        // The first non-zero error of the service sticks; later calls only report it again.
        if (mLastError == ERR_NONE) {
            mLastError = err;
        }
        notifyServiceStateChange(state, workingStage, mLastError);
        setWorkingPreference(this, state, workingStage);
    }

    private boolean checkState() {
        return mState == BRService.STATE_IDLE;
    }

    private void abortBackupAndRestore() {
        abortBackupAndRestore(ERR_USER_ABORT);
    }

    private void abortBackupAndRestore(int err) {
        Log.v(TAG, "abortBackupAndRestore err = " + err);
        // The flag is set first so the worker loops stop at their next check before listeners see
        // the ABORTING stage.
        mIsAborted = true;
        if (mLastError == ERR_NONE) {
            mLastError = err;
        }
        setState(mState, STAGE_ABORTING, mLastError);

        // For a transfer the service transfers are aborted and whichever wait the worker may be in
        // is released: the send-completion wait during backup, the receiving wait during restore.
        if (mIsTransingTask) {
            try {
                if (mTransFileService != null) {
                    mTransFileService.abortTrans();
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }

            if (mState == STATE_BACKUP) {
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
        if (!isWorkingStage(mWorkingStage)) {
            setState(mState, STAGE_ABORTED, mLastError);
        }
    }

    private void notifyServiceStateChange(int state, int workingStage, int err) {
        // Each broadcast holds the list lock for its whole length; a RemoteException from one
        // listener is logged and the others are still called.
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i)
                            .onServiceStateChange(state, workingStage, err);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyServiceStateChange", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskPreload(String pkg, int feature) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onItemTaskPreload(pkg, feature);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyItemTaskPreLoad", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskStart(String pkg, int feature) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onItemTaskStart(pkg, feature);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyItemTaskStart", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyProgressChange(String pkg, int feature, long size) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onProgressChange(pkg, feature, size);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyProgressChange", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskEnd(String pkg, int feature) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onItemTaskEnd(pkg, feature);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyItemTaskEnd", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskError(String pkg, int feature, int err) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onItemTaskError(pkg, feature, err);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyItemTaskError", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemCustomProgressChange(String pkg, int feature, int progType,
            long completed, long total) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i)
                            .onItemCustomProgressChange(pkg, feature, progType, completed, total);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException in notifyItemCustomProgressChange", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Tells listeners that mBRItems now holds the item list built for a transfer, sent on both the
     * sending and the receiving side.
     */
    private void notifyTransItemsPrepared() {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i).onTransItemsPrepared();
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Reports the transfer progress of one item, with its completed and total transfer sizes
     * rather than its backup sizes.
     */
    private void notifyTransItemChange(String pkg, int feature, int state, int error,
            long completedSize, long totalSize) {
        synchronized (mRemoteCallbackList) {
            int count = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < count; i++) {
                try {
                    mRemoteCallbackList.getBroadcastItem(i)
                            .onTransItemChange(pkg, feature, state, error, completedSize,
                            totalSize);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Sorts a received file. Before the descriptor directory is known every file is queued. After
     * that, files from that directory are queued as item files, and files from other directories
     * are moved to their original remote path.
     */
    private void onTransingFileReceived(final ReceivedFileInfo receivedFileInfo,
            long completedSize, long totalSize, boolean completed) {
        synchronized (mReceivingSyncer) {
            if (mRemoteDescriptorDir != null) {
                if (receivedFileInfo.remotePath != null) {
                    File remoteFile = new File(receivedFileInfo.remotePath);
                    File remoteFileParent = remoteFile.getParentFile();
                    // Example: with the descriptor received from /a/bak, a file sent as
                    // /a/bak/x.zip is queued, while /b/p.jpg is renamed from its local path to
                    // /b/p.jpg on this device.
                    if (!remoteFileParent.getAbsolutePath().equals(mRemoteDescriptorDir)) {
                        // Only files received in state 1 (mapped from transfer state 3) are moved;
                        // an existing file at the target is deleted first, or the missing parent
                        // directory is created.
                        if (receivedFileInfo.state == 1) {
                            if (remoteFile.exists()) {
                                remoteFile.delete();
                            } else if (!remoteFileParent.exists() && !remoteFileParent.mkdirs()) {
                                Log.e(TAG, "could not create dir for " + remoteFileParent.getAbsolutePath());
                            }
                            File localFile = new File(receivedFileInfo.localPath);
                            // When the move fails the received copy is deleted, so it does not
                            // linger in the receiving area.
                            if (!localFile.renameTo(remoteFile)) {
                                Log.e(TAG, "Could not move the file " + receivedFileInfo.localPath
                                        + " to " + receivedFileInfo.remotePath);
                                localFile.delete();
                            }
                        }
                    } else {
                        // The end tag completes the files item before it is queued for
                        // waitingForFilesTransingEnd.
                        if ("trans_files_for_backup_end".equals(remoteFile.getName())) {
                            updateItemTransingState(mTransingIndex, completedSize, totalSize, completed, true);
                        }
                        mReceivedRestoringItemFiles.add(receivedFileInfo);
                        mReceivingSyncer.notify();
                    }
                } else {
                    Log.e(TAG, "remotePath = null skip");
                }
            } else {
                // This must be the first file we got
                mReceivedRestoringItemFiles.add(receivedFileInfo);
                // Wakes a worker blocked in getTransRestoringItemFile so it rescans the queue.
                mReceivingSyncer.notify();
                Log.v(TAG, "This must be the first file we got, remotePath = " + receivedFileInfo.remotePath);
            }
        }
    }

    /**
     * Waits for a received file with the given name and returns its local path, or null once the
     * peer is lost or the task is aborted. Wake-ups come from new received files, the 5 s
     * interrupt timer and abort.
     */
    private String getTransRestoringItemFile(String name) {
        Log.v(TAG, "getTransRestoringItemFile name = " + name);
        String filePath = null;
        synchronized (mReceivingSyncer) {
            // Rescan the received files after each wake-up until found or disconnected
            while (true) {
                // Scans from the newest entry down, so removing entries during the scan does not
                // skip any.
                for (int i = mReceivedRestoringItemFiles.size() - 1; i >= 0; i--) {
                    ReceivedFileInfo fileInfo = mReceivedRestoringItemFiles.get(i);
                    File remoteFile = new File(fileInfo.remotePath);
                    // While no descriptor exists, the first descript.xml found in any directory is
                    // taken and its directory becomes mRemoteDescriptorDir; other entries are
                    // kept.
                    if (mBackupDescriptor == null && "descript.xml".equals(name)) {
                        if (name.equals(remoteFile.getName())) {
                            mReceivedRestoringItemFiles.remove(i);
                            mRemoteDescriptorDir = remoteFile.getParent();
                            filePath = fileInfo.localPath;
                            break;
                        }
                    } else if (remoteFile.getParent().equals(mRemoteDescriptorDir)) {
                        // After that only files in the descriptor directory can match; entries
                        // from other directories are dropped from the queue.
                        if (name.equals(remoteFile.getName())) {
                            mReceivedRestoringItemFiles.remove(i);
                            filePath = fileInfo.localPath;
                            break;
                        }
                    } else {
                        mReceivedRestoringItemFiles.remove(i);
                    }
                }
                // The loop ends when the file is found, when the peer is flagged lost, or when the
                // task is aborted; otherwise it waits for the next notify.
                if (filePath != null || !mIsRemoteDeviceConnected || mIsAborted) {
                    break;
                }
                Log.v(TAG, "waiting for item file which name is " + name);
                try {
                    mReceivingSyncer.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException", e);
                }
            }
        }
        Log.v(TAG, "getTransRestoringItemFile get it name = " + name + " path = " + filePath);
        // A file not found after the peer was lost aborts the task with ERR_REMOTE_DISCONNECTED.
        if (filePath == null && !mIsRemoteDeviceConnected) {
            abortBackupAndRestore(ERR_REMOTE_DISCONNECTED);
        }
        return filePath;
    }

    private void prepareRestoringItems() {
        // Blocks until descript.xml arrives; the local copy is deleted once parsed.
        String descriptorPath = getTransRestoringItemFile("descript.xml");
        if (descriptorPath != null) {
            try {
                File file = new File(descriptorPath);
                mBackupDescriptor = BackupDescriptor.buildFromFile(file);
                Log.v(TAG, "descriptor got, path = " + mBackupDescriptor.path);
                file.delete();
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }
        Log.v(TAG, "mBackupDescriptor = " + mBackupDescriptor);
        // Builds one item per package in the descriptor, summing their sizes into mTransTotalSize
        // and keeping the largest as mTransSingleItemMaxSize. Example: sizes 2, 7 and 3 MB give a
        // total of 12 MB and a maximum of 7 MB.
        if (mBackupDescriptor != null) {
            ArrayList<BRItem> itemList = new ArrayList<>();
            mTransTotalSize = 0;
            for (BackupDescriptor.PkgInfo info : mBackupDescriptor.packages) {
                BRItem item = new BRItem(info.bakType);
                item.packageName = info.packageName;
                item.feature = info.feature;
                item.totalSize = info.size;
                item.transingTotalSize = info.size;
                mTransTotalSize += info.size;
                if (mTransSingleItemMaxSize < item.transingTotalSize) {
                    mTransSingleItemMaxSize = item.transingTotalSize;
                }
                // Type 4 items take every listed file into localFileList; other items take the
                // first listed file as bakFilePath.
                if (item.type == 4) {
                    item.localFileList.addAll(info.bakFiles);
                } else {
                    item.bakFilePath = info.bakFiles.get(0);
                }
                itemList.add(item);
            }
            mBRItems = itemList;

            notifyTransItemsPrepared();
        } else {
            Log.e(TAG, "Failed init descriptor");
        }
        // Set even when the descriptor could not be read, so a progress callback waiting in
        // findTransingIndex is released.
        synchronized (mBRItemSyncer) {
            mBRItemSyncer.set(true);
            mBRItemSyncer.notify();
        }
    }

    /**
     * Fills the transfer sizes of every item and writes the descriptor the receiver will use. The
     * files item keeps its own total size; other items take the size the transfer service
     * predicts, which also replaces their total size.
     */
    private void prepareTransDescriptor(File targetFile, long date, String encryptedPwd) throws IOException {
        Log.v(TAG, "prepareTransDescriptor");
        long totalSize = 0;
        for (BRItem item : mBRItems) {
            try {
                if ("files_for_backup".equals(item.packageName)) {
                    item.transingTotalSize = item.totalSize;
                } else {
                    item.transingTotalSize = mTransFileService
                            .getPredictedSize(item.packageName);
                    item.totalSize = item.transingTotalSize; // update with more precised one
                }
                totalSize += item.transingTotalSize;
                // Type 4 items are left out of the largest-item size used for the free-space
                // check.
                if (item.type != 4 &&
                        mTransSingleItemMaxSize < item.transingTotalSize) {
                    mTransSingleItemMaxSize = item.transingTotalSize;
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteExcepiton", e);
            }
        }
        // An item whose size query threw a RemoteException is left out of this total.
        mTransTotalSize = totalSize;
        Utils.writeBackupDescript(targetFile, date, totalSize, mBRItems,
                false, encryptedPwd);
        notifyTransItemsPrepared();
    }

    /**
     * Writes the error code as decimal text, so error 4 gives a file containing the single
     * character 4.
     */
    private void prepareFiledItemFile(String filePath, int error) {
        File errorFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(errorFile);
            fos.write(String.valueOf(error).getBytes());
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException", e);
            }
        }
    }

    private void waitingForAllTransingTaskEnd() {
        Log.v(TAG, "waitingForAllTransingTaskEnd");
        synchronized (mIsLastSendingFileCompleted) {
            try {
                // Checks the queue first, because the last send may have completed before the
                // stage changed and no signal would then arrive.
                if (!mTransFileService.hasPendingItems()) {
                    mIsLastSendingFileCompleted.set(true);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            // Loops to survive spurious wake-ups; abortBackupAndRestore sets the flag and
            // notifies, so an abort ends the wait too.
            while (!mIsAborted && !mIsLastSendingFileCompleted.get()) {
                try {
                    mIsLastSendingFileCompleted.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "InterruptedException", e);
                }
            }
        }
        Log.v(TAG, "All transing end");
    }

    private void waitingForFilesTransingEnd() {
        Log.v(TAG, "waitingForFilesTransingEnd");
        // Blocks until the end-tag file arrives, which happens after every file of the files item
        // has been sent, then deletes the received tag.
        String filePath = getTransRestoringItemFile("trans_files_for_backup_end");
        if (filePath != null) {
            File file = new File(filePath);
            file.delete();
        }
        Log.v(TAG, "Files transing end");
    }

    /**
     * Queues one file with the transfer service, or every file under a directory recursively;
     * nothing is queued after an abort.
     */
    private void sendFile(String filePath) {
        if (!mIsAborted) {
            try {
                File file = new File(filePath);
                if (!file.isDirectory()) {
                    mTransFileService.addSendingFile(filePath);
                } else {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File dirFile : files) {
                            if (mIsAborted) {
                                break;
                            }
                            sendFile(dirFile.getAbsolutePath());
                        }
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
        }
    }

    private void sendFilesEndTag() {
        Log.v(TAG, "sendFilesEndTag");
        try {
            File file = new File(mCurrentBackupRootPath,
                    "trans_files_for_backup_end");
            // The tag file is empty and recreated each time; it lives in the backup root, so it is
            // deleted again once it has been sent.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            sendFile(file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
        }
    }

    private void showWorkingNotification(boolean isBackingUp) {
        Intent it = new Intent(this, TransActivity.class);
        // The tap intent opens TransActivity, marked as host when the task is a restore.
        it.putExtra("extra_start_as_host", !isBackingUp);
        PendingIntent pi = PendingIntent.getActivity(this, 0, it, 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        builder.setWhen(0);
        builder.setContentTitle((isBackingUp)
                ? getString(R.string.notif_backup_title)
                : getString(R.string.notif_restore_title));
        builder.setContentText((isBackingUp)
                ? getString(R.string.notif_backup_content)
                : getString(R.string.notif_restore_content));
        builder.setContentIntent(pi);
        startForeground(NOTIFICATION_ID_WORKING, builder.build());
    }

    private void showFinishNotification(int state, int workingStage, int err,
            ArrayList<BRItem> items) {
        // Removes the foreground notification before posting the result notification under the
        // other id.
        stopForeground(true);
        Intent it = new Intent();
        if (mIsTransingTask) {
            // do nothing when transing finished
            it = new Intent();
        }
        PendingIntent pi = PendingIntent.getActivity(this, 0, it, 0);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        builder.setWhen(0);
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID_FINISH, builder.build());
    }

    private void bindTransFileServiceLocked() {
        synchronized (mTransSyncer) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("com.miui.backup.transfer",
                    "com.miui.backup.transfer.service.TransFileService");
            // Started as well as bound, so the transfer service outlives this binding.
            startService(serviceIntent);
            bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            try {
                // Returns only after onServiceConnected notifies, or when interrupted; the lock
                // released by wait is what lets that callback proceed.
                mTransSyncer.wait();
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException", e);
            }
        }
    }

    /**
     * Unregisters the listener before unbinding and clears the interface; a second call finds it
     * null and does nothing.
     */
    private void unbindTransFileService() {
        synchronized (mTransSyncer) {
            if (mTransFileService != null) {
                try {
                    mTransFileService.unregisterTransFileServiceListener(mTransListener);
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteExcption", e);
                }
                unbindService(mServiceConnection);
                mTransFileService = null;
            }
        }
    }

    /**
     * Updates one item's transfer progress, adds the change to the task total and reports it to
     * listeners. Index -1, such as a file that matches no item, is ignored.
     */
    private void updateItemTransingState(int index, long completedSize, long totalSize,
            boolean completed, boolean isLastFile) {
        if (index != -1) {
            BRItem item = mBRItems.get(index);
            long oldCompletedSize = item.transingCompletedSize;
            if (!"files_for_backup".equals(item.packageName)) {
                // A regular item shows its full size once complete and otherwise the reported
                // bytes, capped at its predicted size; its state becomes 6 when done and 5 while
                // running.
                item.transingCompletedSize = completed ? item.transingTotalSize : completedSize;
                // the predicted total size may be smaller than the real one
                if (item.transingCompletedSize > item.transingTotalSize) {
                    item.transingCompletedSize = item.transingTotalSize;
                }
                item.state = (completed) ? 6 : 5;
            } else {
                // The files item grows only on completed files. Example: total 10 MB, files of 3
                // and 4 MB complete give 3 then 7 MB, and the end tag adds 10 MB capped at 10.
                if (completed) {
                    item.state = (isLastFile) ? 6 : 5;
                    item.transingCompletedSize += (isLastFile) ? item.transingTotalSize : completedSize;
                    if (item.transingCompletedSize > item.transingTotalSize) {
                        item.transingCompletedSize = item.transingTotalSize;
                    }
                }
            }
            // Adds only the change for this item, so repeated progress events for one file are not
            // counted twice.
            mTransCompletedSize += item.transingCompletedSize - oldCompletedSize;
            notifyTransItemChange(item.packageName, item.feature, item.state, item.error,
                    item.transingCompletedSize, item.transingTotalSize);
        }
    }

    /**
     * Each call replaces the pending message, so the receiving wait is woken 5 s after the last
     * call.
     */
    private void resetDeviceDisconnectedTimer() {
        mHandler.removeMessages(MSG_RESTORING_INTERRUPTED);
        mHandler.sendEmptyMessageDelayed(MSG_RESTORING_INTERRUPTED, 5000);
    }

    /**
     * Finds the item a transferred file belongs to. The shared directory is the backup root when
     * sending and the received descriptor directory when receiving.
     */
    private int findTransingIndex(String path) {
        int index = -1;
        String sharedPath = null;
        if (mCurrentBackupRootPath != null) {
            sharedPath = mCurrentBackupRootPath;
        } else if (mBackupDescriptor != null) {
            sharedPath = mRemoteDescriptorDir;
        }
        if (sharedPath != null) {
            synchronized (mBRItemSyncer) {
                // Blocks the callback until the item list exists or descriptor processing has
                // finished.
                while (mBRItems == null && !mBRItemSyncer.get()) {
                    try {
                        mBRItemSyncer.wait();
                    } catch (InterruptedException e) {
                        Log.e(TAG, "InterruptedException", e);
                    }
                }
            }

            if (mBRItems != null) {
                File file = new File(path);
                // Files outside the shared directory, and the end tag, belong to the last
                // files_for_backup item. Example: /sdcard/p.jpg goes to that item, while
                // rootDir/x.bak matches the item whose backup file is named x.bak.
                if (!sharedPath.equals(file.getParent())
                        || file.getName().equals("trans_files_for_backup_end")) {
                    for (int i = mBRItems.size() - 1; i >= 0; i--) {
                        BRItem item = mBRItems.get(i);
                        if ("files_for_backup".equals(item.packageName)) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    String name = new File(path).getName();
                    for (int i = 0; i < mBRItems.size(); i++) {
                        BRItem item = mBRItems.get(i);
                        String itemName = new File(item.bakFilePath).getName();
                        if (name.equals(itemName)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        }
        return index;
    }

    private boolean isMiRouterAvaliable() {
        return false;
    }

    private void registerNetworkStateReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, intent);
    }

    private void unregisterNetworkStateReceiver() {
        unregisterReceiver(mNetworkStateReceiver);
    }

    /**
     * On any connectivity change during a type 2 task with no router, clears the latch and wakes
     * the waiting file operation so it throws IOException.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Release a pending router file operation when the router is lost
            if (mBakFilesType == 2 && !isMiRouterAvaliable()) {
                synchronized (mFileOpLatch) {
                    mFileOpLatch.set(false);
                    mFileOpLatch.notifyAll();
                }
            }
        }
    }

    /**
     * For type 2 the copy runs on a helper thread that needs the latch monitor. The caller holds
     * the monitor while starting it, and wait releases it, so the helper's notifyAll cannot come
     * too early. The latch becomes true only after a copy with the router available; otherwise the
     * caller throws IOException.
     */
    private void copyFile(final File src, final File dst) throws IOException {
        if (mBakFilesType != 2) {
            Utils.copyFile(src, dst);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (mFileOpLatch) {
                                if (isMiRouterAvaliable()) {
                                    Utils.copyFile(src, dst);
                                    mFileOpLatch.set(true);
                                }
                                mFileOpLatch.notifyAll();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "copyFile error", e);
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "copyFile wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Same helper-thread pattern as copyFile; the latch takes the result of Utils.makeDirs, so a
     * failed creation also throws IOException.
     */
    private void makeDirs(final File f) throws IOException {
        if (mBakFilesType != 2) {
            if (!Utils.makeDirs(f)) {
                throw new IOException();
            }
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mFileOpLatch) {
                            if (isMiRouterAvaliable()) {
                                mFileOpLatch.set(Utils.makeDirs(f));
                            }
                            mFileOpLatch.notifyAll();
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "makeDirs wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Same helper-thread pattern as copyFile; the latch becomes true after the delete runs with
     * the router available.
     */
    private void deleteFile(final File f) throws IOException {
        if (mBakFilesType != 2) {
            Utils.deleteFile(f);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mFileOpLatch) {
                            if (isMiRouterAvaliable()) {
                                Utils.deleteFile(f);
                                mFileOpLatch.set(true);
                            }
                            mFileOpLatch.notifyAll();
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "deleteFile wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Same helper-thread pattern as copyFile; the latch takes the result of Utils.createFile.
     */
    private void createFile(final File f) throws IOException {
        if (mBakFilesType != 2) {
            if (!Utils.createFile(f)) {
                throw new IOException();
            }
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (mFileOpLatch) {
                                if (isMiRouterAvaliable()) {
                                    mFileOpLatch.set(Utils.createFile(f));
                                }
                                mFileOpLatch.notifyAll();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "createFile error", e);
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "createFile wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Same helper-thread pattern as copyFile; the latch becomes true only after the descriptor was
     * written with the router available.
     */
    private void writeBackupDescript(final File targetFile, final long date,
            final long size, final ArrayList<BRItem> brItems, final boolean isAutoBackup,
            final String encryptedPwd) throws IOException {
        if (mBakFilesType != 2) {
            Utils.writeBackupDescript(targetFile, date, size, brItems, isAutoBackup,
                encryptedPwd);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    @Override
                    public void run() {
                        synchronized (mFileOpLatch) {
                            try {
                                if (isMiRouterAvaliable()) {
                                    Utils.writeBackupDescript(targetFile, date, size, brItems,
                                            isAutoBackup, encryptedPwd);
                                    mFileOpLatch.set(true);
                                }
                                mFileOpLatch.notifyAll();
                            } catch (IOException e) {
                                Log.e(TAG, "writeBackupDescript error", e);
                            }
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "writeBackupDescript wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }
}
