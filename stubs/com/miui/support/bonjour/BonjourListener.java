/*
 * Stand-in for the vendor Bonjour service's life-cycle callback (com.miui.support.bonjour.BonjourListener).
 */
package com.miui.support.bonjour;

public interface BonjourListener {

    void onStarted(Bonjour bonjour);

    void onStartFailed(Bonjour bonjour);

    void onStopped(Bonjour bonjour);
}
