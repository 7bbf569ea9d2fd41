/*
 * Returns the shared P2pGcImpl, so every call yields the same object.
 */
package com.miui.support.wifi.p2p;

import android.content.Context;

import com.miui.support.wifi.p2p.impl.P2pGcImpl;

public class P2pGcGactory {
    public static P2pGc create(Context context) {
        return P2pGcImpl.getInstance(context);
    }
}
