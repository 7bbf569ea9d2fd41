/*
 * Holds the integer result codes that callers compare against returned values, with one numbered
 * block per subsystem.
 */
package rensafen.typedef;

/**
 * Result codes grouped by subsystem: general 0–8, BLE 1000s, service 2000s, rensafen 3000s,
 * subscribe 4000s, P2P 5000s, XMPP 6000s, Wi-Fi 9000s. Each block's round value is the generic
 * error for that area. Values are compared as plain ints, so every value must stay unique.
 */
public class ReturnCode {
	/**
	 * OK is 0 and is the only success value; every other constant here is nonzero.
	 */
	public static final int OK = 0;

	/**
	 * Codes 1–8 are general and not tied to any subsystem.
	 */
	public static final int E_INVALID_PARAM = 1;
    public static final int E_EXCEPTION = 2;

    public static final int E_STARTED = 3;
    public static final int E_STOPPED = 4;
    public static final int E_INVALID = 5;

    public static final int E_ACTION_NOT_SUPPORT = 6;
    public static final int E_ARGUMENT_INVALID = 7;
    public static final int E_NOT_IMPLEMENTED = 8;

    // Service
    public static final int E_SERVICE = 2000;
    public static final int E_SERVICE_NOT_BOUND = 2001;
    public static final int E_SERVICE_VERSION_NOT_SUPPORT = 2002;

    // Subscribe
    public static final int E_SUBSCRIBE = 4000;
    public static final int E_SUBSCRIBE_PROPERTY = 4001;

    // Rensafen
    public static final int E_RENSAFEN = 3000;
    public static final int E_RENSAFEN_SERVICE_NOT_SUPPORT = 3001;
    public static final int E_RENSAFEN_ACTION_NOT_SUPPORT = 3002;
    public static final int E_RENSAFEN_ACTION_ARGUMENT_INVALID = 3003;

    // BLE
    public static final int E_BLE = 1000;
    public static final int E_BLE_ALREADY_INITIALIZED = 1001;
    public static final int E_BLE_NOT_INITIALIZED = 1002;
    public static final int E_BLE_BLUETOOTH_MANAGER = 1003;
    public static final int E_BLE_BLUETOOTH_ADAPTER = 1004;
    public static final int E_BLE_SCANNER_NOT_FOUND = 1005;
    public static final int E_BLE_NOT_SUPPORTED = 1006;
    public static final int E_BLE_DISABLED = 1007;
    public static final int E_BLE_ADVERTISING_NOT_SUPPORTED = 1008;
    public static final int E_BLE_DEVICE_NOT_FOUND = 1009;
    public static final int E_BLE_DEVICE_CONNECTED = 1010;
    public static final int E_BLE_DEVICE_DISCONNECT = 1011;
    public static final int E_BLE_DISCOVERSERVICES = 1012;
    public static final int E_BLE_SERVICE_NOT_FOUND = 1013;
    public static final int E_BLE_CHARACTERISTIC_NOT_FOUND = 1014;
    public static final int E_BLE_START_GATT_SERVER_FAILED = 1015;

    // P2P
    public static final int E_P2P = 5000;
    public static final int E_P2P_INITIALIZE = 5001;
    public static final int E_P2P_ESTABLISHED = 5002;
    public static final int E_P2P_WAITING_INVITATION_RESPONSE = 5003;
    public static final int E_P2P_CONNECTING = 5004;
    public static final int E_P2P_CONNECTED = 5005;
    /**
     * 5011 and 5010 are declared before 5006–5009, so the highest P2P value in use is 5011 and a
     * new P2P code should start at 5012.
     */
    public static final int E_P2P_Disconnected = 5011;
    public static final int E_P2P_WifiDisabled = 5010;
    public static final int E_P2P_WAITING_STATUS = 5006;
    public static final int E_P2P_WAITING_INFO = 5007;
    public static final int E_P2P_Network = 5008;
    public static final int E_P2P_HOST_CREATE_FAILED = 5009;
    // WIFI
    public static final int E_WIFI = 9000;
    public static final int E_WIFI_SSID = 9001;
    public static final int E_WIFI_PASSWORD = 9002;
    public static final int E_WIFI_AP_ENABLED = 9003;
    public static final int E_WIFI_DISABLED = 9004;
    public static final int E_WIFI_SET = 9005;
    public static final int E_WIFI_CONNECT_FAILED = 9006;
    public static final int E_WIFI_CONFIG = 9007;
    public static final int E_WIFI_ADD_NETWORK = 9008;
    public static final int E_WIFI_ENABLE = 9009;

    // XMPP
    public static final int E_XMPP = 6000;
    public static final int E_XMPP_CLIENT = 6001;
    public static final int E_XMPP_CLIENT_CONNECT = 6002;
    /**
     * Client codes stop at 6002 and the server code is 6010; 6003–6009 are not assigned here.
     */
    public static final int E_XMPP_SERVER = 6010;

    // FILE SERVER
    public static final int E_FILE_SERVER = -7000;
    public static final int E_FILE_SERVER_START_FAILED = -6999;
}
