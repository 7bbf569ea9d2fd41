/*
 * Keeps one TCP connection to a peer over Netty's blocking socket transport and turns
 * newline-ended text frames into Iq or Message callbacks. connect builds the event loop group,
 * bootstrap and pipeline and blocks until the attempt settles; disconnect closes the channel and
 * shuts the group down, after which connect may run again. Inbound lines pass through the line
 * decoder, string decoder, idle handler, heartbeat handler, ClientHandler and PingHandler in that
 * order. The inited and connected flags are only read or set inside synchronized methods.
 */
package com.miui.support.xmpp.impl;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.oio.OioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import com.miui.support.xmpp.XmppClient;
import com.miui.support.xmpp.XmppClientListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;
import com.miui.support.xmpp.message.Ping;

import java.net.InetSocketAddress;
import java.util.Locale;

import rensafen.service.utils.RensaFenLog;

/**
 * Xmpp客户端实现
 *
 */

public class XmppClientImpl implements XmppClient {
    private static final String TAG = "XmppClientImpl";

    private XmppClientListener listener = null;

    private boolean connected = false;
    /**
     * Set once a connect attempt has run, whether it succeeded or not; only disconnect clears it.
     */
    private boolean inited;

    /**
     * Result of bootstrap.connect; send and disconnect reach the channel through it, so both need
     * a prior connect.
     */
    private ChannelFuture future;
    private Bootstrap bootstrap;
    private EventLoopGroup group;

    public XmppClientImpl(XmppClientListener listener) {
        this.listener = listener;
    }
    @Override
    public synchronized boolean connect(String remoteIp, final int remotePort, final int timeout) {
        boolean ret = false;
        RensaFenLog.d(TAG, String.format(Locale.US,"connect: %d %d", remotePort, timeout));
        // A second connect with no disconnect in between skips all setup and returns false, even
        // when the first attempt failed.
        if (!inited) {
            group = new OioEventLoopGroup();
            bootstrap = new Bootstrap();
            // The same timeout value, in milliseconds, bounds both the socket connect and the wait
            // below.
            bootstrap.group(group)
                    .channel(OioSocketChannel.class)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.SO_REUSEADDR, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        public void initChannel(SocketChannel ch) {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Lines are cut at '\n' (longer than MAX_PACKET_LENGTH is not passed
                            // on), decoded to String, then seen by the later handlers, which cast
                            // to String. The idle handler raises READER_IDLE after 20 seconds
                            // without input and WRITER_IDLE after 5 seconds without output;
                            // ClientHeartbeatHandler turns these into a close or a ping.
                            pipeline.addLast(
                                    // Frame Codec
                                    new LineBasedFrameDecoder(XmppConstant.MAX_PACKET_LENGTH),

                                    // Byte Codec
                                    new StringDecoder(),

                                    // Heartbeat
                                    new IdleStateHandler(20, 5, 0),
                                    new ClientHeartbeatHandler(),

                                    // Main Handler
                                    new ClientHandler(),

                                    // Ping Handler
                                    new PingHandler()
                            );
                        }
                    });

            future = bootstrap.connect(remoteIp, remotePort);
            // If the attempt is still pending when the wait ends, isSuccess is false, so connect
            // returns false while inited still becomes true.
            future.awaitUninterruptibly(timeout);

            if (!future.isCancelled()) {
                if (!future.isSuccess()) {
                    if (future.cause() != null) {
                        future.cause().printStackTrace();
                    }
                } else {
                    ret = true;
                    connected = true;
                }
            }
            inited = true;
        }
        return ret;
    }

    /**
     * Tears down only when inited, otherwise returns false. group.shutdownGracefully() runs in the finally block,
     * and the flags are reset even if waiting is interrupted, so a later connect rebuilds
     * everything.
     */
    @Override
    public synchronized boolean disconnect() {
        RensaFenLog.d(TAG, "disconnect connected = " + connected);
        boolean ret = false;
        if (inited) {
            try {
                future.channel().close();
                future.channel().closeFuture().sync();
            } catch (InterruptedException e) {
                RensaFenLog.e(TAG, "disconnect InterruptedException", e);
            } finally {
                group.shutdownGracefully();
            }
            // Returns true after teardown even when the wait for the close was interrupted.
            ret = true;
            inited = false;
            connected = false;
        }
        return ret;
    }

    @Override
    public String getSelfIp() {
        // Always returns null; no local address is tracked.
        return null;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public boolean send(Iq iq) {
        return send(iq.toString());
    }

    @Override
    public boolean send(Message message) {
        return send(message.toString());
    }

    @Override
    public boolean send(String message) {
        boolean ret = false;
        // Parsing as an Iq only picks the log line; text that is not an Iq is still sent
        // unchanged.
        Iq iq = message != null ? Iq.create(message.getBytes()) : null;
        if (iq != null) {
            RensaFenLog.i(TAG, "send iq action：" + iq.getAction() + " param:" + iq.getParam());
        } else {
            RensaFenLog.i(TAG, "send msg：" + message);
        }
        if (message != null) {
            // The buffer grows past the char-based size when needed; the trailing '\n' ends the
            // frame for line-based framing.
            ByteBuf buf = Unpooled.buffer(message.length());
            buf.writeBytes(message.getBytes());
            buf.writeByte('\n');
            // The write is not awaited; the result comes from the connect future and whether the
            // channel is still active, so true means the channel was open, not that the data
            // arrived.
            future.channel().writeAndFlush(buf);

            if (!future.isCancelled()) {
                if (!future.isSuccess()) {
                    if (future.cause() != null) {
                        future.cause().printStackTrace();
                    }
                } else {
                    ret = future.channel().isActive();
                }
            }
        }
        return ret;
    }

    private class ClientHeartbeatHandler extends ChannelDuplexHandler {
        /**
         * A new handler is built for each channel, so ping ids restart at 0 on every connection.
         */
        private int id = 0;
        private static final String TAG = "HeartbeatHandler";

        /**
         * 发送Ping
         *
         * @param ctx 上下文
         */
        private void sendPing(ChannelHandlerContext ctx) {
            // Example: the first three pings on a connection carry ids "0", "1" and "2".
            Ping ping = new Ping(Ping.Type.PING, Integer.toString(id++));
            RensaFenLog.i(TAG, "sendPing: " + ping.getId());
            String msg = ping.toString();
            ByteBuf buf = Unpooled.buffer(msg.length());
            buf.writeBytes(msg.getBytes());
            buf.writeByte('\n');
            ctx.writeAndFlush(buf);
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
            // Other user events are neither handled nor passed down the pipeline.
            if (event instanceof IdleStateEvent) {
                IdleStateEvent e = (IdleStateEvent) event;
                RensaFenLog.e(TAG, "event: " + e.state());
                switch (e.state()) {
                    case READER_IDLE: // 读空闲，断开连接
                        // Closes on this I/O thread first, so disconnect's wait for the close
                        // returns at once; the next connect builds a new bootstrap and group.
                        ctx.close();
                        XmppClientImpl.this.disconnect();
                        break;
                    case WRITER_IDLE: // 写空闲，发送Ping
                        sendPing(ctx);
                        break;
                }
            }
        }
    }

    public class ClientHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            InetSocketAddress ins = (InetSocketAddress) ctx.channel().remoteAddress();
            String req = (String) msg;
            RensaFenLog.d(TAG, "channelRead:" + req);
            // Text is tried as an Iq first, then as a Message; only text matching neither reaches
            // PingHandler. Listener callbacks run on the channel's I/O thread, so a slow listener
            // delays reads and heartbeats.
            Iq iq = Iq.create(req.getBytes());
            if (iq != null) {
                listener.onReceived(XmppClientImpl.this, iq);
                return;
            }

            Message message = Message.create(req.getBytes());
            if (message != null) {
                listener.onReceived(XmppClientImpl.this, message);
                return;
            }

            ctx.fireChannelRead(msg);
        }

        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) {
            ctx.flush();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            RensaFenLog.d(TAG, "channelInactive");
            // Runs on every channel close, whether from the peer, exceptionCaught, READER_IDLE or
            // disconnect; it clears neither connected nor inited.
            listener.onDisconnect(XmppClientImpl.this);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            // After this close inited stays set, so connect returns false until disconnect is
            // called.
            ctx.close();
        }
    }
}
