/*
 * Returns the P2pGo produced by P2pGoImpl.getInstance for a given context.
 */
package miui.wifi.p2p;

import android.content.Context;

import miui.wifi.p2p.impl.P2pGoImpl;

public class P2pGoFactory {
    public static P2pGo create(Context context) {
        return P2pGoImpl.getInstance(context);
    }
}
