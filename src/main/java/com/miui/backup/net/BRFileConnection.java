package com.miui.backup.net;

import b.a.a.b_2;
import b.a.c.a.e;
import b.a.c.ag;
import b.a.c.b.f;
import b.a.c.d_2;
import b.a.c.h;
import b.a.c.o;
import b.a.c.q;

import com.miui.backup.BackupLog;

public class BRFileConnection {

    public interface ConnectionListener {

        void onConnected();

        void onDisconnected();
    }

    private static final String TAG = "BRFileConnection";

    private d_2 mChannel;
    /**
     * A separate lock lets close interrupt a connect that still holds this object's monitor.
     * Otherwise close would wait for every retry to finish.
     */
    private Object mConnectingThreadSyncer = new Object();
    private Thread mConnectingThread;
    private o<f> mChannelInitializer;
    private ConnectionListener mListener;
    private String mHost;

    private int mPort;

    public BRFileConnection(o<f> channelInitializer, ConnectionListener listener) {
        mChannelInitializer = channelInitializer;
        mListener = listener;
    }

    private void notifyOnConnected() {
        if (mListener != null) {
            mListener.onConnected();
        }
    }

    private void notifyOnDisconnected() {
        if (mListener != null) {
            mListener.onDisconnected();
        }
    }

    public void close() {
        synchronized (mConnectingThreadSyncer) {
            if (mConnectingThread != null) {
                // Interrupt a connect that is still in progress so it stops retrying.
                BackupLog.d(TAG, "interrupt connecting thread");
                mConnectingThread.interrupt();
            }
        }

        synchronized (this) {
            if (mChannel != null) {
                BackupLog.i(TAG, "Close");

                mChannel.g();
                mChannel = null;
            }
        }
    }

    /**
     * If already connected to the same host and port, returns true; a different target throws
     * IllegalStateException. Returns false after MAX_TRY_TIMES failed attempts or an interrupt.
     */
    public synchronized boolean connect(String host, int port) {
        if (mChannel != null) {
            if (mHost == null || !mHost.equals(host) || mPort != port) {
                throw new IllegalStateException(
                        "Try to connect " + mHost + ":" + mPort + " in a active connection");
            }
            BackupLog.w(TAG, "Try to connect a connected host " + host + ":" + port);
            return true;
        }

        mHost = host;
        mPort = port;

        synchronized (mConnectingThreadSyncer) {
            // Recorded so close can interrupt this thread while it waits on a connect attempt.
            mConnectingThread = Thread.currentThread();
        }

        // Create client components of netty
        final ag workerGroup = new e();
        b_2 bootstrap = new b_2();
        bootstrap.a(workerGroup);
        bootstrap.a(b.a.c.b.a.b_2.class);
        bootstrap.a(new b.a.d.b.b_2(BRFileConstants.NETTY_LOG_LEVEL));
        bootstrap.a(q.m, true);
        bootstrap.a(q.n, BRFileConstants.SEND_BUFFER_SIZE);
        bootstrap.a(q.o, BRFileConstants.RECEIVE_BUFFER_SIZE);
        bootstrap.a(mChannelInitializer);

        // Try up to MAX_TRY_TIMES times to connect host
        for (int i = 0; i < BRFileConstants.MAX_TRY_TIMES; i++) {
            h future;
            try {
                future = bootstrap.a(host, port).f();
            } catch (InterruptedException e) {
                BackupLog.w(TAG, "Fail to connect " + host + ":" + port, e);
                break;
            } catch (Exception e) {
                // Failed to connect
                BackupLog.w(TAG, "Fail to connect " + host + ":" + port, e);
                continue;
            }

            if (future.d_()) {
                BackupLog.i(TAG, "Success to connect " + host + ":" + port);
                mChannel = future.e();

                // When the channel closes, the worker group is shut down, close clears mChannel so
                // connect can run again, and the listener is told.
                mChannel
                        .k()
                        .a(new b.a.e.a.q<b.a.e.a.o<? super Void>>() {
                            @Override
                            public void operationComplete(b.a.e.a.o<? super Void> closeFuture)
                                    throws Exception {
                                BackupLog.i(TAG, "Client has disconnected");
                                workerGroup.j();
                                close();
                                notifyOnDisconnected();
                            }
                        });

                notifyOnConnected();
                break;
            }
        }

        synchronized (mConnectingThreadSyncer) {
            Thread thread = mConnectingThread;
            // Clears any interrupt that close delivered, so it does not leak to the caller.
            // Nulling the thread under the same lock means close cannot interrupt it afterwards.
            Thread.interrupted();
            mConnectingThread = null;
        }

        if (mChannel == null) {
            // The group is released when no channel was obtained; otherwise the close listener
            // releases it.
            workerGroup.j();
            return false;
        }

        return true;
    }

    public synchronized d_2 getChannel() {
        return mChannel;
    }

    public synchronized boolean isAlive() {
        return mChannel != null;
    }

}
