package com.miui.backup.service;

import android.app.Service;
import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.TransDeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class BRService extends Service {
    private ArrayList<BRItem> mBRItems;

    private AtomicBoolean mBRItemSyncer = new AtomicBoolean(false);

    private BackupDescriptor mBackupDescriptor;

    private int mBakFilesType;

    private String mCurrentBackupRootPath;

    private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);

    private boolean mIsAborted = false;

    private boolean mIsFromMiAsist;

    private int mLastError = 0;

    private MyBooleanLatch mRemoteConnectedLatch = new MyBooleanLatch();

    private String mRemoteDescriptorDir;

    private int mRunningItemIndex = -1;

    private ReentrantLock mSendingSyncer = new ReentrantLock();

    private int mState = 0;

    private Object mSyncer = new Object();

    private ITransFileService mTransFileService;

    /**
     * Copies src to dst and reports progress: one start notification (1), throttled progress
     * notifications (2), and one final notification (3) with completed equal to total. Any read or
     * write failure propagates as IOException, so the method only ever returns true.
     */
    private boolean copyFileWithProgress(int nowTaskType, File src, File dst) throws IOException {
        BackupLog.d("Backup:BRService", "copyFile src:" + src.getAbsolutePath() + " dst:" + dst.getAbsolutePath());

        File parentDir = dst.getParentFile();
        if (!parentDir.exists()) {
            Utils.makeDirs(parentDir);
        }

        long totalSize = src.length();
        long completedSize = 0;

        // For task type 3 the destination path is reported as null. The same rule applies to every
        // notification below.
        notifyTransFileProgressChange(1,
                src.getAbsolutePath(),
                nowTaskType == 3 ? null : dst.getAbsolutePath(),
                completedSize,
                totalSize);

        FileOutputStream out = null;
        FileInputStream in = null;

        // Starting at 0 makes the first chunk notify at once, because elapsedRealtime is far past
        // 16ms by then.
        long lastNotifyTime = 0;

        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[4 * 1024];
            int count = 0;

            // Reads in 4 KiB chunks. A 10 KiB file gives writes of 4096, 4096 and 2048 bytes
            // before read returns -1.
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
            // Each stream is closed separately, and a close failure is only logged. A close error
            // therefore never hides the copy result or leaves the other stream open.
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
     * Copies one backup file to its location under the current backup root. Error code 9 ends the
     * whole task when the USB drive is absent.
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
        // When the normalized path equals the source, the file is already in place. It is reported
        // as finished (3) with its full length and no copy is made.
        if (!TextUtils.equals(file, optUsbFile)) {
            try {
                copyFile(3, src, dst);
                // The early return skips the final notification. A failed copy falls through and
                // reports 4 instead.
                return;
            } catch (IOException e) {
                BackupLog.e("Backup:BRService", "copy to Usb error", e);

                msgId = 4;
            }
        }

        notifyTransFileProgressChange(msgId, file, null, src.length(), src.length());
    }

    /**
     * For files type 5 the file is created on a worker thread while this thread waits. The caller
     * then sees an IOException if the USB drive is gone or creation fails.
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
                // The latch is reset before the worker starts, so a true left over from an earlier
                // operation cannot be read as success.
                mFileOpLatch.set(false);
                // The worker cannot enter its synchronized block until wait() below releases the
                // monitor. Because of this, its notifyAll cannot run before this thread is
                // waiting.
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
     * Same hand-off as createFile. Here the latch becomes true whenever the USB drive is
     * available, whatever the outcome of the delete.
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
     * Uses tryLock so a caller never blocks when another send is in progress. It acts only when
     * the sending queue is empty, the state is 3 and an item is running.
     */
    private void directSendFileIfNetworkIdle() {
        if (mSendingSyncer.tryLock()) {
            try {
                if (mTransFileService.getSendingQueueSize() == 0
                        && mState == 3
                        && mRunningItemIndex != -1) {
                    // Pending files_for_backup entries are pushed one at a time, only while a
                    // non-file item is running, so the link is not left idle.
                    if (!"files_for_backup".equals(
                            mBRItems.get(mRunningItemIndex).packageName)) {
                        for (BRItem item : mBRItems) {
                            if ("files_for_backup".equals(item.packageName)
                                    && item.localFileList != null
                                    && item.sendingIndex < item.localFileList.size()) {
                                // Sends the next unsent file of the first files_for_backup item
                                // that still has one. The loop then stops, so each call sends at
                                // most one file.
                                sendFile(item.localFileList.get(item.sendingIndex));
                                ++item.sendingIndex;
                                break;
                            }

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
     * Queues a file, or recurses through a directory. Nothing is queued after an abort or while
     * the remote side is not connected.
     */
    private void doSendFile(String localFilePath) {
        if (!mIsAborted && mRemoteConnectedLatch.get()) {
            try {
                File file = new File(localFilePath);
                if (!file.isDirectory()) {
                    mTransFileService.addSendingFile(localFilePath);
                } else {
                    File[] fileList = file.listFiles();
                    // listFiles returns null for an unreadable directory, and such a directory is
                    // skipped.
                    if (null != fileList) {
                        for (File f : fileList) {
                            String filePath = f.getAbsolutePath();
                            // Entries under the current backup root are skipped, so the backup's
                            // own output is not sent along with the files.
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
     * Returns the index of the item that owns file, or -1. It is -1 when no reference directory is
     * known, the list is never set, or nothing matches.
     */
    private int findSdTransingIndex(String file) {
        int idx = -1;
        String refPath = mCurrentBackupRootPath != null ?
                mCurrentBackupRootPath : (mBackupDescriptor != null ? mRemoteDescriptorDir : null);
        if (refPath == null) {
            return idx;
        }

        synchronized (mBRItemSyncer) {
            // Blocks until mBRItems is set or the flag is raised. The flag lets waiters give up
            // when no list will come.
            while (mBRItems == null && !mBRItemSyncer.get()) {
                try {
                    mBRItemSyncer.wait();
                } catch (InterruptedException e) {
                    BackupLog.e("Backup:BRService", "InterruptedException", e);
                }
            }
        }

        if (mBRItems != null) {
            // Files directly in the reference directory are matched as SD package files. Any other
            // path is matched by prefix against each item's local files.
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
     * Like findSdTransingIndex, but files in the reference directory are matched by file name. The
     * end marker file is excluded from this and goes to the reverse scan.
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
                // The scan runs from the end. getBRItemsFromDescriptor places files_for_backup
                // items last, so a files_for_backup item with feature -1 claims every unmatched
                // path before the other items are checked.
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
     * files_for_backup items are returned as copies holding only summary fields, without file
     * lists or sending index. All other items are the live instances, so changes to them affect
     * this service.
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
                    array[i] = mBRItem;
                }
            }
        } else {
            BackupLog.w("Backup:BRService", "getBRItems mBRItems is null");
            array = null;
        }

        return array;
    }

    /**
     * Builds the items in this order: ordinary apps, then launchers, then files_for_backup. A null
     * package list gives an empty result.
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

                // A transfer total of 0 falls back to the package size.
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

                if ("files_for_backup".equals(brItem.packageName)) {
                    brItem.localFileList.addAll(pkgInfo.bakFiles);
                    filesItemList.add(brItem);

                } else {
                    // The last backup file is taken as the item's backup file. An empty bakFiles
                    // list throws here for any item other than files_for_backup.
                    brItem.bakFilePath = pkgInfo.bakFiles.get(pkgInfo.bakFiles.size() - 1);
                    brItem.localFileList.addAll(pkgInfo.bakFiles);

                    if (Customization.MIUI_LAUNCHERS.contains(brItem.packageName)) {
                        // PRODUCT_HOME is appended and every other launcher is inserted at the
                        // front. As a result PRODUCT_HOME always ends up after the other
                        // launchers.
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
     * Defaults to 0 when no state has been stored.
     */
    public static int getBRServiceStateFromPreference(Context context) {
        return context.getSharedPreferences("com.miui.backup.service.BRService_preferences",
                Context.MODE_MULTI_PROCESS)
                .getInt("pref_key_brservice_state", 0);
    }

    /**
     * Returns 0 for error codes with no message. For codes 4 and 1 the text depends on whether the
     * task type is 3.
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

    private int getFinishNotificationTitle(boolean transMode, int nowTaskType, int error) {
        boolean isBackup = nowTaskType == 3;
        // Only errors 10 and 12 get a failure title. Every other code, including other nonzero
        // errors, gets the completed title.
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
        // Type 4 replaces the real files type whenever mIsFromMiAsist is set.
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
     * Returns null if the remote call fails.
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

}
