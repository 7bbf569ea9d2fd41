/*
 * Server-side callbacks, each naming the peer by ip and port: a connection accepted or closed, and
 * an Iq or Message received from it.
 */
package miui.xmpp;

import miui.xmpp.message.Iq;
import miui.xmpp.message.Message;

public interface XmppServerListener {
    public void onAccept(XmppServer server, String ip, int port);
    public void onConnectionClosed(XmppServer server, String ip, int port);

    public void onReceived(XmppServer server, String ip, int port, Iq iq);
    public void onReceived(XmppServer server, String ip, int port, Message message);
}
