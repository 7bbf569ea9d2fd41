/*
 * Server contract: start and stop listening, report the listen port, and send Iq, Message or raw
 * text to a peer given by ip and port.
 */
package miui.xmpp;

import miui.xmpp.message.Iq;
import miui.xmpp.message.Message;

public interface XmppServer {
    public boolean start();
    public boolean stop();
    public int getListenPort();

    public boolean send(String ip, int port, Iq iq);
    public boolean send(String ip, int port, Message message);
    public boolean send(String ip, int port, String message);
}
