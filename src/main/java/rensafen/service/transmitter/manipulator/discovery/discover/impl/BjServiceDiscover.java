/*
 * Discovers peers over Bonjour and reports them as BONJOUR services. start installs a lifecycle
 * listener and starts Bonjour; browsing begins only when onStarted fires, and serviceListener
 * handles the results. Found services are checked, cached by their deviceId string and forwarded.
 * Lost services are matched against the cache by deviceId and IP. stop halts Bonjour and clears
 * the cache without sending lost events.
 */
package rensafen.service.transmitter.manipulator.discovery.discover.impl;

import android.content.Context;

import com.miui.support.bonjour.Bonjour;
import com.miui.support.bonjour.BonjourFactory;
import com.miui.support.bonjour.BonjourListener;
import com.miui.support.bonjour.BonjourServiceListener;
import com.miui.support.bonjour.serviceinfo.BonjourServiceInfo;
import com.miui.support.common.DeviceCapabilities;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscoveryType;
import rensafen.service.utils.IdUtil;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.serviceinfo.ServiceInfo;
import rensafen.typedef.serviceinfo.ServiceInfoFactory;

/**
 * Browses "_rensafen._tcp" over Bonjour. A service is accepted only if it has a name, a decimal
 * deviceId, hex caps that DeviceCapabilities accepts, and an account.
 */
public class BjServiceDiscover implements ServiceDiscover {

    private static final String TAG = "BjServiceDiscover";

    private ServiceDiscoveryType type = ServiceDiscoveryType.BONJOUR;

    private Context context;

    private Listener listener;

    private Bonjour bonjour;

    /**
     * Keyed by the deviceId text as advertised, so "7" and "07" are separate entries even though
     * both parse to 7.
     */
    private Map<String, ServiceInfo> services = new HashMap<>();

    /**
     * Services whose numeric deviceId equals this value, this device's own, are skipped.
     */
    private int selfDeviceId = 0;

    public BjServiceDiscover(Context context) {
        this.context= context;
        this.bonjour = BonjourFactory.create(context);
        // Computed once per instance; the skip check compares each advertised id, parsed as an
        // int, against it.
        selfDeviceId = IdUtil.generateDeviceId(context);
    }

    @Override
    public ServiceDiscoveryType getType() {
        return this.type;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The lifecycle listener is replaced on every start. A failed start is only logged, so
        // nothing is discovered until start is called again.
        bonjour.setListener(new BonjourListener() {
            @Override
            public void onStartFailed(Bonjour bonjour) {
                RensaFenLog.d(TAG, "onStartFailed");
            }

            @Override
            public void onStarted(Bonjour bonjour) {
                RensaFenLog.d(TAG, "onDownloadPrepare");
                // Browsing is issued here rather than in start because it must wait until Bonjour
                // reports that it has started.
                bonjour.startDiscovery("_rensafen._tcp", serviceListener);
            }

            @Override
            public void onStopped(Bonjour bonjour) {
                RensaFenLog.d(TAG, "onStopped");
            }
        });

        bonjour.start();
    }

    @Override
    public void stop() {
        // Stopping Bonjour sends no lost events; emptying the cache lets a later start report the
        // same services as new.
        bonjour.stop();

        synchronized (services) {
            services.clear();
        }
    }

    private BonjourServiceListener serviceListener = new BonjourServiceListener() {
        @Override
        public void onServiceFound(Bonjour bonjour, BonjourServiceInfo bsi) {

            synchronized (services) {
                String serviceName = bsi.getName();
                if (serviceName == null) {
                    return;
                }

                String deviceId = bsi.getProperties().get("deviceId");
                if (deviceId == null) {
                    RensaFenLog.d(TAG, "deviceId is null");
                    return;
                }

                // Integer.valueOf rejects text that is not decimal or does not fit in an int, such
                // as "12a"; the service is then skipped.
                int did = 0;
                try {
                    did = Integer.valueOf(deviceId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                if (did == selfDeviceId) {
                    return;
                }

                String cap = bsi.getProperties().get("caps");
                if (cap == null) {
                    RensaFenLog.d(TAG, "capabilities is null");
                    return;
                }

                int ccap = 0;
                try {
                    // caps is hex, so "1f" gives 31. Only the low byte goes to parse, so "11f"
                    // (287) is also read as 31.
                    ccap = Integer.parseInt(cap, 16);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                DeviceCapabilities capabilities = new DeviceCapabilities();
                if (!capabilities.parse((byte) ccap)) {
                    RensaFenLog.d(TAG, "invalid capabilities");
                    return;
                }

                String account = bsi.getProperties().get("account");
                if (account == null) {
                    RensaFenLog.d(TAG, "account is null");
                    return;
                }

                // A repeated found report for a cached deviceId is ignored, unlike in the AP
                // discoverer. A changed IP or port is therefore not picked up until the service is
                // lost and found again.
                ServiceInfo info = services.get(deviceId);
                if (info != null) {
                    RensaFenLog.d(TAG, String.format("service is exist! -> %s", deviceId));
                    return;
                }

                // The model argument is fixed at 0; only the AP path passes a model taken from the
                // scan.
                info = ServiceInfoFactory.create(context,
                        serviceName,
                        deviceId,
                        (byte) 0,
                        capabilities,
                        account);

                if (info == null) {
                    RensaFenLog.d(TAG, "info create failed");
                    return;
                }

                info.setIp(bsi.getIp());
                info.setPort(bsi.getPort());

                // Cached before notifying, and even with no listener set, so a later lost event
                // can still be matched.
                services.put(deviceId, info);

                if (listener == null) {
                    return;
                }
                listener.onServiceFound(type, info);
            }
        }


        @Override
        public void onServiceLost(Bonjour bonjour, BonjourServiceInfo bsi) {

            synchronized (services) {

                // A lost record is checked only by its deviceId; name, caps and account are not
                // read again.
                String deviceId = bsi.getProperties().get("deviceId");
                if (deviceId == null) {
                    return;
                }

                ServiceInfo foundInfo = services.get(deviceId);
                if (foundInfo == null) {
                    RensaFenLog.d(TAG, String.format("ServiceInfo not found, deviceId: %s", deviceId));
                    return;
                }

                // A lost report from an IP other than the cached one is ignored. For example, an
                // entry cached at IP A stays in place when the loss arrives from IP B.
                if (!foundInfo.getIp().equals(bsi.getIp())) {
                    RensaFenLog.d(TAG, String.format("ServiceInfo not found, ip: %s", bsi.getIp()));
                    return;
                }

                services.remove(deviceId);

                if (listener == null) {
                    return;
                }
                listener.onServiceLost(type, foundInfo);
            }
        }

    };
}
