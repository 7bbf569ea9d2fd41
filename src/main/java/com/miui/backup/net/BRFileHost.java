package com.miui.backup.net;

import b.a.c.a.e;
import b.a.c.ag;
import b.a.c.b.a.a_2;
import b.a.c.b.f;
import b.a.c.d_2;
import b.a.c.h;
import b.a.c.o;
import b.a.c.q;
import b.a.d.b.b_2;

import com.miui.backup.BackupLog;

public class BRFileHost {

    private static final String TAG = "BRFileHost";

    private o<f> mChannelInitializer;
    private d_2 mChannel;
    private int mPort;

    public BRFileHost(o<f> channelInitializer) {
        mChannelInitializer = channelInitializer;
    }

    public synchronized int getPort() {
        return mPort;
    }

    public synchronized boolean isAlive() {
        return mChannel != null;
    }

    /**
     * If already bound to the same port, returns true; a different port throws
     * IllegalStateException. Returns false and shuts down both groups after MAX_TRY_TIMES failed
     * binds or an interrupt.
     */
    public synchronized boolean start(int port) {
        BackupLog.d(TAG, "start: port = " + port);
        if (mChannel != null) {
            if (mPort != port) {
                throw new IllegalStateException(
                        "Try to start a active host with different port");
            }
            BackupLog.w(TAG, "Server has started");
            return true;
        }

        mPort = port;

        final ag bossGroup = new e();
        final ag workerGroup = new e();
        b.a.a.d_2 bootstrap = new b.a.a.d_2();
        bootstrap.a(bossGroup, workerGroup)
                .a(a_2.class)
                .a(new b_2(BRFileConstants.NETTY_LOG_LEVEL))
                .b(mChannelInitializer)
                .a(q.r, 8)
                .b(q.m, true)
                .b(q.n, BRFileConstants.SEND_BUFFER_SIZE)
                .b(q.o, BRFileConstants.RECEIVE_BUFFER_SIZE);

        h future = null;
        // future keeps the last attempt; the loop stops early once one bind passes the d_() check.
        for (int i=0; i<BRFileConstants.MAX_TRY_TIMES; ++i) {
            try {
                future = bootstrap.a(port).f();
            } catch (InterruptedException e) {
                BackupLog.w(TAG, "Fail to bind port: " + port, e);
                bossGroup.j();
                workerGroup.j();
                return false;
            } catch (Exception e) {
                BackupLog.w(TAG, "Fail to bind port: " + port);
                continue;
            }

            if (future.d_()) {
                break;
            }
        }

        // future is null when every attempt threw.
        if (future != null && future.d_()) {
            BackupLog.i(TAG, "Success to bind port: " + port);
            mChannel = future.e();
            // When the bound channel closes, both groups are shut down and stop clears mChannel,
            // so start can bind again.
            mChannel
                    .k()
                    .a(new b.a.e.a.q<b.a.e.a.o<? super Void>>() {
                        @Override
                        public void operationComplete(b.a.e.a.o<? super Void> closeFuture) throws Exception {
                            bossGroup.j();
                            workerGroup.j();
                            stop();
                        }
                    });
            return true;
        }

        bossGroup.j();
        workerGroup.j();
        return false;
    }

    /**
     * Only closes and clears the channel; the event groups are released by the close listener set
     * in start.
     */
    public synchronized void stop() {
        BackupLog.d(TAG, "stop: ");
        if (mChannel != null) {
            mChannel.g();
            mChannel = null;
        }
    }

}
