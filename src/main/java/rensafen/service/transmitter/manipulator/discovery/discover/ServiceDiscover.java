/*
 * Contract for one discovery transport: the owner sets a listener, then calls start and stop. The
 * implementation reports found, lost and updated services tagged with its ServiceDiscoveryType.
 */
package rensafen.service.transmitter.manipulator.discovery.discover;

import android.content.Context;

import rensafen.typedef.serviceinfo.ServiceInfo;

public interface ServiceDiscover {

    interface Listener {

        void onServiceFound(ServiceDiscoveryType type, ServiceInfo info);
        void onServiceLost(ServiceDiscoveryType type, ServiceInfo info);
        void onServiceUpdate(ServiceDiscoveryType type, ServiceInfo info);
    }

    ServiceDiscoveryType getType();
    void setContext(Context context);
    void setListener(Listener listener);
    void start();
    void stop();
}
