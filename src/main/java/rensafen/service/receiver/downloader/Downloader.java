/*
 * Declares the contract for downloading a queue of files, and one preview file, into configured
 * download and cache folders. Callers set the paths, the queue and a Listener, then start, cancel
 * or finish. The Listener receives events for preparation, per-file start and progress,
 * completion, failure, cancellation and a finished preview.
 */
package rensafen.service.receiver.downloader;

import java.util.List;

import rensafen.typedef.receiver.FileQueue;
import rensafen.typedef.xmpp.FileInfo;

public interface Downloader {
    void cancelDownload();

    void finishDownload();

    String getDownloadPreviewFilePath();

    FileQueue getFileQueue();

    Listener getListener();

    boolean isDownloading();

    void setDownloadCachePath(String downloadCachePath);

    void setDownloadPath(String downloadPath);

    void setFileQueue(FileQueue fileQueue);

    void setListener(Listener listener);

    void shouldSaveDownloadTask(boolean shouldSave);

    void startDownload();

    void startDownloadPreviewFile(FileInfo fileInfo);

    public interface Listener {
        void onDownloadCancelled();

        void onDownloadFailed();

        void onDownloadFinished();

        void onDownloadPerFileFinished();

        void onDownloadPrepare(List<FileInfo> files);

        void onDownloadStart(int index, String from, long size);

        void onDownloadUpdate(int index, long finishedSize, long totalFinishedSize, long speed);

        void onPreviewFileDownloadFinished(String path);
    }
}
