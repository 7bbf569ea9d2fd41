package com.miui.backup.service;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.miui.backup.ArchiveHelper;
import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.SmbMountManager;
import com.miui.backup.TransVersion;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.storage.StorageReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BRService extends Service {

    private BRManager mBRManager;
    private PackageManager mPackageManager;
    private NotificationManager mNotificationManager;
    private boolean mIsAborted = false;
    private boolean mIsGMSInstalled = false;

    private StorageReceiver mStorageReceiver;

    private SmbMountManager mSmbMountManager;
    private PowerManager.WakeLock mWakeLock = null;
    private NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Holds the result of the threaded descriptor write and is also its monitor.
     */
    private AtomicBoolean mFileOpLatch = new AtomicBoolean(false);
    private ITransFileService mTransFileService;
    private Object mTransSyncer = new Object();
    private ArrayList<BRItem> mBRItems;
    private String mDescriptorPath;
    private int mBakFilesType;
    private Reconnector mReconnector;
    private String mCurrentBackupRootPath;
    /**
     * Also the monitor that waitingForAllTransingTaskEnd waits on.
     */
    private AtomicBoolean mIsLastSendingFileCompleted = new AtomicBoolean(false);
    private BackupDescriptor mBackupDescriptor;

    private long mTransBaseCompletedSize;
    private long mTransSdCompletedSize;
    private String mLastSendedSdFile;
    private int mTransingRecvVersion;
    private Map<String, String> mSendingFileToSdFileMap = Collections.synchronizedMap(new HashMap<String, String>());

    private HandlerThread mHandlerThread;
    private HandlerThread mSendingThread;
    private Handler mHandler;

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
        if (!TextUtils.isEmpty(lastSendedSdFile)) {
            for (String zipPath : zipPaths) {
                directlyCopy = lastSendedSdFile.startsWith(zipPath);
                if (directlyCopy) {
                    isRecovryCase = true;
                    break;
                }
            }
            // Recovery applies only when some zip path is a prefix of the last sent file. zipPaths
            // is sorted in place, which reorders the caller's list. The field is cleared, so this
            // resume point is used once.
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
        // The receiver's version picks pak or zip format. Packs are numbered 0, 1, 2 and so on
        // within one call.
        isRawFiles = TransVersion.isUsingPakFile(mTransingRecvVersion);
        ArrayList<File> bakFileList = new ArrayList<File>();
        int pakFileIndex = 0;
        for (String zipPath : zipPaths) {
            if (mIsAborted) {
                break;
            }
            // In recovery, paths that sort at or before the last sent file and do not contain it
            // count as already sent. Paths after it are sent whole.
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
            // In the path that holds the last sent file, files are ordered by absolute path and
            // everything up to and including that file is dropped. If nothing remains, the path is
            // skipped.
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
            // On abort, files already added to an unflushed pack are not sent.
            for (int i = 0; i < fileList.size() && !mIsAborted; i++) {
                File oneFile = fileList.get(i);
                // 30 MB
                directlyCopy = packedSize + oneFile.length() < 31457280L;
                if (directlyCopy) {
                    bakFileList.add(oneFile);
                    packedSize += oneFile.length();
                }
                // The pack is flushed after the last file of this path or when the current file
                // did not fit. Example with 20, 15, 40 and 5 MB files: pack 0 holds 20, pack 1
                // holds 15, the 40 MB file is sent raw, and pack 2 holds 5.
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
                    // Maps each sent pack path to the absolute path of the last source file in it.
                    // Raw files map to themselves.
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
                // A file that did not fit is sent unpacked if it is the last of this path or
                // larger than the limit; raw sends use no pack index. Otherwise it starts the next
                // pack. packedSize is 0 at this point, so it becomes this file's length.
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

    private void unbindTransFileService() {
        synchronized(mTransSyncer) {
            if (mTransFileService != null) {
                try {
                    // The listener is unregistered while the binder is still bound. Nulling the
                    // field afterwards makes later calls do nothing.
                    mTransFileService.unregisterTransFileServiceListener(mTransListener);
                } catch (RemoteException e) {
                    BackupLog.e("Backup:BRService", "RemoteExcption", e);
                }
                unbindService(mServiceConnection);
                mTransFileService = null;
            }
        }
    }

    private void unpackBakSdDatas(File bakFilePath, ArrayList<String> sdDataZipPaths) {
        BackupLog.d("Backup:BRService", "unpackBakSd:bakFilePath:" + bakFilePath.getAbsolutePath() + " list:" + sdDataZipPaths);
        // Nothing happens unless there are at least two entries. Every entry but the last is
        // copied file by file from the backup root to the SD root.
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
                        // A failed copy stops the remaining files of this entry only. The next
                        // entry is still tried.
                        break;
                    }
                }
            }
            // unpack files
            String dst = bakFilePath.getAbsolutePath();
            // bakFilePath must contain ".bak", otherwise lastIndexOf returns -1 and substring
            // throws. Example: "/r/x.bak" gives the prefix "/r/x", so a file such as
            // "/r/x_0.baksd_pak" is unpacked.
            String bakPrefix = dst.substring(0, dst.lastIndexOf(".bak"));
            try {
                // Only top-level files of the backup root are scanned. An IOException from one
                // pack stops the remaining packs.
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

    private void updateItemTransingState(int msgWhat, long finishedSize, long originalSize, boolean sectionCompleted, String localPath) {
        // -1 is ignored. Any other value must be a valid index into mBRItems.
        if (msgWhat != -1) {
            BRItem brItem = mBRItems.get(msgWhat);
            long previousCompletedSize = brItem.transingCompletedSize;
            boolean isTransingBaseData = "files_for_backup".equals(brItem.packageName);
            // The base-data item spans many files. sectionSize holds the bytes of files already
            // finished, and the current file's progress is added on top. Example: sectionSize 100
            // and finishedSize 30 give 130. When that file completes with originalSize 50, both
            // become 150.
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
                // Other items are a single transfer, so completion jumps straight to the total.
                brItem.transingCompletedSize = sectionCompleted ? brItem.transingTotalSize
                        : finishedSize;
                if (brItem.transingCompletedSize > brItem.transingTotalSize) {
                    brItem.transingCompletedSize = brItem.transingTotalSize;
                }
                brItem.state = sectionCompleted ? 6 : 5;
            }
            // Only the change since the previous report is added, so repeated reports for one file
            // are not counted twice.
            mTransBaseCompletedSize += brItem.transingCompletedSize
                    - previousCompletedSize;
            notifyTransItemChange(brItem.packageName, brItem.feature,
                    brItem.state, brItem.error, brItem.transingCompletedSize,
                    brItem.transingTotalSize);
        }
    }

    private void updateSdTransing(int msgWhat, long finishedSize, long originalSize, boolean sectionCompleted) {
        // Out-of-range indexes, including -1, are ignored.
        if (mBRItems != null && msgWhat >= 0 && msgWhat < mBRItems.size()) {
            BRItem brItem = mBRItems.get(msgWhat);
            long size = brItem.transingSdCompletedSize;
            boolean isTransingBaseData = "files_for_backup".equals(brItem.packageName);
            // SD progress is kept only for non-base items and uses the same sectionSize
            // accumulation. For the base item the delta added below is zero.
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
        BackupLog.d("Backup:BRService", "updateUsbRestoringItems: descriptorPath = " + backupRootReadbleName);
        mCurrentBackupRootPath = backupRootReadbleName;
        try {
            // The descriptor is read from mDescriptorPath; the argument only sets the backup root.
            // If parsing throws, mBackupDescriptor keeps its previous value.
            mBackupDescriptor = BackupDescriptor.resolvBackupDescriptorInDir(new File(mDescriptorPath));
        } catch (Exception e) {
            BackupLog.e("Backup:BRService", "updateUsbRestoringItems resolvBackupDescriptorInDir error", e);
        }
        if (mBackupDescriptor != null && mBackupDescriptor.packages != null) {
            for (BackupDescriptor.PkgInfo pkgInfo : mBackupDescriptor.packages) {
                BRItem foundBRItem = null;
                for (int i = 0; i < mBRItems.size(); i++) {
                    BRItem brItem = mBRItems.get(i);
                    // The first item with the same package name and feature wins. Descriptor
                    // entries with no match are ignored.
                    if (brItem.packageName.equals(pkgInfo.packageName)
                            && brItem.feature == pkgInfo.feature) {
                        foundBRItem = brItem;
                        break;
                    }
                }
                if (foundBRItem != null) {
                    foundBRItem.totalSize = pkgInfo.size;
                    // A zero transfer total falls back to the package size.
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
                        // Appends to localFileList rather than replacing it.
                        foundBRItem.localFileList.addAll(pkgInfo.bakFiles);
                    }
                }
            }
        } else {
            BackupLog.e("Backup:BRService", "updateUsbRestoringItems backupDescriptor is null");
        }
    }

    private void waitForAppSdDataSizeDone() {
        synchronized (mTransSyncer) {
            try {
                // Polls the remote flag once a second. wait() releases mTransSyncer between polls
                // so other holders of it can proceed. mTransFileService must be non-null here.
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
                // Wakes one other thread waiting on mTransSyncer, however the loop ended.
                mTransSyncer.notify();
            }
        }
    }

    private void waitingForAllTransingTaskEnd() {
        BackupLog.v("Backup:BRService", "waitingForAllTransingTaskEnd");
        // The AtomicBoolean doubles as the monitor. Whoever sets it or sets mIsAborted must notify
        // on this object, or this wait never wakes. Both are rechecked after every wakeup, and
        // after an interrupt is logged the wait resumes.
        synchronized (mIsLastSendingFileCompleted) {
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
     * Returns at once; it only deletes the end flag file when its path resolves.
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
                // Cleared first, so only a write that ran with USB available and returned normally
                // leaves it true. Any other outcome ends in the IOException below.
                mFileOpLatch.set(false);
                // In mode 2 the descriptor is written on a separate thread while this one waits.
                // The worker cannot enter its synchronized block until wait() below releases the
                // monitor, so its notifyAll cannot fire before the wait has started.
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

    @Override
    public void onCreate() {
        super.onCreate();
        mBRManager = new BRManager(this);
        mPackageManager = getPackageManager();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mSmbMountManager = SmbMountManager.getInstance(this);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Backup");
        // Not reference-counted, so a single release frees the lock however many times it was
        // acquired.
        mWakeLock.setReferenceCounted(false);

        registerNetworkStateReceiver();

        BackupLog.v("Backup:BRService", "create mHandlerThread");
        mHandlerThread = new HandlerThread("mHandlerThread");
        mHandlerThread.start();
        // Messages run on mHandlerThread, not the main thread.
        mHandler = new MyHandler(mHandlerThread.getLooper());
        mIsGMSInstalled = Customization.isGMSInstalled(mPackageManager);
    }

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

}
