package com.miui.support.xmpp.impl;

import android.util.Log;

import b.a.b.ab;
import b.a.c.j;
import b.a.c.l;
import b.a.c.n;

import com.miui.support.xmpp.message.Ping;

/**
 * PING处理
 *
 */

@j.a_2
public class PingHandler extends n {
    private static final String TAG = "PingHandler";

    /**
     * 发送Pong
     *
     * @param ctx 上下文
     * @param ping Ping包
     */
    private void sendPong(l ctx, Ping ping) {
        Log.d(TAG, "sendPong: " + ping.getId());

        // Reuses the received Ping, so the Pong carries the same id the peer sent.
        ping.setType(Ping.Type.PONG);
        String msg = ping.toString();
        b.a.b.f buf = ab.a(msg.length());
        buf.a(msg.getBytes());
        // Every packet ends with a newline, as with the other senders in this package.
        buf.s('\n');
        ctx.d(buf);
    }

    @Override
    public void channelRead(l ctx, Object msg) {
        // Expects String input. Anything Ping.create rejects (null) is dropped here.
        Ping ping = Ping.create(((String) msg).getBytes());
        if (ping != null) {
            switch (ping.getType()) {
                case PING: // 收到Ping，回一个Pong
                    Log.d(TAG, "recvPing: " + ping.getId());
                    sendPong(ctx, ping);
                    break;
                case PONG: // 收到Pong
                    Log.d(TAG, "recvPong: " + ping.getId());
                    break;
            }
        }
    }
}
