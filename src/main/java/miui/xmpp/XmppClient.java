/*
 * Client contract: connect to an ip and port within a timeout, query or end the connection, and
 * send Iq, Message or raw text.
 */
package miui.xmpp;

import miui.xmpp.message.Iq;
import miui.xmpp.message.Message;

public interface XmppClient {
    public boolean connect(String ip, int port, int timeoutMillis);
    public boolean disconnect();
    public boolean isConnected();
    public String getSelfIp();

    public boolean send(Iq iq);
    public boolean send(Message msg);
    public boolean send(String msg);
}
