/*
 * Netty client over blocking sockets that exchanges newline-terminated text frames with a server.
 * Each channel gets its own pipeline: decoders turn bytes into String lines, an idle handler
 * drives ClientHeartbeatHandler, ClientHandler passes Iq and Message lines to the listener, and
 * other lines fall through to PingHandler. connect, disconnect and channelInactive read connected,
 * connectFuture and group under the instance lock. A call to disconnect, a reader-idle timeout, an
 * exception or the peer closing all end in channelInactive, which calls listener.onDisconnect.
 */
package miui.xmpp.impl;

import android.util.Log;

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

import java.net.InetSocketAddress;

import miui.xmpp.XmppClient;
import miui.xmpp.XmppClientListener;
import miui.xmpp.message.Iq;
import miui.xmpp.message.Message;
import miui.xmpp.message.Ping;

public class XmppClientImpl implements XmppClient {
    private static final String TAG = "XmppClientImpl";

    /**
     * Future of the latest connect attempt; send and disconnect use its channel, and
     * channelInactive compares against it.
     */
    private ChannelFuture connectFuture;
    private Bootstrap bootstrap;
    private EventLoopGroup group;

    private XmppClientListener listener = null;

    /**
     * True only between a successful connect and the first disconnect or channelInactive on the
     * current channel.
     */
    private boolean connected = false;

    public XmppClientImpl(XmppClientListener listener) {
        this.listener = listener;
    }

    public class ClientHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelReadComplete(ChannelHandlerContext ctx) {
            // Flushes writes queued while the batch of reads was handled.
            ctx.flush();
        }

        /**
         * Tries Iq first, then Message, on each decoded line; a line matching neither is forwarded
         * with fireChannelRead so PingHandler, placed after this handler, sees heartbeat frames.
         */
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            InetSocketAddress address = (InetSocketAddress)ctx.channel().remoteAddress();

            String info = (String)msg;
            Log.d(TAG, "channelRead:" + info);

            Iq iq = Iq.create(info.getBytes());
            if (iq != null) {
                listener.onReceived(XmppClientImpl.this, iq);
            } else {
                Message message = Message.create(info.getBytes());
                if (message != null) {
                    listener.onReceived(XmppClientImpl.this, message);
                } else {
                    ctx.fireChannelRead(msg);
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            Log.d(TAG, "channelInactive");

            synchronized (XmppClientImpl.this) {
                // The channel check stops a late close of an earlier channel from tearing down a
                // newer connection. Because both this check and disconnect hold the shared lock,
                // only one of them shuts the group down for a given connection.
                if (connected && connectFuture != null && connectFuture.channel() == ctx.channel()) {
                    connected = false;
                    group.shutdownGracefully();
                }
            }
            // Runs outside the lock whether or not the state changed, so the listener also hears
            // about stale channels.
            listener.onDisconnect(XmppClientImpl.this);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            // Closing leads to channelInactive, which reports the disconnect.
            ctx.close();
        }
    }

    // 客户端的心跳发起者.
    // 由客户端的心跳触发操作, 来产生读写事件
    private class ClientHeartbeatHandler extends ChannelDuplexHandler {
        private static final String TAG = "HeartbeatHandler";

        /**
         * Ping counter kept per channel, because initChannel adds a fresh handler each time; pings
         * go out with ids "0", "1", "2" and so on.
         */
        private int id = 0;

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            if (evt instanceof IdleStateEvent) {
                IdleStateEvent event = (IdleStateEvent)evt;
                Log.e(TAG, "event: " + event.state());

                switch (event.state()) {
                // Any inbound line, pongs included, resets the reader-idle timer, so only silence
                // from the peer ends the connection here.
                case READER_IDLE:
                    XmppClientImpl.this.disconnect(); // 读空闲
                    break;
                case WRITER_IDLE:
                    // Nothing has been written for the writer-idle period, so a ping keeps the
                    // link busy and draws a pong.
                    sendPing(ctx); // 写空闲
                    break;
                case ALL_IDLE:
                    break;
                default:
                    break;
                }
            }
        }

        private void sendPing(ChannelHandlerContext ctx) {
            Ping ping = new Ping(Ping.Type.PING, Integer.toString(id++));

            Log.i(TAG, "sendPing: " + ping.getId());

            String info = ping.toString();
            ByteBuf response = Unpooled.buffer(info.length());
            response.writeBytes(info.getBytes());
            response.writeByte('\n');
            ctx.writeAndFlush(response);
        }
    }

    @Override
    public synchronized boolean connect(String ip, int port, int timeoutMillis) {
        Log.d(TAG, String.format("connect: %s:%d %d", ip, port, timeoutMillis));

        // A second connect while connected is refused and leaves the existing channel in place.
        if (connected) {
            return false;
        }

        // A new group on every connect; disconnect, or a failed attempt, shuts it down.
        group = new OioEventLoopGroup();

        bootstrap = new Bootstrap();
        bootstrap
            .group(group)
            .channel(OioSocketChannel.class)
            .option(ChannelOption.TCP_NODELAY, true)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutMillis)
            .handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ChannelPipeline p = ch.pipeline();

                    // Splits inbound bytes on line endings and strips the delimiter before
                    // StringDecoder sees the frame.
                    p.addLast(new LineBasedFrameDecoder(XmppConstant.MAX_PACKET_LENGTH));
                    p.addLast(new StringDecoder());

                    // reader idle after 200s, writer idle (ping) after 5s
                    p.addLast(new IdleStateHandler(200, 5, 0));
                    p.addLast(new ClientHeartbeatHandler());
                    // Must come before PingHandler, which only receives lines this handler
                    // forwards.
                    p.addLast(new ClientHandler());
                    p.addLast(new PingHandler());
                }
            });

        connectFuture = bootstrap.connect(ip, port);

        // Waits at most timeoutMillis, the same bound passed as CONNECT_TIMEOUT_MILLIS.
        connectFuture.awaitUninterruptibly(timeoutMillis);
        assert connectFuture.isDone();

        // connected becomes true only for a finished, uncancelled and successful attempt; a
        // refused connection, for example, prints its cause and returns false after its group is
        // shut down.
        if (!connectFuture.isCancelled()) {
            if (!connectFuture.isSuccess()) {
                if (connectFuture.cause() != null) {
                    connectFuture.cause().printStackTrace();
                }
            } else {
                connected = true;
            }
        }

        if (!connected) {
            // Releases the event loop thread of a failed attempt, so repeated failures leave no
            // threads behind.
            group.shutdownGracefully();
        }

        return connected;
    }

    public synchronized boolean disconnect() {
        Log.d(TAG, "disconnect");

        // Nothing to close when not connected, so the call returns false.
        if (!connected) {
            return false;
        }

        try {
            connectFuture.channel().close();
            // Wait until the connection is closed.
            connectFuture.channel().closeFuture().sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // In finally so the group is shut down even when the wait is interrupted.
            group.shutdownGracefully();
        }

        // Cleared before the lock is released, so a channelInactive waiting on the lock sees false
        // and skips its own shutdown.
        connected = false;

        return true;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public String getSelfIp() {
        return null;
    }

    @Override
    public boolean send(Iq iq) {
        // Sends the Iq's text form through send(String).
        return send(iq.toString());
    }

    @Override
    public boolean send(Message msg) {
        return send(msg.toString());
    }

    @Override
    public boolean send(String msg) {
        Log.d(TAG, "send: " + msg);

        // A null message sends nothing and returns false.
        if (msg != null) {
            ByteBuf response = Unpooled.buffer(msg.length());
            response.writeBytes(msg.getBytes());
            // The newline marks the end of the frame for the peer, so a msg that contains its own
            // newline arrives as separate frames.
            response.writeByte('\n');
            connectFuture.channel().writeAndFlush(response);

            assert connectFuture.isDone();

            // True reflects the connection attempt and whether the channel is still open; the
            // write itself runs asynchronously and its result is not checked here.
            if (!connectFuture.isCancelled()) {
                if (!connectFuture.isSuccess()) {
                    if (connectFuture.cause() != null) {
                        connectFuture.cause().printStackTrace();
                    }
                } else {
                    return connectFuture.channel().isActive();
                }
            }
        }

        return false;
    }
}
