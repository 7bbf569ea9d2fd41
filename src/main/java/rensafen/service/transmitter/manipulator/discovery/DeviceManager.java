/*
 * Keeps one process-wide registry of known devices, keyed by device id. The discovery code adds,
 * looks up and removes devices here. Every map access holds this instance's monitor, so concurrent
 * discovery callbacks never see the map mid-update.
 */
package rensafen.service.transmitter.manipulator.discovery;

import java.util.HashMap;
import java.util.Map;

import rensafen.typedef.device.Device;

public class DeviceManager {

    /**
     * Lock for lazy creation of the singleton, kept separate from the instance monitor that guards
     * the map.
     */
    private static Object classLock = DeviceManager.class;
    private static DeviceManager instance;

    /**
     * Adding a device whose id is already present replaces the earlier entry.
     */
    private Map<String, Device> devices = new HashMap<>();

    private DeviceManager() {

    }

    public static DeviceManager getInstance() {

        synchronized (classLock) {
            if (instance == null) {
                instance = new DeviceManager();
            }
            return instance;
        }
    }

    public synchronized void addDevice(Device device) {
        devices.put(device.getDeviceId(), device);
    }

    public synchronized Device getDevice(final String deviceId) {
        return devices.get(deviceId);
    }

    public synchronized void removeAll() {
        devices.clear();
    }

    public synchronized void removeDevice(final String deviceId) {
        devices.remove(deviceId);
    }

}
