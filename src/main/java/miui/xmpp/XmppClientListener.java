/*
 * Callbacks for client disconnection and for received Iq and Message payloads.
 */
package miui.xmpp;

import miui.xmpp.message.Iq;
import miui.xmpp.message.Message;

public interface XmppClientListener {
    public void onDisconnect(XmppClient client);

    public void onReceived(XmppClient client, Iq iq);
    public void onReceived(XmppClient client, Message message);
}
