/*
 * Runs a blocking-I/O Netty server on one port and gives each accepted connection the pipeline
 * from the supplied initializer. start binds with a few retries and, once bound, registers a close
 * listener that shuts down both event loop groups and clears the state. stop closes the server
 * channel, which fires that listener. State is guarded by this object's monitor, and start on a
 * host that is already bound returns true only for the same port.
 */
package com.miui.backup.net;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.oio.OioServerSocketChannel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.miui.backup.BackupLog;

public class BRFileHost {

    private static final String TAG = "BRFileHost";

    private ChannelInitializer<SocketChannel> mChannelInitializer;
    private Channel mChannel;
    /**
     * The last port passed to start; it is kept after stop, so getPort still returns it.
     */
    private int mPort;

    public BRFileHost(ChannelInitializer<SocketChannel> channelInitializer) {
        mChannelInitializer = channelInitializer;
    }

    public synchronized int getPort() {
        return mPort;
    }

    public synchronized boolean isAlive() {
        return mChannel != null;
    }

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

        // The boss group accepts connections and the worker group serves the accepted channels;
        // both live until the server channel closes or binding fails.
        final EventLoopGroup bossGroup = new OioEventLoopGroup();
        final EventLoopGroup workerGroup = new OioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap();
        // A backlog of 8 limits pending accepts, and the child options apply to each accepted
        // connection rather than to the listening socket.
        bootstrap.group(bossGroup, workerGroup)
                .channel(OioServerSocketChannel.class)
                .handler(new LoggingHandler(BRFileConstants.NETTY_LOG_LEVEL))
                .childHandler(mChannelInitializer)
                .option(ChannelOption.SO_BACKLOG, 8)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .childOption(ChannelOption.SO_SNDBUF, BRFileConstants.SEND_BUFFER_SIZE)
                .childOption(ChannelOption.SO_RCVBUF, BRFileConstants.RECEIVE_BUFFER_SIZE);

        ChannelFuture future = null;
        // future keeps the last attempt; the loop stops early once one bind passes the isSuccess() check.
        for (int i=0; i<BRFileConstants.MAX_TRY_TIMES; ++i) {
            try {
                // sync rethrows a bind failure, such as a port already in use, which the generic
                // catch logs before trying the same port again.
                future = bootstrap.bind(port).sync();
            } catch (InterruptedException e) {
                // An interrupt ends start at once and releases both groups, unlike other failures,
                // which retry.
                BackupLog.w(TAG, "Fail to bind port: " + port, e);
                bossGroup.shutdownGracefully();
                workerGroup.shutdownGracefully();
                return false;
            } catch (Exception e) {
                BackupLog.w(TAG, "Fail to bind port: " + port);
                continue;
            }

            if (future.isSuccess()) {
                break;
            }
        }

        // future is null when every attempt threw, so both checks are needed before it is used.
        if (future != null && future.isSuccess()) {
            BackupLog.i(TAG, "Success to bind port: " + port);
            mChannel = future.channel();
            final Channel boundChannel = mChannel;
            // When the bound channel closes, both groups are shut down and, unless start has bound
            // a newer channel since, stop clears mChannel, so start can bind again.
            mChannel
                    .closeFuture()
                    .addListener(new GenericFutureListener<Future<? super Void>>() {
                        @Override
                        public void operationComplete(Future<? super Void> closeFuture) throws Exception {
                            bossGroup.shutdownGracefully();
                            workerGroup.shutdownGracefully();
                            synchronized (BRFileHost.this) {
                                if (mChannel == boundChannel) {
                                    // The nested call works because this thread already holds the
                                    // monitor, and stop clears mChannel for the closed channel.
                                    stop();
                                }
                            }
                        }
                    });
            return true;
        }

        // No bind succeeded, so neither group is needed.
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
        return false;
    }

    public synchronized void stop() {
        BackupLog.d(TAG, "stop: ");
        if (mChannel != null) {
            // Closing triggers the close listener set up in start, which shuts down both event
            // loop groups.
            mChannel.close();
            mChannel = null;
        }
    }

}
