/*
 * Stand-in for the vendor Bonjour service's browse callback (com.miui.support.bonjour.BonjourServiceListener):
 * a service of the browsed type found (resolved, with address and properties) or gone.
 */
package com.miui.support.bonjour;

import com.miui.support.bonjour.serviceinfo.BonjourServiceInfo;

public interface BonjourServiceListener {

    void onServiceFound(Bonjour bonjour, BonjourServiceInfo serviceInfo);

    void onServiceLost(Bonjour bonjour, BonjourServiceInfo serviceInfo);
}
