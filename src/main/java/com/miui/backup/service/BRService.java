/*
 * Runs one backup or restore task at a time as an Android service, targeting local storage, an SMB
 * share behind a router (files type 2), a flash drive (type 5) or a peer device reached through
 * TransFileService (type 3). onStartCommand turns CMD_BACKUP and CMD_RESTORE intents into
 * backupPackages or restoreFiles. Those fill mBRItems and start a worker thread (startBackup or
 * startRestore), which acquires the backup service through BRManager and walks the items in list
 * order. During a device transfer, file events arrive through mTransListener; it advances per-item
 * sizes, the pending-send queues and the remaining-time estimate, and saves progress so that
 * backupPackagesByRetransfering can resume a killed task. State, stage and interrupt action change
 * only in setState, which notifies remote listeners and mirrors them into a multi-process
 * preference file.
 */
package com.miui.backup.service;

import android.app.ActivityManager;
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import com.miui.backup.ArchiveHelper;
import com.miui.backup.BackupLog;
import com.miui.backup.BigDataTranser;
import com.miui.backup.Customization;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.SmbMountManager;
import com.miui.backup.StorageFileLoader;
import com.miui.backup.StorageUtils;
import com.miui.backup.SysUtils;
import com.miui.backup.TransVersion;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;
import com.miui.backup.ui.ProgressPageActivity;
import com.miui.backup.ui.TransActivity;
import com.miui.backup.ui.TransDisconnectedDialog;
import com.miui.backup.utils.Compat;
import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.app.backup.IBackupServiceStateObserver;
import com.miui.support.media.MiuiMediaScannerUtil;
import com.miui.support.net.ConnectivityHelper;
import com.miui.support.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import mi.miui.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class BRService extends Service {

	//维护服务当前状态
	public static final int STATE_IDLE = 0;
	/**
	 * Most of the class compares mState against these as bare literals (3 for backup, 4 for
	 * restore), so a change here must be repeated in those checks.
	 */
	public static final int STATE_BACKUP = 3;
	public static final int STATE_RESTORE = 4;
	//服务执行过程中的阶段
	public static final int STAGE_SERVICE_STARTING = 0;
	/**
	 * Stages are also used as bare numbers below: 3 starting the transfer, 5 running, 6
	 * auto-reconnecting, 7 waiting for a manual reconnect, 8 waiting for the last sends, 9 sending
	 * complete. 10, 11 and 12 are the end stages that isWorkingStage reports as not working.
	 */
	public static final int STAGE_WAITING_BMS = 1;
	public static final int STAGE_FILESYSTEM_MOUNTING = 2;
	public static final int STAGE_STARTING_TRANS = 3;
	public static final int STAGE_ENCRYPTING = 4;
	public static final int STAGE_RUNNING = 5;
	public static final int STAGE_AUTO_RECONNECTING = 6; //auto-reconnecting to remote
	public static final int STAGE_WAIT_FOR_RECONNECTING = 7; //auto-reconnect failed, must reconnect manually
	public static final int STAGE_WAITING_FOR_TRANSING_COMPLETE = 8;
	public static final int STAGE_SENDER_TRANSING_COMPLETED = 9;
	public static final int STAGE_ABORTED = 10;
	public static final int STAGE_FINISHED = 11;
	public static final int STAGE_ERROR = 12;

	//用户中断操作
	public static final int ACTION_NONE = 0;
	/**
	 * pause() sets the action back to ACTION_NONE once it has passed the pause on to
	 * TransFileService. An abort leaves ACTION_ABORTING in place until the next change.
	 */
	public static final int ACTION_PAUSING = 1;
	public static final int ACTION_ABORTING = 2;

	//错误码
	public static final int ERR_NONE = 0;
	/**
	 * Only the first non-zero error is kept, because setState and abortBackupAndRestore write
	 * mLastError only while it is still 0. getErrStringRes has no case for ERR_UNKNOWN, so that
	 * code gets message id 0.
	 */
	public static final int ERR_ENCRYPT = 1;
	public static final int ERR_LOW_STORAGE = 2;
	public static final int ERR_USER_ABORT = 3;
	public static final int ERR_ENCRYPT_NO_NETWORK = 4;
	public static final int ERR_FILESYSTEM_MOUNT = 5;
	public static final int ERR_UNKNOWN = 6;
	public static final int ERR_REMOTE_DISCONNECTED = 7;
	public static final int ERR_ROUTER_DISCONNECTED = 8;
	public static final int ERR_USB_DISCONNECTED = 9;
	public static final int ERR_ACQUIRE_SYSTEM_SERVICE = 10;

	//命令
	public static final String CMD_BACKUP = "com.miui.backup.service.BRService.CMD_BACKUP";
	/**
	 * onStartCommand dispatches on these two actions. Any other action, or a null intent, goes
	 * straight to the idle checks at the end of onStartCommand.
	 */
	public static final String CMD_RESTORE = "com.miui.backup.service.BRService.CMD_RESTORE";

	//服务接收的参数
	public static final String EXTRA_BAKFILES_TYPE = "extra_bakfiles_type";
	/**
	 * onStartCommand reads these extras. startBackupCommand and startRestoreCommand write them,
	 * and both turn files type 4 into type 3 plus EXTRA_IS_FROM_MIASIST.
	 */
	public static final String EXTRA_IS_AUTO_BACKUP = "extra_is_auto_backup";
	public static final String EXTRA_NEED_ENCRYPT = "extra_need_encrypt";
	public static final String EXTRA_IS_FROM_MIASIST = "extra_is_from_miasist";
	public static final String EXTRA_BRITEMS = "extra_britems";
	public static final String EXTRA_DESCRIPTOR_DIR = "extra_descriptor_dir";
	public static final String EXTRA_DESCRIPTOR = "extra_descriptor";
	public static final String EXTRA_BASE_PATH = "extra_base_path";
	public static final String EXTRA_RECV_VERSION = "extra_recv_version";
	public static final String EXTRA_IS_RETRANSFERING = "extra_is_retransfering";

	//使用SharedPreference保存服务当前状态
	private static final String PREFERENCE_NAME = "com.miui.backup.service.BRService_preferences";
	/**
	 * setState rewrites these keys on every real change, through MODE_MULTI_PROCESS, so the static
	 * getters can read the task state from another process without binding.
	 */
	private static final String PREF_KEY_ISWORKING = "pref_key_isworking";
	private static final String PREF_KEY_BRSERVICE_STATE = "pref_key_brservice_state";
	private static final String PREF_KEY_BAKFILES_TYPE = "pref_key_bakfiles_type";
	private static final String PREF_KEY_ROUTER_BSSID = "pref_key_router_bssid";
	private static final String PREF_KEY_USB_UUID = "pref_key_usb_uuid";

	//内部消息
	private static final int MSG_UPDATE_REMAINING_TIME = 1;
	/**
	 * resetDeviceDisconnectedTimer posts this message with the literal 2, and MyHandler matches it
	 * as case 2. It moves the task into stage 6 or 7.
	 */
	private static final int MSG_RESTORING_INTERRUPTED = 2;
	private static final int MSG_BMS_IDLE = 3;
	private static final int MSG_ABORT = 4;
	private static final int MSG_UPDATE_AUTO_RECONNECT_NOTIFICATION = 5;
	private static final int MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE = 6;
	private static final int MSG_PAUSE = 7;

	/**
	 * While the task is in stage 6, showWorkingNotification schedules a rebuild of itself after 30
	 * s. onRemoteDeviceConnected removes any pending rebuild.
	 */
	private static final int DELAY_UPDATE_AUTO_RECONNECT_NOTIFICATION = 30000;
	/**
	 * This is the period of MSG_UPDATE_REMAINING_TIME, which also calls
	 * StatSpeedHelper.computeSpeed. The 5 s maximum-speed window is therefore sampled about once
	 * per message.
	 */
	private static final int DELAY_UPDATE_REMIN_TIME = 5000;

	//最多重传三次
	private static final int MAX_AUTO_RETRANSFER_TIMES = 3;

	/**
	 * computeRemainingTime moves the displayed estimate by at most this much per update when the
	 * estimate is rising (30 s), and by twice this when it is falling.
	 */
	private static final long TRANS_RECTIFY_REMATNING_TIME = 30000;


	//predicted transmission speed
	private static final long TRANS_SPEED_PMS_PREDICTED = 1000;


	/**
	 * Matches the 16 ms throttle that copyFileWithProgress writes as a literal.
	 */
	private static final long NOTIFY_INTERVAL = 16;



	private static final String TAG = "Backup:BRService";

	/**
	 * registerStorageReceiver creates this for flash-drive tasks, and unregisterStorageReceiver
	 * sets it back to null. A later task therefore builds a new receiver.
	 */
	private StorageReceiver mStorageReceiver;

	/**
	 * MyHandler runs on mHandlerThread, and every MSG_* message is handled there. While
	 * waitForAppSdDataSizeDone polls, the messages queued behind it wait.
	 */
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	/**
	 * Each worker thread sets both flags from mBakFilesType (3 and 5) before it processes any
	 * item. Listener code that runs earlier sees the values left by the previous task.
	 */
	private boolean mIsTransingTask;
	private boolean mIsGMSInstalled;

	private PackageManager mPackageManager;
	/**
	 * Remaining time in milliseconds: remaining bytes times elapsed time divided by completed
	 * bytes. The binder returns it unchanged.
	 */
	private long mRemainingTime;

	private PowerManager.WakeLock mWakeLock;
	/**
	 * setState writes mState under mSyncer, and getState reads it under mSyncer. The rest of the
	 * class reads the field without the lock.
	 */
	private int mState = 0;
	private int mWorkingStage = 0;
	private int mUserInterruptAction = 0;
	private int mLastError = 0;
	private boolean mIsAborted = false;
	/**
	 * The worker threads release the backup service with mBackupServiceStateObserver when a task
	 * ends, on the paths that reach the end of the thread or an early failure exit.
	 */
	private BRManager mBRManager;
	/**
	 * Elapsed-realtime start of the task. The binder's used time, the remaining-time estimate and
	 * nothing else measure from it.
	 */
	private long mBRStartTime;
	/**
	 * Assigned in onServiceConnected and cleared in unbindTransFileService, both under
	 * mTransSyncer. It is null whenever no transfer service is bound.
	 */
	private ITransFileService mTransFileService;
	private Object mSyncer = new Object();
	/**
	 * bindTransFileServiceLocked waits on this monitor until the binding is ready.
	 * waitForAppSdDataSizeDone also notifies it.
	 */
	private Object mTransSyncer = new Object();
	/**
	 * Guards mReceivedRestoringItemFiles. onTransingFileReceived notifies it when a file is
	 * queued, and getTransRestoringItemFile and abortBackupAndRestore wait on it or wake it.
	 */
	private Object mReceivingSyncer = new Object();
	/**
	 * prepareRestoringItems sets this once the restore item list is settled, so findTransingIndex
	 * and findSdTransingIndex stop waiting even if the list stayed null.
	 */
	private AtomicBoolean mBRItemSyncer = new AtomicBoolean(false);
	private AtomicBoolean mArchiveSyncer = new AtomicBoolean(false);
	private NotificationManager mNotificationManager;
	/**
	 * Base byte counters. updateItemTransingState advances the completed size by deltas.
	 * prepareTransDescriptor or prepareRestoringItems set the totals, and computeRemainingTime and
	 * StatSpeedHelper read both.
	 */
	private long mTransBaseCompletedSize;
	private long mTransBaseTotalSize;
	private long mTransSdCompletedSize;
	/**
	 * Bytes of files whose transfer ended with event 3, each path counted once. The value is saved
	 * with the progress, restored from descriptors, and returned by the binder's
	 * getTransingTotalSize.
	 */
	private long mTransRealCompletedSize;
	/** The files whose end this task has counted; one sent again after a reconnect counts once. */
	private final Set<String> mCountedTransFiles = new HashSet<String>();
	private long mTransSdTotalSize;
	private NetworkStateReceiver mNetworkStateReceiver;
	/**
	 * Base path plus a directory name built from mCurrentDate. The listener treats files directly
	 * inside it as the task's own output, not as SD data.
	 */
	private String mCurrentBackupRootPath;
	private long mCurrentDate;
	/**
	 * pause() sets this and a reconnect clears it. On a disconnect it chooses between
	 * auto-reconnect (stage 6) and the manual wait (stage 7).
	 */
	private boolean mIsPausedByUser;
	/**
	 * Plain archive password: generated for an encrypted backup or decrypted for a restore.
	 * mEncryptedPasswd is the form written into descriptors.
	 */
	private String mPasswd;
	/**
	 * Names of .bak files that getTransRestoringItemFile already returned. A later copy with the
	 * same name is dropped as a duplicate.
	 */
	private ArrayList<String> mEverTriedBaks;

	/**
	 * Largest transingTotalSize among the app items. It is checked against free storage before
	 * sending or restoring begins, and is never lowered during a task.
	 */
	private long mTransSingleItemMaxSize;
	/**
	 * Received files not yet taken by the restore loop. onTransingFileReceived adds to it under
	 * mReceivingSyncer, and getTransRestoringItemFile removes from it.
	 */
	private ArrayList<ReceivedFileInfo> mReceivedRestoringItemFiles;
	private boolean mIsFlashDriveTask;
	/**
	 * The task's items in processing order. mRunningItemIndex, mTransingIndex and
	 * FailedSendingFile.index are positions in this list, so reordering it after
	 * prepareTransDescriptor would point those indexes at other items.
	 */
	private ArrayList<BRItem> mBRItems;
	private BackupDescriptor mBackupDescriptor;

	/**
	 * Set for a transfer hosted by the assistant. Such a task aborts on disconnect instead of
	 * reconnecting, passes 1 to stopAll, saves no progress and reports files type 4 to
	 * getMiStatBakFilesType.
	 */
	private boolean mIsFromMiAsist;
	/**
	 * The listener increments this for each ended file. Both counters are reset to 0 when sending
	 * or receiving starts.
	 */
	private int mTransingFilesCount;
	private int mTransingSuccFilesCount;
	/**
	 * Built in onServiceConnected for the bound service. It runs the auto-reconnect and reports
	 * failure through the listener supplied there.
	 */
	private Reconnector mReconnector;
	/**
	 * Receiver version of the peer. transSdDatas passes it to TransVersion.isUsingPakFile to
	 * choose .baksd_pak packs over zip packs.
	 */
	private int mTransingRecvVersion;


	private SmbMountManager mSmbMountManager;
	/**
	 * Source of a flash-drive restore: the descriptor's path, or EXTRA_DESCRIPTOR_DIR when no
	 * descriptor came with the intent.
	 */
	private String mDescriptorPath;
	/**
	 * Directory of descript.xml on the sending device. During a restore, received files in it are
	 * backup files, and files elsewhere are SD data to put in place.
	 */
	private String mRemoteDescriptorDir;

	/**
	 * Sends posted from listener callbacks run one after another on this thread instead of on the
	 * thread that delivered the event.
	 */
	private Handler mSendingHandler;
	private HandlerThread mSendingThread;
	/**
	 * Last SD file known to be delivered. It is set from mSendingFileToSdFileMap when a pack or
	 * raw file ends, saved with the progress, and read back as mLastSendedSdFile so transSdDatas
	 * can resume after it.
	 */
	private volatile String mCurrentSendedSdFile;
	private String mLastSendedSdFile;

	/**
	 * Serves as both flag and monitor for the end of sending. The listener sets it when the last
	 * pending root file ends in stage 8, abortBackupAndRestore sets it too, and
	 * waitingForAllTransingTaskEnd waits on it.
	 */
	private AtomicBoolean mIsLastSendingFileCompleted = new AtomicBoolean(false);


	/**
	 * Counted down on connect, reset on disconnect and aborted with the task. sendFile and both
	 * worker threads wait on it, and doSendFile checks it before handing files over.
	 */
	private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();

	/**
	 * Maps each pack or raw file handed to the sender to the last SD file it covers, so that the
	 * file's completion can record a resume point.
	 */
	private Map<String, String> mSendingFileToSdFileMap = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Remote UI listeners. Every notify method holds this object's monitor around beginBroadcast
	 * and finishBroadcast, because RemoteCallbackList allows only one broadcast at a time.
	 */
	private RemoteCallbackList<IBRServiceListener> mRemoteCallbackList = new RemoteCallbackList<>();

	/**
	 * Encrypted password written into descriptors and saved progress. It is empty or null for an
	 * unencrypted task.
	 */
	private String mEncryptedPasswd;

	/**
	 * Abort flag for acquireBMS, and also the monitor it waits on. MSG_BMS_IDLE wakes it, and
	 * MSG_ABORT sets it and wakes it.
	 */
	private AtomicBoolean mBMSStateSyncer = new AtomicBoolean(false);

	/**
	 * Serializes sends. sendFile takes the lock and may block; directSendFileIfNetworkIdle only
	 * tries it, so an idle-time send is skipped instead of queued behind a running send.
	 */
	private ReentrantLock mSendingSyncer = new ReentrantLock();

	/**
	 * normalizeAbsoluteSdPath rewrites paths that start with these prefixes. The first path
	 * segment after the prefix is dropped.
	 */
	public static String[] PREFIX_ABSOLUTE_PATH = new String[] {
			"/storage/emulated/",
			"/storage/sdcard"};


	/**
	 * Guards both send queues. mTmpPendingSendingFiles holds files waiting to be handed over;
	 * mPendingSendingFiles holds files handed over but not yet reported finished, oldest first.
	 */
	private Object mPendingQueueSyncer = new Object();
	private List<String> mPendingSendingFiles = new LinkedList<>();
	private List<String> mTmpPendingSendingFiles = new LinkedList<>();

	/**
	 * Sends that ended with event 4. Each record stays until a later file finishes;
	 * removeFinishFileFromPending then replays it as complete.
	 */
	private List<FailedSendingFile> mFailedSendingFiles = new LinkedList<>();

	/**
	 * Automatic resumes of this task, 0 for a manual start. It is saved with the progress so the
	 * limit of three resumes survives a restart.
	 */
	private int mAutoRetransferCnt;

	/**
	 * Stage in effect before the last disconnect. onRemoteDeviceConnected returns to it, turning 6
	 * or 7 into 5.
	 */
	private int mLastWorkingStage = STAGE_SERVICE_STARTING;


	/**
	 * Record of a failed send: the path, whether it was counted as SD data, the item index it was
	 * credited to, and the sizes to replay if it later counts as done.
	 */
	private static class FailedSendingFile {
		String path;
		boolean isSdFile;
		long completedSize;
		long totalSize;
		int index;
	}


	/**
	 * Registered for the whole service lifetime. During an SMB task, losing the saved router sets
	 * mFileOpLatch to false and wakes its waiters, so a waiting file operation fails with
	 * IOException.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mBakFilesType == 2){
				if(!isMiRouterAvaliable()){
					synchronized(mFileOpLatch){
						mFileOpLatch.set(false);
						mFileOpLatch.notifyAll();
					}
				}
			}
		}
	}

	/**
	 * Binder handed to UI clients. The getters read fields without locks, and most calls log a
	 * failure and rethrow it as RuntimeException.
	 */
	private Binder mBinder = new IBRService.Stub() {


		// Marks the pause as pending and leaves the real work to MyHandler, so the binder call
		// returns without calling into TransFileService.
		@Override
		public void pause() {
			setUserInterruptAction(ACTION_PAUSING);
			mHandler.sendEmptyMessage(MSG_PAUSE);

		}

		@Override
		public void abortBackupAndRestore() {
			try{
				BRService.this.abortBackupAndRestore();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception abortBackupAndRestore",e);
				throw new RuntimeException(e);
			}

		}

		// Marks the task as failed, deletes saved transfer progress so nothing resumes it, and
		// then ends the whole process.
		@Override
		public void forceClose() {
			BackupLog.e(TAG, "forceClose");
			setState(mState, STAGE_ERROR, ERR_UNKNOWN);
			if(mIsTransingTask || mIsFlashDriveTask){
				RetransferUtils.deleteSavedProgress(BRService.this);
			}
			System.exit(-1);
		}

		@Override
		public int getBakFilesType() {
			return mBakFilesType;
		}

		@Override
		public int getState() {
			try{
				return BRService.this.getState();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception when getState",e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public int getWorkingStage() {
			try{
				return BRService.this.getWorkingStage();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception getWorkingStage",e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public int getLastErrCode() {
			try{
				return BRService.this.getLastErrCode();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception getLastErrCode",e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public BRItem[] getBRItems() {
			try{
				return BRService.this.getBRItems();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception getBRItems",e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public long getTransinRemainingTime() {
			return mRemainingTime;
		}

		// Returns the bytes of fully transferred files, not the task total.
		@Override
		public long getTransingTotalSize() {
			return mTransRealCompletedSize;
		}

		@Override
		public long getTransingUsedTime() {
			return SystemClock.elapsedRealtime()-mBRStartTime;
		}

		// The new listener receives the current state at once instead of waiting for the next
		// change.
		@Override
		public void registerBRListener(IBRServiceListener listener) {

			try{
				synchronized(mRemoteCallbackList){
					mRemoteCallbackList.register(listener);
				}
				listener.onServiceStateChange(mState, mWorkingStage, mUserInterruptAction, mLastError);
			}catch(Exception e){
				BackupLog.e(TAG, "Exception registerBRListener",e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public void unregisterBRListener(IBRServiceListener listener) {

			try{
				synchronized(mRemoteCallbackList){
					mRemoteCallbackList.unregister(listener);
				}
			}catch(Exception e){
				BackupLog.e(TAG, "Exception unregisterBRListener",e);
				throw new RuntimeException(e);
			}
		}

	};

	/**
	 * BackupManager callbacks for the item at mRunningItemIndex. The package and feature arguments
	 * are only logged; the item is always found by that index.
	 */
	private BackupManager.BackupRestoreListener mBackupRestoreListener =  new BackupManager.BackupRestoreListener(){

		// Copies the app's backup stream into the item's bak file. It creates the parent
		// directories and the file through the helpers that switch to the USB worker pattern for
		// type 5.
		@Override
		public void onBackupDataTransaction(String pckName, int feature,
				ParcelFileDescriptor fd) {
			BackupLog.d(TAG, "onBackupDataTransaction pkg = "+pckName+",feature = "+feature);
			BRItem item = mBRItems.get(mRunningItemIndex);
			item.error = 0;

			FileInputStream fis = null;
			FileOutputStream fos = null;
			try{
				fis = new FileInputStream(fd.getFileDescriptor());
				File file = new File(item.bakFilePath);
				if(!file.getParentFile().exists()){
					makeDirs(file.getParentFile());
				}
				createFile(file);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int count;
				// keep reading after an abort so that the sender is not blocked
				while((count = fis.read(buf))>0){
					if(!mIsAborted)
						fos.write(buf, 0, count);
				}
				// A low-storage abort raised during the copy fails the item even though the stream
				// was read to its end.
				if(mLastError == ERR_LOW_STORAGE){
					item.error = 3;
				}
			}catch(IOException e){
				BackupLog.e(TAG, "Exception when onBackupDataTransaction try to release all the datas",e);
				item.error = 3;
				// After a write error the rest of the stream is still drained, as in the normal
				// loop.
				byte[] buf = new byte[1024];
				try{
					if(fis!=null)
						while(fis.read(buf)>0){}
				}catch(IOException e1){
					BackupLog.e(TAG, "Exception when releasing datas",e1);
				}
			}finally{
				try {
					if(fos!=null)
						fos.close();
					if(fis!=null)
						fis.close();
				} catch (IOException e) {
					// A failed close may leave the bak file incomplete, so the item is marked
					// failed.
					item.error = 3;
					BackupLog.e(TAG, "close Exception",e);
				}
			}
		}

		@Override
		public void onBackupEnd(String pckName, int feature) {
			BackupLog.w(TAG, "onBackupEnd pkg = "+pckName+" feature = "+feature);
			BRItem item = mBRItems.get(mRunningItemIndex);
			notifyItemTaskEnd(item.packageName, item.feature);
		}

		@Override
		public void onBackupStart(String pckName, int feature) {
			BackupLog.d(TAG, "onBackupStart pkg = "+pckName+",feature = "+feature);
			BRItem item = mBRItems.get(mRunningItemIndex);
			// Item state 2 marks the item as running. The worker loop later overwrites it with 1
			// or 3.
			item.state = 2;
			notifyItemTaskStart(item.packageName,item.feature);
		}

		@Override
		public void onError(String pckName, int feature, int error) {
			BackupLog.w(TAG, "onBackupError pkg = "+pckName+" feature = "+feature+" err = "+error);
			BRItem item = mBRItems.get(mRunningItemIndex);
			// map the BackupManager error code to the item error code
			switch(error){
			// Example: BackupManager code 3 becomes item error 2, 6 becomes 7 and 9 becomes 11.
			// Codes without a case, such as 7 or 1, become 1.
			case 0:
				item.error = 0;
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
			case 8:
				item.error = 8;
				break;
			case 9:
				item.error = 11;
				break;
			default:
				item.error = 1;
			}
			notifyItemTaskError(item.packageName,item.feature,item.error);
		}

		@Override
		public void onCustomProgressChange(String pckName, int feature,
				int progType, long completedSize, long totalSize) {
			BRItem item = mBRItems.get(mRunningItemIndex);
			item.progType = progType;
			// A total of -1 keeps the previously known total.
			if(totalSize!=-1){
				item.totalSize = totalSize;
			}
			item.completedSize = completedSize;
			notifyItemCustomProgressChange(item.packageName, item.feature, progType, completedSize, totalSize);
		}

		@Override
		public void onRestoreEnd(String pckName, int feature) {
			BackupLog.d(TAG, "onRestoreEnd pkg = "+pckName+",feature = "+feature);
			BRItem item = mBRItems.get(mRunningItemIndex);
			notifyItemTaskEnd(item.packageName, item.feature);
		}

		@Override
		public void onRestoreProgress(String pckName, int feature,
				long completedSize) {
			BRItem item = mBRItems.get(mRunningItemIndex);
			notifyProgressChange(item.packageName, item.feature, completedSize);
		}

		@Override
		public void onRestoreStart(String pckName, int feature) {
			BackupLog.d(TAG, "onRestoreStart pkg = "+pckName+",feature = "+feature);
			BRItem item = mBRItems.get(mRunningItemIndex);
			item.state = 2;
			notifyItemTaskStart(item.packageName,item.feature);
		}


	};

	private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);
	private StatSpeedHelper mStatSpeedHelper = new StatSpeedHelper();




	/**
	 * Posts MSG_BMS_IDLE to MyHandler instead of touching the monitor, so acquireBMS is woken from
	 * the handler thread.
	 */
	private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub(){

		@Override
		public void onServiceStateIdle() {
			mHandler.sendEmptyMessage(MSG_BMS_IDLE);
		}

	};

	/**
	 * Logs free space and the temp directory's files, then aborts with ERR_LOW_STORAGE.
	 */
	private StorageMonitor.StorageStateListener mStorageStateListener = new StorageMonitor.StorageStateListener(){
		@Override
		public void onError(int errorCode) {
			BackupLog.w(TAG, "StorageMonitor onError errorCode = "+errorCode);
			dumpFilesInTransDir();
			abortBackupAndRestore(ERR_LOW_STORAGE);
		}
	};

	/**
	 * Index into mBRItems of the item the worker is processing, -1 outside the item loop.
	 * BackupManager callbacks, directSendFileIfNetworkIdle and the SD fallback in the listener
	 * depend on it.
	 */
	private int mRunningItemIndex= -1;
	/**
	 * Item of the file now in transfer. It is found on the file's first event and reset to -1 when
	 * the file ends; it stays -1 while the file is treated as SD data.
	 */
	private int mTransingIndex = -1;

	/**
	 * Files type of the task: 2 SMB through the router, 3 device transfer, 5 flash drive, other
	 * values local. The USB worker-thread helpers take their thread path only for 5.
	 */
	private int mBakFilesType;

	/**
	 * Runs while bindTransFileServiceLocked is inside wait() on mTransSyncer. This callback's
	 * synchronized block can be entered only after that wait has released the monitor, so its
	 * notify cannot come too early.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized(mTransSyncer){
				mTransFileService = ITransFileService.Stub.asInterface(binder);
				// A new Reconnector is built on each connection with the current direction. Its
				// failure callback acts only while the task is still in stage 6.
				mReconnector = Reconnector.newInstance(mTransFileService,
						mState == STATE_BACKUP, new Reconnector.ReconnectListener() {

							@Override
							public void onAutoReconnectFailed() {
								if(mWorkingStage == STAGE_AUTO_RECONNECTING) {
									setState(mState, STAGE_WAIT_FOR_RECONNECTING, mLastError);
									showWorkingNotification();
									notifyRemoteDisconnected();
									BackupLog.i(TAG, "auto-reconnect failed. switch to STAGE_WAIT_FOR_RECONNECTING");
								}
							}
					
				});
				try {
					mTransFileService.delayToSendReceiveFile(0);
					// The transfer listener is registered only below, so a connection that already
					// exists is picked up here by opening the latch.
					if(mTransFileService.isConnectedToRemote()) {
						mRemoteConnectedLatch.countDown();
					}
					mTransFileService.registerTransFileServiceListener(mTransListener);

					// For a backup whose app SD sizes are still being computed, the handler thread
					// releases the waiting worker later, in waitForAppSdDataSizeDone, instead of
					// here.
					if(mState != STATE_RESTORE && !mTransFileService.isAppSdDataSizeDone()){
						mTransFileService.prepareTransItemsSize();
						mHandler.sendEmptyMessage(MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE);
					}else{
						synchronized(mTransSyncer){
							mTransSyncer.notify();
						}
					}
				} catch (RemoteException e) {
					BackupLog.e(TAG, "RemoteException", e);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};



    /**
     * Receives every file event from TransFileService. It also receives the local copy events that
     * copyFileWithProgress and copyToUsb report through notifyTransFileProgressChange.
     */
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {
        @Override
        public void onTransFileProgressChange(int eventType, int itemType, String localPath, String remotePath,
                                              long completedSize, long totalSize) throws RemoteException {
            // A backup follows only files it sends (remote path null), and a restore only files it
            // receives. Events for the other direction are dropped.
            if ((mState == 3 && remotePath != null)
                    || (mState == 4 && remotePath == null))
                return;

            String usedPath = mState == 3 ? localPath : remotePath;
            // The item is looked up once per file, on its first event. descript.xml belongs to no
            // item, so its events never set an index.
            if (mTransingIndex == -1
                    && !"descript.xml".equals((new File(usedPath)).getName())) {
                mTransingIndex = findTransingIndex(usedPath);
            }

            // Events 3 and 5 end a file, and in a restore so does 4. At these points the next send
            // may start and the per-file index is reset at the end of this method.
            boolean needSendNext = (eventType == 3 ||
                    eventType == 5 ||
                    (mState == 4 && eventType == 4));
            // Each ended file may leave the sender idle, so the sending thread is asked to slip in
            // the next files_for_backup file.
            if (mIsTransingTask && needSendNext) {
                runOnSendingThread(new Runnable() {
                    @Override
                    public void run() {
                        directSendFileIfNetworkIdle();
                    }
                });
            }
            // counted is read before the add, so the first completion of a file still updates
            // progress, while every event for a file sent again later skips it. Example: a 10 MB
            // file completes, the peer drops, the file is resent and completes again;
            // mTransRealCompletedSize grows by 10 MB only once.
            boolean counted = mCountedTransFiles.contains(usedPath);
            if (eventType == 3 && mCountedTransFiles.add(usedPath)) {
                mTransRealCompletedSize += totalSize;
            }
            int sdTransingIndex = -1;

            // A file with no item match is SD data. It is matched by pack name or source path, and
            // otherwise credited to the running item; the descriptor and the end tag stay at -1,
            // which updateSdTransing ignores.
            if (!counted && !"descript.xml".equals(new File(usedPath).getName())) {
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
            // Backup side: event 4 stores a failure record for later crediting. Events 3 and 5
            // remove the file, and every file queued before it, from mPendingSendingFiles.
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
                            failedFile.isSdFile = (mTransingIndex == -1);
                            failedFile.index = failedFile.isSdFile ? sdTransingIndex : mTransingIndex;
                            mFailedSendingFiles.add(failedFile);
                        } else {
                            removeFinishFileFromPending(localPath);
                        }
                        File parentFile = new File(localPath);
                        // For the task's own files in the root directory: in stage 8 with nothing
                        // left pending, the end of sending is signalled. After a successful
                        // network send the local copy is deleted, except the end tag.
                        if (parentFile.getParent().equals(mCurrentBackupRootPath)) {
                            synchronized (mIsLastSendingFileCompleted) {
                                if (mWorkingStage == 8 && !hasPendingFiles()) {
                                    BackupLog.e("Backup:BRService", "Transing task end");
                                    mIsLastSendingFileCompleted.set(true);
                                    mIsLastSendingFileCompleted.notify();
                                }
                            }
                            if (!mIsFlashDriveTask
                                    && !"trans_files_for_backup_end".equals(parentFile.getName())
                                    && (eventType != 4)) {
                                BackupLog.w("Backup:BRService", "onTransFileProgressChange delete file " + parentFile.getName());
                                parentFile.delete();
                            }
                        }
                        // When the file was a pack or raw SD file, the SD file it ends at becomes
                        // the resume point. Progress is then saved after every ended file.
                        if (needSendNext) {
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
                // Restore side: only end events build a ReceivedFileInfo, with event 3 mapped to
                // state 1, 4 to 2 and 5 to 3. onTransingFileReceived moves a file into place only
                // in state 1.
                if (eventType != 1 && eventType != 2 && mIsTransingTask) {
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


        // Resumes after a connection or reconnection. The peer's descriptor is rewritten,
        // unconfirmed files are requeued, the stage returns to where the disconnect found it, and
        // sending restarts on the sending thread.
        @Override
        public void onRemoteDeviceConnected() {
            BackupLog.i("Backup:BRService", "onRemoteDeviceConnected"
                    + ", mPendingSendingFiles=" + String.valueOf(mPendingSendingFiles));
            mStatSpeedHelper.onTransferingContinue();
            mIsPausedByUser = false;
            mHandler.removeMessages(MSG_UPDATE_AUTO_RECONNECT_NOTIFICATION);
            mReconnector.onRemoteConntected();
            if (mState == 3) {
                File descriptorFile = null;
                TransDeviceInfo info = getTransDeviceInfo();
                // The descriptor is rewritten only once items have started or the backup has
                // reached stage 8. Before that, startBackup queues the first descriptor itself.
                if (mRunningItemIndex != -1 || mWorkingStage == 8
                        || mLastWorkingStage == 8) {
                    descriptorFile = new File(mCurrentBackupRootPath, "descript.xml");
                    recreateTransDescriptor(descriptorFile, mCurrentDate, mEncryptedPasswd, info == null ? false : info.canRetransfer);
                }

                // Requeue the unsent files, with the recreated descriptor first.
                synchronized (mPendingQueueSyncer) {
                    // Example: pending [a, b] and queued [c] become queued [descript.xml, a, b, c]
                    // with pending empty, so files never confirmed are sent again in their old
                    // order, after the new descriptor.
                    mTmpPendingSendingFiles.addAll(0, mPendingSendingFiles);
                    mPendingSendingFiles.clear();
                    if (descriptorFile != null) {
                        mTmpPendingSendingFiles.add(0, descriptorFile.getAbsolutePath());
                    }
                }
                try {
                    // Without retransfer support the argument is the elapsed-realtime clock plus
                    // 5000 ms; with it the argument is 0.
                    mTransFileService.delayToSendReceiveFile(info != null && info.canRetransfer ? 0
                            : (SystemClock.elapsedRealtime() + 5000L));
                } catch (RemoteException e) {
                    BackupLog.w("Backup:BRService", "failed to delayToSendReceiveFile", e);
                }
            }
            int newState = mState;
            int newStage;
            // A stage of 6 or 7 before the reconnect resumes as stage 5. A backup that ended while
            // disconnected (stage 8 now) goes on waiting for its last files.
            if (mWorkingStage == 8) {
                newStage = 8;
            } else if (mLastWorkingStage == 6 || mLastWorkingStage == 7) {
                newStage = 5;
            } else {
                newStage = mLastWorkingStage;
            }

            setState(newState, newStage, mLastError);

            // The latch opens only after setState, so a sendFile blocked in await() continues with
            // the new stage already in place.
            mRemoteConnectedLatch.countDown();
            acquireWakeLock();
            showWorkingNotification();
            // Draining restarts here only inside the item loop or in stage 8. Earlier,
            // startBackup's own sendFile(null) drains the queue once connected.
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

        // Handles a drop of the peer. An assistant-hosted task aborts at once. Otherwise the latch
        // closes so that sends block, and the task moves toward reconnecting.
        @Override
        public void onRemoteDeviceDisconnected() {
            BackupLog.e("Backup:BRService", "onRemoteDeviceDisconnected");
            mStatSpeedHelper.onTransferingBreak();
            if (mIsFromMiAsist) {
                abortBackupAndRestore(7);
                showWorkingNotification();
                return;
            }
            mRemoteConnectedLatch.reset();

            if (mState == 4) {
                // A receiver that already holds every item ignores the drop. Otherwise the
                // disconnect stage is entered when the timer from resetDeviceDisconnectedTimer
                // fires.
                if (hasReceiverTransferingEnded()) {
                    BackupLog.i("Backup:BRService", "Transing has ended. ignore.");
                } else {
                    resetDeviceDisconnectedTimer();
                }
            } else {
                // Only the running stages 3, 5 and 8 are stored in mLastWorkingStage. A paused
                // task goes straight to stage 7 and does not start auto-reconnect.
                if (mWorkingStage == 5
                        || mWorkingStage == 3
                        || mWorkingStage == 8) {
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

    /**
     * Called on storage volume changes. For a flash-drive task whose drive is gone, it fails any
     * waiting USB file operation and ends the task with stage 12 and ERR_USB_DISCONNECTED.
     */
    private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener() {
        @Override
        public void onVolumeChanged() {
            StorageHelper.getInstance().updateCurrentUsbStorage();
            if (mIsFlashDriveTask && !isUsbAvaliable()) {
                BackupLog.d("Backup:BRService", "onVolumeChanged: isUsbAvaliable false state = " + mState);
                synchronized (mFileOpLatch) {
                    mFileOpLatch.set(false);
                    mFileOpLatch.notifyAll();
                }
                setState(mState, 12, 9);
                handleTaskFinish(mState, 12, 9, mBRItems);
            }
        }
    };

    private void abortBackupAndRestore() {
        abortBackupAndRestore(3);
    }

    /**
     * Marks the task aborted and wakes every wait that could hold a worker. That covers acquireBMS
     * through MSG_ABORT, the connection latch, and either the end-of-sending monitor (backup) or
     * the receive monitor (restore). The worker then leaves its loop and sets the final stage; if
     * no task is running, stage 10 is set here.
     */
    private void abortBackupAndRestore(int err) {
        BackupLog.v("Backup:BRService", "abortBackupAndRestore err = " + err + " mState = " + mState + " mIsTransingTask = " + mIsTransingTask);
        mIsAborted = true;
        // Only the first error is kept; a later cause never replaces it.
        if (mLastError == 0) {
            mLastError = err;
        }
        setUserInterruptAction(2);
        mHandler.sendEmptyMessage(MSG_ABORT);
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
        if (!isWorkingStage(mWorkingStage)) {
            setState(mState, 10, 0, mLastError);
        }

    }

    /**
     * Loops until BRManager.acquire succeeds or MSG_ABORT sets mBMSStateSyncer, waiting between
     * tries for MSG_BMS_IDLE. The observer is released after each wait. Returns false after an
     * abort or an interrupt.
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

    /**
     * The lock is not reference-counted (see onCreate), so the isHeld check turns repeated calls
     * into one hold.
     */
    private void acquireWakeLock() {
        BackupLog.d("Backup:BRService", "acquireWakeLock, isHeld=" + mWakeLock.isHeld());
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Checks preconditions on the calling thread, fills mBRItems and the root path, and hands off
     * to startBackup's worker thread. It returns silently if a task is running, the base path is
     * empty or there are no items.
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
        setState(3, 1, 0);
        mIsFromMiAsist = isFromMiAsist;
        mTransingRecvVersion = transingRecvVersion;
        mCurrentDate = currentDate;
        mTransRealCompletedSize = transRealCompletedSize;
        mCountedTransFiles.clear();
        // Example: base "/sdcard/backup" gives "/sdcard/backup/" followed by the name
        // Utils.generateBakRootFileName builds from mCurrentDate.
        mCurrentBackupRootPath = basePath + File.separator + Utils.generateBakRootFileName(this, mCurrentDate);
        BRItem item;
        ArrayList<BRItem> itemList = new ArrayList<BRItem>();
        for (BRItem brItem : items) {
            item = brItem;
            item.bakFilePath = (new File(Utils.generateBakFileName(this, mCurrentBackupRootPath, item.packageName, item.feature))).getAbsolutePath();
            // For app items the last localFileList entry is the bak file, either appended or
            // overwriting a path loaded from a saved descriptor. transSdDatas and
            // prepareTransDescriptor rely on the entries before it being SD data.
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
     * Resumes a device-transfer backup from the progress saved by saveTransferProgress. Automatic
     * resumes are limited: a saved count of 0, 1 or 2 becomes 1, 2 or 3, and a saved 3 refuses. A
     * manual resume starts the count at 0.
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
            // The saved resume point becomes both the live value and mLastSendedSdFile, which
            // transSdDatas consumes once.
            mLastSendedSdFile=descriptor.currentSendedSdFile;
            mCurrentSendedSdFile = mLastSendedSdFile;
            if (descriptor.pendingFiles != null) {
                mTmpPendingSendingFiles.addAll(descriptor.pendingFiles);
            }
            TransDeviceInfo info = new TransDeviceInfo();
            info.id = descriptor.serverDeviceId;
            info.serverPort = descriptor.serverPort;
            info.canRetransfer = descriptor.canRetransfer;
            info.connectionKey = descriptor.connectionKey;

            // auto becomes startBackup's needWaitReconnect, which picks auto-reconnect (stage 6)
            // over the manual wait (stage 7) when the peer is not yet connected.
            this.backupPackages(getBRItemsFromDescriptor(descriptor, 3),
                    !TextUtils.isEmpty(descriptor.encryptedPwd), false,
                    3, Utils.getBackupRootPath(this, 3),
                    false, descriptor.recvVersion, descriptor.date, descriptor.transRealCompletedSize, info, auto);
        }
    }

    /**
     * Starts and binds TransFileService, then blocks the worker until onServiceConnected or
     * waitForAppSdDataSizeDone notifies mTransSyncer. The monitor is held from before bindService
     * until wait(), so the notify cannot arrive first. An interrupt ends the wait with
     * mTransFileService possibly still null.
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

    /**
     * Records idle with stage 11, which isWorkingStage reports as not working, and files type 0.
     */
    public static void clearBRServiceStateFromPreference(Context context) {
        setWorkingPreference(context, 0, 11, 0);
    }

    /**
     * Copies with progress events. For a flash-drive task the copy runs on a new thread while this
     * thread waits on mFileOpLatch. It throws IOException when the drive was unavailable, the copy
     * failed, or a receiver cleared the latch.
     */
    private void copyFile(final int state, final File src, final File dst)
            throws IOException {
        if (mBakFilesType != 5) {
            copyFileWithProgress(state, src, dst);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                // The worker cannot enter its synchronized block until wait() below releases the
                // monitor, so its notifyAll always finds this thread waiting.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (mFileOpLatch) {
                                if (isUsbAvaliable()) {
                                    copyFileWithProgress(state, src, dst);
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

    /**
     * Reports event 1 at the start, event 2 at most every 16 ms and event 3 at the end, all
     * through mTransListener as if they came from the transfer service. For a backup the remote
     * path is null so the backup branch sees the events; for a restore the destination is passed.
     */
    private boolean copyFileWithProgress(int nowTaskType, File src, File dst) throws IOException {
        BackupLog.d("Backup:BRService", "copyFile src:" + src.getAbsolutePath() + " dst:" + dst.getAbsolutePath());

        File parentDir = dst.getParentFile();
        if (!parentDir.exists()) {
            Utils.makeDirs(parentDir);
        }

        long totalSize = src.length();
        long completedSize = 0;

        notifyTransFileProgressChange(1,
                src.getAbsolutePath(),
                nowTaskType == 3 ? null : dst.getAbsolutePath(),
                completedSize,
                totalSize);

        FileOutputStream out = null;
        FileInputStream in = null;

        long lastNotifyTime = 0;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[4 * 1024];
            int count = 0;

            while ((count = in.read(buf)) >= 0) {
                out.write(buf, 0, count);

                completedSize += count;
                // only notify every 16ms
                if (SystemClock.elapsedRealtime() - lastNotifyTime > 16L) {
                    notifyTransFileProgressChange(2,
                            src.getAbsolutePath(),
                            nowTaskType == 3 ? null : dst.getAbsolutePath(),
                            completedSize,
                            totalSize);
                    lastNotifyTime = SystemClock.elapsedRealtime();
                }
            }

            notifyTransFileProgressChange(3,
                    src.getAbsolutePath(),
                    nowTaskType == 3 ? null : dst.getAbsolutePath(),
                    totalSize,
                    totalSize);

            return true;

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    BackupLog.e("Backup:BRService", "copyFileWithProgress out close error", e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    BackupLog.e("Backup:BRService", "copyFileWithProgress in close error", e2);
                }
            }
        }
    }

    /**
     * Mirrors one file to the flash drive, at its SD path rewritten under the backup root. A path
     * that matches neither SD prefix is only reported as done (event 3). A failed copy is reported
     * as event 4.
     */
    private void copyToUsb(String file) {
        if (!isUsbAvaliable()) {
            setState(3, 12, 9);
            handleTaskFinish(3, 12, 9, mBRItems);
            return;
        }

        int msgId = 3;

        String optUsbFile = normalizeAbsoluteSdPath(file, mCurrentBackupRootPath);
        File src = new File(file);
        File dst = new File(optUsbFile);
        if (!TextUtils.equals(file, optUsbFile)) {
            try {
                copyFile(3, src, dst);
                return;
            } catch (IOException e) {
                BackupLog.e("Backup:BRService", "copy to Usb error", e);

                msgId = 4;
            }
        }

        notifyTransFileProgressChange(msgId, file, null, src.length(), src.length());
    }

    /**
     * For type 5 this uses the same worker-and-latch pattern as copyFile. Other types throw
     * IOException when Utils.createFile returns false.
     */
    private void createFile(final File newFile) throws IOException {
        if (mBakFilesType != 5) {
            if (!Utils.createFile(newFile, true)) {
                BackupLog.w("Backup:BRService", "fail to create file " + newFile.getAbsolutePath());
                throw new IOException();
            }

        } else {
            // the USB file operation runs on a worker thread; wait here for its result
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    public void run() {
                        try {
                            synchronized (mFileOpLatch) {
                                if (isUsbAvaliable()) {
                                    mFileOpLatch.set(Utils.createFile(newFile));
                                }
                            }
                        } catch (IOException e) {
                            BackupLog.e("Backup:BRService", "createFile error", e);
                        }

                        synchronized (mFileOpLatch) {
                            mFileOpLatch.notifyAll();
                        }
                    }
                }.start();

                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "createFile wait error", e);
                }

                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * For type 5 the delete runs on a worker and counts as success whenever the drive was
     * available. For other types the result of Utils.deleteFile is not checked.
     */
    private void deleteFile(final File file) throws IOException {
        if (mBakFilesType != 5) {
            Utils.deleteFile(file);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    public void run() {
                        synchronized (mFileOpLatch) {
                            if (isUsbAvaliable()) {
                                Utils.deleteFile(file);
                                mFileOpLatch.set(true);
                            }

                            mFileOpLatch.notifyAll();
                        }
                    }
                }.start();

                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "deleteFile wait error", e);
                }

                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    /**
     * Fills idle gaps: when the sender's queue is empty during an app item, sends the next file of
     * the first files_for_backup item that still has files left and advances its sendingIndex. It
     * runs only if the send lock is free.
     */
    private void directSendFileIfNetworkIdle() {
        if (mSendingSyncer.tryLock()) {
            try {
                if (mTransFileService.getSendingQueueSize() == 0
                        && mState == 3
                        && mRunningItemIndex != -1) {
                    if (!"files_for_backup".equals(
                            mBRItems.get(mRunningItemIndex).packageName)) {
                        for (BRItem item : mBRItems) {
                            if ("files_for_backup".equals(item.packageName)
                                    && item.localFileList != null
                                    && item.sendingIndex < item.localFileList.size()) {
                                sendFile(item.localFileList.get(item.sendingIndex));
                                ++item.sendingIndex;
                                break;
                            }

                            // Logged for every item checked before the first files_for_backup item
                            // with files left.
                            BackupLog.w("Backup:BRService", "directSendFileWhenNetworkIdle skip " + item.packageName);
                        }
                    }
                }
            } catch (RemoteException e) {
                BackupLog.e("Backup:BRService", "error when getSendingQueueSize", e);
            } finally {
                mSendingSyncer.unlock();
            }
        }
    }

    /**
     * Hands a file to the sender, or each file of a directory recursively, skipping entries under
     * the current backup root. It does nothing after an abort or while the peer is away. The
     * caller adds the path to mPendingSendingFiles either way, and onRemoteDeviceConnected
     * requeues that list.
     */
    private void doSendFile(String localFilePath) {
        if (!mIsAborted && mRemoteConnectedLatch.get()) {
            try {
                File file = new File(localFilePath);
                if (!file.isDirectory()) {
                    mTransFileService.addSendingFile(localFilePath);
                } else {
                    File[] fileList = file.listFiles();
                    if (null != fileList) {
                        for (File f : fileList) {
                            String filePath = f.getAbsolutePath();
                            if (filePath.startsWith(mCurrentBackupRootPath)) {
                                BackupLog.i("Backup:BRService", "skip " + filePath);
                            } else {
                                doSendFile(filePath);
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                BackupLog.e("Backup:BRService", "RemoteException", e);
            }
        }
    }

    /**
     * Logs storage use and every file under the transfer temp directory before a low-storage
     * abort.
     */
    private void dumpFilesInTransDir() {
        BackupLog.w("Backup:BRService", "Used: " + SysUtils.getUsedStorageSpace()
                + " available: " + SysUtils.getAvailableStorageSpace());

        BackupLog.w("Backup:BRService", "List files: ");

        File tmp = new File(Customization.getTransTempBackupRootPath());
        for (File file : Utils.getAllSubfiles(tmp)) {
            BackupLog.w("Backup:BRService", file.getAbsolutePath());
        }
    }

    /**
     * Finds the item an SD-data file belongs to. A file directly in the reference directory is
     * matched as an SD pack of an item's bak file; any other file is matched by a path prefix from
     * an app item's localFileList. Example: "/sdcard/a/b/f" matches an item listing "/sdcard/a".
     */
    private int findSdTransingIndex(String file) {
        int idx = -1;
        // The reference directory is the backup root when sending, or the sender's descriptor
        // directory once a restore descriptor exists. With neither, the result is -1 without
        // waiting.
        String refPath = mCurrentBackupRootPath != null ?
                mCurrentBackupRootPath : (mBackupDescriptor != null ? mRemoteDescriptorDir : null);
        if (refPath == null) {
            return idx;
        }

        synchronized (mBRItemSyncer) {
            while (mBRItems == null && !mBRItemSyncer.get()) {
                try {
                    mBRItemSyncer.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "InterruptedException", e);
                }
            }
        }

        if (mBRItems != null) {
            if (refPath.equals(new File(file).getParent())) {
                for (int i = 0; i < mBRItems.size(); ++i) {
                    BRItem item = mBRItems.get(i);
                    if (Utils.isSdPakFileFromBakFile(item.bakFilePath, file)) {
                        idx = i;
                        break;
                    }
                }

            } else {
                for (int i = 0; i < mBRItems.size(); ++i) {
                    BRItem item = mBRItems.get(i);
                    if ("files_for_backup".equals(item.packageName)) continue;

                    for (String path : item.localFileList) {
                        if (file.startsWith(path)) {
                            idx = i;
                            break;
                        }
                    }

                    if (idx != -1) break;
                }
            }
        }

        return idx;
    }

    /**
     * Finds the item that a whole transferred file belongs to. In the reference directory a file
     * maps to the item whose bak file has the same name. Elsewhere the list is searched from the
     * end, so a files_for_backup item with feature -1, which sits after the app items, claims the
     * file before any item listing the exact path.
     */
    private int findTransingIndex(String file) {
        int idx = -1;
        String refPath = mCurrentBackupRootPath != null ?
                mCurrentBackupRootPath : (mBackupDescriptor != null ? mRemoteDescriptorDir : null);
        if (refPath == null) {
            return idx;
        }

        synchronized (mBRItemSyncer) {
            while (mBRItems == null && !mBRItemSyncer.get()) {
                try {
                    mBRItemSyncer.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "InterruptedException", e);
                }
            }
        }

        if (mBRItems != null) {
            File astFile = new File(file);
            if (refPath.equals(astFile.getParent())
                    && !astFile.getName().equals("trans_files_for_backup_end")) {
                // match by backup file name
                String astFileName = new File(file).getName();
                for (int i = 0; i < mBRItems.size(); ++i) {
                    BRItem item = mBRItems.get(i);
                    if (astFileName.equals(new File(item.bakFilePath).getName())) {
                        idx = i;
                        break;
                    }
                }
            } else {
                for (int i = mBRItems.size()-1; i >= 0; --i) {
                    BRItem item = mBRItems.get(i);
                    if (("files_for_backup".equals(item.packageName)
                            && item.feature == -1)
                            || item.localFileList.contains(file)) {
                        idx = i;
                        break;
                    }
                }
            }
        }

        return idx;
    }

    /**
     * Every item is returned as a copy, so that the caller's changes do not reach this service.
     * files_for_backup copies hold only summary fields, without file lists or sending index.
     */
    private BRItem[] getBRItems() {
        BRItem[] array;
        if (mBRItems != null) {
            array = new BRItem[mBRItems.size()];
            for (int i=0; i<mBRItems.size(); i++) {
                BRItem mBRItem = mBRItems.get(i);
                BRItem brItem;
                if ("files_for_backup".equals(mBRItem.packageName)) {
                    brItem = new BRItem(mBRItem.type);
                    brItem.feature = mBRItem.feature;
                    brItem.packageName = mBRItem.packageName;
                    brItem.totalSize = mBRItem.totalSize;
                    brItem.transingCompletedSize= mBRItem.transingCompletedSize;
                    brItem.transingTotalSize = mBRItem.transingTotalSize;
                    brItem.state = mBRItem.state;

                    array[i] = brItem;

                } else {
                    array[i] = new BRItem(mBRItem);
                }
            }
        } else {
            BackupLog.w("Backup:BRService", "getBRItems mBRItems is null");
            array = null;
        }

        return array;
    }

    /**
     * Builds items from a descriptor in the order app items, launchers, files_for_backup items.
     * Among launchers PRODUCT_HOME is appended and the others go to the front, so descriptor
     * launchers A (PRODUCT_HOME) then B give [B, A].
     */
    private static ArrayList<BRItem> getBRItemsFromDescriptor(BackupDescriptor desc, int taskType) {
        ArrayList<BRItem> normalItemList = new ArrayList<>();
        ArrayList<BRItem> filesItemList = new ArrayList<>();
        ArrayList<BRItem> specialItemList = new ArrayList<>();

        if (desc.packages != null) {
            for (BackupDescriptor.PkgInfo pkgInfo : desc.packages) {
                BRItem brItem = new BRItem(pkgInfo.bakType);
                brItem.packageName = pkgInfo.packageName;
                brItem.feature = pkgInfo.feature;
                brItem.totalSize = pkgInfo.size;

                // A stored transfer total of 0 falls back to the plain size.
                brItem.transingTotalSize = pkgInfo.transingTotalSize != 0
                        ? pkgInfo.transingTotalSize : pkgInfo.size;
                brItem.transingSdTotalSize = pkgInfo.sdSize;
                brItem.state = pkgInfo.state;
                brItem.error = pkgInfo.error;
                brItem.progType = pkgInfo.progType;
                brItem.completedSize = pkgInfo.completedSize;
                brItem.transingCompletedSize = pkgInfo.transingCompletedSize;
                brItem.transingSdCompletedSize = pkgInfo.transingSdCompletedSize;
                brItem.sectionSize = pkgInfo.sectionSize;
                brItem.sendingIndex = pkgInfo.sendingIndex;

                // files_for_backup keeps its whole file list. An app item's bak path is the last
                // listed file, matching the layout backupPackages builds.
                if ("files_for_backup".equals(brItem.packageName)) {
                    brItem.localFileList.addAll(pkgInfo.bakFiles);
                    filesItemList.add(brItem);

                } else {
                    brItem.bakFilePath = pkgInfo.bakFiles.get(pkgInfo.bakFiles.size() - 1);
                    brItem.localFileList.addAll(pkgInfo.bakFiles);

                    if (Customization.MIUI_LAUNCHERS.contains(brItem.packageName)) {
                        specialItemList.add(Customization.PRODUCT_HOME.equals(brItem.packageName)
                                ? specialItemList.size() : 0, brItem);

                    } else {
                        normalItemList.add(brItem);
                    }
                }
            }
        }

        normalItemList.addAll(specialItemList);
        normalItemList.addAll(filesItemList);

        return normalItemList;
    }

    /**
     * Returns 0 (idle) when setState has never written the key.
     */
    public static int getBRServiceStateFromPreference(Context context) {
        return context.getSharedPreferences("com.miui.backup.service.BRService_preferences",
                Context.MODE_MULTI_PROCESS)
                .getInt("pref_key_brservice_state", 0);
    }

    /**
     * Returns the message for a finish notification: 0 for no error, ERR_UNKNOWN and any other
     * unlisted code. The two encryption errors depend on the direction.
     */
    public static int getErrStringRes(int nowTaskType, int errCode) {
        int msgId = 0;

        switch (errCode) {
            case 2:
                msgId = R.string.err_low_storage;
                break;

            case 10:
                msgId = R.string.err_acquire_system_service;
                break;

            case 5:
                msgId = R.string.err_filesystem_mount;
                break;

            case 9:
                msgId = R.string.flash_drive_connection_failed;
                break;

            case 3:
                msgId = R.string.task_canceled_all_local;
                break;

            case 8:
                msgId = R.string.err_router_disconnected;
                break;

            case 7:
                msgId = R.string.trans_device_disconnected;
                break;

            case 4:
                msgId = nowTaskType == 3
                        ? R.string.summary_err_backup_no_network
                        : R.string.summary_err_restore_no_network;
                break;

            case 1:
                msgId = nowTaskType == 3
                        ? R.string.summary_err_backup_encrypting
                        : R.string.summary_err_restore_encrypting;
                break;
        }

        return msgId;
    }

    /**
     * showFinishNotification passes the working stage as the third argument, so stage 10 (aborted)
     * and stage 12 (error) select failure titles and every other stage a completion title.
     */
    private int getFinishNotificationTitle(boolean transMode, int nowTaskType, int error) {
        boolean isBackup = nowTaskType == 3;
        switch (error) {
            case 10:
            case 12:
                if (transMode) {
                    return isBackup ? R.string.notif_trans_sending_failed : R.string.notif_trans_receiving_failed;

                } else {
                    return isBackup ? R.string.backup_failed : R.string.restore_failed;
                }

            default:
                if (transMode) {
                    return isBackup ? R.string.notif_trans_sending_completed : R.string.notif_trans_receiving_completed;

                } else {
                    return isBackup ? R.string.notif_backup_complete_title : R.string.notif_restore_complete_title;
                }
        }
    }

    private int getLastErrCode() {
        return mLastError;
    }

    private int getMiStatBakFilesType() {
        return mIsFromMiAsist ? 4 : mBakFilesType;
    }

    private String getRouterBSSIDPreference(Context context) {
        return context.getSharedPreferences("com.miui.backup.service.BRService_preferences",
                Context.MODE_MULTI_PROCESS)
                .getString("pref_key_router_bssid", "");
    }

    private int getState() {
        synchronized (mSyncer) {
            return mState;
        }
    }

    /**
     * Returns null when the remote call fails; callers pass that null into descriptors and saved
     * progress.
     */
    private TransDeviceInfo getTransDeviceInfo() {
        TransDeviceInfo ret = null;
        try {
            ret = mTransFileService.getTransDeviceInfo();
        } catch (RemoteException e) {
            BackupLog.e("Backup:BRService", "failed to getTransDeviceInfo", e);
        }

        return ret;
    }

     /**
      * Blocks the restore thread until the named file has been received. It returns the local
      * path, or null when an abort happens or an unexpected .bak arrives first. Files the scan
      * cannot use are cleared from the list as it goes, and SD archives are unpacked on the way.
      */
     private String getTransRestoringItemFile(String name) {
        BackupLog.v("Backup:BRService", "getTransRestoringItemFile name = " + name);
        String findPath = null;
        boolean gotUnorderedBak = false;
        synchronized (this.mReceivingSyncer) {
            // Scan the received files, waiting for more until the wanted one arrives or the task is aborted.
            while (true) {
                // Scans from the newest entry down, so removing entries by index does not skip
                // any.
                for (int i = this.mReceivedRestoringItemFiles.size() - 1; i >= 0; i--) {
                    ReceivedFileInfo rfi = this.mReceivedRestoringItemFiles.get(i);
                    File targetFile = new File(normalizeAbsolutePath(rfi.remotePath));
                    // Before the descriptor is known only descript.xml is looked for, and its
                    // parent on the sender becomes mRemoteDescriptorDir.
                    if (this.mBackupDescriptor == null && "descript.xml".equals(name)) {
                        if (name.equals(targetFile.getName())) {
                            findPath = rfi.localPath;
                            this.mReceivedRestoringItemFiles.remove(i);
                            this.mRemoteDescriptorDir = targetFile.getParent();
                            break;
                        }
                    } else if (targetFile.getParent().equals(this.mRemoteDescriptorDir)) {
                        if (name.equals(targetFile.getName())) {
                            findPath = rfi.localPath;
                            this.mReceivedRestoringItemFiles.remove(i);
                            if (targetFile.getName().endsWith(".bak")) {
                                this.mEverTriedBaks.add(targetFile.getName());
                            }
                            break;
                        } else if (targetFile.getName().endsWith(".zip")) {
                            new UnpackThread(rfi.localPath, ".zip").start();
                            this.mReceivedRestoringItemFiles.remove(i);
                        } else if (targetFile.getName().endsWith(".baksd_pak")) {
                            new UnpackThread(rfi.localPath, ".baksd_pak").start();
                            this.mReceivedRestoringItemFiles.remove(i);
                        } else if (targetFile.getName().endsWith(".bak")) {
                            boolean miuiLauncherMatched = false;
                            for (String line : Customization.MIUI_LAUNCHERS) {
                                if (targetFile.getName().contains(line)) {
                                    miuiLauncherMatched = true;
                                    break;
                                }
                            }
                            if (!miuiLauncherMatched) {
                                if (this.mEverTriedBaks.contains(targetFile.getName())) {
                                    BackupLog.i("Backup:BRService", "ignore a dump bak: " + rfi);
                                    this.mReceivedRestoringItemFiles.remove(i);
                                } else if (!gotUnorderedBak) {
                                    gotUnorderedBak = true;
                                }
                            }
                        }
                    } else {
                        // Files outside the descriptor directory are not backup files, so they are
                        // removed from this list.
                        this.mReceivedRestoringItemFiles.remove(i);
                    }
                }
                if (findPath != null || gotUnorderedBak) {
                    break;
                }
                try {
                    if (this.mIsAborted) {
                        BackupLog.v("Backup:BRService", "stop waiting for item file " + name + " mIsAborted = " + this.mIsAborted
                                + " mIsRemoteDeviceConnected = " + this.mRemoteConnectedLatch);
                        break;
                    }
                    BackupLog.v("Backup:BRService", "waiting for item file which name is " + name);
                    this.mReceivingSyncer.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "InterruptedException", e);
                }
            }
        }
        BackupLog.v("Backup:BRService", "getTransRestoringItemFile get it name = " + name + " path = " + findPath + " mIsAborted = " + this.mIsAborted);
        // A null result while the peer is disconnected aborts the task with
        // ERR_REMOTE_DISCONNECTED.
        if (findPath == null && !this.mRemoteConnectedLatch.get()) {
            BackupLog.w("Backup:BRService", "quit transfering probably because of unordered bak: " + this.mReceivedRestoringItemFiles);
            abortBackupAndRestore(7);
        }
        return findPath;
    }

    /**
     * Unpacks one received SD archive into the SD root and then deletes it, whether or not
     * unpacking succeeded.
     */
    private class UnpackThread extends Thread {
        private String path;
        private String type;

        UnpackThread(String packPath, String endTag) {
            this.path = packPath;
            this.type = endTag;
        }

        public void run() {
            File packFile = new File(this.path);
            if (packFile.exists()) {
                try {
                    if (this.type.equals(".zip")) {
                        ArchiveHelper.unzipFiles(packFile, Customization.SD_ROOT_PATH);
                    } else if (this.type.equals(".baksd_pak")) {
                        ArchiveHelper.unpackFiles(packFile, Customization.SD_ROOT_PATH);
                    }
                } catch (Exception e) {
                    BackupLog.e("Backup:BRService", "Exception", e);
                }
                BackupLog.w("Backup:BRService", "UnpackThread delete file " + packFile.getAbsolutePath());
                packFile.delete();
            }
        }
    }

    /**
     * Returns the distinct item types as text, for example "[1, 3]".
     */
    private static String getTypesFromBRItems(ArrayList<BRItem> items) {
        Set<String> types = new HashSet<>();
        if (items != null) {
            for (BRItem item : items) {
                types.add(String.valueOf(item.type));
            }
        }
        return types.toString();
    }

    /**
     * Common end of a task: clears the saved flash-drive UUID or the saved transfer progress,
     * posts the result notification and stops the service.
     */
    private void handleTaskFinish(int state, int workingStage, int errCode, ArrayList<BRItem> items) {
        BackupLog.d("Backup:BRService", "handleTaskFinish state:" + state + ",workingStage:" + workingStage + ",errCode:" + errCode);
        if (this.mIsFlashDriveTask) {
            setUsbUuidPreference(this, "");
        } else if (this.mIsTransingTask) {
            RetransferUtils.deleteSavedProgress(this);
        }
        showFinishNotification(state, workingStage, errCode, items);
        stopSelf();
    }

    private boolean hasPendingFiles() {
        boolean z;
        synchronized (this.mPendingQueueSyncer) {
            if (this.mPendingSendingFiles.isEmpty()) {
                z = !this.mTmpPendingSendingFiles.isEmpty();
            } else {
                z = true;
            }
        }
        return z;
    }

    /**
     * True unless a device-transfer task still has an item to come. Every item must be in state 3,
     * 1 or 6, or in state 2 during a restore. Non-transfer tasks and a null list always count as
     * ended.
     */
    private boolean hasReceiverTransferingEnded() {
        if (this.mIsTransingTask && this.mBRItems != null) {
            for (BRItem item : this.mBRItems) {
                if (item.state != 3 && item.state != 1 && item.state != 6) {
                    if (item.state != 2 || this.mState != 4) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isIdleState() {
        return this.mState == 0;
    }

    /**
     * The router counts only when it is connected and its BSSID equals the one saved by
     * setRouterBSSIDPreference; an empty saved value never matches.
     */
    private boolean isMiRouterAvaliable() {
        String bssid = getRouterBSSIDPreference(this);
        if (this.mSmbMountManager.isXiaoMiRouterConnected()) {
            return !TextUtils.isEmpty(bssid) && bssid.equals(this.mSmbMountManager.getBSSID());
        } else {
            return false;
        }
    }

    /**
     * The drive counts only if a USB volume is mounted and it is the volume whose UUID was saved
     * for this task.
     */
    private boolean isUsbAvaliable() {
        String uuid = getUsbUuidPreference(this);
        StorageHelper storageHelper = StorageHelper.getInstance();
        return storageHelper.isUsbVolumeMounted() && storageHelper.isCurrentBRUuid(uuid);
    }

    public static String getUsbUuidPreference(Context context) {
        return context.getSharedPreferences("com.miui.backup.service.BRService_preferences", 4).getString("pref_key_usb_uuid", "");
    }

    public static boolean isUsbBRWorkingFromPreference(Context context) {
        return context.getSharedPreferences("com.miui.backup.service.BRService_preferences", 4).getInt("pref_key_bakfiles_type", 0) == 5;
    }

    /**
     * The preference flag can outlive a killed process, so it is confirmed against this package's
     * running services, of which at most 500 are listed.
     */
    public static boolean isServiceWorkingFromPreference(Context context) {
        boolean isWorking = context.getSharedPreferences("com.miui.backup.service.BRService_preferences", 4).getBoolean("pref_key_isworking", false);
        if (isWorking) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            boolean serviceStillRunning = false;
            for (ActivityManager.RunningServiceInfo runningService : activityManager.getRunningServices(500)) {
                if (runningService.service.getPackageName().equals(context.getPackageName()) && runningService.service.getClassName().equals(BRService.class.getName())) {
                    serviceStillRunning = true;
                    break;
                }
            }
            if (!serviceStillRunning) {
                return false;
            }
        }
        return isWorking;
    }

    private int getWorkingStage() {
        return this.mWorkingStage;
    }

    /**
     * Stages 10, 11 and 12 end a task. Every other stage, including stage 0, counts as working.
     */
    public static boolean isWorkingStage(int stage) {
        if (stage == 11 || stage == 10 || stage == 12) {
            return false;
        }
        return true;
    }

    /**
     * For type 5 this uses the same worker-and-latch pattern as createFile. Other types throw
     * IOException when Utils.makeDirs fails.
     */
    private void makeDirs(final File file) throws IOException {
        if (this.mBakFilesType != 5) {
            if (!Utils.makeDirs(file)) {
                throw new IOException();
            }
        } else {
            synchronized (this.mFileOpLatch) {
                this.mFileOpLatch.set(false);
                new Thread() {
                    public void run() {
                        synchronized (BRService.this.mFileOpLatch) {
                            if (BRService.this.isUsbAvaliable()) {
                                BRService.this.mFileOpLatch.set(Utils.makeDirs(file));
                            }
                            BRService.this.mFileOpLatch.notifyAll();
                        }
                    }
                }.start();
                try {
                    this.mFileOpLatch.wait();
                } catch (InterruptedException ie) {
                    BackupLog.e("Backup:BRService", "makeDirs wait error", ie);
                }
                if (!this.mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    private void mediaScanSingleFile(String filePath) {
        Intent scanFile = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanFile.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(scanFile);
    }

    /**
     * Passes the external storage directory as the new prefix to
     * StorageUtils.normalizeAbsolutePath; used for sender paths during a restore.
     */
    private static String normalizeAbsolutePath(String file) {
        return StorageUtils.normalizeAbsolutePath(Environment.getExternalStorageDirectory().getAbsolutePath(), file);
    }

    /**
     * Example: "/storage/emulated/0/DCIM/a.jpg" with prefix "/storage/emulated/" leaves
     * "0/DCIM/a.jpg". The cut after the first '/' (char code 47) leaves "DCIM/a.jpg", which is
     * then placed under absPrefix. With no '/' left, indexOf gives -1 and the remainder is kept
     * whole.
     */
    public static String normalizeAbsolutePath(String file, String filePrefix, String absPrefix) {
        if (file.startsWith(filePrefix)) {
            String sub = file.substring(filePrefix.length());
            sub = sub.substring(sub.indexOf(47) + 1);
            file = new File(absPrefix, sub).getAbsolutePath();
        }
        return file;
    }

    /**
     * The root gets a trailing separator before the prefix test, so "/sdcardX/f" does not count as
     * under "/sdcard". The root itself is not under itself, and an IOException counts as outside.
     */
    private static boolean isUnderSdRoot(File file) {
        try {
            String root = new File(Customization.SD_ROOT_PATH).getCanonicalPath();
            String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
            return file.getCanonicalPath().startsWith(rootPrefix);
        } catch (IOException e) {
            BackupLog.e("Backup:BRService", "IOException", e);
            return false;
        }
    }

    /**
     * Applies both PREFIX_ABSOLUTE_PATH entries in turn. A path matching neither is returned
     * unchanged, which copyToUsb treats as a file that needs no copy.
     */
    public static String normalizeAbsoluteSdPath(String file, String absPrefix) {
        for (String prefix : PREFIX_ABSOLUTE_PATH) {
            file = normalizeAbsolutePath(file, prefix, absPrefix);
        }
        return file;
    }

    /**
     * Like the other notify methods, holds the list monitor for the whole broadcast. A failing
     * listener is only logged and the rest still hear.
     */
    private void notifyItemCustomProgressChange(String type, int itemKey, int progress, long totalBytes, long totalSize) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onItemCustomProgressChange(type, itemKey, progress, totalBytes, totalSize);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyItemCustomProgressChange", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskEnd(String key, int itemKey) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onItemTaskEnd(key, itemKey);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyItemTaskEnd", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskError(String key, int errCode, int count) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onItemTaskError(key, errCode, count);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyItemTaskError", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskPreload(String key, int itemKey) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onItemTaskPreload(key, itemKey);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyItemTaskPreLoad", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyItemTaskStart(String key, int code) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onItemTaskStart(key, code);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyItemTaskStart", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyProgressChange(String type, int itemKey, long totalSize) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onProgressChange(type, itemKey, totalSize);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyProgressChange", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Asks every listener whether it can show the disconnect itself. If none can, the service
     * opens TransDisconnectedDialog with flag 268435456 (FLAG_ACTIVITY_NEW_TASK), which a start
     * from a service needs.
     */
    private void notifyRemoteDisconnected() {
        boolean canHandle = false;
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i2 = 0; i2 < N; i2++) {
                try {
                    canHandle |= this.mRemoteCallbackList.getBroadcastItem(i2).canHandcanHandleleRemoteDisconnected();
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
        if (!canHandle) {
            Intent intent = new Intent(this, TransDisconnectedDialog.class);
            intent.addFlags(268435456);
            startActivity(intent);
        }
    }

    private void notifySdDataChange(String path, int state, long progress) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onTransSdDataChange(path, state, progress);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyServiceStateChange() {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onServiceStateChange(this.mState, this.mWorkingStage, this.mUserInterruptAction, this.mLastError);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException in notifyServiceStateChange", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Feeds local copy progress into mTransListener with item type 0, so local copies share the
     * transfer progress path.
     */
    private void notifyTransFileProgressChange(int id, String path, String remotePath, long bytesDone, long bytesTotal) {
        try {
            this.mTransListener.onTransFileProgressChange(id, 0, path, remotePath, bytesDone, bytesTotal);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyTransItemChange(String suffix, int miuiHash, int state, int percent, long bytesDone, long bytesTotal) {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onTransItemChange(suffix, miuiHash, state, percent, bytesDone, bytesTotal);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    private void notifyTransItemsPrepared() {
        synchronized (this.mRemoteCallbackList) {
            int N = this.mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    this.mRemoteCallbackList.getBroadcastItem(i).onTransItemsPrepared();
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteException", e);
                }
            }
            this.mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Routes one received file. Files in the sender's descriptor directory are queued for the
     * restore loop; finished SD files are moved to their place under the local SD root. Before the
     * descriptor directory is known, everything is queued.
     */
    private void onTransingFileReceived(ReceivedFileInfo outerInfo, long fileSize, long finishedSize) {
        BackupLog.d("Backup:BRService", "onTransingFileReceived info = " + outerInfo + " mRemoteDescriptorDir = " + this.mRemoteDescriptorDir);
        synchronized (this.mReceivingSyncer) {
            if (this.mRemoteDescriptorDir != null) {
                if (outerInfo.remotePath != null) {
                    // Both paths are rewritten onto this device's SD root before comparing, so
                    // different storage ids on the two devices still match.
                    File targetFile = new File(normalizeAbsoluteSdPath(outerInfo.remotePath, Customization.SD_ROOT_PATH));
                    File targetParent = targetFile.getParentFile();
                    if (targetParent.getAbsolutePath().equals(normalizeAbsoluteSdPath(this.mRemoteDescriptorDir, Customization.SD_ROOT_PATH))) {
                        this.mReceivedRestoringItemFiles.add(outerInfo);
                        this.mReceivingSyncer.notify();
                    } else if (outerInfo.state == 1 && !isUnderSdRoot(targetFile)) {
                        // A finished file whose target would lie outside the SD root is deleted
                        // instead of moved.
                        BackupLog.e("Backup:BRService", "skip file outside sd root " + outerInfo.remotePath);
                        new File(outerInfo.localPath).delete();
                    } else if (outerInfo.state == 1) {
                        // A finished SD file replaces any existing file at its target, takes the
                        // sender's modification time if StorageFileLoader recorded one, and is
                        // sent to the media scanner. A failed move deletes the received copy.
                        if (targetFile.exists()) {
                            BackupLog.w("Backup:BRService", "onTransingFileReceived delete file " + targetFile.getAbsolutePath());
                            targetFile.delete();
                        } else if (!(targetParent.exists() || targetParent.mkdirs())) {
                            BackupLog.e("Backup:BRService", "could not create dir for " + targetParent.getAbsolutePath());
                        }
                        File srcFile = new File(outerInfo.localPath);
                        if (srcFile.renameTo(targetFile)) {
                            BackupLog.v("Backup:BRService", "path=" + outerInfo.remotePath + ",fileLastModifyTime=" + StorageFileLoader.FileLastModifyReceiveMap.get(outerInfo.remotePath));
                            if (StorageFileLoader.FileLastModifyReceiveMap.get(outerInfo.remotePath) != null) {
                                targetFile.setLastModified(Long.parseLong(StorageFileLoader.FileLastModifyReceiveMap.get(outerInfo.remotePath)));
                                StorageFileLoader.FileLastModifyReceiveMap.remove(outerInfo.remotePath);
                            }
                            mediaScanSingleFile(targetFile.getAbsolutePath());
                        } else {
                            BackupLog.e("Backup:BRService", "Could not move the file " + outerInfo.localPath + " to " + outerInfo.remotePath);
                            srcFile.delete();
                        }
                    }
                } else {
                    BackupLog.e("Backup:BRService", "remotePath = null skip");
                }
            } else {
                // The descriptor directory is still unknown, so every file is queued;
                // getTransRestoringItemFile has to find descript.xml among them.
                this.mReceivedRestoringItemFiles.add(outerInfo);
                this.mReceivingSyncer.notify();
                BackupLog.v("Backup:BRService", "This must be the first file we got, remotePath = " + outerInfo.remotePath);
            }
        }
    }

    /**
     * Runs on the handler thread. mIsPausedByUser is set first, so a disconnect that follows goes
     * to stage 7 instead of starting auto-reconnect.
     */
    private void pause() {
        BackupLog.i("Backup:BRService", "pause");
        try {
            this.mIsPausedByUser = true;
            this.mReconnector.stop();
            if (this.mTransFileService != null) {
                this.mTransFileService.pause();
            } else {
                BackupLog.w("Backup:BRService", "mTransFileService is null. probably backup has finished.");
            }
        } catch (RemoteException e) {
            BackupLog.e("Backup:BRService", "failed to pause", e);
        }
        setUserInterruptAction(0);
    }

    /**
     * Replaces the file's content with the decimal error code, for example "4" for a missing
     * package. IO errors are only logged.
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
     * Gets the descriptor, waiting for descript.xml from the peer when none was given, then builds
     * mBRItems from it and sums the base and SD totals. It always releases the waiters on
     * mBRItemSyncer, even when the descriptor could not be read.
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
            // A descriptor that came with the intent carries the sender's directory itself.
            mRemoteDescriptorDir = mBackupDescriptor.remoteDescriptorDir;
        }
        if (mBackupDescriptor != null) {
            mBRItems = BRService.getBRItemsFromDescriptor(mBackupDescriptor, 4);
            mTransRealCompletedSize = mBackupDescriptor.transRealCompletedSize;
            mCountedTransFiles.clear();
            mTransBaseTotalSize = 0;
            mTransSdTotalSize = 0;
            for (BRItem item : mBRItems) {
                mTransBaseTotalSize += item.totalSize;
                mTransSdTotalSize += item.transingSdTotalSize;
                if (mTransSingleItemMaxSize < item.transingTotalSize) {
                    mTransSingleItemMaxSize = item.transingTotalSize;
                }
            }
            notifyTransItemsPrepared();
        } else {
            BackupLog.e("Backup:BRService", "Failed init descriptor");
        }
        synchronized (mBRItemSyncer) {
            mBRItemSyncer.set(true);
            mBRItemSyncer.notify();
        }

        return false;
    }

    /**
     * Writes the descriptor that goes to the peer, or to the drive, before any item is sent. Along
     * the way it reorders launchers, completes each item's file list and predicted size, and sets
     * the base and SD totals.
     */
    private void prepareTransDescriptor(File transDescriptorFile, long backupXmlSize, String enString, boolean isBackup) throws IOException {
        BackupLog.v("Backup:BRService", "prepareTransDescriptor");
        List<BRItem> extraItems= new ArrayList<>();
        // Moves launchers to just after the last non-files item. Example: [app1, home, app2,
        // files] becomes [app1, app2, home, files], with other launchers placed before
        // PRODUCT_HOME.
        Iterator<BRItem> it = mBRItems.iterator();
        while (it.hasNext()) {
            BRItem item = it.next();
            if (Customization.MIUI_LAUNCHERS.contains(item.packageName)) {
                int insertIndex = Customization.PRODUCT_HOME.equals(item.packageName)
                        ? extraItems.size() : 0;
                extraItems.add(insertIndex, item);
                it.remove();
            }
        }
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
            // When the fourth argument is false, items already done are left out of the
            // descriptor. Callers pass the peer's canRetransfer flag, or false for a flash drive.
            if (!isBackup && shouldSkipBRItem(mState, item)) {
                BackupLog.i("Backup:BRService", String.format("skip %s with state=%d", item.packageName, item.state));
                continue;
            }
            try {
                if (!shouldSkipBRItem(mState, item)) {
                    if ("files_for_backup".equals(item.packageName)) {
                        // Refreshes the list while files remain. Paths from BigDataTranser that
                        // are not yet listed are inserted at sendingIndex, ahead of the unsent
                        // files, so the already-sent prefix keeps its indexes.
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

                                paths.removeAll(item.localFileList);
                                if (!item.localFileList.isEmpty() && !paths.isEmpty()) {
                                    BackupLog.w("Backup:BRService", "append to localFileList: " + paths);
                                }
                                item.localFileList.addAll(item.sendingIndex, paths);
                            } else {
                                BackupLog.w("Backup:BRService", "backupPackages list is null");
                            }
                            if (item.transingTotalSize == 0) {
                                item.transingTotalSize = item.totalSize;
                            }
                        }else {
                            BackupLog.i("Backup:BRService", "all sdcard files of this item have been sended.");
                        }
                    } else {
                        // App folders from TransFileService are inserted at sendingIndex, before
                        // the bak path that stays last. Feature 100 gets no folders and is sized
                        // by its apk alone.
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
                // Skipped items that are kept still add to the totals, so the descriptor total
                // covers the whole task.
                totalSize += item.transingTotalSize;
                transingSdTotalSize += item.transingSdTotalSize;
            } catch (RemoteException e) {
                BackupLog.e("Backup:BRService", "RemoteExcepiton", e);
            }
            BRItem resultItem = new BRItem(item);
            // Descriptor states: an app item already transferred (6) is written as 1, a failed
            // item (3) stays 3, files_for_backup keeps 6, and any other state becomes 0.
            if (resultItem.state == 6) {
                if (!"files_for_backup".equals(resultItem.packageName)) {
                    resultItem.state = 1;
                }
            } else if (item.state != 3) {
                resultItem.state = 0;
            }
            // Internal features are written as feature -1.
            if (resultItem.isInternalFeature()) {
                resultItem.feature = -1;
            }
            resultItems.add(resultItem);
        }
        mTransBaseTotalSize = totalSize;
        mTransSdTotalSize = transingSdTotalSize;

        BigDataTranser.clear(this);
        Utils.writeBackupDescript(this, mState, transDescriptorFile, backupXmlSize, mTransBaseTotalSize + mTransSdTotalSize,
                resultItems, false, enString, getTransDeviceInfo(), mRemoteDescriptorDir, null, mTransRealCompletedSize,
                true);
        notifyTransItemsPrepared();
    }

    /**
     * Rewrites the peer's descriptor after a reconnect from the current items, without refreshing
     * file lists or sizes. States are mapped as in prepareTransDescriptor, and failures are only
     * logged.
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
        mStorageReceiver.register();
    }

    private void releaseWakeLock() {
        BackupLog.d("Backup:BRService", "releaseWakeLock, isHeld=" + mWakeLock.isHeld());
        if (mWakeLock.isHeld()) {
            mWakeLock.release(); // 释放 WakeLock
        }
    }

    /**
     * Removes every pending entry up to and including the finished path, treating the earlier ones
     * as delivered. Example: pending [a, b, c] and c finishes; all three go, and if b had a
     * failure record, its sizes are replayed as complete and counted. A path not in the list is
     * only logged.
     */
    private void removeFinishFileFromPending(String path) {
        synchronized (mPendingQueueSyncer) {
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

    /**
     * Restarts the disconnect timer. Stage 6 or 7 is entered after 5 s, or at once when paused,
     * unless the timer is restarted first.
     */
    private void resetDeviceDisconnectedTimer() {
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2, mIsPausedByUser ? 0L : 5000L);
    }

    /**
     * For files type 3 the items argument is ignored; startRestore builds the list from the peer's
     * descriptor.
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

    /**
     * Resumes an interrupted task found on disk. A backup (brState 3) goes through the CMD_BACKUP
     * retransfer path; a restore (4) restarts as a device-transfer restore with no item list.
     */
    public static void restoreTransfering(Context context, BackupDescriptor descriptor) {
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
     * Creates the sending thread on first use. Runnables posted from any thread then run there in
     * posting order.
     */
    private void runOnSendingThread(Runnable runnable) {
        if (mSendingHandler == null) {
            mSendingThread = new HandlerThread("SendingThread");
            mSendingThread.start();
            mSendingHandler = new Handler(mSendingThread.getLooper());
        }
        mSendingHandler.post(runnable);
    }

    /**
     * Saves resume data after each ended file, only for network transfers not hosted by the
     * assistant and only while a backup is running. Bak files under the current root are left out
     * of the saved queue.
     */
    private void saveTransferProgress() {
        BackupLog.d("Backup:BRService", "saveTransferProgress: isUsb = " + mIsFlashDriveTask + " isMiAsist = " + mIsFromMiAsist);
        if (!mIsFlashDriveTask && !mIsFromMiAsist) {
            if (mIsAborted || mState != 3) {
                return;
            }
            long start = System.currentTimeMillis();
            ArrayList<String> pendingList = new ArrayList<>();
            synchronized (mPendingQueueSyncer) {
                pendingList.addAll(mPendingSendingFiles);
                pendingList.addAll(mTmpPendingSendingFiles);

                Iterator<String> iterator = pendingList.iterator();
                while (iterator.hasNext()) {
                    String file = iterator.next();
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

    /**
     * Hands queued files to the sender first, then filePath (null drains the queue only); a
     * flash-drive task copies instead. It blocks while the peer is away, and a failed wait aborts
     * with ERR_REMOTE_DISCONNECTED unless the task is already aborted. Each file moves to
     * mPendingSendingFiles once handed over, which keeps that list in send order.
     */
    private void sendFile(String filePath) {
        BackupLog.v("Backup:BRService", "sendFile: path=" + filePath);
        if (mIsFlashDriveTask) {
            copyToUsb(filePath);
        } else {
            mSendingSyncer.lock();
            try {
                if (mIsAborted){
                    return;
                }
                if (!mRemoteConnectedLatch.await()){
                    if (!mIsAborted) {
                        abortBackupAndRestore(7);
                    }
                    return;
                }
                String f;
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

    /**
     * Sends an empty trans_files_for_backup_end file to mark the end of the files_for_backup list.
     * The receiver waits for it in waitingForFilesTransingEnd.
     */
    private void sendFilesEndTag() {
        BackupLog.v("Backup:BRService", "sendFilesEndTag");
        try {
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

    /**
     * Stage 7 releases the wake lock even when nothing else changes. Listeners and the preference
     * are updated only on a real change of state, stage or action, and mLastError keeps its first
     * non-zero value.
     */
    private void setState(int state, int workingStage, int interruptAction, int err) {
        if (workingStage == 7) {
            releaseWakeLock();
        }
        if (mState != state
                || mWorkingStage != workingStage
                || mUserInterruptAction != interruptAction) {
            synchronized (mSyncer) {
                mState = state;
            }
            mWorkingStage = workingStage;
            mUserInterruptAction = interruptAction;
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
        setState(mState, mWorkingStage, action, mLastError);
    }

    private static void setWorkingPreference(Context context, int state, int workingStage, int bakFilesType) {
        SharedPreferences pref = context.getSharedPreferences("com.miui.backup.service.BRService_preferences", Context.MODE_MULTI_PROCESS);
        pref.edit().putBoolean("pref_key_isworking", isWorkingStage(workingStage))
                   .putInt("pref_key_brservice_state", state)
                   .putInt("pref_key_bakfiles_type", bakFilesType)
                   .commit();
    }

    /**
     * For a backup, files_for_backup is skipped when it failed, or when sendingIndex is past its
     * list, which the send loop sets to size + 1 after the end tag. Example: with 5 files,
     * sendingIndex 6 skips the item, while 5 resends the end tag. A restore skips items in state 3
     * or 1.
     */
    private static boolean shouldSkipBRItem(int state, BRItem item) {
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

    /**
     * Drops the foreground notification and posts the result. On tablets and for transfer or
     * flash-drive tasks the notification's intent is empty; otherwise it opens
     * ProgressPageActivity with the final state, stage, error and items.
     */
    private void showFinishNotification(int state, int workingStage, int errCode, ArrayList<BRItem> britems) {
        stopForeground(true);
        Intent intent;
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
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int titleId = getFinishNotificationTitle(mIsTransingTask, state, workingStage);
        int summaryId = getErrStringRes(state, errCode);
        mNotificationManager.notify(R.string.auto_backup,
                NotificationUtils.createNotification(this, titleId, summaryId, pendingIntent, true));
    }

    /**
     * Rebuilds the foreground notification from the current state and stage. Each call made in
     * stage 6 queues another rebuild after 30 s, and onRemoteDeviceConnected removes the queued
     * ones.
     */
    private void showWorkingNotification() {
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
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        int titleId;
        int contentId;
        if (isBackup) {
            titleId = R.string.notif_backup_title;
            contentId = R.string.notif_backup_content;
        } else {
            contentId = R.string.notif_restore_content;
            titleId = R.string.notif_restore_title;
        }
        if (!mIsFlashDriveTask && mWorkingStage == 7) {
            contentId = R.string.notif_trans_wait_for_reconnecting;
        } else if (!mIsFlashDriveTask && mWorkingStage == 6) {
            titleId = R.string.notif_trans_auto_reconnecting_title;
            contentId = R.string.notif_trans_auto_reconnecting_content;
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_AUTO_RECONNECT_NOTIFICATION, DELAY_UPDATE_AUTO_RECONNECT_NOTIFICATION);
        }
        mNotificationManager.cancel(R.string.auto_backup);
        startForeground(R.string.apps_and_data_item_desc,
                NotificationUtils.createNotification(this, titleId, contentId,
                        pendingIntent, false));
    }

    /**
     * Runs the backup on its own thread. The thread acquires the backup service, checks the target
     * (router, drive, directory, storage), sets up encryption, and for transfers binds
     * TransFileService and sends the descriptor once connected. It then processes items in order
     * and finishes with cleanup and one final setState. Each failure before the item loop ends the
     * task with its own error code.
     */
    private void startBackup(boolean encrypted, boolean autoBackup,
            TransDeviceInfo transDeviceInfo, boolean needWaitReconnect) {
        final WeakReference<BRService> service = new WeakReference<BRService>(this);
        new Thread("BackupThread") {
            @Override
            public void run() {
                boolean isSmb;

                mBRStartTime = SystemClock.elapsedRealtime();
                BackupLog.d("Backup:BRService", "startBackup");
                acquireWakeLock();
                /* acquire BMS */
                if (!acquireBMS()) {
                    // Without the backup service the task ends with ERR_ACQUIRE_SYSTEM_SERVICE.
                    setState(3, 12, 10);
                    handleTaskFinish(3, 12, 10, mBRItems);
                    return;
                }

                int lastError = 0;
                isSmb = mBakFilesType == 2;
                mIsTransingTask = mBakFilesType == 3;
                mIsFlashDriveTask = mBakFilesType == 5;
                mStatSpeedHelper.reset();
                if (isSmb) {
                    /* check whether connected to miui router and mount smb */
                    setState(3, 2, 0);
                    // An SMB task needs the saved router, a successful mount and a root path
                    // inside the share; otherwise it ends with ERR_FILESYSTEM_MOUNT.
                    if (!isMiRouterAvaliable()
                            || !mSmbMountManager.mountSmb()
                            || !mCurrentBackupRootPath.startsWith(mSmbMountManager.getSmbBackupRootPath())) {
                        /* Not available, message and return */
                        mBRManager.release(mBackupServiceStateObserver);
                        setState(3, 12, 5);
                        handleTaskFinish(3, 12, 5, mBRItems);
                        releaseWakeLock();
                        return;
                    }
                } else if (mIsFlashDriveTask) {
                    registerStorageReceiver();
                    StorageHelper.getInstance().updateCurrentUsbStorage();
                    if (!isUsbAvaliable()) {
                        /* Not available, message and return */
                        mBRManager.release(mBackupServiceStateObserver);
                        setState(3, 12, 9);
                        handleTaskFinish(3, 12, 9, mBRItems);
                        releaseWakeLock();
                        return;
                    }
                }

                /*
                 * check backup dir whether exist, if not exist then mkdirs,
                 * mkdirs failed ends the task
                 */
                File file = new File(mCurrentBackupRootPath);
                // Failing to create the root ends the task with ERR_ROUTER_DISCONNECTED for SMB
                // and ERR_LOW_STORAGE otherwise.
                if (file.exists()) {
                    BackupLog.d("Backup:BRService", "file exist " + mCurrentBackupRootPath);
                } else {
                    try {
                        makeDirs(file);
                    } catch (IOException e) {
                        BackupLog.e("Backup:BRService", "failed to mkdirs " + mCurrentBackupRootPath, e);
                        setState(3, 12, isSmb ? 8 : 2);
                        handleTaskFinish(3, 12, isSmb ? 8 : 2, mBRItems);
                        return;
                    }
                }
                StorageMonitor storageMonitor = new StorageMonitor(BRService.this);
                int err = storageMonitor.startMonitor(mStorageStateListener);
                // A monitor that cannot start marks the task aborted for low storage, so the item
                // loop never runs.
                if (err != 0) {
                    mIsAborted = true;
                    lastError = 2;
                }

                BackupLog.d("Backup:BRService", "startBackup, checked path and stroage");
                final boolean shouldEncrypt = encrypted;
                /* encrypt the password */
                if (shouldEncrypt) {
                    // Encryption needs the network (otherwise ERR_ENCRYPT_NO_NETWORK) and a
                    // non-empty encrypted form of a newly generated password (otherwise
                    // ERR_ENCRYPT).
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
                        mBRManager.release(mBackupServiceStateObserver);
                        storageMonitor.stopMonitor();
                        setState(3, 12, errorCode);
                        handleTaskFinish(3, 12, errorCode, mBRItems);
                        releaseWakeLock();
                        return;
                    }
                }

                BackupLog.d("Backup:BRService", "startBackup, encrypted");
                /* trans prepare */
                if (mIsTransingTask) {
                    // Transfer setup: bind the service, pass the device info, write the
                    // descriptor, check storage and wait for the peer.
                    setState(3, 3, 0);
                    bindTransFileServiceLocked();
                    if (transDeviceInfo != null) {
                        try {
                            mTransFileService.setTransDeviceInfo(transDeviceInfo);
                        } catch (RemoteException e) {
                            BackupLog.e("Backup:BRService", "RemoteException", e);
                        }
                    }
                    if (!mIsAborted) {
                        /* descript.xml */
                        file = new File(mCurrentBackupRootPath, "descript.xml");
                        try {
                            prepareTransDescriptor(file, mCurrentDate,
                                    mEncryptedPasswd, transDeviceInfo == null ? false : transDeviceInfo.canRetransfer);
                        } catch (IOException e) {
                            BackupLog.e("Backup:BRService", "IOException", e);
                        }
                        // A missing descriptor file gives ERR_UNKNOWN unless an error is already
                        // set. Too little space for the largest item gives ERR_LOW_STORAGE.
                        if (!file.exists()) {
                            BackupLog.e("Backup:BRService", "could not create descriptor for trans");
                            lastError = lastError == 0 ? 6 : lastError;
                            mIsAborted = true;
                        } else if (!SysUtils.isStorageSpaceEnough(mTransSingleItemMaxSize)) {
                            mIsAborted = true;
                            BackupLog.w("Backup:BRService", "startBackup, low space for trans");
                            lastError = 2;
                        } else {
                            // The peer is not yet connected: an automatic resume enters
                            // auto-reconnect and saves progress at once, otherwise the user must
                            // reconnect.
                            if (!mRemoteConnectedLatch.get()) {
                                if (needWaitReconnect) {
                                    mReconnector.onRemoteDisconnected();
                                    setState(3, 6, 0);
                                    saveTransferProgress();
                                } else {
                                    setState(3, 7, 0);
                                }
                            }
                            // Once connected, the descriptor is queued first so it reaches the
                            // peer before any item file.
                            if (mRemoteConnectedLatch.await()) {
                                mStatSpeedHelper.onTransferingContinue();
                                setState(3, 3, 0);
                                mTmpPendingSendingFiles.add(0,
                                        file.getAbsolutePath());
                                sendFile(null);
                                saveTransferProgress();
                            } else {
                                mIsAborted = true;
                                lastError = 7;
                            }
                        }
                        mTransingFilesCount = 0;
                        mTransingSuccFilesCount = 0;
                        // Starts the 5 s cycle of remaining-time and speed updates.
                        mHandler.sendEmptyMessage(MSG_UPDATE_REMAINING_TIME);
                    }
                } else if (mIsFlashDriveTask) {
                    setState(3, 3, 0);
                    bindTransFileServiceLocked();
                    // For a flash drive the descriptor is written as .descript_usb.xml and renamed
                    // to descript.xml only after a complete backup, so a drive holding an
                    // unfinished backup has no descript.xml.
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
                // The loop stops at the first abort, router loss or drive loss, leaving later
                // items untouched.
                for (int i = 0; i < mBRItems.size() && !mIsAborted; i++) {
                    BRItem brItem = mBRItems.get(i);
                    BackupLog.d("Backup:BRService", "Backup One, start: " + brItem.packageName + ", type=" + brItem.type);
                    if (isSmb && !isMiRouterAvaliable()) {
                        lastError = 8;
                        break;
                    } else if (mIsFlashDriveTask && !isUsbAvaliable()) {
                        lastError = 9;
                        break;
                    }
                    BackupLog.d("Backup:BRService", "Backup One, checked router");
                    // Set before any BackupManager call, because the listener finds the item by
                    // this index.
                    mRunningItemIndex = i;
                    // Items finished in an earlier run are reported as ended and not backed up
                    // again.
                    if (shouldSkipBRItem(mState, brItem)) {
                        notifyItemTaskEnd(brItem.packageName, brItem.feature);
                        BackupLog.i("Backup:BRService", "skip " + brItem.packageName + " with state=" + brItem.state);
                        continue;
                    }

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
                        // SD data, meaning every local entry except the last (the bak path), is
                        // packed and sent before the app's own backup starts.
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
                        // An app counts as a user app only if its package info was found and its
                        // flags lack FLAG_SYSTEM.
                        isSysUserApp = pi != null && pi.applicationInfo != null
                                && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        isUserApp = pi != null && !isSysUserApp;

                        mBRManager.backupPackage(brItem.packageName,
                                brItem.isInternalFeature() ? -1 : brItem.feature, mPasswd,
                                mEncryptedPasswd, isUserApp, brItem.feature == 100, mBackupRestoreListener);
                        // A non-system app left disabled after the backup is enabled again.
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
                        // A missing package fails the item with error 4, except files_for_backup
                        // in a transfer or flash-drive task, which is not a package.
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
                                // Sends files from sendingIndex on, storing the index after each
                                // so a resume starts at the next file. The end tag follows once,
                                // after which sendingIndex is size + 1.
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
                            // A local backup rewrites the descriptor after every item through a
                            // temp file and a rename, so descript.xml always lists the items
                            // finished so far.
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
                        // A failed item's local bak file is deleted. In a transfer, the bak file
                        // is rewritten to hold the error code and sent in place of the backup.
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
                // A clean transfer waits in stage 8 until every sent file is confirmed, then shows
                // stage 9 for 500 ms before stopping the service.
                if (mIsTransingTask) {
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
                    mReconnector.quit();
                    try {
                        mTransFileService.stopAll(mIsFromMiAsist ? 1 : 0);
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
                    // Only a complete non-transfer backup with at least one success is kept and
                    // scanned. Otherwise, including every device transfer, the root directory is
                    // deleted.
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
                // Final stage: 12 with the error, or 10 with ERR_USER_ABORT when aborted, or 11.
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

    public static void startBackupCommand(Context context,
            ArrayList<BRItem> pendingItems, BackupDescriptor oldBackupDescriptor,
            boolean encrypted, boolean autoBackup, int bakFilesType, int transMode) {
        startBackupCommand(context, pendingItems, oldBackupDescriptor, encrypted, autoBackup, bakFilesType, transMode, false);
    }

    /**
     * Builds the CMD_BACKUP intent, turning files type 4 into 3 with the assistant flag. With
     * foregroundService on API 26 or later it calls startForegroundService by reflection, and a
     * failure there is only logged.
     */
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

        if (bakFilesType == 4) {
            intent.putExtra("extra_is_from_miasist", true);
            bakFilesType = 3;
        }

        intent.putExtra("extra_bakfiles_type", bakFilesType);
        intent.putExtra("extra_base_path", Utils.getBackupRootPath(context, bakFilesType));
        intent.putExtra("extra_recv_version", recvVersion);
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
        startBackupCommand(context, items, encrypt, isAuto, bakFilesType, false);
    }

    public static void startBackupCommand(Context context,
                                          ArrayList<BRItem> items, boolean encrypt, boolean isAuto, int bakFilesType,
                                          boolean foregroundService) {
        startBackupCommand(context, items, null, encrypt, isAuto, bakFilesType, -1,
                foregroundService);
    }

    /**
     * Runs the restore on its own thread. The thread acquires the backup service, prepares the
     * source (drive, peer connection and descriptor), decrypts the password if needed, and
     * restores the items in order. restored carries the error code throughout and becomes the
     * final error.
     */
    private void startRestore() {
        WeakReference<BRService> serviceReference = new WeakReference<BRService>(this);
        new Thread("RestoreThread") {

            @Override
            public void run() {
                mBRStartTime = SystemClock.elapsedRealtime();
                BackupLog.d("Backup:BRService", "startRestore");
                acquireWakeLock();

                if (!acquireBMS()) {
                    setState(4, 12, 10);
                    handleTaskFinish(4, 12, 10, mBRItems);
                    return;
                }

                boolean checkRouter = mBakFilesType == 2;
                mIsTransingTask = mBakFilesType == 3;
                mIsFlashDriveTask = mBakFilesType == 5;

                mStatSpeedHelper.reset();
                int restored = 0;
                StorageMonitor monitor = new StorageMonitor(BRService.this);
                // A monitor that cannot start gives ERR_LOW_STORAGE and an aborted task.
                if (monitor.startMonitor(mStorageStateListener) != 0) {
                    mIsAborted = true;
                    restored = 2;
                }

                BackupLog.d("Backup:BRService", "startRestore, checked storage." + mIsFlashDriveTask);

                if (mIsFlashDriveTask) {
                    registerStorageReceiver();
                    StorageHelper.getInstance().updateCurrentUsbStorage();
                    if (!isUsbAvaliable()) {
                        mBRManager.release(mBackupServiceStateObserver);
                        monitor.stopMonitor();
                        setState(4, 12, 9);
                        handleTaskFinish(4, 12, 9, mBRItems);
                        releaseWakeLock();
                        return;
                    }

                    // The item list is merged with the drive's descriptor before the loop. This
                    // also points mCurrentBackupRootPath at the descriptor location.
                    updateUsbRestoringItems(mDescriptorPath);
                    mStatSpeedHelper.onTransferingContinue();
                } else if (mIsTransingTask) {
                    mReceivedRestoringItemFiles = new ArrayList<ReceivedFileInfo>();
                    mEverTriedBaks = new ArrayList<String>();
                    bindTransFileServiceLocked();

                    int tRestored;
                    setState(4, 3, 0);
                    // A descriptor that came with the intent is used at once; otherwise it is read
                    // from the peer after connecting.
                    if (mBackupDescriptor != null) {
                        prepareRestoringItems();
                    }

                    if (!mRemoteConnectedLatch.get()) {
                        setState(4, 7, 0);
                    }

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

                    mTransingFilesCount = 0;
                    mTransingSuccFilesCount = 0;

                    mHandler.sendEmptyMessage(MSG_UPDATE_REMAINING_TIME);
                    BackupLog.d("Backup:BRService", "startRestore, prepared");

                    // Without a descriptor nothing can be restored, so the task aborts. The error
                    // is ERR_USER_ABORT if already aborted, ERR_UNKNOWN if the descriptor never
                    // arrived, and ERR_LOW_STORAGE when an earlier code was set.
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
                // A non-empty encrypted password needs the network (otherwise
                // ERR_ENCRYPT_NO_NETWORK) and a successful decryption (otherwise ERR_ENCRYPT).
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
                        mBRManager.release(mBackupServiceStateObserver);
                        monitor.stopMonitor();
                        setState(4, 12, decryptErr);
                        handleTaskFinish(4, 12, decryptErr, mBRItems);
                        releaseWakeLock();
                        return;
                    }
                }
                BackupLog.d("Backup:BRService", "startRestore, decrypted");

                if (restored == 0)
                    setState(4, 5, 0);
                if (mBRItems != null) {
                    for (BRItem item : mBRItems) {
                        "files_for_backup".equals(item.packageName);
                    }
                }
                // The abort check comes first in the loop condition, so a restore whose list was
                // never built does not read mBRItems.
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

                    mRunningItemIndex = i;
                    File bakFile = null;
                    if (shouldSkipBRItem(mState, item)) {
                        // An item transferred but not restored in an earlier run (state 1) is
                        // restored from the cached bak file when one is found, and marked 6.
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
                        item.state = "files_for_backup".equals(item.packageName) ? item.state : 4;
                        notifyItemTaskPreload(item.packageName, item.feature);
                    }

                    File tempBakFileForUnencrypted = null;
                    if (mIsTransingTask) {
                        if (!"files_for_backup".equals(item.packageName)) {
                            // Blocks until the item's bak file arrives, the task aborts, or an
                            // unexpected .bak ends the wait.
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

                            // Items matched by Customization.isGMSAPP fail with error 13 when GMS
                            // is not installed on this device.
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
                    // No bak file: files_for_backup in a transfer waits for the end tag and is
                    // marked 6; on a flash drive its files are copied back; any other item fails.
                    if (bakFile == null || !bakFile.exists()) {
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
                            // Flash drive: each SD file is copied back from its mirror under the
                            // backup root to its original path. The first failure ends the item
                            // with error 1.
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
                            // Reports the failure through the listener's own mapping, then sets
                            // error 10; this branch is reached only when the bak file is absent.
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
                            // SMB and flash-drive restores work from a local temp copy of the bak
                            // file. A transfer restores straight from the received file and
                            // deletes it afterwards.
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
                            // Every temp or received bak file is deleted after use, whether the
                            // restore succeeded or not.
                            if (tempBakFileForUnencrypted != null) {
                                tempBakFileForUnencrypted.delete();
                            }
                        }

                    }
                    if (item.error == 0) {
                        BackupLog.d("Backup:BRService", "Restore One, result success");
                        item.state = "files_for_backup".equals(item.packageName) ? item.state : 1;
                        if (mIsTransingTask
                                && !"files_for_backup".equals(item.packageName)) {
                            if (item.localFileList.size() > 1) {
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

                // A clean transfer shows stage 8 for 500 ms before the service is stopped and
                // unbound.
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
                        mTransFileService.stopAll(mIsFromMiAsist ? 1 : 0);
                    } catch (RemoteException e) {
                        BackupLog.e("Backup:BRService", "RemoteException", e);
                    }
                    unbindTransFileService();
                }
                BackupLog.d("Backup:BRService", "startRestore, stoped");

                mBRManager.release(mBackupServiceStateObserver);
                monitor.stopMonitor();

                int finalState;
                if (restored != 0) {
                    finalState = 12;
                } else {
                    restored = mIsAborted ? 3 : 0;
                    finalState = mIsAborted ? 10 : 11;
                }
                setState(4, finalState, 0, restored);

                // Clears the transfer temp directory, including received files that were never
                // used.
                Utils.deleteContents(new File(Customization.getTransTempBackupRootPath()));
                BackupLog.v("Backup:BRService", "Restoring end");
                handleTaskFinish(4, finalState, restored, mBRItems);

                releaseWakeLock();
                unregisterStorageReceiver();
                BackupLog.d("Backup:BRService", "startRestore, released");
            }
        }.start();
    }

    public static void startRestoreCommand(Context context, ArrayList<BRItem> items,
                                           BackupDescriptor descriptor, int bakFilesType) {
        startRestoreCommand(context, items, descriptor, null, bakFilesType);
    }

    /**
     * Builds the CMD_RESTORE intent; files type 4 becomes 3 with the assistant flag.
     */
    public static void startRestoreCommand(Context context, ArrayList<BRItem> items,
                                           BackupDescriptor descriptor, String path, int bakFilesType) {
        Intent intent = new Intent(context, BRService.class);
        intent.setAction("com.miui.backup.service.BRService.CMD_RESTORE");
        intent.putExtra("extra_descriptor", descriptor);
        intent.putExtra("extra_descriptor_dir", path);
        intent.putExtra("extra_britems", items);
        if (bakFilesType == 4) {
            intent.putExtra("extra_is_from_miasist", true);
            bakFilesType = 3;
        }
        intent.putExtra("extra_bakfiles_type", bakFilesType);

        context.startService(intent);
    }

    /**
     * Packs an item's SD files into archives of under 30 MB and sends each archive as soon as it
     * is complete; files that do not fit are sent raw when they are last in their directory or
     * larger than 30 MB. Every pack or raw file is mapped to the last SD file it holds, so its
     * completion records a resume point.
     */
    private ArrayList<String> transSdDatas(ArrayList<String> zipPaths, String currentBakPath) {
        BackupLog.d("Backup:BRService", "transSdDatas, start: bakFilePath = " + currentBakPath + ", fdList:" + zipPaths + ", mLastSendedSdFile=" + mLastSendedSdFile);
        ArrayList<String> pakFiles = new ArrayList<String>();
        boolean isRawFiles = false;
        // size of one pack is limited to 30M
        long packedSize = 0L;
        // resume after the last sent file; the field is cleared once it is matched
        String lastSendedSdFile = mLastSendedSdFile;
        boolean directlyCopy;
        boolean isRecovryCase = false;
        // When the saved resume point lies under one of these paths, the run resumes after it. The
        // field is cleared here, and the paths are sorted so the string comparisons below follow
        // one order.
        if (!TextUtils.isEmpty(lastSendedSdFile)) {
            for (String zipPath : zipPaths) {
                directlyCopy = lastSendedSdFile.startsWith(zipPath);
                if (directlyCopy) {
                    isRecovryCase = true;
                    break;
                }
            }
            if (isRecovryCase) {
                mLastSendedSdFile = null;
                Collections.sort(zipPaths);
            }
        }
        Comparator<File> comparator = new Comparator<File>() {
            public int compare(File f1, File f2) {
                return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
            }
        };
        isRawFiles = TransVersion.isUsingPakFile(mTransingRecvVersion);
        ArrayList<File> bakFileList = new ArrayList<File>();
        int pakFileIndex = 0;
        for (String zipPath : zipPaths) {
            if (mIsAborted) {
                break;
            }
            // Resume: paths that do not contain the resume point and sort at or before it were
            // sent completely, so they are skipped.
            if (isRecovryCase
                    && !lastSendedSdFile.startsWith(zipPath)
                    && lastSendedSdFile.compareTo(zipPath) >= 0) {
                continue;
            }
            File sdDir = new File(zipPath);
            List<File> fileList;
            if (sdDir.isDirectory()) {
                fileList = Utils.getAllSubfiles(sdDir);
            } else {
                fileList = new ArrayList<File>();
                fileList.add(sdDir);
            }
            // Inside the path holding the resume point, files sorting at or before it are dropped.
            // If none remain, the path is skipped.
            if (isRecovryCase && lastSendedSdFile.startsWith(zipPath)) {
                Collections.sort(fileList, comparator);
                int i = 0;
                for (; i < fileList.size(); i++) {
                    if (lastSendedSdFile.compareTo(fileList.get(i)
                            .getAbsolutePath()) >= 0) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (i >= fileList.size()) {
                    continue;
                }
                fileList = fileList.subList(i, fileList.size());
            }
            for (int i = 0; i < fileList.size() && !mIsAborted; i++) {
                File oneFile = fileList.get(i);
                // 30 MB
                directlyCopy = packedSize + oneFile.length() < 31457280L;
                if (directlyCopy) {
                    bakFileList.add(oneFile);
                    packedSize += oneFile.length();
                }
                if (bakFileList.size() > 0
                        && (i == fileList.size() - 1 || directlyCopy == false)) {
                    String pakFilePath = null;
                    if (isRawFiles) {
                        pakFilePath = Utils.getPakPathFromBakFile(
                                currentBakPath, String.valueOf(pakFileIndex));
                    } else {
                        pakFilePath = Utils.getZipPathFromBakFile(
                                currentBakPath, String.valueOf(pakFileIndex));
                    }
                    // The pack maps to its last SD file, so finishing the pack advances the resume
                    // point past everything in it.
                    mSendingFileToSdFileMap.put(pakFilePath, bakFileList.get(
                            bakFileList.size() - 1).getAbsolutePath());
                    try {
                        if (isRawFiles) {
                            ArchiveHelper.packFiles(bakFileList,
                                    Customization.SD_ROOT_PATH, pakFilePath);
                        } else {
                            ArchiveHelper.zipFiles(bakFileList,
                                    Customization.SD_ROOT_PATH, pakFilePath);
                        }
                    } catch (IOException e) {
                        BackupLog.e("Backup:BRService", "IOException", e);
                    }
                    bakFileList.clear();
                    pakFiles.add(pakFilePath);
                    sendFile(pakFilePath);
                    pakFileIndex++;
                    packedSize = 0L;
                }
                // A file that did not fit is sent raw if it is last or over 30 MB, and otherwise
                // starts the next batch.
                if (directlyCopy == false) {
                    if (i == fileList.size() - 1
                            || oneFile.length() > 31457280L) {
                        String absPath = oneFile.getAbsolutePath();
                        mSendingFileToSdFileMap.put(absPath, absPath);
                        pakFiles.add(absPath);
                        sendFile(absPath);
                    } else {
                        bakFileList.add(oneFile);
                        packedSize += oneFile.length();
                    }
                }
            }
        }
        BackupLog.d("Backup:BRService", "transSdDatas, end:" + pakFiles);
        return pakFiles;
    }

    /**
     * Unregisters the transfer listener and unbinds under mTransSyncer. Once mTransFileService is
     * null, a second call does nothing.
     */
    private void unbindTransFileService() {
        synchronized(mTransSyncer) {
            if (mTransFileService != null) {
                try {
                    mTransFileService.unregisterTransFileServiceListener(mTransListener);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteExcption", e);
                }
                unbindService(mServiceConnection);
                mTransFileService = null;
            }
        }
    }

    /**
     * Flash-drive restore of SD data. Each SD file mirrored under the backup root is copied back
     * to its original path, then every .baksd_pak in the root whose path starts with the bak path
     * minus ".bak" is unpacked into the SD root. A single-entry list means there is no SD data,
     * and nothing happens.
     */
    private void unpackBakSdDatas(File bakFilePath, ArrayList<String> sdDataZipPaths) {
        BackupLog.d("Backup:BRService", "unpackBakSd:bakFilePath:" + bakFilePath.getAbsolutePath() + " list:" + sdDataZipPaths);
        if (sdDataZipPaths != null && sdDataZipPaths.size() > 1) {
            // raw files
            for (int i = 0; i < sdDataZipPaths.size() - 1; i++) {
                String orgPath = sdDataZipPaths.get(i);
                // Sd data
                String usbDataPath = normalizeAbsoluteSdPath(
                        orgPath, mCurrentBackupRootPath);
                BackupLog.d("Backup:BRService", "unpackBakSd: normal sd:" + orgPath + " to usb:"
                        + usbDataPath + " usbRoot:" + mCurrentBackupRootPath);
                File sdDir = new File(usbDataPath);
                ArrayList<File> fileList;
                if (sdDir.isDirectory()) {
                    fileList = Utils.getAllSubfiles(sdDir);
                } else {
                    fileList = new ArrayList<File>();
                    fileList.add(sdDir);
                }
                for (File oneFile : fileList) {
                    if (mIsAborted) {
                        break;
                    }
                    String absPath = oneFile.getAbsolutePath();
                    String srcPkg = normalizeAbsolutePath(absPath, mCurrentBackupRootPath,
                            Customization.SD_ROOT_PATH);
                    File dstFile = new File(srcPkg);
                    try {
                        copyFile(4, oneFile, dstFile);
                    } catch (IOException e) {
                        BackupLog.e("Backup:BRService", "unpackBakSdDatas error", e);
                        // Show error msg
                        notifyTransFileProgressChange(4, absPath, srcPkg, 0, dstFile.length());
                        break;
                    }
                }
            }
            // unpack files
            String dst = bakFilePath.getAbsolutePath();
            // Example: "/x/com.a.bak" gives the prefix "/x/com.a", so "/x/com.a" followed by any
            // suffix and ".baksd_pak" is unpacked.
            String bakPrefix = dst.substring(0, dst.lastIndexOf(".bak"));
            try {
                File[] fileList = new File(mCurrentBackupRootPath).listFiles();
                if (fileList != null) {
                    for (File oneFile : fileList) {
                        if (mIsAborted) {
                            break;
                        }
                        if (!oneFile.isFile()) {
                            continue;
                        }
                        String absPath = oneFile.getAbsolutePath();
                        if (!absPath.endsWith(".baksd_pak")
                                || !absPath.startsWith(bakPrefix)) {
                            continue;
                        }
                        ArchiveHelper.unpackFiles(oneFile,
                                Customization.SD_ROOT_PATH);
                        BackupLog.d("Backup:BRService", "unpackBakSd:unpackFiles" + oneFile.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                BackupLog.w("Backup:BRService", "fail to unpackBakSdDatas", e);
            }
        }
    }

    private void unregisterNetworkStateReceiver() {
        unregisterReceiver(mNetworkStateReceiver);
    }

    private void unregisterStorageReceiver() {
        if (mStorageReceiver != null) {
            mStorageReceiver.unregister();
            mStorageReceiver = null;
        }
    }

    /**
     * Updates an item from a whole-file event. For files_for_backup, progress is sectionSize plus
     * the file's progress: with sectionSize 100 and a 50-byte file at 20, it shows 120; at the
     * end, 150, which becomes the new sectionSize. The item turns 6 when the path appears in its
     * last list entry or is the end tag. App items jump to their total when done, and the delta is
     * added to mTransBaseCompletedSize.
     */
    private void updateItemTransingState(int msgWhat, long finishedSize, long originalSize, boolean sectionCompleted, String localPath) {
        if (msgWhat != -1) {
            BRItem brItem = mBRItems.get(msgWhat);
            long previousCompletedSize = brItem.transingCompletedSize;
            boolean isTransingBaseData = "files_for_backup".equals(brItem.packageName);
            if (isTransingBaseData) {
                brItem.transingCompletedSize = brItem.sectionSize
                        + finishedSize;
                brItem.state = 5;
                if (sectionCompleted) {
                    brItem.transingCompletedSize = brItem.sectionSize
                            + originalSize;
                    brItem.sectionSize = brItem.transingCompletedSize;
                    // append file completed
                    boolean isCompleted = brItem.localFileList.get(
                            brItem.localFileList.size() - 1).contains(localPath);
                    // the end marker file with feature -1 also completes the item
                    if ("files_for_backup"
                            .equals(brItem.packageName)
                            && brItem.feature == -1
                            && "trans_files_for_backup_end"
                                    .equals(new File(localPath)
                                            .getName())) {
                        isCompleted = true;
                    }
                    brItem.state = isCompleted ? 6
                            : 5;
                    if (brItem.transingCompletedSize > brItem.transingTotalSize) {
                        brItem.transingCompletedSize = brItem.transingTotalSize;
                    }
                }
            } else {
                brItem.transingCompletedSize = sectionCompleted ? brItem.transingTotalSize
                        : finishedSize;
                if (brItem.transingCompletedSize > brItem.transingTotalSize) {
                    brItem.transingCompletedSize = brItem.transingTotalSize;
                }
                brItem.state = sectionCompleted ? 6 : 5;
            }
            mTransBaseCompletedSize += brItem.transingCompletedSize
                    - previousCompletedSize;
            notifyTransItemChange(brItem.packageName, brItem.feature,
                    brItem.state, brItem.error, brItem.transingCompletedSize,
                    brItem.transingTotalSize);
        }
    }

    /**
     * Updates an app item's SD progress with the same section arithmetic as
     * updateItemTransingState. The delta goes into mTransSdCompletedSize, and out-of-range indexes
     * such as -1 are ignored.
     */
    private void updateSdTransing(int msgWhat, long finishedSize, long originalSize, boolean sectionCompleted) {
        if (mBRItems != null && msgWhat >= 0 && msgWhat < mBRItems.size()) {
            BRItem brItem = mBRItems.get(msgWhat);
            long size = brItem.transingSdCompletedSize;
            boolean isTransingBaseData = "files_for_backup".equals(brItem.packageName);
            if (!isTransingBaseData) {
                brItem.transingSdCompletedSize = brItem.sectionSize
                        + finishedSize;
                if (sectionCompleted) {
                    brItem.transingSdCompletedSize = brItem.sectionSize
                            + originalSize;
                    brItem.sectionSize = brItem.transingSdCompletedSize;
                }
                notifySdDataChange(brItem.packageName, brItem.feature,
                        brItem.transingSdCompletedSize);
            }
            mTransSdCompletedSize += brItem.transingSdCompletedSize
                    - size;
        }
    }

    // copies the saved transfer state from the backup descriptor into the matching items
    private void updateUsbRestoringItems(String backupRootReadbleName) {
        // Points mCurrentBackupRootPath at the descriptor location so that SD paths are mapped
        // onto the drive, then copies saved sizes, states and indexes into the items matching by
        // package and feature.
        BackupLog.d("Backup:BRService", "updateUsbRestoringItems: descriptorPath = " + backupRootReadbleName);
        mCurrentBackupRootPath = backupRootReadbleName;
        try {
            mBackupDescriptor = BackupDescriptor.resolvBackupDescriptorInDir(new File(mDescriptorPath));
        } catch (Exception e) {
            BackupLog.e("Backup:BRService", "updateUsbRestoringItems resolvBackupDescriptorInDir error", e);
        }
        if (mBackupDescriptor != null && mBackupDescriptor.packages != null) {
            for (BackupDescriptor.PkgInfo pkgInfo : mBackupDescriptor.packages) {
                BRItem foundBRItem = null;
                for (int i = 0; i < mBRItems.size(); i++) {
                    BRItem brItem = mBRItems.get(i);
                    if (brItem.packageName.equals(pkgInfo.packageName)
                            && brItem.feature == pkgInfo.feature) {
                        foundBRItem = brItem;
                        break;
                    }
                }
                if (foundBRItem != null) {
                    foundBRItem.totalSize = pkgInfo.size;
                    foundBRItem.transingTotalSize = pkgInfo.transingTotalSize != 0 ? pkgInfo.transingTotalSize
                            : pkgInfo.size;
                    foundBRItem.transingSdTotalSize = pkgInfo.sdSize;

                    foundBRItem.state = pkgInfo.state;
                    foundBRItem.error = pkgInfo.error;
                    foundBRItem.progType = pkgInfo.progType;
                    foundBRItem.completedSize = pkgInfo.completedSize;
                    foundBRItem.transingCompletedSize = pkgInfo.transingCompletedSize;
                    foundBRItem.transingSdCompletedSize = pkgInfo.transingSdCompletedSize;
                    foundBRItem.sectionSize = pkgInfo.sectionSize;
                    foundBRItem.sendingIndex = pkgInfo.sendingIndex;

                    if ("files_for_backup".equals(foundBRItem.packageName)) {
                        foundBRItem.localFileList.addAll(pkgInfo.bakFiles);
                    }
                }
            }
        } else {
            BackupLog.e("Backup:BRService", "updateUsbRestoringItems backupDescriptor is null");
        }
    }

    /**
     * Polls once a second on the handler thread while holding mTransSyncer, releasing it during
     * each wait, then notifies the worker in bindTransFileServiceLocked. A remote failure also
     * ends the poll and still notifies.
     */
    private void waitForAppSdDataSizeDone() {
        synchronized (mTransSyncer) {
            try {
                while (!mTransFileService.isAppSdDataSizeDone()) {
                    try {
                        mTransSyncer.wait(1000);
                    } catch (Exception e) {
                        BackupLog.e("Backup:BRService", "Exception", e);
                    }
                }
            } catch (RemoteException e) {
                BackupLog.w("Backup:BRService", "failed to isAppSdDataSizeDone", e);
            } finally {
                mTransSyncer.notify();
            }
        }
    }

    /**
     * Sets the flag at once when nothing is pending. Otherwise it waits until the listener sees
     * the last root file end in stage 8, or until an abort.
     */
    private void waitingForAllTransingTaskEnd() {
        BackupLog.v("Backup:BRService", "waitingForAllTransingTaskEnd");
        synchronized (mIsLastSendingFileCompleted) {
            if (!hasPendingFiles()) {
                mIsLastSendingFileCompleted.set(true);
            }
            while (!mIsAborted && !mIsLastSendingFileCompleted.get()) {
                try {
                    mIsLastSendingFileCompleted.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "InterruptedException", e);
                }
            }
        }
        BackupLog.v("Backup:BRService", "All transing end");
    }

    /**
     * Waits through getTransRestoringItemFile for the end tag, by which point every earlier
     * files_for_backup file has been received, then deletes the tag file.
     */
    private void waitingForFilesTransingEnd() {
        // remove the end flag file
        BackupLog.v("Backup:BRService", "waitingForFilesTransingEnd");
        String endFlagPath = getTransRestoringItemFile("trans_files_for_backup_end");
        if (endFlagPath != null) {
            new File(endFlagPath).delete();
        }
        BackupLog.v("Backup:BRService", "Files transing end");
    }

    /**
     * Writes a descriptor through Utils; for files type 2 the write uses the same worker-and-latch
     * pattern as createFile.
     */
    private void writeBackupDescript(Context context, int errorCode,
            File backupRootDir, long timeMillis, long totalSize,
            ArrayList<BRItem> brItems, boolean isAutoBackup, String commMode,
            TransDeviceInfo deviceInfo, String pcCloudDir, ArrayList<String> fontZipPaths, long sendCompletedSize) throws IOException {
        if (mBakFilesType != 2) {
            Utils.writeBackupDescript(context, errorCode, backupRootDir,
                    timeMillis, totalSize, brItems, isAutoBackup, commMode,
                    deviceInfo, pcCloudDir, fontZipPaths, sendCompletedSize, true);
        } else {
            synchronized (mFileOpLatch) {
                mFileOpLatch.set(false);
                new Thread() {
                    public void run() {
                        synchronized (mFileOpLatch) {
                            try {
                                if (isUsbAvaliable()) {
                                    Utils.writeBackupDescript(context,
                                            errorCode, backupRootDir,
                                            timeMillis, totalSize, brItems,
                                            isAutoBackup, commMode, deviceInfo,
                                            pcCloudDir, fontZipPaths, sendCompletedSize, true);
                                    mFileOpLatch.set(true);
                                }
                            } catch (IOException e) {
                                BackupLog.e("Backup:BRService", "writeBackupDescript error", e);
                            }
                            synchronized(mFileOpLatch) {
                                mFileOpLatch.notifyAll();
                            }
                        }
                    }
                }.start();
                try {
                    mFileOpLatch.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "writeBackupDescript wait error", e);
                }
                if (!mFileOpLatch.get()) {
                    throw new IOException();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets up the helpers, a non-reference-counted partial wake lock, the connectivity receiver
     * and the handler thread, all of which live until onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mBRManager = new BRManager(this);
        mPackageManager = getPackageManager();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mSmbMountManager = SmbMountManager.getInstance(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Backup");
        mWakeLock.setReferenceCounted(false);

        registerNetworkStateReceiver();

        BackupLog.v("Backup:BRService", "create mHandlerThread");
        mHandlerThread = new HandlerThread("mHandlerThread");
        mHandlerThread.start();
        mHandler = new MyHandler(mHandlerThread.getLooper());
        mIsGMSInstalled = Customization.isGMSInstalled(mPackageManager);
    }

    /**
     * Unregisters the receivers, unbinds the transfer service and clears temp files. It then
     * records idle with stage 11 (also written to the preference), releases the wake lock and
     * stops the threads and the reconnector.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        BackupLog.v("Backup:BRService", "BRService onDestroy");

        unregisterStorageReceiver();

        unregisterNetworkStateReceiver();

        unbindTransFileService();

        Utils.deleteContents(new File(Customization.getTransTempBackupRootPath()));

        setState(0, 11, 0);

        releaseWakeLock();

        BackupLog.v("Backup:BRService", "quit HandlerThread");

        if (mSendingThread != null) {
            mSendingThread.quit();
        }

        Utils.quitHandlerThreadSafelyCompat(mHandlerThread);

        if (mReconnector != null) {
            mReconnector.quit();
        }
    }

    /**
     * Stops the service when a client unbinds and no task is running.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        boolean ret = super.onUnbind(intent);
        BackupLog.v("Backup:BRService", "BRService onUnbind mWorkingStage = " + mWorkingStage);
        if (!isWorkingStage(mWorkingStage)) {
            stopSelf();
        }
        return ret;
    }

    /**
     * Starts a backup or restore from the intent. If the service is still idle afterwards, it
     * tries an automatic resume, and if still idle it stops. A sticky restart by the system passes
     * a null intent, which leads only to that resume attempt.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            BackupLog.i("Backup:BRService", "onStartCommand, action=" + action + " isFromMiAsist = " +
                    intent.getBooleanExtra("extra_is_from_miasist", false));
            if ("com.miui.backup.service.BRService.CMD_BACKUP".equals(action)) {
                mIsFromMiAsist = intent.getBooleanExtra("extra_is_from_miasist", false);
                mTransingRecvVersion = intent.getIntExtra("extra_recv_version", -1);

                // A manual resume of saved progress; the other extras are ignored.
                if (intent.getBooleanExtra("extra_is_retransfering", false)) {
                    backupPackagesByRetransfering(false);
                } else {
                    final boolean isFromMiAsist = intent.getBooleanExtra(
                            "extra_is_from_miasist", false);
                    final boolean needEncrypt = intent.getBooleanExtra(
                            "extra_need_encrypt", false);
                    final boolean isAutoBackup = intent.getBooleanExtra(
                            "extra_is_auto_backup", false);
                    final int bakFilesType = intent.getIntExtra(
                            "extra_bakfiles_type",
                            1);
                    final String destBaseDir = intent.getStringExtra(
                            "extra_base_path");
                    final int sourceVersion = intent.getIntExtra(
                            "extra_recv_version", -1);

                    ArrayList<BRItem> brItems = intent.getParcelableArrayListExtra("extra_britems");

                    // An automatic backup goes to the foreground before the task starts.
                    if (isAutoBackup) {
                        startForeground(R.string.apps_and_data_item_desc, NotificationUtils.createNotification(this, this.getString(R.string.auto_backup), "", null, false));
                    }

                    backupPackages(brItems,
                            needEncrypt, isAutoBackup,
                            bakFilesType, destBaseDir, isFromMiAsist, sourceVersion,
                            System.currentTimeMillis(), 0L, null, false);
                    BackupLog.d("Backup:BRService", "backup mIsFromMiAsist:" + mIsFromMiAsist + " bakFilesType:" + bakFilesType);
                }
            } else if ("com.miui.backup.service.BRService.CMD_RESTORE".equals(action)) {
                mIsFromMiAsist = intent.getBooleanExtra("extra_is_from_miasist", false);
                int bakFilesType = intent.getIntExtra(
                        "extra_bakfiles_type",
                        1);
                ArrayList<BRItem> brItems = intent.getParcelableArrayListExtra("extra_britems");
                BackupDescriptor restoreDescriptor = intent.getParcelableExtra("extra_descriptor");
                mDescriptorPath = (restoreDescriptor == null)?intent.getStringExtra("extra_descriptor_dir"): restoreDescriptor.path;
                BackupLog.d("Backup:BRService", "descriptor:" + restoreDescriptor + " mDescriptorPath:" + mDescriptorPath);
                // With items from the intent any type restores. Without items only a
                // device-transfer restore starts; other types leave the service idle, so it stops
                // below.
                if (brItems != null && brItems.size() != 0) {
                    restoreFiles(brItems.toArray(new BRItem[brItems.size()]),
                            restoreDescriptor, bakFilesType);
                } else if (bakFilesType == 3) {
                    // files type 3 is restored even without a list of items
                    restoreFiles(null, restoreDescriptor, bakFilesType);
                }
                BackupLog.d("Backup:BRService", "restore mIsFromMiAsist:" + mIsFromMiAsist + " bakFilesType:" + bakFilesType);
            }
        } else {
            BackupLog.w("Backup:BRService", "onStartCommand, intent is null");
        }

        // when idle here, the system probably killed and restarted us,
        // so try to retransfer what was being done
        if (isIdleState()) {
            BackupLog.i("Backup:BRService", "probably system killed and then restarts us. try to retransfer.");
            backupPackagesByRetransfering(true);
        }

        // Still idle means nothing was started or resumed.
        if (isIdleState()) {
            stopSelf();
            BackupLog.w("Backup:BRService", "stop self because of idle state.");
        }

        // make our service START_STICKY to ensure system restarts us
        // when our process is killed by out of memory
        if (mBakFilesType==3
                && mState==3) {
            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }

    /**
     * Handles the service's internal messages on mHandlerThread; aborts, pauses, timers and waits
     * all pass through here.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Estimates remaining milliseconds as remaining bytes times elapsed time over completed
         * bytes, then moves the shown value toward it. Example with a shown 100000: an estimate of
         * 200000 raises it only to 130000; 110000 is taken as is; 10000 lowers it only to 40000;
         * 90000 is taken.
         */
        private void computeRemainingTime(){
            long totalSize = mTransBaseTotalSize - mTransBaseCompletedSize;
            long completedSize = mTransBaseCompletedSize;

            if (mTransSdTotalSize != 0) {
                totalSize += mTransSdTotalSize - mTransSdCompletedSize;
                completedSize += mTransSdCompletedSize;
            }

            if (mBRStartTime != 0 && completedSize != 0) {
                long timeDuration = SystemClock.elapsedRealtime() - mBRStartTime;
                long remainingTime;
                // The first estimate is seeded with the remaining bytes divided by 1000.
                if (mRemainingTime == 0) {
                    mRemainingTime = totalSize/1000;
                }
                remainingTime = totalSize * timeDuration / completedSize;

                //make the time increase more smooth
                //case1:smooth bigger time increase
                if (remainingTime > mRemainingTime) {
                    mRemainingTime += TRANS_RECTIFY_REMATNING_TIME;
                    if (mRemainingTime <= remainingTime) {
                        return;
                    }
                }
                //case2:smooth smaller time decrease
                else {
                    mRemainingTime -= TRANS_RECTIFY_REMATNING_TIME * 2;
                    if (mRemainingTime >= remainingTime) {
                        return;
                    }
                }
                mRemainingTime = remainingTime;
            } else {
                BackupLog.e("Backup:BRService", "trans start time or complete time is 0");
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // The disconnect timer fired: records the stage, then moves to stage 7 when
                // paused, or to stage 6 with auto-reconnect.
                case 2: // remote disconnected
                    mLastWorkingStage = mWorkingStage;
                    if (mIsPausedByUser) {
                        setState(mState, 7, mLastError);
                    } else {
                        setState(mState, 6, mLastError);
                        mReconnector.onRemoteDisconnected();
                    }
                    showWorkingNotification();
                    break;
                case MSG_BMS_IDLE: // the backup service is idle: acquireBMS tries again
                    synchronized (mBMSStateSyncer) {
                        mBMSStateSyncer.notifyAll();
                    }
                    break;
                case MSG_ABORT: // acquireBMS stops waiting
                    synchronized (mBMSStateSyncer) {
                        mBMSStateSyncer.set(true);
                        mBMSStateSyncer.notifyAll();
                    }
                    break;
                case MSG_UPDATE_AUTO_RECONNECT_NOTIFICATION: // update notification
                    showWorkingNotification();
                    break;
                case MSG_UPDATE_REMAINING_TIME:
                    computeRemainingTime();
                    if (isWorkingStage(mWorkingStage) && !mIsAborted) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMAINING_TIME, DELAY_UPDATE_REMIN_TIME);
                    }
                    mStatSpeedHelper.computeSpeed();
                    break;
                case MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE: // wait for the app sd data size
                    waitForAppSdDataSizeDone();
                    break;
                case MSG_PAUSE:
                    pause();
                    break;
            }
        }
    }

    /**
     * Tracks the highest speed over 5 s windows and the lowest over 60 s windows while a transfer
     * is running; speeds are in bytes per millisecond.
     */
    private class StatSpeedHelper {
        private static final String TAG = "StatSpeedHelper";
        private static final long STAT_CALCULATE_MAX_SPEED_TIME_INTERVAL = 5 * 1000;
        private static final long STAT_CALCULATE_MIN_SPEED_TIME_INTERVAL = 60 * 1000;
        private long mLastCalculateMinSpeedTime;
        private long mLastCalMinSpeedSize;
        private long mMinSpeed = Long.MAX_VALUE;
        private long mLastCalculateMaxSpeedTime;
        private long mLastCalMaxSpeedSize;
        private long mMaxSpeed;

        private boolean mIsTransfering;

        /**
         * speed is in bytes per millisecond
         */
        public void computeSpeed() {
            if (!mIsTransfering) {
                return;
            }

            long size = mTransBaseCompletedSize + mTransSdCompletedSize;
            if (size <= 0) {
                return;
            }

            // Starts a new baseline on the first sample, or when the byte total went backwards.
            if (mLastCalculateMaxSpeedTime == 0 || mLastCalMaxSpeedSize > size || mLastCalMinSpeedSize > size) {
                mLastCalculateMaxSpeedTime = SystemClock.elapsedRealtime();
                mLastCalculateMinSpeedTime = SystemClock.elapsedRealtime();
                mLastCalMaxSpeedSize = size;
                mLastCalMinSpeedSize = size;
            } else {
                // max speed
                if ((SystemClock.elapsedRealtime() - mLastCalculateMaxSpeedTime) > STAT_CALCULATE_MAX_SPEED_TIME_INTERVAL) {
                    // Example: 50,000,000 more bytes over 5,000 ms gives 10,000 bytes per ms.
                    long speed = (size - mLastCalMaxSpeedSize) / (SystemClock.elapsedRealtime() - mLastCalculateMaxSpeedTime);
                    mLastCalculateMaxSpeedTime = SystemClock.elapsedRealtime();
                    mLastCalMaxSpeedSize = size;
                    mMaxSpeed = Math.max(mMaxSpeed, speed);
                }

                // min speed
                if ((SystemClock.elapsedRealtime() - mLastCalculateMinSpeedTime) > STAT_CALCULATE_MIN_SPEED_TIME_INTERVAL) {
                    long speed = (size - mLastCalMinSpeedSize) / (SystemClock.elapsedRealtime() - mLastCalculateMinSpeedTime);
                    mLastCalculateMinSpeedTime = SystemClock.elapsedRealtime();
                    mLastCalMinSpeedSize = size;
                    mMinSpeed = Math.min(mMinSpeed, speed);
                }
            }
        }

        public long getMaxSpeed() {
            return mMaxSpeed;
        }

        public long getMinSpeed() {
            return mMinSpeed;
        }

        /**
         * Zeroing the times makes the next sample after a reconnect start a new baseline, so the
         * pause does not count as slow transfer.
         */
        public void onTransferingBreak() {
            mIsTransfering = false;
            mLastCalculateMaxSpeedTime = 0;
            mLastCalculateMinSpeedTime = 0;
        }

        public void onTransferingContinue() {
            mIsTransfering = true;
        }

        public void reset() {
            mLastCalculateMaxSpeedTime = 0;
            mLastCalculateMinSpeedTime = 0;
            mLastCalMaxSpeedSize = 0;
            mLastCalMinSpeedSize = 0;
            mMaxSpeed = 0;
            mMinSpeed = Long.MAX_VALUE;
            mIsTransfering = false;
        }
    }
}
