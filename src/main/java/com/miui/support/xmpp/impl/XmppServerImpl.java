/*
 * Runs a line-based TCP server on Netty's blocking (OIO) transport: start binds and installs a
 * per-connection pipeline, stop tears it down, and send writes to a peer looked up by address.
 * Each accepted channel is stored in channels under "ip:port" when it becomes active and removed
 * when it goes inactive, and the send methods find their target there. Inbound lines pass the
 * frame decoder, the string decoder and the idle handlers, then ServerHandler tries Iq and Message
 * and forwards anything else to PingHandler.
 */
package com.miui.support.xmpp.impl;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.oio.OioServerSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import com.miui.support.xmpp.XmppServer;
import com.miui.support.xmpp.XmppServerListener;
import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;
import com.miui.support.xmpp.message.Ping;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rensafen.service.utils.RensaFenLog;

/**
 * Xmpp server: accepts XmppClientImpl peers on all interfaces and speaks the same '\n'-framed
 * JSON lines, each peer on its own channel keyed by its address. Port 0 binds a free port, which
 * getListenPort then reports.
 */
public class XmppServerImpl implements XmppServer {
    private static final String TAG = "XmppServerImpl";

    private XmppServerListener listener;
    private int port;
    private int listenPort;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;
    /**
     * Written by the I/O threads and read by send and stop; the concurrent map lets stop iterate
     * while channelInactive removes entries.
     */
    private Map<String, Channel> channels = new ConcurrentHashMap<>();

    public XmppServerImpl(XmppServerListener listener, int port) {
        this.listener = listener;
        this.port = port;
    }

    private static String key(String ip, int port) {
        return ip + ":" + port;
    }

    /**
     * Returns false when already started or when the port cannot be bound.
     */
    @Override
    public synchronized boolean start() {
        if (serverChannel != null) {
            return false;
        }
        // Groups are made afresh on each start because stop shuts the previous ones down.
        bossGroup = new OioEventLoopGroup();
        workerGroup = new OioEventLoopGroup();
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(bossGroup, workerGroup)
                .channel(OioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childOption(ChannelOption.TCP_NODELAY, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) {
                        // Each accepted channel gets new handler instances, so the heartbeat id
                        // counter is per peer. The decoder splits on line endings and drops them,
                        // failing frames longer than MAX_PACKET_LENGTH; IdleStateHandler(20, 5, 0)
                        // raises reader-idle after 20 s and writer-idle after 5 s, and has no
                        // all-idle timer.
                        ch.pipeline().addLast(
                                new LineBasedFrameDecoder(XmppConstant.MAX_PACKET_LENGTH),
                                new StringDecoder(),
                                new IdleStateHandler(20, 5, 0),
                                new ServerHeartbeatHandler(),
                                new ServerHandler(),
                                new PingHandler());
                    }
                });
        // Blocks until the bind completes, ignoring interrupts, so start returns with the result
        // known.
        ChannelFuture future = bootstrap.bind(port).awaitUninterruptibly();
        if (!future.isSuccess()) {
            RensaFenLog.e(TAG, "bind failed: " + port, future.cause());
            // The groups made above would otherwise keep their threads with nothing bound.
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
            return false;
        }
        serverChannel = future.channel();
        // Read from the bound socket rather than copied from port, which is what lets the port 0
        // case report a real number.
        listenPort = ((InetSocketAddress) serverChannel.localAddress()).getPort();
        RensaFenLog.d(TAG, String.format(Locale.US, "listening on %d", listenPort));
        return true;
    }

    /**
     * Closes every peer and the listening socket, waiting for the port to be free so that a
     * restart can bind it again. Messages sent before the stop go out before a peer is closed, so
     * off a peer's own I/O thread the close is waited for. Returns false when not started.
     */
    @Override
    public synchronized boolean stop() {
        if (serverChannel == null) {
            return false;
        }
        for (Channel channel : channels.values()) {
            ChannelFuture closed = channel.close();
            // Awaiting a channel future from inside that channel's own event loop would block the
            // very thread that must complete the close, so the wait is done only from other
            // threads.
            if (!channel.eventLoop().inEventLoop()) {
                closed.awaitUninterruptibly();
            }
        }
        serverChannel.close().awaitUninterruptibly();
        // Cleared so that a later start passes its guard and binds again.
        serverChannel = null;
        listenPort = 0;
        bossGroup.shutdownGracefully();
        workerGroup.shutdownGracefully();
        return true;
    }

    @Override
    public int getListenPort() {
        return listenPort;
    }

    @Override
    public boolean send(String remoteIp, int remotePort, Iq iq) {
        return send(remoteIp, remotePort, iq.toString());
    }

    @Override
    public boolean send(String remoteIp, int remotePort, Message message) {
        return send(remoteIp, remotePort, message.toString());
    }

    /**
     * Does not wait for the write, so it may be called from a peer's own I/O thread. False when
     * the message is null or no open channel has that address.
     */
    @Override
    public boolean send(String remoteIp, int remotePort, String message) {
        Channel channel = channels.get(key(remoteIp, remotePort));
        if (message == null || channel == null || !channel.isActive()) {
            RensaFenLog.d(TAG, String.format(Locale.US, "send failed: %s:%d", remoteIp, remotePort));
            return false;
        }
        RensaFenLog.i(TAG, "send msg: " + message);
        channel.writeAndFlush(toBuffer(message));
        return true;
    }

    private static ByteBuf toBuffer(String message) {
        // getBytes uses the platform default charset, matching StringDecoder, which also uses the
        // default when none is given.
        byte[] data = message.getBytes();
        ByteBuf buf = Unpooled.buffer(data.length + 1);
        buf.writeBytes(data);
        // The trailing newline is the frame end the peer's line decoder splits on; the buffer is
        // sized data.length + 1 to hold it.
        buf.writeByte('\n');
        return buf;
    }

    /**
     * Pings a peer after 5 s without writing and drops it after 20 s without reading, like the
     * client does.
     */
    private class ServerHeartbeatHandler extends ChannelDuplexHandler {
        /**
         * Per channel, since each pipeline builds its own handler; it counts pings sent and wraps
         * to negative numbers after Integer.MAX_VALUE.
         */
        private int id = 0;

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
            if (event instanceof IdleStateEvent) {
                switch (((IdleStateEvent) event).state()) {
                    case READER_IDLE:
                        RensaFenLog.e(TAG, "reader idle, close");
                        // Closing fires channelInactive, which removes the peer from channels and
                        // reports onConnectionClosed.
                        ctx.close();
                        break;
                    case WRITER_IDLE:
                        // A write resets the writer-idle timer, so on a quiet link this fires
                        // about every 5 s.
                        ctx.writeAndFlush(toBuffer(new Ping(Ping.Type.PING, Integer.toString(id++)).toString()));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private class ServerHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
            String ip = address.getAddress().getHostAddress();
            // Registered before onAccept so the listener can send to the new peer from inside the
            // callback.
            channels.put(key(ip, address.getPort()), ctx.channel());
            RensaFenLog.d(TAG, String.format(Locale.US, "accept: %s:%d", ip, address.getPort()));
            listener.onAccept(XmppServerImpl.this, ip, address.getPort());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
            String ip = address.getAddress().getHostAddress();
            // Uses the same ip:port key as channelActive, so the entry put there is the one
            // removed.
            channels.remove(key(ip, address.getPort()));
            listener.onConnectionClosed(XmppServerImpl.this, ip, address.getPort());
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            InetSocketAddress address = (InetSocketAddress) ctx.channel().remoteAddress();
            String ip = address.getAddress().getHostAddress();
            String req = (String) msg;
            RensaFenLog.d(TAG, "channelRead:" + req);
            // Iq is tried before Message, as in the client.
            Iq iq = Iq.create(req.getBytes());
            if (iq != null) {
                listener.onReceived(XmppServerImpl.this, ip, address.getPort(), iq);
                return;
            }
            Message message = Message.create(req.getBytes());
            if (message != null) {
                listener.onReceived(XmppServerImpl.this, ip, address.getPort(), message);
                return;
            }
            // Lines that are neither Iq nor Message go on to PingHandler, the last handler in the
            // pipeline.
            ctx.fireChannelRead(msg);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            // A pipeline error ends only that peer's connection; the server channel stays open.
            ctx.close();
        }
    }
}
