package com.miui.support.xmpp;

import com.miui.support.xmpp.impl.XmppClientImpl;

/**
 * Xmpp客户端工厂
 *
 */

public class XmppClientFactory {
    /**
     * 创建Xmpp客户端
     *
     * @param listener Xmpp客户端回调函数
     * @return 返回Xmpp客户端
     */
    public static XmppClient create(XmppClientListener listener) {
        // Each call builds a new, unconnected client bound to the given listener.
        return new XmppClientImpl(listener);
    }
}
