package com.miui.support.xmpp;

import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

/**
 * Xmpp服务器回调函数
 *
 */

public interface XmppServerListener {

    /**
     * 接收到消息时调用
     *
     * @param server     Xmpp服务器
     * @param remoteIp   消息来源IP
     * @param remotePort 消息来源端口
     * @param message    消息
     */
    void onReceived(XmppServer server, String remoteIp, int remotePort, Message message);

    /**
     * 接收到请求时调用
     *
     * @param server     Xmpp服务器
     * @param remoteIp   请求来源IP
     * @param remotePort 请求来源端口
     * @param iq         请求
     */
    void onReceived(XmppServer server, String remoteIp, int remotePort, Iq iq);

    /**
     * 当有对端连入时调用
     *
     * @param server     Xmpp服务器
     * @param remoteIp   对端IP
     * @param remotePort 对端端口
     */
    void onAccept(XmppServer server, String remoteIp, int remotePort);

    /**
     * 当有对端断开时调用
     *
     * @param server     Xmpp服务器
     * @param remoteIp   对端IP
     * @param remotePort 对端端口
     */
    void onConnectionClosed(XmppServer server, String remoteIp, int remotePort);
}
