/*
 * Callback contract for transfer events: connection changes, per-file receive start, progress,
 * success and failure, and per-file send progress, success and failure.
 */
package com.miui.backup.net;

import java.io.File;

public interface BRFileChannelListener {
    void onConnected();

    void onDisconnected();

    void onReceiveFailure(int state, BRFile brFile);

    void onReceiveProgress(BRFile brFile, long startPos, long length);

    void onReceiveStart(BRFile brFile);

    void onReceiveSuccess(BRFile brFile);

    void onSendFailure(File file);

    void onSendProgress(File file, long length);

    void onSendSuccess(File file);
}
