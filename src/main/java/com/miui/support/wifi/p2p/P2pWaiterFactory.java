/*
 * Builds a new P2pWaiterImpl on each call, so callers never share waiter state.
 */
package com.miui.support.wifi.p2p;

import android.content.Context;

import com.miui.support.wifi.p2p.impl.P2pWaiterImpl;

public class P2pWaiterFactory {
    public static P2pWaiter create(Context context) {
        return new P2pWaiterImpl(context);
    }
}
