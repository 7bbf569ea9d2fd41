package com.miui.backup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.miui.backup.ArchiveHelper;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.data.BackupDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BRService extends Service {
    private int mState = 0;
    private int mWorkingStage = 0;
    private int mLastError = 0;
    private Reconnector mReconnector;
    private boolean mIsAborted = false;
    private String mDescriptorPath;
    private boolean mIsFromMiAsist;
    private int mBakFilesType;
    private Handler mHandler;
    private long mTransBaseTotalSize;
    private long mTransBaseCompletedSize;
    private long mTransSdTotalSize;
    private long mTransSdCompletedSize;
    private long mBRStartTime;// in millisecond
    private long mRemainingTime;
    private boolean mIsPausedByUser;
    private AtomicBoolean mFileOpLatch =  new AtomicBoolean(false);
    private AtomicBoolean mBMSStateSyncer =  new AtomicBoolean(false);
    private int mLastWorkingStage = 0;
    private int mTransingRecvVersion;
    private StatSpeedHelper mStatSpeedHelper = new StatSpeedHelper();

    @Override
    public boolean onUnbind(Intent intent) {
        boolean ret = super.onUnbind(intent);
        BackupLog.v("Backup:BRService", "BRService onUnbind mWorkingStage = " + mWorkingStage);
        if (!isWorkingStage(mWorkingStage)) {
            stopSelf();
        }
        return ret;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            BackupLog.i("Backup:BRService", "onStartCommand, action=" + action + " isFromMiAsist = " +
                    intent.getBooleanExtra("extra_is_from_miasist", false));
            if ("com.miui.backup.service.BRService.CMD_BACKUP".equals(action)) {
                mIsFromMiAsist = intent.getBooleanExtra("extra_is_from_miasist", false);
                mTransingRecvVersion = intent.getIntExtra("extra_recv_version", -1);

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

    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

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
                if (mRemainingTime == 0) {
                    mRemainingTime = totalSize/1000;
                }
                remainingTime = totalSize * timeDuration / completedSize;

                //make the time increase more smooth
                //case1:smooth bigger time increase
                if (remainingTime > mRemainingTime) {
                    mRemainingTime += 30000;
                    if (mRemainingTime <= remainingTime) {
                        return;
                    }
                }
                //case2:smooth smaller time decrease
                else {
                    mRemainingTime -= 60000;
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
                case 3: // remote connected
                    synchronized (mBMSStateSyncer) {
                        mBMSStateSyncer.notifyAll();
                    }
                    break;
                case 4: // remote connection timed out
                    synchronized (mBMSStateSyncer) {
                        mBMSStateSyncer.set(true);
                        mBMSStateSyncer.notifyAll();
                    }
                    break;
                case 5: // update notification
                    showWorkingNotification();
                    break;
                case 1: // update remaining time
                    computeRemainingTime();
                    if (isWorkingStage(mWorkingStage) && !mIsAborted) {
                        mHandler.sendEmptyMessageDelayed(1, 5000L);
                    }
                    mStatSpeedHelper.computeSpeed();
                    break;
                case 6: // wait for the app sd data size, then pause
                    waitForAppSdDataSizeDone();
                case 7: // pause
                    pause();
                    break;
            }
        }
    }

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

            if (mLastCalculateMaxSpeedTime == 0 || mLastCalMaxSpeedSize > size || mLastCalMinSpeedSize > size) {
                mLastCalculateMaxSpeedTime = SystemClock.elapsedRealtime();
                mLastCalculateMinSpeedTime = SystemClock.elapsedRealtime();
                mLastCalMaxSpeedSize = size;
                mLastCalMinSpeedSize = size;
            } else {
                // max speed
                if ((SystemClock.elapsedRealtime() - mLastCalculateMaxSpeedTime) > STAT_CALCULATE_MAX_SPEED_TIME_INTERVAL) {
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

    private static class FailedSendingFile {
        int index;
        boolean isSdFile;
        String path;
        long completedSize;
        long totalSize;
    }

    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBakFilesType != 2) {
                return;
            }
            if (!isMiRouterAvaliable()) {
                synchronized (mFileOpLatch) {
                    mFileOpLatch.set(false);
                    mFileOpLatch.notifyAll();
                }
            }
        }
    }

    private class UnpackThread extends Thread {
        private String path;
        private String type;
        
        UnpackThread(String p, String t) {
            path = p;
            type = t;
        }

        public void run() {
            File file = new File(path);
            if (file.exists()) {
                try {
                    if (type.equals(".zip")) {
                        ArchiveHelper.unzipFiles(file, Customization.SD_ROOT_PATH);
                    } else if (type.equals(".baksd_pak")) {
                        ArchiveHelper.unpackFiles(file, Customization.SD_ROOT_PATH);
                    }
                } catch (Exception e) { 
                    BackupLog.e("Backup:BRService", "Exception", e);
                }
                BackupLog.w("Backup:BRService", "UnpackThread delete file " + file.getAbsolutePath());
                file.delete();
            }
        }
    }
}
