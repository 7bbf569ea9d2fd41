package com.miui.support.wifi.state;

import android.net.wifi.WifiManager;

/**
 * some state define in {@link android.net.wifi.WifiManager}
 */
public class WifiState {

    /**
     * Int intent extra to indicate the state of wifi ap. A set of integer values are possible:
     * {@link #WIFI_AP_STATE_DISABLING}, {@link #WIFI_AP_STATE_DISABLED},
     * {@link #WIFI_AP_STATE_ENABLING}, {@link #WIFI_AP_STATE_ENABLED},
     * {@link #WIFI_AP_STATE_FAILED}
     */
    public static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    /**
     * An integer constant describing an update in the state of Wi-Fi AP mode.
     *
     * This WiFi state will be broadcast in an
     * {@link #WIFI_AP_STATE_CHANGED_ACTION} intent
     * as the {@link #EXTRA_WIFI_AP_STATE} intent Extra parameter.
     */
    public static final int WIFI_AP_STATE_DISABLING = 10;

    /**
     * An integer constant describing a state of Wi-Fi AP mode.
     *
     * This WiFi state will be broadcast in an
     * {@link #WIFI_AP_STATE_CHANGED_ACTION} intent as the
     * {@link #EXTRA_WIFI_AP_STATE} Intent extra parameter.
     */
    public static final int WIFI_AP_STATE_DISABLED = 11;

    /**
     * An integer constant describing a transition state of Wi-Fi AP mode.
     *
     * This WiFi state will be broadcast in an
     * {@link #WIFI_AP_STATE_CHANGED_ACTION} intent as the
     * {@link #EXTRA_WIFI_AP_STATE} Intent extra parameter.
     */
    public static final int WIFI_AP_STATE_ENABLING = 12;
    /**
     * An integer constant describing a state of Wi-Fi AP mode.
     *
     * This WiFi state will be broadcast in an
     * {@link #WIFI_AP_STATE_CHANGED_ACTION} intent as the
     * {@link #EXTRA_WIFI_AP_STATE} Intent extra parameter.
     */
    public static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * An integer constant describing failure state of Wi-Fi AP mode.
     *
     * This WiFi state will be broadcast in an
     * {@link #WIFI_AP_STATE_CHANGED_ACTION} intent as the {@link
     * #EXTRA_WIFI_AP_STATE} Intent extra parameter.
     */
    public static final int WIFI_AP_STATE_FAILED = 14;

    /**
     * Broadcast intent action indicating that Wi-Fi AP has been enabled, disabled,
     * enabling, disabling, or failed.
     * Includes the following extras:<ul>
     *     <li> {@link #EXTRA_WIFI_AP_STATE} containing the new Wi-Fi AP state.</li>
     * </ul>
     *
     * @see #EXTRA_WIFI_AP_STATE
     */
    public static final String WIFI_AP_STATE_CHANGED_ACTION =
            "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Network id value that marks the absence of a network.
     */
    public static final int INVALID_NETWORK_ID = -1;

    /**
     * Names either a WifiManager station state or an AP state from 10 to 14. Any other value gives
     * "undefined".
     */
    public static String getString(int state) {
        String str = "undefined";
        switch (state) {
            // A default placed first still runs only when no case matches. So WIFI_STATE_UNKNOWN,
            // for example, gives "undefined" rather than a name.
            default:
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                str = "WIFI_STATE_DISABLING";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                str = "WIFI_STATE_DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                str = "WIFI_STATE_ENABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                str = "WIFI_STATE_ENABLED";
                break;

            // These AP values must stay apart from the WifiManager station states above. Two equal
            // case labels in one switch would not compile.
            case WIFI_AP_STATE_DISABLING:
                str = "WIFI_AP_STATE_DISABLING";
                break;
            case WIFI_AP_STATE_DISABLED:
                str = "WIFI_AP_STATE_DISABLED";
                break;
            case WIFI_AP_STATE_ENABLING:
                str = "WIFI_AP_STATE_ENABLING";
                break;
            case WIFI_AP_STATE_ENABLED:
                str = "WIFI_AP_STATE_ENABLED";
                break;
            case WIFI_AP_STATE_FAILED:
                str = "WIFI_AP_STATE_FAILED";
                break;
        }
        return str;
    }
}
