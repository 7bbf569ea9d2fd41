/*
 * Runs one shared downloader that fetches the files of a FileQueue one after another, plus an
 * optional preview file into the cache folder. setFileQueue first renames the queued files so no
 * two names clash. startDownload then configures mDownloadManager from the stored paths and starts
 * the queue's current file. The success callback advances the queue index and starts the next
 * file, so the queue runs as a chain of callbacks that the downloading flag can stop. Progress and
 * byte totals are written into the shared FileQueue and forwarded to the Listener.
 */
package rensafen.service.receiver.downloader.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.b.a.a_2;
import com.b.a.b_2;
import com.b.a.c_2;
import com.b.a.g;
import com.b.a.h;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import rensafen.service.receiver.downloader.Downloader;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.receiver.FileQueue;
import rensafen.typedef.xmpp.FileInfo;

public class DownloaderImpl implements Downloader {
    private static final String TAG = "DownloaderImpl:Xmpp";
    private static DownloaderImpl instance;
    private static Object classLock = DownloaderImpl.class;
    private Context context;
    private String downloadCachePath;
    private String downloadPath;
    /**
     * Set by startDownload and cleared by cancel, finish, the cancellation callback and the end of
     * the queue; startDownloadFile starts nothing while it is false.
     */
    private boolean downloading;
    private Listener listener;
    private c_2 mDownloadManager;
    private g mDownloadTask;
    private FileQueue queue;
    /**
     * Names already handed out for the current queue, so two queued files with the same name
     * cannot both get it before either exists on disk.
     */
    private final Set<String> reservedNames = new HashSet<String>();
    private boolean shouldSaveDownloadTask;
    private b_2 mDownloadCallback = new b_2() {
        public void onDownloadStart(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadStart");
            DownloaderImpl.this.listener.onDownloadStart(DownloaderImpl.this.queue.getDownloadingIndex(), DownloaderImpl.this.queue.getFrom(), task.f());
            // The previous file's stored value is added to the total only when the next file
            // starts, so totalFinishedSize covers earlier files and not the current one; e.g. with
            // currentFileSize 100 and total 0 left by the first file, the second start makes the
            // total 100 before currentFileSize is replaced by task.g().
            if (DownloaderImpl.this.queue.getCurrentFileSize() > 0) {
                DownloaderImpl.this.queue.setTotalFinishedSize(DownloaderImpl.this.queue.getTotalFinishedSize() + DownloaderImpl.this.queue.getCurrentFileSize());
            }
            DownloaderImpl.this.queue.setCurrentFileSize(task.g());
        }

        public void onDownloadUpdated(g task, long finishedSize, long speed) {
            DownloaderImpl.this.queue.setCurrentFileFinishedSize(finishedSize);
            DownloaderImpl.this.queue.setSpeed(speed);
            // The total sent here excludes the current file's progress, which arrives separately
            // as finishedSize.
            DownloaderImpl.this.listener.onDownloadUpdate(DownloaderImpl.this.queue.getDownloadingIndex(), finishedSize, DownloaderImpl.this.queue.getTotalFinishedSize(), speed);
        }

        public void onDownloadSucceed(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadFinished");
            // The index is advanced before getDownloadingFile is read below, so that call yields
            // the next file rather than the one just finished.
            DownloaderImpl.this.queue.increaseDownloadingIndex();
            DownloaderImpl.this.mDownloadManager.a(task);
            DownloaderImpl.this.updateMediaStore(task.e());
            DownloaderImpl.this.listener.onDownloadPerFileFinished();
            // Continue with the next queued file; finish when none is left
            if (!DownloaderImpl.this.startDownloadFile(DownloaderImpl.this.queue.getDownloadingFile())) {
                // startDownloadFile also returns false when downloading was already cleared, and
                // that case ends here too.
                DownloaderImpl.this.downloading = false;
                DownloaderImpl.this.listener.onDownloadFinished();
            }
        }

        public void onDownloadPaused(g task) {
        }

        public void onDownloadResumed(g task) {
        }

        // The queue index is not advanced, so the failed file stays the queue's current file.
        public void onDownloadFailed(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadFailed");
            DownloaderImpl.this.mDownloadManager.a(task);
            DownloaderImpl.this.listener.onDownloadFailed();
        }

        public void onDownloadCanceled(g task) {
            DownloaderImpl.this.downloading = false;
            DownloaderImpl.this.mDownloadManager.a(task);
            DownloaderImpl.this.listener.onDownloadCancelled();
        }

        public void onDownloadRetry(g task) {
        }
    };
    /**
     * Touches neither the downloading flag nor the size counters; on success it only records and
     * reports the preview path.
     */
    private b_2 mPreviewDownloadCallback = new b_2() {
        public void onDownloadStart(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadStart");
        }

        public void onDownloadUpdated(g task, long finishedSize, long speed) {
        }

        public void onDownloadSucceed(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadFinished");
            // Stored in the FileQueue so getDownloadPreviewFilePath can return it; a queue must be
            // set beforehand.
            DownloaderImpl.this.getFileQueue().setDownloadPreviewPath(task.e());
            DownloaderImpl.this.listener.onPreviewFileDownloadFinished(task.e());
            DownloaderImpl.this.mDownloadManager.a(task);
        }

        public void onDownloadPaused(g task) {
        }

        public void onDownloadResumed(g task) {
        }

        public void onDownloadFailed(g task) {
            RensaFenLog.d(DownloaderImpl.TAG, "onDownloadFailed");
            DownloaderImpl.this.mDownloadManager.a(task);
        }

        public void onDownloadCanceled(g task) {
            DownloaderImpl.this.mDownloadManager.a(task);
        }

        public void onDownloadRetry(g task) {
            DownloaderImpl.this.mDownloadManager.a(task);
        }
    };

    private class IDCreate implements h {
        private IDCreate() {
        }

        public String createId(g task) {
            return task.a();
        }
    }

    /**
     * Private so instances come only from getInstance; the context kept is the one passed on the
     * first call.
     */
    private DownloaderImpl(Context context) {
        this.context = context;
        this.downloading = false;
    }

    // Appends "_N" before the extension until the name no longer clashes with an existing file or
    // an earlier name in the queue
    private String buildDownloadFileName(String name) {
        // Drops any directory part, so only the last path segment is checked and returned.
        name = new File(name).getName();
        File file = new File(this.downloadPath, name);
        int lastIndexOf = name.lastIndexOf(".");
        String extension = "";
        // A dot at position 0 does not start an extension, so ".nomedia" is kept whole and becomes
        // ".nomedia_1".
        if (lastIndexOf > 0) {
            extension = name.substring(lastIndexOf);
            name = name.substring(0, lastIndexOf);
        }
        int i = 1;
        // Example: with "a.txt" on disk and "a_1.txt" reserved, the loop settles on "a_2.txt";
        // only the last dot splits, so "a.tar.gz" becomes "a.tar_1.gz".
        while (file.exists() || this.reservedNames.contains(file.getName())) {
            file = new File(this.downloadPath, name + "_" + i + extension);
            i++;
        }
        this.reservedNames.add(file.getName());
        return file.getName();
    }

    /**
     * Acts only when both paths are non-empty. It creates the cache folder only after the download
     * folder exists, then adds a .nomedia file so media scanners skip the cache; a failure
     * creating that file is ignored.
     */
    public static void ensureDownloadFolderExists(String downloadPath, String cachePath) {
        if (!TextUtils.isEmpty(downloadPath) && !TextUtils.isEmpty(cachePath)) {
            File file = new File(downloadPath);
            if (file.isDirectory() || file.mkdirs()) {
                file = new File(cachePath);
                if (file.isDirectory() || file.mkdirs()) {
                    File noMediaFile = new File(file, ".nomedia");
                    if (noMediaFile.exists()) {
                        return;
                    }
                    try {
                        noMediaFile.createNewFile();
                        return;
                    } catch (IOException unused) {
                        return;
                    }
                }
                RensaFenLog.d(TAG, String.format(Locale.US, "%s is not a directory", new Object[]{cachePath}));
                return;
            }
            RensaFenLog.d(TAG, String.format(Locale.US, "%s is not a directory", new Object[]{downloadPath}));
        }
    }

    /**
     * Creates the single instance lazily under classLock; later calls ignore their context
     * argument.
     */
    public static DownloaderImpl getInstance(Context context) {
        DownloaderImpl downloaderImpl;
        synchronized (classLock) {
            if (instance == null) {
                instance = new DownloaderImpl(context);
            }
            downloaderImpl = instance;
        }
        return downloaderImpl;
    }

    /**
     * Runs before each queue start and each preview start, so paths and shouldSaveDownloadTask set
     * earlier take effect there. Always returns true.
     */
    private boolean initDownloadManager(Context context) {
        this.mDownloadManager = c_2.a();
        a_2.a_3 builder = new a_2.a_3(context);
        ensureDownloadFolderExists(this.downloadPath, this.downloadCachePath);
        builder.a(this.downloadPath);
        builder.b(this.downloadCachePath);
        builder.a(this.shouldSaveDownloadTask);
        builder.a(3);
        builder.a(new IDCreate());
        this.mDownloadManager.a(builder.a());
        return true;
    }

    /**
     * Returns true only when a task was handed to mDownloadManager; false when downloading is off
     * or fileInfo is null, which the success callback treats as the end of the queue.
     */
    private boolean startDownloadFile(FileInfo fileInfo) {
        boolean started = false;
        if (!this.downloading) {
            return false;
        }
        if (fileInfo != null) {
            started = true;
            ensureDownloadFolderExists(this.downloadPath, this.downloadCachePath);
            RensaFenLog.d(TAG, String.format(Locale.US, "startDownloadFile: %s (%d)", new Object[]{fileInfo.getName(), Long.valueOf(fileInfo.getSize())}));
            // Passed for every file because startDownloadPreviewFile passes the cache path to the
            // same call.
            this.mDownloadManager.a(this.downloadPath);
            this.mDownloadTask = new g();
            this.mDownloadTask.c(fileInfo.getUri());
            this.mDownloadTask.b(fileInfo.getName());
            this.mDownloadTask.a(fileInfo.getUri());
            this.mDownloadManager.a(this.mDownloadTask, this.mDownloadCallback);
        }
        return started;
    }

    private void updateMediaStore(String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        this.context.sendBroadcast(intent);
    }

    public void cancelDownload() {
        RensaFenLog.d(TAG, "cancelDownload");
        // Cleared first so that a success callback arriving afterwards does not start the next
        // file.
        this.downloading = false;
        if (this.mDownloadManager != null) {
            this.mDownloadManager.b(this.mDownloadTask, this.mDownloadCallback);
            this.mDownloadManager.f();
        }
        // The listener is dereferenced without a check, so it must be set.
        this.listener.onDownloadCancelled();
    }

    /**
     * Stops without any listener callback, unlike cancelDownload.
     */
    public void finishDownload() {
        if (this.mDownloadManager != null) {
            this.mDownloadManager.f();
        }
        this.downloading = false;
    }

    public String getDownloadPreviewFilePath() {
        return getFileQueue().getDownloadPreviewPath();
    }

    public FileQueue getFileQueue() {
        return this.queue;
    }

    public Listener getListener() {
        return this.listener;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public void setDownloadCachePath(String downloadCachePath) {
        this.downloadCachePath = downloadCachePath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileQueue(FileQueue fileQueue) {
        // downloadPath and the listener must already be set: names are checked against that folder
        // and onDownloadPrepare is called at the end.
        RensaFenLog.d(TAG, String.format(Locale.US, "setFileQueue: %d files", new Object[]{Integer.valueOf(fileQueue.getFiles().size())}));
        this.queue = fileQueue;
        // Names reserved for a previous queue are dropped so they do not push this queue's names
        // to higher suffixes.
        this.reservedNames.clear();
        for (FileInfo fileInfo : fileQueue.getFiles()) {
            // Renames each FileInfo in place, so onDownloadPrepare and the later downloads see the
            // unique names.
            fileInfo.setName(buildDownloadFileName(fileInfo.getName()));
        }
        this.listener.onDownloadPrepare(fileQueue.getFiles());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void shouldSaveDownloadTask(boolean shouldSave) {
        this.shouldSaveDownloadTask = shouldSave;
    }

    public void startDownload() {
        // Set before startDownloadFile, which refuses to start while it is off; if the queue has
        // no current file, nothing starts and no listener callback fires.
        this.downloading = true;
        initDownloadManager(this.context);
        startDownloadFile(this.queue.getDownloadingFile());
    }

    /**
     * Builds the task like startDownloadFile but from getPreview() instead of getUri(), with both
     * path calls set to the cache folder and mPreviewDownloadCallback. It ignores the downloading
     * flag and replaces mDownloadTask, so a later cancelDownload refers to this task.
     */
    public void startDownloadPreviewFile(FileInfo fileInfo) {
        if (fileInfo != null) {
            ensureDownloadFolderExists(this.downloadPath, this.downloadCachePath);
            RensaFenLog.d(TAG, String.format(Locale.US, "startDownloadPreviewFile: %s (%s)", new Object[]{fileInfo.getName(), fileInfo.getPreview()}));
            initDownloadManager(this.context);
            this.mDownloadManager.a(this.downloadCachePath);
            this.mDownloadManager.b(this.downloadCachePath);
            this.mDownloadTask = new g();
            this.mDownloadTask.c(fileInfo.getPreview());
            // Uses only the name's last path segment, without passing it through
            // buildDownloadFileName.
            this.mDownloadTask.b(new File(fileInfo.getName()).getName());
            this.mDownloadTask.a(fileInfo.getPreview());
            this.mDownloadManager.a(this.mDownloadTask, this.mPreviewDownloadCallback);
        }
    }
}
