package com.miui.support.xmpp;

import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

/**
 * Xmpp客户端回调函数
 *
 */

public interface XmppClientListener {

    /**
     * 收到消息时调用
     * @param client XMPP客户端
     * @param message 收到的消息
     */
    void onReceived(XmppClient client, Message message);

    /**
     * 收到请求时调用
     * @param client XMPP客户端
     * @param iq 收到的请求
     */
    void onReceived(XmppClient client, Iq iq);

    /**
     * 断开连接时调用
     * @param client XMPP客户端
     */
    void onDisconnect(XmppClient client);
}
