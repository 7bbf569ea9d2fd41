package com.miui.support.xmpp;

import com.miui.support.xmpp.impl.XmppServerImpl;

/**
 * Xmpp服务器工厂
 *
 */

public class XmppServerFactory {
    /**
     * 创建Xmpp服务器
     *
     * @param listener   Xmpp服务器回调函数
     * @param listenPort uint16类型的监听端口
     * @return 返回Xmpp服务器
     */
    public static XmppServer create(XmppServerListener listener, int listenPort) {
        // Creates a server for listenPort, an unsigned 16-bit port. Listening begins only after
        // start().
        return new XmppServerImpl(listener, listenPort);
    }
}
