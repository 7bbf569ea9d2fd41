/*
 * Answers heartbeat pings: each inbound line that parses as a ping is echoed back as a pong with
 * the same id, and pongs are only logged. Other lines stop here.
 */
package miui.xmpp.impl;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import miui.xmpp.message.Ping;

@ChannelHandler.Sharable
public class PingHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = "PingHandler";

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast needs a StringDecoder earlier in the pipeline; Ping.create returns null for
        // lines that are not pings.
        Ping ping = Ping.create(((String)msg).getBytes());

        if (ping != null) {
            switch (ping.getType()) {
                case PING:
                    Log.d(TAG, "recvPing: " + ping.getId());

                    sendPong(ctx, ping);
                    break;
                case PONG:
                    Log.d(TAG, "recvPong: " + ping.getId());
                    // do nothing
                    break;
                default:
                    break;
            }
        }
    }

    private void sendPong(ChannelHandlerContext ctx, Ping ping) {
        Log.d(TAG, "sendPong: " + ping.getId());

        // Reuses the received object, so a ping with id "3" goes back as a PONG with id "3".
        ping.setType(Ping.Type.PONG);

        String info = ping.toString();
        ByteBuf response = Unpooled.buffer(info.length());
        response.writeBytes(info.getBytes());
        // The newline ends the frame for the peer's line decoder.
        response.writeByte('\n');
        ctx.writeAndFlush(response);
    }
}
