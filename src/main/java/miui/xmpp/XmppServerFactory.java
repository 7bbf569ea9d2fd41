/*
 * Builds the server implementation for a listener and a listen port.
 */
package miui.xmpp;

import miui.xmpp.impl.XmppServerImpl;

public class XmppServerFactory {
    public static XmppServer create(XmppServerListener listener, int port) {
        return new XmppServerImpl(listener, port);
    }
}
