/*
 * States of 5G wifi handling: ready, switching, switched or unknown.
 */
package miui.wifi.state;

public enum Wifi5GState  {
    UNKNOWN,    // 未知的5g wifi状态
    READY,
    SWITCHING,
    SWITCHED,
}
