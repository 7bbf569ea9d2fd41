package com.miui.support.xmpp.impl;

/**
 * Xmpp常量
 *
 */

public class XmppConstant {
    // 最大接收字节数
    public static int MAX_PACKET_LENGTH = 1024 * 1024;
}
