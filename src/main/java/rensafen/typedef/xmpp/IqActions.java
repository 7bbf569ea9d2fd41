/*
 * Holds the action names for IQ exchanges: querying, sending and cancelling files, and 5 GHz Wi-Fi
 * support and switching.
 */
package rensafen.typedef.xmpp;

public class IqActions {

	public final static String QUERY = "query";

	public final static String SEND_FILES = "send_files";
	
	public final static String CANCEL_SENDING = "cancel_sending";
	
	public static final String SUPPORT_WIFI_5G = "support_wifi_5g";
    
    /**
     * The value is compared as spelled, so both ends must use this exact string.
     */
    public static final String SWITCHING_WIFI_5G = "swiching_wifi_5g";
    
    public static final String SWITCHED_WIFI_5G = "swiched_wifi_5g";
}
