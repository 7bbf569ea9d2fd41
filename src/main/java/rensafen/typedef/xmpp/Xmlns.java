/*
 * Holds a single XML namespace constant for the xmpp package.
 */
package rensafen.typedef.xmpp;

public class Xmlns {
	public final static String RENSAFEN = "http://www.vendor.example/rensafen";
}
