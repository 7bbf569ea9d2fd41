/*
 * Contract for a listening endpoint: start and stop control listening, getListenPort reports the
 * port, and each send overload addresses one peer by IP and port.
 */
package com.miui.support.xmpp;

import com.miui.support.xmpp.message.Iq;
import com.miui.support.xmpp.message.Message;

/**
 * Xmpp服务器
 *
 */

public interface XmppServer {

    /**
     * 开启监听事件
     *
     * @return 成功返回true；否则返回false
     */
    boolean start();

    /**
     * 关闭监听事件
     *
     * @return 成功返回true；否则返回false
     */
    boolean stop();

    /**
     * 获取监听的端口号
     *
     * @return 返回uint16类型的端口号
     */
    int getListenPort();

    boolean send(String remoteIp, int remotePort, Iq iq);

    boolean send(String remoteIp, int remotePort, Message message);

    boolean send(String remoteIp, int remotePort, String message);
}
