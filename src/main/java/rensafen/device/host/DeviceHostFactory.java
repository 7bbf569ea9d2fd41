/*
 * Builds the DeviceHost that matches a DeviceHostType and passes the same context, host info and
 * listener to each. AP builds an ApHostImpl, BP a BleP2pGroupOwnerHostImpl and BJ a
 * BonjourHostImpl.
 */
package rensafen.device.host;

import android.content.Context;

import rensafen.device.host.impl.ApHostImpl;
import rensafen.device.host.impl.BleP2pGroupOwnerHostImpl;
import rensafen.device.host.impl.BonjourHostImpl;
import rensafen.typedef.receiver.HostInfo;

public class DeviceHostFactory {

    public static DeviceHost create(Context context, DeviceHostType type,
            HostInfo hostInfo, DeviceHost.EventListener listener) {
        DeviceHost impl = null;
        switch (type) {
            case AP:
                impl = new ApHostImpl(context, hostInfo, listener);
                break;
            case BP:
                impl = new BleP2pGroupOwnerHostImpl(context, hostInfo, listener);
                break;
            case BJ:
                impl = new BonjourHostImpl(context, hostInfo, listener);
                break;
        }
        // impl stays null only if no case matches, and a null type throws in the switch.
        return impl;
    }
}
