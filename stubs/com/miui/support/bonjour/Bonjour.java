/*
 * Stand-in for the vendor's Bonjour (DNS-SD) service (com.miui.support.bonjour.Bonjour): publish
 * services and browse for them; BonjourFactory gives one over the platform's NsdManager.
 */
package com.miui.support.bonjour;

import com.miui.support.bonjour.serviceinfo.BonjourServiceInfo;

public interface Bonjour {

    void start();

    void stop();

    void setListener(BonjourListener listener);

    void registerService(BonjourServiceInfo serviceInfo);

    void startDiscovery(String serviceType, BonjourServiceListener listener);
}
