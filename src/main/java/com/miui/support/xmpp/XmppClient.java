package com.miui.support.xmpp;

import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

/**
 * Xmpp客户端
 *
 */

public interface XmppClient {

    /**
     * Connects to remoteIp:remotePort, with timeout handed to the implementation. True only when
     * the connection succeeded.
     */
    boolean connect(String remoteIp, int remotePort, int timeout);

    /**
     * 中断连接
     *
     * @return 成功返回true；否则返回false
     */
    boolean disconnect();

    /**
     * 是否已连接
     *
     * @return 连接成功返回true；否则返回false
     */
    boolean isConnected();

    /**
     * May return null. XmppClientImpl always does.
     */
    String getSelfIp();

    /**
     * 发送请求
     *
     * @param iq 请求
     * @return 成功返回true；否则返回false
     */
    boolean send(Iq iq);

    /**
     * 发送消息
     *
     * @param message 消息
     * @return 成功返回true；否则返回false
     */
    boolean send(Message message);

    /**
     * Sends a raw string. The Iq and Message overloads in XmppClientImpl send their toString
     * through this.
     */
    boolean send(String message);
}
