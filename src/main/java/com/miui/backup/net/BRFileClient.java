/*
 * Sends files over one Netty client connection. Each file goes out as a 4-byte length, then a
 * UTF-8 JSON BRFile header, then the file body as a BRFileRegion. BRFileConnection owns the
 * socket, and its connect and disconnect events are forwarded to the BRFileChannelListener. The
 * same listener receives per-file send outcomes and is also handed to the BRFileReceiveHandler in
 * the pipeline, so this connection can receive files as well. connect must succeed before send;
 * otherwise send reports failure at once.
 */
package com.miui.backup.net;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import com.miui.backup.BackupLog;
import com.miui.backup.MiStatHelper;

import java.io.File;
import java.util.WeakHashMap;

public class BRFileClient {

    private static final String TAG = "BRFileClient";

    /**
     * Maps each pending write future to its file so that the completion listener can report which
     * file finished; weak keys let an entry go once its future is no longer referenced.
     */
    private WeakHashMap<Future<?>, File> mFileMap = new WeakHashMap<>();

    private GenericFutureListener<Future<? super Void>> mFutureListener = new GenericFutureListener<Future<? super Void>>() {
        @Override
        public void operationComplete(Future<? super Void> future) throws Exception {
            // Removing first means each future reports only once.
            File file;
            synchronized (mFileMap) {
                file = mFileMap.remove(future);
            }
            if (future.isSuccess()) {
                // file is null when no entry was found; in that case the speed event is skipped,
                // but the listener is still notified with null.
                if (file != null) {
                    // The duration runs from mStartTime, the start of the most recent send, to the
                    // completion of the whole write.
                    MiStatHelper.recordTransSpeedEvent(true, file.length(),
                            SystemClock.elapsedRealtime() - mStartTime);
                }
                notifyOnSendSuccess(file);
            } else {
                notifyOnSendFailed(file);
            }
        }
    };

    private long mStartTime;
    private final BRFileChannelListener mListener;
    private final BRFileConnection mConnection;

    public BRFileClient(BRFileChannelListener listener) {
        BackupLog.d(TAG, "BRFileClient: ");

        mListener = listener;
        // Each connected channel gets a BRFileReceiveHandler built with the same listener, so
        // incoming transfers are reported alongside the send events.
        ChannelInitializer<SocketChannel> initializer = new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                socketChannel.pipeline().addLast(new ChannelHandler[]{
                        new BRFileReceiveHandler(mListener)
                });
            }
        };
        BRFileConnection.ConnectionListener connectionListener =
                new BRFileConnection.ConnectionListener() {
                    @Override
                    public void onConnected() {
                        BackupLog.d(TAG, "onConnected: ");
                        notifyOnSendConnected();
                    }

                    @Override
                    public void onDisconnected() {
                        BackupLog.d(TAG, "onDisconnected: ");
                        notifyOnSendDisconnected();
                    }
                };
        mConnection = new BRFileConnection(initializer, connectionListener);
    }

    private void notifyOnSendConnected() {
        BackupLog.d(TAG, "notifyOnSendConnected: ");
        if (mListener != null) {
            mListener.onConnected();
        }
    }

    private void notifyOnSendDisconnected() {
        BackupLog.d(TAG, "notifyOnSendDisconnected: ");
        if (mListener != null) {
            mListener.onDisconnected();
        }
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

    public void close() {
        BackupLog.i(TAG, "close");
        mConnection.close();
    }

    public boolean connect(String ip, int port) {
        boolean result = mConnection.connect(ip, port);
        BackupLog.d(TAG, "connect: host = " + ip + " port = " + port + " result = " + result);
        return result;
    }

    @SuppressLint("NewApi")
    public boolean send(File file, String normalizedPath) {
        BackupLog.i(TAG, "Send file: " + file.getPath() + " normalizedPath = " + normalizedPath);

        String failedMsg = null;
        // This is a cheap early check; it is repeated under the connection lock below because the
        // channel may close while the checksum is being computed.
        if (!mConnection.isAlive()) {
            failedMsg = "Fail to send: disconnect";
        } else {
            BRFile buildBRFile = BRFile.valueOf(file);
            if (buildBRFile == null) {
                failedMsg = "Fail to build BRFile: " + file.getPath();
            } else {
                BackupLog.d(TAG, "send: buildBRFile = " + file.getAbsolutePath());
                // The peer sees the normalized path, while the real path stays the local absolute
                // one.
                buildBRFile.setPath(normalizedPath);
                String json = buildBRFile.toJson();
                if (json != null) {
                    BackupLog.d(TAG, "send: json = " + json);

                    // Holding the connection's monitor blocks its close and connect, which
                    // synchronize on the same object, so mChannel cannot be cleared between the
                    // alive check and the writes.
                    synchronized (mConnection) {
                        if (!mConnection.isAlive()) {
                            BackupLog.e(TAG, "Fail to send: disconnect");
                            notifyOnSendFailed(file);
                            return false;
                        }
                        Channel channel = mConnection.getChannel();
                        byte[] jsonBuffer = json.getBytes(CharsetUtil.UTF_8);
                        int jsonSize = jsonBuffer.length;
                        // Header layout is a 4-byte length followed by the JSON bytes; for 200
                        // bytes of JSON the buffer is 204 bytes and starts with the int 200.
                        ByteBuf headBuf = channel.alloc().buffer(4 + jsonSize);
                        headBuf.writeInt(jsonSize);
                        headBuf.writeBytes(jsonBuffer);

                        BRFileRegion brFileRegion =
                                new BRFileRegion(file, 0, file.length());
                        brFileRegion.setListener(mListener);
                        // write only queues the header; writeAndFlush below flushes it together
                        // with the file region, so the header precedes the body on the wire.
                        channel.write(headBuf);
                        mStartTime = SystemClock.elapsedRealtime();
                        ChannelFuture future = channel.writeAndFlush(brFileRegion);
                        // The entry is stored before addListener because a future that has already
                        // completed runs the listener immediately, and that listener needs the
                        // entry to find the file.
                        synchronized (mFileMap) {
                            mFileMap.put(future, file);
                        }
                        future.addListener(mFutureListener);

                        return true;
                    }
                } else {
                    failedMsg = "Fail to send: json is null, " + buildBRFile.getPath();
                }
            }
        }

        BackupLog.e(TAG, failedMsg);
        notifyOnSendFailed(file);
        return false;
    }

    private class BRFileSendHandler extends ChannelInboundHandlerAdapter {

        private BRFileSendHandler() {
        }

        /**
         * Logs the exception and closes the channel context.
         */
        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            BackupLog.e(TAG, "Fail to send file", cause);
            ctx.close();
        }
    }

}
