/*
 * Turns access point scan results into ServiceInfo reports for the AP transport. The constructor
 * initializes the shared scanner singleton. start registers a scanner callback that skips SSIDs of
 * UNDEFINED type, caches one ServiceInfo per device id, and forwards found and lost events to the
 * listener. stop halts the scanner and empties the cache, so the next start reports each AP as
 * new.
 */
package rensafen.service.transmitter.manipulator.discovery.discover.impl;

import android.content.Context;

import com.miui.support.wifi.ap.WifiApScanner;
import com.miui.support.wifi.ap.impl.WifiApScanner2Impl;
import com.miui.support.wifi.ap.ssid.CustomSsid;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscoveryType;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.receiver.HostInfo;
import rensafen.typedef.serviceinfo.ServiceInfo;
import rensafen.typedef.serviceinfo.ServiceInfoFactory;

public class ApServiceDiscover implements ServiceDiscover {

    private static final String TAG = "ApServiceDiscover";

    private ServiceDiscoveryType type = ServiceDiscoveryType.AP;

    private Context context;

    private ServiceDiscover.Listener listener;

    /**
     * Cache of reported services by device id; every access is synchronized on this map.
     */
    private Map<String, ServiceInfo> services = new HashMap<>();

    private WifiApScanner scanner;

    public ApServiceDiscover(Context context) {
        this.context = context;

        // The scanner singleton is initialized with this context each time an instance is built,
        // before it is kept in scanner.
        WifiApScanner2Impl.getInstance().initialize(context);

        scanner = WifiApScanner2Impl.getInstance();
    }

    public ServiceDiscoveryType getType() {
        return type;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(ServiceDiscover.Listener listener) {
        this.listener = listener;
    }

    public void start() {
        scanner.start(new WifiApScanner.Listener() {
            @Override
            public void onApFound(CustomSsid ssid) {
                synchronized (services) {

                    // Only SSIDs with a defined host type are handled; all others produce no
                    // event.
                    if (ssid.getType() != HostInfo.Type.UNDEFINED) // filter others.
                    {
                        ServiceInfo info;
                        String deviceId = ssid.getDeviceId();
                        if (deviceId == null) {
                            RensaFenLog.d(TAG, "deviceId is null");
                            return;
                        }

                        // A cached device is reported again with its cached info, so repeated
                        // scans trigger onServiceFound again without rebuilding the info or
                        // picking up a changed SSID or password.
                        info = services.get(deviceId);
                        if (info != null) {
                            RensaFenLog.d(TAG, String.format("service is exist! -> %s", deviceId));
                            if (listener == null) {
                                return;
                            }
                            listener.onServiceFound(type, info);
                            return;
                        }

                        // When ServiceInfoFactory returns null, nothing is cached and no event
                        // fires, so a later scan of the same AP tries again.
                        info = ServiceInfoFactory.create(context,
                                ssid.getName(),
                                deviceId,
                                ssid.getDeviceModel(),
                                ssid.getCaps(),
                                ssid.getAccount());

                        if (info == null) {
                            RensaFenLog.d(TAG, "info create failed");
                            return;
                        }

                        info.setApSsid(ssid.getSsid());
                        info.setApBssid(ssid.getBssid());
                        info.setApPassowrd(ssid.getPassword());
                        info.setType(ssid.getType());
                        // The IP comes from the system property rensafen.receiver.ip when it is
                        // set, otherwise the default shown; the port is always 8181.
                        String routeIp = System.getProperty("rensafen.receiver.ip", "192.168.43.1");
                        info.setIp(routeIp);
                        info.setPort(8181);
                        info.setStorageSpace(ssid.getStorageSpace());

                        // Cached before notifying, and even with no listener set, so later scans
                        // of this device take the cached path above.
                        services.put(deviceId, info);

                        if (listener == null) {
                            return;
                        }
                        listener.onServiceFound(type, info);
                    }
                }
            }

            @Override
            public void onApLost(CustomSsid ssid) {
                synchronized (services) {
                    if (ssid.getType() != HostInfo.Type.UNDEFINED) // filter others.
                    {
                        String deviceId = ssid.getDeviceId();
                        if (deviceId == null) {
                            RensaFenLog.d(TAG, "deviceId is null");
                            return;
                        }

                        // Lost events for a device id that was never cached are dropped, so each
                        // found is followed by at most one lost.
                        ServiceInfo info = services.get(deviceId);
                        if (info == null) {
                            RensaFenLog.d(TAG, String.format("service is not exist! -> %s", deviceId));
                            return;
                        }

                        // Removed even when no listener is set, so the cache keeps matching what
                        // the scanner sees.
                        services.remove(deviceId);
                        if (listener == null) {
                            return;
                        }
                        listener.onServiceLost(type, info);
                    }
                }
            }
        });
    }

    /**
     * The cache is emptied without sending lost events; DiscoveryManager clears its own device
     * registry separately.
     */
    public void stop() {
        scanner.stop();
        synchronized (services) {
            services.clear();
        }
    }
}
