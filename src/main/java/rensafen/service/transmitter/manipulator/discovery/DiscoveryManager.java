/*
 * Coordinates device discovery for client userIds: each client registers an IDiscoveryListener
 * through start and removes it through stop. Registered discoverers report services through one
 * shared callback. That callback looks up or creates a Device in the DeviceManager singleton,
 * merges the fields for the reporting transport, and notifies every registered listener. A device
 * is dropped and reported lost only once no transport (AP, BP, Bonjour) still sees it. start saves
 * the sender role in SystemState and stop restores it, clearing all known devices.
 */
package rensafen.service.transmitter.manipulator.discovery;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rensafen.api.transmitter.IDiscoveryListener;
import rensafen.api.transmitter.IGenericCompletionHandler;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscover;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscoveryFactory;
import rensafen.service.transmitter.manipulator.discovery.discover.ServiceDiscoveryType;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.SystemState;
import rensafen.typedef.device.Device;
import rensafen.typedef.device.urn.ServiceClassType;
import rensafen.typedef.devicefactory.DeviceFactory;
import rensafen.typedef.serviceinfo.ServiceInfo;

public class DiscoveryManager {

    private static final String TAG = "DiscoveryManager";

    private Context context;

    /**
     * One listener per userId; a second start with the same userId is rejected rather than
     * replacing the stored listener.
     */
    private Map<String, IDiscoveryListener> discoveryListeners = new HashMap<>();

    /**
     * The constructor adds only the AP discoverer; start and stop walk this list.
     */
    private ArrayList<ServiceDiscover> discovers = new ArrayList<>();

    public DiscoveryManager(final Context context) {
        this.context = context;
        add(ServiceDiscoveryFactory.create(context, ServiceClassType.AP));
    }

    /**
     * Installs the shared callback on the discoverer and appends it to discovers; returns true in
     * every case.
     */
    private boolean add(final ServiceDiscover discover) {
        discover.setListener(new ServiceDiscover.Listener() {
            @Override
            public void onServiceFound(ServiceDiscoveryType type, ServiceInfo info) {
                RensaFenLog.d(TAG, "onServiceFound");
                // Devices are shared across transports by device id, so a device already seen by
                // another transport is reused and only updated.
                Device device = DeviceManager.getInstance().getDevice(info.getDeviceId());
                if (device == null) {
                    // DeviceFactory may return null; the report is then dropped and no listener is
                    // notified.
                    device = DeviceFactory.create(context, info);
                    if (device != null) {
                        DeviceManager.getInstance().addDevice(device);
                    }
                }
                if (device != null) {
                    // AP reports overwrite the connection details (SSID, BSSID, password, IP,
                    // port, host type, storage space); Bonjour reports set only IP and port, so
                    // for a device seen by both, the later report's IP and port win.
                    switch (type) {
                        case AP: {
                            RensaFenLog.d(TAG, String.format("Found by AP: %s", device.getDeviceId()));
                            device.setFoundInAp(true);
                            device.setApSsid(info.getApSsid());
                            device.setApBssid(info.getApBssid());
                            device.setApPassword(info.getApPassowrd());
                            device.setIp(info.getIp());
                            device.setPort(info.getPort());
                            device.setDeviceHostType(info.getType());
                            device.setStorageSpace(info.getStorageSpace());
                            break;
                        }
                        // BP keeps at most two addresses per device through addBleAddress.
                        case BP: {
                            addBleAddress(device, info.getAddress());
                            break;
                        }
                        case BONJOUR: {
                            RensaFenLog.d(TAG, String.format("Found by Bonjour: %s", device.getDeviceId()));
                            device.setFoundInBonjour(true);
                            device.setIp(info.getIp());
                            device.setPort(info.getPort());
                            break;
                        }
                        default: {

                        }
                    }
                    // Listeners are told on every found report, including repeats for a device
                    // that is already known.
                    doDeviceFound(device);
                }
            }

            @Override
            public void onServiceLost(ServiceDiscoveryType type, ServiceInfo info) {
                RensaFenLog.d(TAG, "onServiceLost");

                // A lost report for an unknown device id is ignored.
                Device device = DeviceManager.getInstance().getDevice(info.getDeviceId());
                if (device != null) {
                    switch (type) {
                        case AP: {
                            RensaFenLog.d(TAG, String.format("Lost by AP: %s", device.getDeviceId()));
                            device.setFoundInAp(false);
                            break;
                        }
                        case BP: {
                            removeBleAddress(device, info.getAddress());
                            break;
                        }
                        case BONJOUR: {
                            RensaFenLog.d(TAG, String.format("Lost by Bonjour: %s", device.getDeviceId()));
                            device.setFoundInBonjour(false);
                            break;
                        }
                        default: {

                        }
                    }

                    // Removal needs all three flags false. For example, a device seen by AP and
                    // Bonjour that loses AP stays registered, and listeners hear nothing until
                    // Bonjour loses it too.
                    if (!device.isFoundInAp() && !device.isFoundInBp() && !device.isFoundInBonjour()) {
                            DeviceManager.getInstance().removeDevice(info.getDeviceId());
                            doDeviceLost(device);
                    } else {
                        RensaFenLog.d(TAG,
                                String.format("device not removed, isFoundInAp(%s), isFoundInBp(%s), isFoundInBonjour(%s)",
                                        device.isFoundInAp(), device.isFoundInBp(), device.isFoundInBonjour()));
                    }
                }
            }

            // Update reports are only logged; the Device is not changed.
            @Override
            public void onServiceUpdate(ServiceDiscoveryType type, ServiceInfo info) {
                RensaFenLog.d(TAG, "onServiceUpdate");
            }

        });
        discovers.add(discover);
        return true;
    }

    /**
     * The first BLE report stores the address and sets the BP flag. Any later report while the
     * flag is set goes to the changed-address slot, replacing what was there.
     */
    private void addBleAddress(Device device, String address) { // BLE finds another address update.
        if (device.isFoundInBp()) {
            RensaFenLog.e(TAG, String.format("Found by BLE, address has been changed: %s -> %s", device.getBleAddress(), address));
            device.setBleChangedAddress(address);
        } else {
            RensaFenLog.d(TAG, String.format("Found by BLE: %s", device.getDeviceId()));
            device.setFoundInBp(true);
            device.setBleAddress(address);
        }
    }

    /**
     * Synchronized on this manager, so found and lost notifications never run at the same time. A
     * RemoteException from one listener is printed and the loop goes on to the rest.
     */
    private synchronized void doDeviceFound(final Device device) {
        RensaFenLog.e(TAG, String.format("doDeviceFound: %s", device.getDeviceId()));
        for (IDiscoveryListener listener : discoveryListeners.values()) {
            try {
                listener.onDeviceFound(device);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same delivery rules as doDeviceFound, for lost devices.
     */
    private synchronized void doDeviceLost(final Device device) {
        RensaFenLog.e(TAG, String.format("doDeviceLost: %s", device.getDeviceId()));
        for (IDiscoveryListener listener : discoveryListeners.values()) {
            try {
                listener.onDeviceLost(device);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first address is checked before the changed one. Example: first "A" and changed "B";
     * losing "A" sets the first address to "B" and empties the changed slot.
     */
    private void removeBleAddress(Device device, String address) { // BLE lost another one address.
        String first = device.getBleAddress();
        String second = device.getBleChangedAddress();

        // Slots are cleared only when the first address is non-null; a lost address that matches
        // neither slot changes nothing.
        if ((first != null || second != null)) {
            if (first != null) {
                if (first.equals(address)) {
                    RensaFenLog.e(TAG, String.format("Lost BLE first address: %s", address));
                    // If a changed address exists it is promoted into the first slot, so the first
                    // slot keeps holding the live address.
                    device.setBleAddress("");
                    if (!TextUtils.isEmpty(second)) {
                        device.setBleAddress(second);
                        device.setBleChangedAddress("");
                    }
                } else if (second != null && second.equals(address)) {
                    RensaFenLog.e(TAG, String.format("Lost BLE second address: %s", address));
                    device.setBleChangedAddress("");
                }
            }
        }

        // BP counts as lost only when both slots are null or empty; in the example above, losing
        // "A" leaves "B", so the BP flag stays set.
        if (TextUtils.isEmpty(device.getBleAddress()) && TextUtils.isEmpty(device.getBleChangedAddress())) {
            RensaFenLog.d(TAG, String.format("Lost in BLE: %s", device.getDeviceId()));
            device.setFoundInBp(false);
        }
    }

    /**
     * Returns 0 in every case; the outcome goes to handler. A repeated userId gets onFailed with
     * code 5 and starts nothing. Otherwise the listener is stored, onSucceed is sent, the sender
     * role is saved, and every discoverer is started, even when another userId already started
     * them.
     */
    public int start(String userId, IGenericCompletionHandler handler, IDiscoveryListener discoveryListener) {

        if (discoveryListeners.containsKey(userId)) {
            try {
                handler.onFailed(5, "discovery already started");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            discoveryListeners.put(userId, discoveryListener);
            try {
                handler.onSucceed();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            SystemState.getInstance(context).save(SystemState.RoleType.SENDER);

            for (ServiceDiscover discover : discovers) {
                discover.start();
            }
        }

        return 0;
    }

    /**
     * An unknown userId gets onFailed with code 5. Otherwise the listener is removed and every
     * discoverer is stopped. All devices are cleared from DeviceManager whether or not other
     * userIds remain, and then the sender role is restored.
     */
    public int stop(String userId, IGenericCompletionHandler handler) {
        if (!discoveryListeners.containsKey(userId)) {
            try {
                handler.onFailed(5, "discovery not start");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            discoveryListeners.remove(userId);
            try {
                handler.onSucceed();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            for (ServiceDiscover discover : discovers) {
                discover.stop();
            }

            DeviceManager.getInstance().removeAll();

            SystemState.getInstance(context).restore(SystemState.RoleType.SENDER);
        }

        return 0;
    }

}
