/*
 * Answers heartbeat pings on a line-based channel: each incoming String frame is parsed as a Ping,
 * a PING is sent back as a PONG, and a PONG is only logged. It keeps no per-channel state, which
 * is what lets one instance be marked Sharable.
 */
package com.miui.support.xmpp.impl;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import com.miui.support.xmpp.message.Ping;

/**
 * PING处理
 *
 */

@ChannelHandler.Sharable
public class PingHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "PingHandler";

    /**
     * 发送Pong
     *
     * @param ctx 上下文
     * @param ping Ping包
     */
    private void sendPong(ChannelHandlerContext ctx, Ping ping) {
        Log.d(TAG, "sendPong: " + ping.getId());

        // Reuses the received object, so the reply carries the sender's id unchanged.
        ping.setType(Ping.Type.PONG);
        String msg = ping.toString();
        ByteBuf buf = Unpooled.buffer(msg.length());
        buf.writeBytes(msg.getBytes());
        buf.writeByte('\n');
        ctx.writeAndFlush(buf);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        // The cast needs a StringDecoder earlier in the pipeline; frames that are not pings are
        // dropped here, not forwarded.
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
