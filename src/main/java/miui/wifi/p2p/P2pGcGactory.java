/*
 * Hands out the P2pGc implementation's shared instance for the given context.
 */
package miui.wifi.p2p;

import android.content.Context;

import miui.wifi.p2p.impl.P2pGcImpl;

public class P2pGcGactory {
    public static miui.wifi.p2p.P2pGc create(Context context) {
        return P2pGcImpl.getInstance(context);
    }
}
