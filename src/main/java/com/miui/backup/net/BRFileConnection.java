/*
 * Opens and tracks one outgoing blocking-I/O Netty connection to a host and port, retrying the
 * connect a few times. connect runs on the caller's thread under this object's lock and records
 * that thread. close takes a separate lock first, so it can interrupt a connect that is still
 * retrying. When the channel later closes, its close listener shuts down the event loop group,
 * clears the channel and reports the disconnection.
 */
package com.miui.backup.net;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.oio.OioSocketChannel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.miui.backup.BackupLog;

public class BRFileConnection {

    public interface ConnectionListener {

        void onConnected();

        void onDisconnected();
    }

    private static final String TAG = "BRFileConnection";

    private Channel mChannel;
    /**
     * A lock separate from this object's monitor, so close can reach mConnectingThread while
     * connect still holds the monitor during its retries.
     */
    private Object mConnectingThreadSyncer = new Object();
    private Thread mConnectingThread;
    private ChannelInitializer<SocketChannel> mChannelInitializer;
    private ConnectionListener mListener;
    /**
     * Kept so that a repeated connect to the same host and port returns true, while a different
     * target throws.
     */
    private String mHost;

    private int mPort;

    public BRFileConnection(ChannelInitializer<SocketChannel> channelInitializer, ConnectionListener listener) {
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

                // Closing the channel also triggers the close-future listener registered in
                // connect, which shuts down the event loop group and reports the disconnection.
                mChannel.close();
                mChannel = null;
            }
        }
    }

    public synchronized boolean connect(String host, int port) {
        if (mChannel != null) {
            // Example: while connected to host A on port 5000, a call for A and 5000 returns true,
            // but a call for A and 5001 throws.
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
            // Recorded so close can interrupt this thread; it is cleared after the retry loop.
            mConnectingThread = Thread.currentThread();
        }

        // Create client components of netty
        final EventLoopGroup workerGroup = new OioEventLoopGroup();
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(workerGroup);
        bootstrap.channel(OioSocketChannel.class);
        bootstrap.handler(new LoggingHandler(BRFileConstants.NETTY_LOG_LEVEL));
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.SO_SNDBUF, BRFileConstants.SEND_BUFFER_SIZE);
        bootstrap.option(ChannelOption.SO_RCVBUF, BRFileConstants.RECEIVE_BUFFER_SIZE);
        bootstrap.handler(mChannelInitializer);

        // Try up to MAX_TRY_TIMES times to connect host
        for (int i = 0; i < BRFileConstants.MAX_TRY_TIMES; i++) {
            ChannelFuture future;
            try {
                // sync blocks until the attempt completes and rethrows its failure, so a refused
                // connect lands in the generic catch and the next attempt starts without delay.
                future = bootstrap.connect(host, port).sync();
            } catch (InterruptedException e) {
                // An interrupt, such as one from close, stops all retries instead of moving on to
                // the next attempt.
                BackupLog.w(TAG, "Fail to connect " + host + ":" + port, e);
                break;
            } catch (Exception e) {
                // Failed to connect
                BackupLog.w(TAG, "Fail to connect " + host + ":" + port, e);
                continue;
            }

            if (future.isSuccess()) {
                BackupLog.i(TAG, "Success to connect " + host + ":" + port);
                mChannel = future.channel();

                mChannel
                        .closeFuture()
                        .addListener(new GenericFutureListener<Future<? super Void>>() {
                            @Override
                            public void operationComplete(Future<? super Void> closeFuture)
                                    throws Exception {
                                BackupLog.i(TAG, "Client has disconnected");
                                // Shutting down here, rather than right after connecting, keeps
                                // the loop thread serving the channel for its whole life.
                                workerGroup.shutdownGracefully();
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
            // Clears any interrupt status left by close so it does not leak to the caller after
            // connect returns.
            Thread.interrupted();
            mConnectingThread = null;
        }

        // Every attempt failed or was interrupted, so the unused event loop group is released
        // here.
        if (mChannel == null) {
            workerGroup.shutdownGracefully();
            return false;
        }

        return true;
    }

    public synchronized Channel getChannel() {
        return mChannel;
    }

    public synchronized boolean isAlive() {
        return mChannel != null;
    }

}
