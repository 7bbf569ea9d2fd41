/*
 * Tracks devices seen by a BLE scan as ServiceInfo entries. The constructor works out this
 * device's own id and creates a BleDiscover. start() registers a callback that turns each found
 * device into a ServiceInfo, stores it under its Bluetooth address and reports it to the listener.
 * When a stored device is lost, the callback removes it and reports that too. The services map is
 * shared by the scan callbacks and stop(), so every access locks on the map. stop() ends scanning
 * and empties the map without reporting any losses.
 */
package rensafen.service.transmitter.manipulator.discovery.discover.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.miui.support.ble.BleDiscover;
import com.miui.support.ble.BleDiscoverFactory;
import com.miui.support.common.DeviceCapabilities;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscoveryType;
import rensafen.service.utils.IdUtil;
import rensafen.typedef.serviceinfo.ServiceInfo;
import rensafen.typedef.serviceinfo.ServiceInfoFactory;

public class BpServiceDiscover implements ServiceDiscover {
    private static final String TAG = "BpServiceDiscover";

    private Context context;

    private ServiceDiscoveryType type = ServiceDiscoveryType.BP;
    /**
     * Keyed by Bluetooth address. A device found again under the same address replaces its earlier
     * entry and triggers another onServiceFound.
     */
    private Map<String, ServiceInfo> services = new HashMap<>();
    private Listener listener;

    private BleDiscover bleDiscover;
    /**
     * Compared with the numeric id in each advertisement, so this device's own advertisement is
     * dropped.
     */
    private int selfDeviceId  = 0;

    public BpServiceDiscover(Context context) {
        this.context = context;
        // Computed once here. A later setContext does not change it, and does not change the
        // context held by bleDiscover.
        selfDeviceId = IdUtil.generateDeviceId(context);
        bleDiscover = BleDiscoverFactory.create(context);
    }

    @Override
    public ServiceDiscoveryType getType() {
        return type;
    }

    @Override
    public void setContext(Context context) {
        // Only affects the ServiceInfo objects built by later found callbacks.
        this.context = context;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        bleDiscover.start(new BleDiscover.Listener() {
            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi, DeviceCapabilities deviceCapabilities, String ssdpAddr, String deviceId) {
                synchronized (services) {
                    // skip our own advertisement and ids that are not numeric
                    try {
                        // A null or non-numeric id makes Integer.valueOf throw
                        // NumberFormatException, so such devices are dropped. For example, an id
                        // of "42" is dropped when selfDeviceId is 42.
                        if(Integer.valueOf(deviceId) == selfDeviceId) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }

                    String address = bluetoothDevice.getAddress();
                    String deviceName = bluetoothDevice.getName();
                    ServiceInfo serviceInfo = ServiceInfoFactory.create(context, deviceName, deviceId, (byte)0, deviceCapabilities, ssdpAddr);
                    // If the factory returns null, the device is ignored: nothing is stored and
                    // nothing is reported.
                    if(serviceInfo == null) {
                        return;
                    }
                    serviceInfo.setAddress(address);

                    services.put(address, serviceInfo);

                    if (listener != null) {
                        // The listener runs while the services lock is held, so it blocks other
                        // callbacks and stop() until it returns.
                        listener.onServiceFound(type, serviceInfo);
                    }
                }
            }

            @Override
            public void onDeviceLost(BluetoothDevice bluetoothDevice) {
                synchronized (services) {
                    String address = bluetoothDevice.getAddress();
                    ServiceInfo serviceInfo = services.get(address);
                    // A loss for an address that was never stored (own id, bad id, or failed
                    // factory) is ignored. The listener therefore only sees losses for services it
                    // was told were found.
                    if(serviceInfo == null) {
                        return;
                    }
                    services.remove(address);

                    if (listener != null) {
                        listener.onServiceLost(type, serviceInfo);
                    }
                }
            }

            @Override
            public void onDeviceUpdate(BluetoothDevice bluetoothDevice, int i) {

            }
        });
    }

    @Override
    public void stop() {
        // The map is cleared without calling onServiceLost, so a listener must drop its own copies
        // itself after stopping.
        bleDiscover.stop();
        synchronized (services) {
            services.clear();
        }
    }
}
