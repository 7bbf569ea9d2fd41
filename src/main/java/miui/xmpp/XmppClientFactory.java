/*
 * Creates the Netty-based client implementation bound to the given listener.
 */
package miui.xmpp;

import miui.xmpp.impl.XmppClientImpl;

public class XmppClientFactory {
    public static XmppClient create(XmppClientListener listener) {
        return new XmppClientImpl(listener);
    }
}
