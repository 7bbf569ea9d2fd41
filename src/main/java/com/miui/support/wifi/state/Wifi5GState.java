/*
 * Four named states with no behaviour or transitions defined here.
 */
package com.miui.support.wifi.state;

public enum Wifi5GState {
    UNKNOWN,
    READY,
    SWITCHING,
    SWITCHED,
}
