/*
 * Builds a new P2pWaiterImpl on every call, so callers never share one.
 */
package miui.wifi.p2p;

import android.content.Context;

import miui.wifi.p2p.impl.P2pWaiterImpl;

public class P2pWaiterFactory {
    public static P2pWaiter create(Context context) {
        return new P2pWaiterImpl(context);
    }
}
