/*
 * Stand-in for the download library's task listener (com.b.a.b_2, a shrunk DownloadListener): a
 * task started (its size known), bytes arrived, the file is in the save folder, the download
 * failed, or the manager stopped it.
 */
package com.b.a;

public interface b_2 {
    void onDownloadStart(g task);

    void onDownloadUpdated(g task, long finishedSize, long speed);

    void onDownloadSucceed(g task);

    void onDownloadFailed(g task);

    void onDownloadCanceled(g task);
}
