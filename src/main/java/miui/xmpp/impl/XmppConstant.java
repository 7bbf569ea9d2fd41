/*
 * Caps one newline-delimited frame at 1024 * 1024 = 1,048,576 bytes for the client's line decoder.
 */
package miui.xmpp.impl;

public class XmppConstant {
    public static int MAX_PACKET_LENGTH = 1024 * 1024;
}
