package com.miui.support.xmpp.impl;

import b.a.a.b_2;
import b.a.b.ab;
import b.a.c.a.e;
import b.a.c.ag;
import b.a.c.b.f;
import b.a.c.h;
import b.a.c.j;
import b.a.c.l;
import b.a.c.n;
import b.a.c.o;
import b.a.c.q;
import b.a.c.t;
import b.a.d.c.c_2;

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
    private boolean inited;

    private h future;
    private b_2 bootstrap;
    private ag group;

    public XmppClientImpl(XmppClientListener listener) {
        this.listener = listener;
    }
    /**
     * Builds and connects only while not inited. A failed or cancelled attempt still sets inited,
     * so callers must disconnect before retrying. Calls made while inited return false even when
     * connected.
     */
    @Override
    public synchronized boolean connect(String remoteIp, final int remotePort, final int timeout) {
        boolean ret = false;
        RensaFenLog.d(TAG, String.format(Locale.US,"connect: %d %d", remotePort, timeout));
        if (!inited) {
            group = new e();
            bootstrap = new b_2();
            bootstrap.a(group)
                    .a(b.a.c.b.a.b_2.class)
                    .a(q.y_2, true)
                    .a(q.p, true)
                    .a(q.d, timeout)
                    .a(new o<f>() {
                        @Override
                        public void initChannel(f ch) {
                            t pipeline = ch.a();
                            // These handlers are created anew for every channel, so each
                            // connection gets its own ping counter starting at 0.
                            // MAX_PACKET_LENGTH is 1024 * 1024 = 1048576 bytes.
                            pipeline.a(
                                    // Frame Codec
                                    new b.a.d.a.e(XmppConstant.MAX_PACKET_LENGTH),

                                    // Byte Codec
                                    new b.a.d.a.a.a_2(),

                                    // Heartbeat
                                    new c_2(20, 5, 0),
                                    new ClientHeartbeatHandler(),

                                    // Main Handler
                                    new ClientHandler(),

                                    // Ping Handler
                                    new PingHandler()
                            );
                        }
                    });

            future = bootstrap.a(remoteIp, remotePort);
            future.a(timeout);

            if (!future.isCancelled()) {
                if (!future.d_()) {
                    if (future.h() != null) {
                        future.h().printStackTrace();
                    }
                } else {
                    ret = true;
                    connected = true;
                }
            }
            // Set whatever the outcome, which blocks further connect calls until disconnect.
            inited = true;
        }
        return ret;
    }

    /**
     * Tears down only when inited, otherwise returns false. group.j() runs in the finally block,
     * and the flags are reset even if waiting is interrupted, so a later connect rebuilds
     * everything.
     */
    @Override
    public synchronized boolean disconnect() {
        RensaFenLog.d(TAG, "disconnect connected = " + connected);
        boolean ret = false;
        if (inited) {
            try {
                future.e().g();
                future.e().k().f();
            } catch (InterruptedException e) {
                RensaFenLog.e(TAG, "disconnect InterruptedException", e);
            } finally {
                group.j();
            }
            ret = true;
            inited = false;
            connected = false;
        }
        return ret;
    }

    /**
     * Always null in this client.
     */
    @Override
    public String getSelfIp() {
        return null;
    }

    /**
     * Changed only by connect and disconnect. channelInactive notifies the listener but leaves
     * this unchanged.
     */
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

    /**
     * Must follow a connect, because future is assigned only there. A null message returns false
     * without sending. Parsing as Iq here affects only the log line.
     */
    @Override
    public boolean send(String message) {
        boolean ret = false;
        Iq iq = message != null ? Iq.create(message.getBytes()) : null;
        if (iq != null) {
            RensaFenLog.i(TAG, "send iq action：" + iq.getAction() + " param:" + iq.getParam());
        } else {
            RensaFenLog.i(TAG, "send msg：" + message);
        }
        if (message != null) {
            b.a.b.f buf = ab.a(message.length());
            buf.a(message.getBytes());
            buf.s('\n');
            future.e().b(buf);

            if (!future.isCancelled()) {
                if (!future.d_()) {
                    future.h().printStackTrace();
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private class ClientHeartbeatHandler extends b.a.c.f {
        /**
         * Ping ids count up from "0" per handler. Past Integer.MAX_VALUE the increment wraps, so
         * the next id is "-2147483648".
         */
        private int id = 0;
        private static final String TAG = "HeartbeatHandler";

        /**
         * 发送Ping
         *
         * @param ctx 上下文
         */
        private void sendPing(l ctx) {
            Ping ping = new Ping(Ping.Type.PING, Integer.toString(id++));
            RensaFenLog.i(TAG, "sendPing: " + ping.getId());
            String msg = ping.toString();
            b.a.b.f buf = ab.a(msg.length());
            buf.a(msg.getBytes());
            buf.s('\n');
            ctx.d(buf);
        }

        @Override
        public void userEventTriggered(l ctx, Object event) {
            if (event instanceof b.a.d.c.b_2) {
                b.a.d.c.b_2 e = (b.a.d.c.b_2) event;
                RensaFenLog.e(TAG, "event: " + e.a());
                switch (e.a()) {
                    case READER_IDLE: // 读空闲，断开连接
                        // Calls the client's synchronized disconnect, so the next connect builds a
                        // new bootstrap and group.
                        XmppClientImpl.this.disconnect();
                        break;
                    case WRITER_IDLE: // 写空闲，发送Ping
                        sendPing(ctx);
                        break;
                }
            }
        }
    }

    public class ClientHandler extends n {

        @Override
        public void channelRead(l ctx, Object msg) {
            InetSocketAddress ins = (InetSocketAddress) ctx.a().e();
            String req = (String) msg;
            RensaFenLog.d(TAG, "channelRead:" + req);
            // Iq is tried before Message, so text that parses as both reaches only the Iq
            // callback.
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

            ctx.b(msg);
        }

        @Override
        public void channelReadComplete(l ctx) {
            ctx.n();
        }

        @Override
        public void channelInactive(l ctx) {
            RensaFenLog.d(TAG, "channelInactive");
            listener.onDisconnect(XmppClientImpl.this);
        }

        @Override
        public void exceptionCaught(l ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.l();
        }
    }
}
