/*
 * Builds the discoverer that matches a ServiceClassType. AP, BP and BONJOUR each get their own
 * implementation, constructed with the given context.
 */
package rensafen.service.transmitter.manipulator.discovery.discover;

import android.content.Context;

import rensafen.service.transmitter.manipulator.discovery.discover.impl.ApServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.impl.BjServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.impl.BpServiceDiscover;
import rensafen.typedef.device.urn.ServiceClassType;

public class ServiceDiscoveryFactory {

    public static ServiceDiscover create(Context context, ServiceClassType type) {

        ServiceDiscover discover = null;
        switch (type) {
            case AP: {
                discover = new ApServiceDiscover(context);
                break;
            }
            case BP: {
                discover = new BpServiceDiscover(context);
                break;
            }
            case BONJOUR: {
                discover = new BjServiceDiscover(context);
                break;
            }
            // Any other class type leaves discover null, and null is returned.
            default: {
                break;
            }
        }

        return discover;
    }
    
}
