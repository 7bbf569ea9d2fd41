/*
 * Runs a host that accepts connections and uses the accepted channel in both directions. Incoming
 * frames go to a BRFileReceiveHandler, and outgoing files are sent back over the same channel.
 * send writes a length-prefixed JSON metadata frame followed by the body as a BRFileRegion, the
 * layout the receive handler parses. Send results reach the listener when the write future
 * completes; a future-to-file map tells it which file finished.
 */
package com.miui.backup.net;

import android.annotation.SuppressLint;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.miui.backup.BackupLog;

import java.io.File;
import java.util.WeakHashMap;

public class BRFileServer {

    private static final String TAG = "Backup:BRFileServer";

    private BRFileChannelListener mListener;
    private BRFileHost mHost;

    /**
     * Maps each pending write future to its file. Entries are removed when the future completes.
     */
    private WeakHashMap<Future<?>, File> mFileMap = new WeakHashMap<Future<?>, File>();

    /**
     * Replaced on every new connection, so sends go to the most recently initialised channel. It
     * is volatile so that send on another thread sees the latest instance.
     */
    private volatile BRFileReceiveHandler mBRFileReceiveHandler;

    private GenericFutureListener<Future<? super Void>> mFutureListener = new GenericFutureListener<Future<? super Void>>() {

        @Override
        public void operationComplete(Future<? super Void> future) {
            File file;
            synchronized (mFileMap) {
                file = mFileMap.remove(future);
            }
            if (future.isSuccess()) {
                notifyOnSendSuccess(file);
            } else {
                notifyOnSendFailed(file);
            }
        }
    };

    public BRFileServer(BRFileChannelListener listener) {
        BackupLog.d(TAG, "BRFileServer: ");
        mListener = listener;
        mHost = new BRFileHost(new ChannelInitializer<SocketChannel>() {

            @Override
            public void initChannel(SocketChannel ch) {
                // Each channel gets a new handler, because the handler holds per-connection decode
                // state.
                mBRFileReceiveHandler = new BRFileReceiveHandler(mListener);
                ch.pipeline()
                        .addLast(new ChannelHandler[]{mBRFileReceiveHandler});
            }
        });
    }

    private void notifyOnSendFailed(File file) {
        BackupLog.d(TAG, "notifyOnSendFailed: ");
        if (mListener != null) {
            mListener.onSendFailure(file);
        }
    }

    private void notifyOnSendSuccess(File file) {
        BackupLog.d(TAG, "notifyOnSendSuccess: ");
        if (mListener != null) {
            mListener.onSendSuccess(file);
        }
    }

    /**
     * 0 signals that the host is not running.
     */
    public int getPort() {
        if (mHost.isAlive()) {
            return mHost.getPort();
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public boolean send(final File file, String path) {
        ChannelHandlerContext channelHandlerContext;
        String json;
        ByteBuf buffer;
        ChannelFuture channelPromise;

        // Early check before building the metadata. It is repeated under the lock because the
        // connection can close in between.
        if (mBRFileReceiveHandler == null || mBRFileReceiveHandler.getChannelHandlerContext() == null) {
            BackupLog.e(TAG, "Fail to send: disconnect");
            notifyOnSendFailed(file);
            return false;
        }

        BRFile brFile = BRFile.valueOf(file);
        if (brFile == null) {
            BackupLog.e(TAG, "Fail to build BRFile: " + file.getPath());
            notifyOnSendFailed(file);
            return false;
        }

        BackupLog.d(TAG, "send: buildBRFile = " + file.getAbsolutePath());
        // The metadata carries the caller's path, not the local file's location.
        brFile.setPath(path);
        json = brFile.toJson();
        if (json == null) {
            BackupLog.e(TAG, "Fail to send: json is null, " + brFile.getPath());
            notifyOnSendFailed(file);
            return false;
        }

        BackupLog.d(TAG, "send: json = " + json);
        // Locking on the host keeps concurrent sends from interleaving their metadata and body
        // writes on the channel.
        synchronized (mHost) {
            channelHandlerContext = mBRFileReceiveHandler.getChannelHandlerContext();
            if (channelHandlerContext == null) {
                BackupLog.e(TAG, "Fail to send: disconnect");
                notifyOnSendFailed(file);
                return false;
            }

            byte[] bytes = json.getBytes(CharsetUtil.UTF_8);
            // Frame layout is a 4-byte length followed by UTF-8 JSON; for example, 120 bytes of
            // JSON make a 124-byte buffer.
            buffer = channelHandlerContext.alloc().buffer(4 + bytes.length);
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);

            BRFileRegion region = new BRFileRegion(file, 0, file.length());
            region.setListener(mListener);

            // Only the second write flushes, so metadata and body go out together and in order.
            // The tracked future is the body's.
            channelHandlerContext.write(buffer);
            channelPromise = channelHandlerContext.writeAndFlush(region);

            // The mapping is stored before the listener is added. A future that has already
            // completed runs the listener at once, and it must find its file.
            synchronized (mFileMap) {
                mFileMap.put(channelPromise, file);
            }
            channelPromise.addListener(mFutureListener);
            return true;
        }
    }

    public boolean start() {
        BackupLog.d(TAG, "start: ");
        if (mHost.isAlive()) {
            BackupLog.w(TAG, "Server has started");
            return true;
        }

        // try up to three ports starting at 57383
        int port = 57383;
        boolean result = false;
        // Stops at the first port the host accepts and returns false if every attempt fails.
        while (port < 57386 && !result) {
            BackupLog.d(TAG, "start: port = " + port);
            result = mHost.start(port);
            port++;
        }
        return result;
    }

    public boolean start(int port) {
        BackupLog.d(TAG, "start with port = " + port);
        // The same port counts as success with no restart. A different port stops the running host
        // first.
        if (mHost.isAlive()) {
            if (mHost.getPort() == port) {
                BackupLog.d(TAG, "Server has started");
                return true;
            }
            stop();
        }
        return mHost.start(port);
    }

    public void stop() {
        BackupLog.i(TAG, "Stop");
        // Stops the host. Active connection handlers are left to their channels' close listeners.
        mHost.stop();
    }
}
