/*
 * Runs a data import through ICloudDownloader as a bound service that moves through numbered
 * stages: login, optional verification code, loading, then saving. Binder calls store their
 * inputs, post a message to a worker HandlerThread that calls the downloader, and set the next
 * stage. The downloader reports back through mICloudListener, which updates per-type DataItem
 * records and advances the stage when every item is done. Each stage change goes through
 * setWorkingStage, which updates the notification, writes the stage to shared preferences for
 * other processes, and broadcasts it to registered ICloudMoverListener callbacks. Cancellation is
 * backed by a 30-second timer that exits the process.
 */
package com.miui.backup.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.miui.backup.BackupLog;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.icloud.BaseDataGetter;
import com.miui.backup.icloud.ICloudDownloader;
import com.miui.backup.icloud.ICloudListener;
import com.miui.backup.icloud.ICloudUtils;
import com.miui.backup.ui.ICloudImportActivity;
import com.miui.backup.ui.ICloudLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ICloudMoverService extends Service {
    /**
     * Stage values are reported to listeners, stored in preferences and also reused as
     * DataItem.mState, so changing a number changes what every reader sees.
     */
    public static final int STAGE_IDLE = 0;
    public static final int STAGE_LOGINING = 1;
    public static final int STAGE_HSA_SENDING = 2;
    public static final int STAGE_HSA_SENDED = 3;
    public static final int STAGE_HSA_VERIFYING = 4;
    public static final int STAGE_LOGIN_FINISH = 5;
    public static final int STAGE_LOADING = 6;
    public static final int STAGE_LOADING_WAIT_FOR_WIFI = 7;
    public static final int STAGE_LOAD_FINISH = 8;
    public static final int STAGE_SAVING = 9;
    public static final int STAGE_SAVING_WAIT_FOR_WIFI = 10;
    public static final int STAGE_SAVE_FINISH = 11;
    public static final int STAGE_CANCELLING = 12;
    public static final int STAGE_CANCELLED = 13;
    public static final int STAGE_ERROR = 14;

    /**
     * Intent extra keys used only for the notification built at STAGE_SAVE_FINISH.
     */
    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_FINISH_ITEMS = "finish_items";
    public static final String EXTRA_SAVING_USED_TIME = "saving_used_time";

    private static final String TAG = "ICloudMoverService";
    /**
     * Milliseconds to wait after cancel before forcing STAGE_CANCELLED and exiting the process.
     */
    private static final long CANCEL_TIMEOUT_TIME = 30000;

    private static final int MSG_LOGIN = 0;
    private static final int MSG_SEND_HSA_CODE = 1;
    private static final int MSG_VERIFY_HSA_CODE = 2;
    private static final int MSG_LOAD = 3;
    private static final int MSG_SAVE = 4;
    private static final int MSG_REFRESH = 1000;
    private static final int MSG_CANCEL_TIMEOUT = 100;

    /**
     * TRANS_SPEED_PMS_PREDICTED divides a remaining size into time, and
     * TRANS_RECTIFY_REMATNING_TIME is the step in milliseconds used to smooth the remaining-time
     * estimate.
     */
    private static final long TRANS_SPEED_PMS_PREDICTED = 100;
    private static final long TRANS_RECTIFY_REMATNING_TIME = 30000;

    /**
     * Written with MODE_MULTI_PROCESS so the static helpers can read the stage from a process that
     * has no binding to the service.
     */
    private static final String PREFERENCE_NAME = "com.miui.backup.service.CloudMoverService_preferences";
    private static final String PREF_KEY_WORKING_STAGE = "pref_key_working_stage";

    private Binder mBinder;

    private int mWorkingStage;
    private int mResultCode;

    private HandlerThread mMoverThread;
    private Handler mMoverHandler;
    private HandlerThread mRefreshThread;
    private Handler mRefreshHandler;

    private String mUserName;
    private String mPassword;
    private String mVerifyingDevice;

    /**
     * Kept as an ArrayList because putParcelableArrayListExtra in showNotification needs that
     * type.
     */
    private ArrayList<DataItem> mSaveItems;
    private List<DataItem> mAvailableItems;

    private NotificationManager mNotificationManager;
    private WifiWakeLock mWifiWakeLock;

    private long mLoadStartTime;
    private long mSavingStartTime;
    private long mLoadUsedTime;
    private long mSavingUsedTime;
    private long mSavingRemainingTime;

    private ICloudDownloader mICloudDownloader;
    private ICloudListener mICloudListener;

    private RemoteCallbackList<ICloudMoverListener> mRemoteCallbackList;
    private Handler mMainHandler;

    /**
     * Set by cancel and polled by the downloader through isCancel; it is never reset, so a
     * cancelled instance stays cancelled until the service is recreated.
     */
    private boolean mIsCancelled;

    public ICloudMoverService() {
        mBinder = new ICloudMover.Stub() {
            @Override
            public void cancel() {
                mIsCancelled = true;
                // With nothing running at either finish stage, the service moves straight to
                // STAGE_CANCELLED, which also stops it.
                if (mWorkingStage == STAGE_LOAD_FINISH || mWorkingStage == STAGE_SAVE_FINISH) {
                    setWorkingStage(STAGE_CANCELLED);
                } else {
                    setWorkingStage(STAGE_CANCELLING);
                    // Releasing the downloader is expected to end the running load or save, whose
                    // final callback then moves the stage to STAGE_CANCELLED.
                    mICloudDownloader.release();
                    // add a timer to protect the case that the below callback lost suddenly.
                    mMainHandler.sendEmptyMessageDelayed(MSG_CANCEL_TIMEOUT, CANCEL_TIMEOUT_TIME);
                }
            }

            @Override
            public List<DataItem> getAvailableItems() throws RemoteException {
                return mAvailableItems;
            }

            @Override
            public List<DataItem> getSavingItems() throws RemoteException {
                return mSaveItems;
            }

            @Override
            public long getSavingRemainingTime() throws RemoteException {
                return ICloudMoverService.this.getSavingRemainingTime();
            }

            @Override
            public long getSavingUsedTime() throws RemoteException {
                return mSavingUsedTime;
            }

            @Override
            public String getVerifyingDevice() throws RemoteException {
                return mVerifyingDevice;
            }

            @Override
            public int getWorkingStage() throws RemoteException {
                return mWorkingStage;
            }

            @Override
            public void loadData() throws RemoteException {
                // The start time is taken before the message is posted so that mLoadUsedTime in
                // onDataLoaded covers any time the message waits in the worker queue.
                mLoadStartTime = SystemClock.elapsedRealtime();
                mMoverHandler.sendEmptyMessage(MSG_LOAD);
                setWorkingStage(STAGE_LOADING);
            }

            @Override
            public void login(String userName, String password) throws RemoteException {
                // Credentials stay in fields because the worker reads them both for MSG_LOGIN and
                // later for MSG_VERIFY_HSA_CODE, so login must come before
                // validateVerificationCode.
                mUserName = userName;
                mPassword = password;
                mMoverHandler.sendEmptyMessage(MSG_LOGIN);

                setWorkingStage(STAGE_LOGINING);
            }

            @Override
            public void registerDownloadListener(ICloudMoverListener listener)
                    throws RemoteException {
                ICloudMoverService.this.registerDownloadListener(listener);
            }

            @Override
            public void saveData(List<DataItem> saveItems) throws RemoteException {
                // Copying the caller's list means later changes to it cannot affect the loop in
                // onDataSaveFinish or the types sent to the downloader.
                mSaveItems = new ArrayList<DataItem>(saveItems);
                mSavingStartTime = SystemClock.elapsedRealtime();
                mMoverHandler.sendEmptyMessage(MSG_SAVE);

                setWorkingStage(STAGE_SAVING);
            }

            @Override
            public void sendVerificationCode() throws RemoteException {
                mMoverHandler.sendEmptyMessage(MSG_SEND_HSA_CODE);
                setWorkingStage(STAGE_HSA_SENDING);
            }

            @Override
            public void unregisterDownloadListener(ICloudMoverListener listener)
                    throws RemoteException {
                ICloudMoverService.this.unregisterDownloadListener(listener);
            }

            @Override
            public void validateVerificationCode(String verificationCode) throws RemoteException {
                // The code travels in msg.obj, and the worker reads it with toString, so a null
                // code would fail there.
                Message msg = Message.obtain(mMoverHandler, MSG_VERIFY_HSA_CODE, verificationCode);
                mMoverHandler.sendMessage(msg);
                setWorkingStage(STAGE_HSA_VERIFYING);
            }
        };

        mWorkingStage = STAGE_IDLE;
        // -1 marks "no result yet"; pickBetterResultCode treats it as neutral, so the first real
        // code replaces it.
        mResultCode = -1;

        // Each callback finds DataItems by matching item.mType against dataGetter.getDataType(),
        // pushes the change to listeners, and then decides whether the stage moves on.
        mICloudListener = new ICloudListener() {

            @Override
            public boolean isCancel() {
                return mIsCancelled;
            }

            @Override
            public void onDataLoadProgress(int resultCode, BaseDataGetter dataGetter, int totalItems) {
                // Only the first item of the matching type is updated, because of the break below.
                for (DataItem item : mAvailableItems) {
                    if (item.mType == dataGetter.getDataType()) {
                        item.mState = STAGE_LOADING;
                        item.mResultCode = pickBetterResultCode(item.mResultCode, resultCode);
                        item.mTotalCount = totalItems;
                        item.mTotalSize = dataGetter.getDataSize();

                        onImportProgressChanged(item);
                        // The load start time is kept from the first progress callback only; later
                        // calls leave it alone.
                        if (item.mLoadingStartTime <= 0) {
                            item.mLoadingStartTime = SystemClock.elapsedRealtime();
                        }
                        break;
                    }
                }
                BackupLog.d(TAG, String.format("onDataLoadProgress, resultCode:%d, type:%d, count:%d",
                        resultCode, dataGetter.getDataType(), totalItems));
            }

            @Override
            public void onDataLoaded(int resultCode, BaseDataGetter dataGetter) {
                boolean finish = true;
                int totalResultCode = mResultCode;
                // No break here: the loop must visit every item, both to update the matching one
                // and to check that all others are already finished.
                for (DataItem item : mAvailableItems) {
                    if (item.mType == dataGetter.getDataType()) {
                        item.mState = mIsCancelled ? STAGE_CANCELLED : STAGE_LOAD_FINISH;
                        item.mResultCode = pickBetterResultCode(item.mResultCode, resultCode);
                        item.mTotalSize = dataGetter.getDataSize();

                        onImportProgressChanged(item);
                    }
                    // totalResultCode starts from the service-wide mResultCode and folds in each
                    // finished item's code with pickBetterResultCode.
                    if (item.mState == STAGE_LOAD_FINISH || item.mState == STAGE_CANCELLED) {
                        totalResultCode = pickBetterResultCode(totalResultCode, item.mResultCode);
                    } else {
                        finish = false;
                    }
                }
                // The stage moves only once no item is left unfinished; with mIsCancelled set, it
                // ends as STAGE_CANCELLED, which stops the service.
                if (finish) {
                    mLoadUsedTime = SystemClock.elapsedRealtime() - mLoadStartTime;
                    setWorkingStage(mIsCancelled ? STAGE_CANCELLED : STAGE_LOAD_FINISH, totalResultCode);
                }
                BackupLog.d(TAG, String.format("onDataLoaded, resultCode:%d, type:%d",
                        resultCode, dataGetter.getDataType()));
            }

            @Override
            public void onDataSaveFinish(int resultCode, BaseDataGetter dataGetter) {
                boolean finish = true;
                int totalResultCode = mResultCode;
                // Same all-items check as onDataLoaded, over the items chosen in saveData;
                // STAGE_SAVE_FINISH or STAGE_CANCELLED here stops the service through
                // setWorkingStage.
                for (DataItem item : mSaveItems) {
                    if (item.mType == dataGetter.getDataType()) {
                        item.mState = mIsCancelled ? STAGE_CANCELLED : STAGE_SAVE_FINISH;
                        item.mResultCode = pickBetterResultCode(item.mResultCode, resultCode);

                        onImportProgressChanged(item);
                    }
                    if (item.mState == STAGE_SAVE_FINISH || item.mState == STAGE_CANCELLED) {
                        totalResultCode = pickBetterResultCode(totalResultCode, item.mResultCode);
                    } else {
                        finish = false;
                    }
                }

                if (finish) {
                    mSavingUsedTime = SystemClock.elapsedRealtime() - mSavingStartTime;
                    setWorkingStage(mIsCancelled ? STAGE_CANCELLED : STAGE_SAVE_FINISH, totalResultCode);
                }
                BackupLog.d(TAG, String.format("onDataSaveFinish, resultCode:%d, type:%d",
                        resultCode, dataGetter.getDataType()));
            }

            @Override
            public void onDataSaveProgress(int resultCode, BaseDataGetter dataGetter, int downloadIndex,
                    long downloadSize) {
                for (DataItem item : mSaveItems) {
                    if (item.mType == dataGetter.getDataType()) {
                        item.mState = STAGE_SAVING;
                        item.mResultCode = pickBetterResultCode(item.mResultCode, resultCode);

                        // The per-item start time feeds getSavingRemainingTime, so it must be set
                        // before any count is raised.
                        if (item.mSavingStartTime <= 0) {
                            item.mSavingStartTime = SystemClock.elapsedRealtime();
                        }

                        // A negative index means the callback carried no finished entry, so
                        // neither count changes; a result of 0 counts as downloaded, any other
                        // counts as failed.
                        if (downloadIndex >= 0) {
                            if (resultCode == 0) {
                                item.mDownloadedCount++;
                            } else {
                                item.mFailedCount++;
                            }
                        }

                        onImportProgressChanged(item);
                        break;
                    }
                }
                BackupLog.d(TAG, String.format(
                        "onDataSaveProgress, resultCode:%d, type:%d, currentIndex:%d, currentSize:%d",
                        resultCode, dataGetter.getDataType(), downloadIndex, downloadSize));
            }

            @Override
            public void onLoginFinish(int loginResult) {
                // Results 0, 1, 3 and 4 end login with that code kept as mResultCode, 2 moves on
                // to sending a verification code, and any other value leaves the stage unchanged.
                switch(loginResult) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        setWorkingStage(STAGE_LOGIN_FINISH, loginResult);
                        break;
                    case 2:
                        setWorkingStage(STAGE_HSA_SENDING);
                        break;
                }

                BackupLog.d(TAG, String.format("onLoginFinish, loginResult:%d", loginResult));
            };

            @Override
            public void onNetworkChanged(boolean connected) {
                // Only the loading and saving stages toggle with their wait-for-wifi twins; a
                // network change in any other stage is ignored.
                if (connected) {
                    if (mWorkingStage == STAGE_LOADING_WAIT_FOR_WIFI) {
                        setWorkingStage(STAGE_LOADING);
                    } else if (mWorkingStage == STAGE_SAVING_WAIT_FOR_WIFI) {
                        setWorkingStage(STAGE_SAVING);
                    }
                } else {
                    if (mWorkingStage == STAGE_LOADING) {
                        setWorkingStage(STAGE_LOADING_WAIT_FOR_WIFI);
                    } else if (mWorkingStage == STAGE_SAVING) {
                        setWorkingStage(STAGE_SAVING_WAIT_FOR_WIFI);
                    }
                }
            }

            @Override
            public void onVerificationCodeSended(String deviceName) {
                // The device name is stored before the stage changes, so a listener that reacts to
                // STAGE_HSA_SENDED can read it through getVerifyingDevice.
                mVerifyingDevice = deviceName;
                setWorkingStage(STAGE_HSA_SENDED);

                BackupLog.d(TAG, "onVerificationCodeSended");
            }
        };

        mRemoteCallbackList = new RemoteCallbackList<ICloudMoverListener>();
        // Created in the constructor, which for a service runs on the main thread, so this handler
        // and the cancel timeout run on the main looper.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_CANCEL_TIMEOUT:
                    setWorkingStage(STAGE_CANCELLED);
                    // If the release in cancel never produced a final callback, the process is
                    // ended outright after the stage is saved as STAGE_CANCELLED.
                    System.exit(-1);
                    break;
                }
            }
        };
    }

    /**
     * Estimates milliseconds left in the save and smooths it against the previous answer, so
     * mSaveItems must already be set by saveData.
     */
    private long getSavingRemainingTime() {
        long currentTime = SystemClock.elapsedRealtime();
        long remainingTime = 0;

        for (DataItem item : mSaveItems) {
            // Once an item has more than 3 downloads or more than 10 failures, the rate seen so
            // far is extrapolated; e.g. 5 done of 20 in 10000 ms gives 10000 * 15 / 5 = 30000 ms.
            // The condition also keeps the divisor above zero.
            if (item.mDownloadedCount > 3 || item.mFailedCount > 10) {
                int downloadedCount = item.mDownloadedCount + item.mFailedCount;
                remainingTime += (currentTime - item.mSavingStartTime)
                        * (item.mTotalCount - downloadedCount) / downloadedCount;
            } else if (item.mType != 1) {
                // Before enough samples exist, items of any type except 1 fall back to remaining
                // size divided by TRANS_SPEED_PMS_PREDICTED; type 1 adds nothing until it has
                // samples.
                remainingTime += (item.mTotalSize - item.mDownloadedSize) / TRANS_SPEED_PMS_PREDICTED;
            }
        }
        // A rising estimate lifts the stored value by at most 30000 ms per call, and a falling one
        // lowers it by at most 60000 ms. For example, stored 100000 and new 200000 gives 130000;
        // stored 100000 and new 20000 gives 40000.
        if (mSavingRemainingTime != 0) {
            if (remainingTime > mSavingRemainingTime) {
                mSavingRemainingTime += TRANS_RECTIFY_REMATNING_TIME;
                if (mSavingRemainingTime > remainingTime) {
                    mSavingRemainingTime = remainingTime;
                }
            } else {
                mSavingRemainingTime -= TRANS_RECTIFY_REMATNING_TIME * 2;
                if (mSavingRemainingTime < remainingTime) {
                    mSavingRemainingTime = remainingTime;
                }
            }
        } else {
            // A stored 0 means no previous estimate, so the raw value is taken as is.
            mSavingRemainingTime = remainingTime;
        }

        return mSavingRemainingTime;
    }

    /**
     * True only when the stored stage is a working stage and a service of this class in this
     * package shows up among at most 500 running services; the stored stage alone can outlive the
     * service.
     */
    public static boolean isServiceWorkingFromPreference(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        int workStage = sharedPreferences.getInt(PREF_KEY_WORKING_STAGE, STAGE_IDLE);
        if (isWorkingStage(workStage)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(500);
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getPackageName().equals(context.getPackageName())
                        && service.service.getClassName().equals(ICloudMoverService.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Login stages and STAGE_SAVE_FINISH are not working stages, so onUnbind stops the service in
     * them, while STAGE_LOAD_FINISH and STAGE_CANCELLING keep it alive.
     */
    public static boolean isWorkingStage(int stage) {
        return stage == STAGE_LOADING || stage == STAGE_LOAD_FINISH || stage == STAGE_SAVING
                || stage == STAGE_CANCELLING || stage == STAGE_LOADING_WAIT_FOR_WIFI
                || stage == STAGE_SAVING_WAIT_FOR_WIFI;
    }

    /**
     * Progress for one item is sent to every registered listener; the lock keeps broadcasts from
     * different threads from overlapping, since RemoteCallbackList allows only one broadcast at a
     * time.
     */
    private void onImportProgressChanged(DataItem item) {
        synchronized (mRemoteCallbackList) {
            try {
                int count = mRemoteCallbackList.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        mRemoteCallbackList.getBroadcastItem(i)
                                .onImportProgressChanged(item);
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "RemoteException in onDataSaveProgress", e);
                    }
                }
            } finally {
                // finishBroadcast in finally keeps the list usable for the next broadcast even if
                // a listener call throws something other than RemoteException.
                mRemoteCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Sends the current stage and result code to every listener, with the same locking and
     * per-listener error handling as onImportProgressChanged.
     */
    private void onWorkingStageChanged() {
        synchronized (mRemoteCallbackList) {
            try {
                int count = mRemoteCallbackList.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        mRemoteCallbackList.getBroadcastItem(i)
                                .onWorkingStageChanged(mWorkingStage, mResultCode);
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "RemoteException in onWorkingStageChanged", e);
                    }
                }
            } finally {
                mRemoteCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * Merges two result codes in a fixed order of checks, and the arithmetic returns the other
     * code in the first three cases.
     */
    private int pickBetterResultCode(int origin, int newCode) {
        int actualCode;
        // -1 yields the other code, e.g. (-1, 3) gives 3; 0 does the same, e.g. (0, 1) gives 1;
        // and 3 does too, e.g. (3, 1) gives 1.
        if (origin == -1 || newCode == -1) {
            actualCode = origin + newCode + 1;
        } else if (origin == 0 || newCode == 0) {
            actualCode = origin + newCode + 0;
        } else if (origin == 3 || newCode == 3) {
            actualCode = origin + newCode - 3;
        } else if (origin == 4 || newCode == 4) {
            // With neither code -1, 0 or 3, a 4 wins, e.g. (4, 1) gives 4; any other pair gives
            // the smaller code, e.g. (2, 1) gives 1.
            actualCode = 4;
        } else {
            actualCode = (origin < newCode) ? origin : newCode;
        }
        return actualCode;
    }

    private void registerDownloadListener(ICloudMoverListener l) {
        synchronized (mRemoteCallbackList) {
            mRemoteCallbackList.register(l);
            try {
                // A new listener gets the current stage at once, so it does not have to wait for
                // the next change to learn where the service is.
                l.onWorkingStageChanged(mWorkingStage, mResultCode);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException in onWorkingStageChanged", e);
            }
        }
    }

    /**
     * Opens ICloudImportActivity when isServiceWorkingFromPreference finds a running import, and
     * returns whether it did so.
     */
    public static boolean relaunchICloudMoverActivityIfNeeded(Context context) {
        if (isServiceWorkingFromPreference(context)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_MULTI_PROCESS);
            sharedPreferences.getInt(PREF_KEY_WORKING_STAGE, STAGE_IDLE);
            Intent intent = new Intent(context, ICloudImportActivity.class);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    private void setWorkingPreference() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the stage is on disk before listeners are told and
        // before a terminal stage stops the service.
        sharedPreferences.edit()
                .putInt(PREF_KEY_WORKING_STAGE, mWorkingStage)
                .commit();
    }

    /**
     * The one-argument form sets the result code to 0, replacing whatever code came before.
     */
    private void setWorkingStage(int stage) {
        setWorkingStage(stage, 0);
    }

    private void setWorkingStage(int stage, int result) {
        mWorkingStage = stage;
        mResultCode = result;

        // The order is notification, then preference, then broadcast, so listeners are told only
        // after the stage has been stored.
        showNotification();
        setWorkingPreference();
        onWorkingStageChanged();
        // Terminal stages drop any pending cancel timeout, so a cancel that finished normally does
        // not later exit the process.
        if (stage == STAGE_CANCELLED || stage == STAGE_ERROR || stage == STAGE_SAVE_FINISH) {
            mMainHandler.removeMessages(MSG_CANCEL_TIMEOUT);
            stopSelf();
        }
    }

    /**
     * Picks the title, text and target activity for the current stage. Stages that end the work
     * post a dismissible notification, and the others keep the service in the foreground.
     */
    private void showNotification() {
        Intent intent = new Intent();
        // The wifi summary set here is the one left in place for the two wait-for-wifi stages,
        // which do not override it.
        int summaryId = R.string.notif_icloud_need_wifi_summary;
        int titleId = R.string.notif_icloud_import_title;
        boolean autoCancel = false;
        switch (mWorkingStage) {
        case STAGE_LOADING:
            summaryId = R.string.notif_icloud_loading_summary;
            titleId = R.string.trans_one_key_migrate;
            intent.setClass(this, ICloudImportActivity.class);
            break;
        case STAGE_LOADING_WAIT_FOR_WIFI:
            titleId = R.string.trans_one_key_migrate;
            intent.setClass(this, ICloudImportActivity.class);
            break;
        case STAGE_LOAD_FINISH:
            summaryId = R.string.notif_icloud_loaded_summary;
            intent.setClass(this, ICloudImportActivity.class);
            break;
        case STAGE_SAVING:
            intent.setClass(this, ICloudImportActivity.class);
            summaryId = R.string.notif_icloud_saving_summary;
            break;
        case STAGE_SAVING_WAIT_FOR_WIFI:
            intent.setClass(this, ICloudImportActivity.class);
            break;
        case STAGE_SAVE_FINISH:
            summaryId = R.string.notif_icloud_saved_summary;
            autoCancel = true;
            intent.setClass(this, ICloudImportActivity.class);
            intent.putParcelableArrayListExtra(EXTRA_FINISH_ITEMS, mSaveItems);
            intent.putExtra(EXTRA_RESULT_CODE, mResultCode);
            intent.putExtra(EXTRA_SAVING_USED_TIME, mSavingUsedTime);
            break;
        case STAGE_LOGINING:
        case STAGE_HSA_SENDING:
        case STAGE_HSA_VERIFYING:
            summaryId = R.string.notif_icloud_logining;
            titleId = R.string.trans_one_key_migrate;
            intent.setClass(this, ICloudLoginActivity.class);
            break;
        case STAGE_CANCELLING:
            summaryId = R.string.notif_icloud_canceling_summary;
            break;
        case STAGE_CANCELLED:
            summaryId = R.string.notif_icloud_canceled_summary;
            autoCancel = true;
            break;
        default:
            // no notification for the remaining stages
            summaryId = 0;
            // A summary of 0 means the notification is left unchanged; this covers STAGE_IDLE,
            // STAGE_HSA_SENDED, STAGE_LOGIN_FINISH and STAGE_ERROR.
            titleId = R.string.trans_one_key_migrate;
            break;
        }

        if (summaryId != 0) {
            if (autoCancel) {
                // Leaving the foreground removes the ongoing notification, and the final one is
                // posted under a different id, R.string.auto_backup, so it outlives the service.
                stopForeground(true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = NotificationUtils.createNotification(this,
                        titleId, summaryId, pendingIntent, true);
                mNotificationManager.notify(R.string.auto_backup, notification);
            } else {
                // Any earlier final notification is cleared before the ongoing one is shown, so at
                // most one of the two ids is visible.
                mNotificationManager.cancel(R.string.auto_backup);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = NotificationUtils.createNotification(this,
                        titleId, summaryId, pendingIntent, false);
                startForeground(R.string.apps_and_data_item_desc, notification);
            }
        } else {
            BackupLog.w(TAG, "no notification for stage: " + mWorkingStage);
        }
    }

    private void unregisterDownloadListener(ICloudMoverListener l) {
        synchronized (mRemoteCallbackList) {
            mRemoteCallbackList.unregister(l);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The downloader is built here with the listener from the constructor, so binder calls that
     * reach it need onCreate to have run first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mICloudDownloader = new ICloudDownloader(getApplicationContext(), mICloudListener);

        mMoverThread = new HandlerThread("ICloudMoverWorkerThread");
        mMoverThread.start();
        mMoverHandler = new MoverHandler(mMoverThread.getLooper());

        // A separate thread for login refreshes means they can still run while the worker thread
        // is blocked inside a long loadData or saveData.
        mRefreshThread = new HandlerThread("ICloudMoverRreshThread");
        mRefreshThread.start();
        mRefreshHandler = new RefreshHandler(mRefreshThread.getLooper());

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mWifiWakeLock = new WifiWakeLock();

        // Every import starts with items of types 1, 5 and 3, and adds type 2 only when
        // ICloudUtils.isNotesValid is true; the load callbacks update only items in this list.
        mAvailableItems = new ArrayList<DataItem>();
        mAvailableItems.add(new DataItem(1, 0, 0L));
        mAvailableItems.add(new DataItem(5, 0, 0L));
        mAvailableItems.add(new DataItem(3, 0, 0L));
        if (ICloudUtils.isNotesValid(this)) {
            mAvailableItems.add(new DataItem(2, 0, 0L));
        }

        BackupLog.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both threads are stopped before the locks and the downloader are released, so no queued
        // work starts after teardown.
        Utils.quitHandlerThreadSafelyCompat(mMoverThread);

        mRefreshThread.quit();
        mWifiWakeLock.release();
        mICloudDownloader.release();

        BackupLog.i(TAG, "onDestroy");
    }

    /**
     * START_NOT_STICKY means the system will not recreate the service after a kill, and the stage
     * in preferences is then the only trace left.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Runs MSG_REFRESH on the refresh thread and re-posts it, calling refreshLoginState every 5 *
     * 60000 = 300000 ms until MSG_SAVE removes it.
     */
    private class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    BackupLog.d(TAG, "refresh validate start");
                    mICloudDownloader.refreshLoginState();
                    mRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 5 * 60000);
                    BackupLog.d(TAG, "refresh validate end");
                    break;
            }
        }
    }

    /**
     * Runs each downloader call synchronously on the worker thread, so the calls are handled one
     * at a time in the order the binder posted them.
     */
    private class MoverHandler extends Handler {
        public MoverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_VERIFY_HSA_CODE:
                BackupLog.d(TAG, "validateVerificationCode start");
                mICloudDownloader.validateVerificationCode(mUserName, mPassword, msg.obj.toString());
                BackupLog.d(TAG, "validateVerificationCode end");
                break;
            case MSG_SEND_HSA_CODE:
                BackupLog.d(TAG, "sendVerificationCode start");
                mICloudDownloader.sendVerificationCode();
                BackupLog.d(TAG, "sendVerificationCode end");
                break;
            case MSG_LOGIN:
                BackupLog.d(TAG, "login start");
                mICloudDownloader.login(mUserName, mPassword);
                BackupLog.d(TAG, "login end");
                break;
            case MSG_LOAD:
                // The periodic refresh begins when loading starts and keeps going through the
                // load-finish stage until a save completes.
                mRefreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 5 * 60000);
                BackupLog.d(TAG, "loadData start");
                // Wake and wifi locks are held only while loadData or saveData runs, and the
                // finally releases them even if the call throws.
                mWifiWakeLock.acquire();
                try {
                    mICloudDownloader.loadData();
                } finally {
                    mWifiWakeLock.release();
                }
                BackupLog.d(TAG, "loadData end");
                break;
            case MSG_SAVE:
                BackupLog.d(TAG, "saveData start");
                List<Integer> mSaveTypes = new ArrayList<Integer>();
                for (DataItem item : mSaveItems) {
                    mSaveTypes.add(item.mType);
                }
                mWifiWakeLock.acquire();
                try {
                    mICloudDownloader.saveData(mSaveTypes);
                } finally {
                    mWifiWakeLock.release();
                }
                // The refresh stops only after saveData returns, so it keeps running for the whole
                // save.
                mRefreshHandler.removeMessages(MSG_REFRESH);
                BackupLog.d(TAG, "saveData end");
                break;
            }
        }
    }

    /**
     * Pairs a partial wake lock with a wifi lock. Neither counts references, so one release frees
     * each lock however many times acquire ran, and the isHeld checks skip calls that would change
     * nothing.
     */
    private class WifiWakeLock {
        private PowerManager.WakeLock mWakeLock;
        private WifiManager.WifiLock mWifiLock;

        public WifiWakeLock() {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Backup");
            mWakeLock.setReferenceCounted(false);

            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wm.createWifiLock("Backup");
            mWifiLock.setReferenceCounted(false);
        }

        public void acquire() {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
            if (!mWifiLock.isHeld()) {
                mWifiLock.acquire();
            }
        }

        public void release() {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            if (mWifiLock.isHeld()) {
                mWifiLock.release();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean result = super.onUnbind(intent);
        BackupLog.v(TAG, "onUnbind, mWorkingStage = " + mWorkingStage);
        // Unbinding stops the service unless a load, save or cancel is still in progress, so such
        // work keeps running with no client bound.
        if (!isWorkingStage(mWorkingStage)) {
            stopSelf();
        }
        return result;
    }
}
