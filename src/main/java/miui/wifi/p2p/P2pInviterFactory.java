/*
 * Builds a new P2pInviterImpl on every call, so callers never share one.
 */
package miui.wifi.p2p;

import android.content.Context;

import miui.wifi.p2p.impl.P2pInviterImpl;

public class P2pInviterFactory {
    public static P2pInviter create(Context context) {
        return new P2pInviterImpl(context);
    }
}
