package com.miui.backup.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.backup.ArchiveHelper;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.SmbMountManager;
import com.miui.backup.StorageFileLoader;
import com.miui.backup.StorageUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.ReceivedFileInfo;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.ui.TransDisconnectedDialog;
import com.miui.support.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class BRService extends Service {
    public static String[] PREFIX_ABSOLUTE_PATH = {"/storage/emulated/", "/storage/sdcard"};
    private int mState = 0;
    private int mWorkingStage = 0;
    private int mUserInterruptAction = 0;
    private int mLastError = 0;

    private boolean mIsTransingTask;
    private int mBakFilesType;
    private boolean mIsFlashDriveTask;
    private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);

    private boolean mIsAborted = false;
    private boolean mIsPausedByUser;
    private ArrayList<BRItem> mBRItems;
    private Object mReceivingSyncer = new Object();
    private String mRemoteDescriptorDir;
    private ArrayList<ReceivedFileInfo> mReceivedRestoringItemFiles;
    private ArrayList<String> mEverTriedBaks;

    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();
    private RemoteCallbackList<IBRServiceListener> mRemoteCallbackList = new RemoteCallbackList<>();

    private BackupDescriptor mBackupDescriptor;

    private ITransFileService mTransFileService;
    private Reconnector mReconnector;
    private Object mPendingQueueSyncer = new Object();
    private List<String> mPendingSendingFiles = new LinkedList<>();
    private List<String> mTmpPendingSendingFiles = new LinkedList<>();

    private SmbMountManager mSmbMountManager;

     private String getTransRestoringItemFile(String name) {
        BackupLog.v("Backup:BRService", "getTransRestoringItemFile name = " + name);
        String findPath = null;
        boolean gotUnorderedBak = false;
        synchronized (this.mReceivingSyncer) {
            // Scan the received files, waiting for more until the wanted one arrives or the task is aborted.
            while (true) {
                for (int i = this.mReceivedRestoringItemFiles.size() - 1; i >= 0; i--) {
                    ReceivedFileInfo rfi = this.mReceivedRestoringItemFiles.get(i);
                    File targetFile = new File(normalizeAbsolutePath(rfi.remotePath));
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
        if (findPath == null && !this.mRemoteConnectedLatch.get()) {
            BackupLog.w("Backup:BRService", "quit transfering probably because of unordered bak: " + this.mReceivedRestoringItemFiles);
            abortBackupAndRestore(7);
        }
        return findPath;
    }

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

    private static String getTypesFromBRItems(ArrayList<BRItem> items) {
        Set<String> types = new HashSet<>();
        if (items != null) {
            for (BRItem item : items) {
                types.add(item.type);
            }
        }
        return types.toString();
    }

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

    private boolean isMiRouterAvaliable() {
        String bssid = getRouterBSSIDPreference(this);
        if (this.mSmbMountManager.isXiaoMiRouterConnected()) {
            return !TextUtils.isEmpty(bssid) && bssid.equals(this.mSmbMountManager.getBSSID());
        } else {
            return false;
        }
    }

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

    public static boolean isWorkingStage(int stage) {
        if (stage == 11 || stage == 10 || stage == 12) {
            return false;
        }
        return true;
    }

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

    private static String normalizeAbsolutePath(String file) {
        return StorageUtils.normalizeAbsolutePath(Environment.getExternalStorageDirectory().getAbsolutePath(), file);
    }

    public static String normalizeAbsolutePath(String file, String filePrefix, String absPrefix) {
        if (file.startsWith(filePrefix)) {
            String sub = file.substring(filePrefix.length());
            sub = sub.substring(sub.indexOf(47) + 1);
            file = new File(absPrefix, sub).getAbsolutePath();
        }
        return file;
    }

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

    public static String normalizeAbsoluteSdPath(String file, String absPrefix) {
        for (String prefix : PREFIX_ABSOLUTE_PATH) {
            file = normalizeAbsolutePath(file, prefix, absPrefix);
        }
        return file;
    }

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

    private void onTransingFileReceived(ReceivedFileInfo outerInfo, long fileSize, long finishedSize) {
        BackupLog.d("Backup:BRService", "onTransingFileReceived info = " + outerInfo + " mRemoteDescriptorDir = " + this.mRemoteDescriptorDir);
        synchronized (this.mReceivingSyncer) {
            if (this.mRemoteDescriptorDir != null) {
                if (outerInfo.remotePath != null) {
                    File targetFile = new File(normalizeAbsoluteSdPath(outerInfo.remotePath, Customization.SD_ROOT_PATH));
                    File targetParent = targetFile.getParentFile();
                    if (targetParent.getAbsolutePath().equals(normalizeAbsoluteSdPath(this.mRemoteDescriptorDir, Customization.SD_ROOT_PATH))) {
                        this.mReceivedRestoringItemFiles.add(outerInfo);
                        this.mReceivingSyncer.notify();
                    } else if (outerInfo.state == 1 && !isUnderSdRoot(targetFile)) {
                        BackupLog.e("Backup:BRService", "skip file outside sd root " + outerInfo.remotePath);
                        new File(outerInfo.localPath).delete();
                    } else if (outerInfo.state == 1) {
                        if (targetFile.exists()) {
                            BackupLog.w("Backup:BRService", "onTransingFileReceived delete file " + targetFile.getAbsolutePath());
                            targetFile.delete();
                        } else if (!(targetParent.exists() || targetParent.mkdirs())) {
                            BackupLog.e("Backup:BRService", "could not create dir for " + targetParent.getAbsolutePath());
                        }
                        File srcFile = new File(outerInfo.localPath);
                        if (srcFile.renameTo(targetFile)) {
                            BackupLog.v("Backup:BRService", "path=" + outerInfo.remotePath + ",fileLastModifyTime=" + ((String) StorageFileLoader.FileLastModifyReceiveMap.get(outerInfo.remotePath)));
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
                this.mReceivedRestoringItemFiles.add(outerInfo);
                this.mReceivingSyncer.notify();
                BackupLog.v("Backup:BRService", "This must be the first file we got, remotePath = " + outerInfo.remotePath);
            }
        }
    }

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
}
