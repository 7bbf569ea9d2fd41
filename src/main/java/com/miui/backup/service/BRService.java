package com.miui.backup.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import com.miui.backup.BackupLog;
import com.miui.backup.SmbMountManager;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.storage.StorageReceiver;
import com.miui.support.app.backup.BackupManager;
import com.miui.support.app.backup.IBackupServiceStateObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This service runs backup and restore, publishes IBRService, and reports progress as a state, a
 * working stage, a pending user action and the last error.
 */
public class BRService extends Service {

	//维护服务当前状态
	public static final int STATE_IDLE = 0;
	public static final int STATE_BACKUP = 3;
	public static final int STATE_RESTORE = 4;
	//服务执行过程中的阶段
	public static final int STAGE_SERVICE_STARTING = 0;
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
	public static final int ACTION_PAUSING = 1;
	public static final int ACTION_ABORTING = 2;

	//错误码
	public static final int ERR_NONE = 0;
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
	public static final String CMD_RESTORE = "com.miui.backup.service.BRService.CMD_RESTORE";

	//服务接收的参数
	public static final String EXTRA_BAKFILES_TYPE = "extra_bakfiles_type";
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
	private static final String PREF_KEY_ISWORKING = "pref_key_isworking";
	private static final String PREF_KEY_BRSERVICE_STATE = "pref_key_brservice_state";
	private static final String PREF_KEY_BAKFILES_TYPE = "pref_key_bakfiles_type";
	private static final String PREF_KEY_ROUTER_BSSID = "pref_key_router_bssid";
	private static final String PREF_KEY_USB_UUID = "pref_key_usb_uuid";

	//内部消息
	private static final int MSG_UPDATE_REMAINING_TIME = 1;
	private static final int MSG_RESTORING_INTERRUPTED = 2;
	private static final int MSG_BMS_IDLE = 3;
	private static final int MSG_ABORT = 4;
	private static final int MSG_UPDATE_AUTO_RECONNECT_NOTIFICATION = 5;
	private static final int MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE = 6;
	private static final int MSG_PAUSE = 7;

	private static final int DELAY_UPDATE_AUTO_RECONNECT_NOTIFICATION = 30000;
	private static final int DELAY_UPDATE_REMIN_TIME = 5000;

	//最多重传三次
	private static final int MAX_AUTO_RETRANSFER_TIMES = 3;

	private static final long TRANS_RECTIFY_REMATNING_TIME = 30000;


	//predicted transmission speed
	private static final long TRANS_SPEED_PMS_PREDICTED = 1000;


	private static final long NOTIFY_INTERVAL = 16;



	private static final String TAG = "Backup:BRService";

	private StorageReceiver mStorageReceiver;

	private Handler mHandler;
	private HandlerThread mHandlerThread;
	private boolean mIsTransingTask;
	private boolean mIsGMSInstalled;

	private PackageManager mPackageManager;
	private long mRemainingTime;

	private PowerManager.WakeLock mWakeLock;
	private int mState = 0;
	private int mWorkingStage = 0;
	private int mUserInterruptAction = 0;
	private int mLastError = 0;
	private boolean mIsAborted = false;
	private BRManager mBRManager;
	private long mBRStartTime;
	private ITransFileService mTransFileService;
	private Object mSyncer = new Object();
	private Object mTransSyncer = new Object();
	private Object mReceivingSyncer = new Object();
	/**
	 * These AtomicBooleans carry a flag and also serve as wait and notify monitors.
	 */
	private AtomicBoolean mBRItemSyncer = new AtomicBoolean(false);
	private AtomicBoolean mArchiveSyncer = new AtomicBoolean(false);
	private NotificationManager mNotificationManager;
	private long mTransBaseCompletedSize;
	private long mTransBaseTotalSize;
	private long mTransSdCompletedSize;
	private long mTransRealCompletedSize;
	private long mTransSdTotalSize;
	private NetworkStateReceiver mNetworkStateReceiver;
	private String mCurrentBackupRootPath;
	private long mCurrentDate;
	private boolean mIsPausedByUser;
	private String mPasswd;
	private ArrayList<String> mEverTriedBaks;

	private long mTransSingleItemMaxSize;
	private ArrayList<ReceivedFileInfo> mReceivedRestoringItemFiles;
	private boolean mIsFlashDriveTask;
	private ArrayList<BRItem> mBRItems;
	private BackupDescriptor mBackupDescriptor;

	private boolean mIsFromMiAsist;
	private int mTransingFilesCount;
	private int mTransingSuccFilesCount;
	private Reconnector mReconnector;
	private int mTransingRecvVersion;


	private SmbMountManager mSmbMountManager;
	private String mDescriptorPath;
	private String mRemoteDescriptorDir;

	private Handler mSendingHandler;
	private HandlerThread mSendingThread;
	/**
	 * volatile so the sending thread and its readers see the latest file name.
	 */
	private volatile String mCurrentSendedSdFile;
	private String mLastSendedSdFile;

	private AtomicBoolean mIsLastSendingFileCompleted = new AtomicBoolean(false);


	private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();

	/**
	 * This map is synchronized because the sending thread and other threads both update it.
	 */
	private Map<String, String> mSendingFileToSdFileMap = Collections.synchronizedMap(new HashMap<>());

	private RemoteCallbackList<IBRServiceListener> mRemoteCallbackList = new RemoteCallbackList<>();

	private String mEncryptedPasswd;

	private AtomicBoolean mBMSStateSyncer = new AtomicBoolean(false);

	private ReentrantLock mSendingSyncer = new ReentrantLock();

	public static String[] PREFIX_ABSOLUTE_PATH = new String[] {
			"/storage/emulated/",
			"/storage/sdcard"};


	private Object mPendingQueueSyncer = new Object();
	private List<String> mPendingSendingFiles = new LinkedList<>();
	private List<String> mTmpPendingSendingFiles = new LinkedList<>();

	private List<FailedSendingFile> mFailedSendingFiles = new LinkedList<>();

	private int mAutoRetransferCnt;

	private int mLastWorkingStage = STAGE_SERVICE_STARTING;


	/**
	 * Progress of a send that failed, kept so the file can be sent again.
	 */
	private static class FailedSendingFile {
		String path;
		boolean isSdFile;
		long completedSize;
		long totalSize;
		int index;
	}


	private class NetworkStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This reacts only when mBakFilesType is 2. If the router cannot be reached,
			// mFileOpLatch is cleared and every thread waiting on it is woken, so file operations
			// stop waiting.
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

	private Binder mBinder = new IBRService.Stub() {


		@Override
		public void pause() {
			setUserInterruptAction(ACTION_PAUSING);
			// The interrupt action is recorded on the binder thread. The pause itself runs later
			// on mHandler's thread.
			mHandler.sendEmptyMessage(MSG_PAUSE);

		}

		@Override
		public void abortBackupAndRestore() {
			try{
				BRService.this.abortBackupAndRestore();
			}catch(Exception e){
				BackupLog.e(TAG, "Exception abortBackupAndRestore",e);
				// Each binder method logs the failure and rethrows it unchecked.
				throw new RuntimeException(e);
			}

		}

		@Override
		public void forceClose() {
			BackupLog.e(TAG, "forceClose");
			// The error state is set before exit so listeners can see it. Saved retransfer
			// progress is removed only for transfer or flash-drive tasks.
			setState(mState, STAGE_ERROR, ERR_UNKNOWN);
			if(mIsTransingTask || mIsFlashDriveTask){
				RetransferUtils.deleteSavedProgress(BRService.this);
			}
			// This ends the whole process, so no onDestroy or other cleanup runs after it.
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

		@Override
		public long getTransingTotalSize() {
			return mTransRealCompletedSize;
		}

		@Override
		public long getTransingUsedTime() {
			// elapsedRealtime is used because changes to the wall clock do not move it.
			return SystemClock.elapsedRealtime()-mBRStartTime;
		}

		@Override
		public void registerBRListener(IBRServiceListener listener) {

			try{
				synchronized(mRemoteCallbackList){
					mRemoteCallbackList.register(listener);
				}
				// A new listener gets the current state at once instead of waiting for the next
				// change. This call is made outside the lock.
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

	private BackupManager.BackupRestoreListener mBackupRestoreListener =  new BackupManager.BackupRestoreListener(){

		@Override
		public void onBackupDataTransaction(String pckName, int feature,
				ParcelFileDescriptor fd) {
			BackupLog.d(TAG, "onBackupDataTransaction pkg = "+pckName+",feature = "+feature);
			// Callbacks ignore pckName and feature and act on the item at mRunningItemIndex, so
			// that index must point at the running item before BackupManager calls back. At -1
			// this get throws.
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
				// A low-storage abort can come in while the data is being copied. It is checked
				// only after the stream is drained, and then the item is marked with error 3.
				if(mLastError == ERR_LOW_STORAGE){
					item.error = 3;
				}
			}catch(IOException e){
				BackupLog.e(TAG, "Exception when onBackupDataTransaction try to release all the datas",e);
				// The stream is read to its end even after an IOException, so the writing side is
				// not left blocked on a full pipe.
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
					// A failed close marks the item with error 3, the same code as low storage,
					// even when the copy itself worked.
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
			item.state = 2;
			notifyItemTaskStart(item.packageName,item.feature);
		}

		@Override
		public void onError(String pckName, int feature, int error) {
			BackupLog.w(TAG, "onBackupError pkg = "+pckName+" feature = "+feature+" err = "+error);
			BRItem item = mBRItems.get(mRunningItemIndex);
			// map the BackupManager error code to the item error code
			switch(error){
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
			// A totalSize of -1 means the total is not known, so the last reported total is kept
			// and only the completed size moves.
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




	private IBackupServiceStateObserver mBackupServiceStateObserver = new IBackupServiceStateObserver.Stub(){

		@Override
		public void onServiceStateIdle() {
			// The idle notice is moved off the binder thread onto mHandler.
			mHandler.sendEmptyMessage(MSG_BMS_IDLE);
		}

	};

	private StorageMonitor.StorageStateListener mStorageStateListener = new StorageMonitor.StorageStateListener(){
		@Override
		public void onError(int errorCode) {
			BackupLog.w(TAG, "StorageMonitor onError errorCode = "+errorCode);
			// The transfer directory is dumped before aborting so there is a record of what was on
			// disk when storage ran out.
			dumpFilesInTransDir();
			abortBackupAndRestore(ERR_LOW_STORAGE);
		}
	};

	/**
	 * -1 means no item is running. The BackupManager callbacks index mBRItems with this value.
	 */
	private int mRunningItemIndex= -1;
	private int mTransingIndex = -1;

	private int mBakFilesType;

	private ServiceConnection mServiceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			synchronized(mTransSyncer){
				mTransFileService = ITransFileService.Stub.asInterface(binder);
				// The reconnector is rebuilt on every connection and told whether the current task
				// is a backup.
				mReconnector = Reconnector.newInstance(mTransFileService,
						mState == STATE_BACKUP, new Reconnector.ReconnectListener() {

							@Override
							public void onAutoReconnectFailed() {
								// A failure that arrives after the stage has moved on is ignored,
								// so a later stage is not overwritten.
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
					// The latch is released only when the remote is connected at bind time.
					if(mTransFileService.isConnectedToRemote()) {
						mRemoteConnectedLatch.countDown();
					}
					mTransFileService.registerTransFileServiceListener(mTransListener);

					// Outside restore, if app and SD sizes are not computed yet, the computation
					// starts and MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE polls for the result.
					// Otherwise the thread waiting on mTransSyncer is woken at once.
					if(mState != STATE_RESTORE && !mTransFileService.isAppSdDataSizeDone()){
						mTransFileService.prepareTransItemsSize();
						mHandler.sendEmptyMessage(MSG_WAIT_FOR_APP_SD_DATA_SIZE_DONE);
					}else{
						// mTransSyncer is already held here, so this nested block re-enters the
						// same monitor. notify wakes a single waiter, which runs only after the
						// outer block exits.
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


}
