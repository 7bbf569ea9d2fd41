/*
 * Drives reconnection after a drop on a dedicated HandlerThread. onRemoteDisconnected marks a
 * reconnect as in progress and queues a round, whose reconnect() the subclass implements.
 * onRemoteConntected or stop end it, and a give-up message ends it with a failure report to the
 * listener. The mIsReconnecting flag, guarded by this object's lock, is what makes late messages
 * harmless.
 */
package com.miui.backup.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Reconnects to the remote device after the connection dropped, in rounds on its own thread.
 * Message 3 starts the next round, message 4 gives up and reports the failure.
 */
abstract class Reconnector {
    /**
     * Private codes on this object's own handler, so they cannot clash with other handlers'
     * messages.
     */
    private static final int MSG_RECONNECT = 3;
    private static final int MSG_GIVE_UP = 4;

    interface ReconnectListener {
        void onAutoReconnectFailed();
    }

    protected ITransFileService mTransFileService;
    protected Handler mHandler;
    protected int mRoundCnt;
    private ReconnectListener mListener;
    private HandlerThread mThread;
    private boolean mIsReconnecting;

    /**
     * The sender (backup) reconnects as client, the receiver restarts its host.
     */
    static Reconnector newInstance(ITransFileService transFileService, boolean isBackup,
                                   ReconnectListener listener) {
        return isBackup ? new ClientReconnector(transFileService, listener)
                : new ServerReconnector(transFileService, listener);
    }

    /**
     * Each instance starts its own thread, and quit must be called to end it.
     */
    public Reconnector(ITransFileService transFileService, ReconnectListener listener) {
        mTransFileService = transFileService;
        mListener = listener;
        mThread = new HandlerThread("Reconnector");
        mThread.start();
        // Bound to the new thread's looper, so reconnect() and the give-up handling run there,
        // never on the caller's thread.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RECONNECT:
                        // Runs without the lock, so onRemoteConntected or stop may clear the flag
                        // while a round is in progress.
                        reconnect();
                        break;
                    case MSG_GIVE_UP:
                        // Checked under the same lock as stop, so a give-up that arrives after a
                        // successful reconnect does nothing.
                        synchronized (Reconnector.this) {
                            if (!mIsReconnecting) {
                                break;
                            }
                            stop();
                            stat(false);
                        }
                        // Called outside the lock, so the listener's work does not block
                        // onRemoteDisconnected or stop on other threads.
                        mListener.onAutoReconnectFailed();
                        break;
                }
            }
        };
    }

    protected abstract void stat(boolean success);

    protected abstract void reconnect();

    /**
     * Starts the first round at once. A drop reported again while reconnecting changes nothing.
     */
    public synchronized void onRemoteDisconnected() {
        if (!mIsReconnecting) {
            mIsReconnecting = true;
            // The round count restarts at 0 for each new drop.
            mRoundCnt = 0;
            mHandler.sendEmptyMessage(MSG_RECONNECT);
        }
    }

    public synchronized void onRemoteConntected() {
        if (mIsReconnecting) {
            // stat(true) runs only when a reconnect was under way; a connection with no prior drop
            // is not recorded.
            stat(true);
        }
        stop();
    }

    public synchronized void stop() {
        mIsReconnecting = false;
        // Removing queued messages keeps a pending round or give-up from running after the stop; a
        // round already running is not interrupted.
        mHandler.removeMessages(MSG_RECONNECT);
        mHandler.removeMessages(MSG_GIVE_UP);
    }

    public void quit() {
        stop();
        // quitSafely still delivers messages already due but drops later ones; stop has already
        // removed this class's own.
        mThread.quitSafely();
    }
}
