/*
 * Tracks nearby BLE devices for one process-wide instance by turning the per-round scan maps from
 * a BleScanWorker into found and lost events for a single Listener. initialize must succeed first:
 * it fetches the Bluetooth manager and adapter and builds the worker with this object as its
 * callback. start registers an adapter state receiver that forwards on and off changes to the
 * worker, then starts scanning, and each finished round arrives in onScanResults, which diffs it
 * against the devices map. pause and resume stop and restart the worker while keeping the known
 * devices; stop ends the session and forgets them.
 */
package com.miui.support.ble.impl.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.support.ble.impl.connector.BleConnector;
import com.miui.support.porting.android.bluetooth.le.ScanRecord;
import com.miui.support.porting.android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

public class BleDiscovery implements BleScanWorker.Listener {

    public interface Listener {

        void onDeviceFound(BluetoothDevice device, int fixedRssi, ScanRecord scanRecord);

        void onDeviceUpdate(BluetoothDevice device, int fixedRssi, ScanRecord scanRecord);

        void onDeviceLost(BluetoothDevice device);
    }
    private static final String TAG = BleDiscovery.class.getSimpleName();

    private static BleDiscovery instance;

    private boolean isInitialized = false;
    private Context context = null;
    private BluetoothManager bleManager;
    private BluetoothAdapter bleAdapter;

    private Listener listener;

    private BleScanWorker scanWorker;

    /**
     * Set by start and cleared by stop; resume refuses to run unless start has succeeded since the
     * last stop, so pause then resume scans again but stop then resume does not.
     */
    private boolean started = false;

    /**
     * Devices reported as found and not yet reported lost, keyed by address; getDevice and the
     * scan callbacks lock on this map.
     */
    private Map<String, BluetoothDevice> devices = new HashMap<>();
    /**
     * Connectors registered by callers, keyed by address; this class only stores, returns and
     * removes them.
     */
    private Map<String, BleConnector> connectors = new HashMap<>();

    private BleStateReceiver bleStateReceiver;

    /**
     * Keeps register and unregister paired, so repeated start or stop calls neither register the
     * receiver twice nor unregister one that is not registered.
     */
    private boolean isReceiverRegistered;

    private static Object classLock = BleDiscovery.class;

    /**
     * Gets get device.
     *
     * @param address the address
     * @return the get device
     */
    public BluetoothDevice getDevice(String address) {
        synchronized (devices) {
            if (!isInitialized) {
                RensaFenLog.d(TAG, "not initialized");
                return null;
            }
            return devices.get(address);
        }
    }

    /**
     * Get BleDiscovery instance.
     *
     * @return BleDiscovery singleton(share)
     */
    public static BleDiscovery getInstance() {
        // Lazily creates the single instance under classLock so concurrent first calls share one
        // object.
        synchronized (classLock) {
            if (instance == null) {
                instance = new BleDiscovery();
            }
            return instance;
        }
    }

    /**
     * Uses the context saved by initialize, so it must run only after initialize succeeded; start
     * checks that before calling it.
     */
    private void registerStateReceiver() {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            bleStateReceiver = new BleStateReceiver();
            context.registerReceiver(bleStateReceiver, filter);
            RensaFenLog.i(TAG, "registerStateReceiver");
        }
    }

    private void unregisterStateReceiver() {
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            context.unregisterReceiver(bleStateReceiver);
            RensaFenLog.i(TAG, "unregisterStateReceiver");
        }
    }

    /**
     * Add connector.
     *
     * @param address   the address
     * @param connector the connector
     */
    public void addConnector(String address, BleConnector connector) {

        connectors.put(address, connector);
    }

    /**
     * Gets get connector.
     *
     * @param address the address
     * @return the get connector
     */
    public BleConnector getConnector(String address) {
        return connectors.get(address);
    }

    /**
     * Initialize Bluetooth discovery env.
     *
     * @param context The context to process discover in service
     * @return BleErrorCode
     */
    public synchronized int initialize(final Context context) {
        // A second call returns 1001 without touching the context, adapter or worker, even when
        // given a different context.
        if (isInitialized) {
            RensaFenLog.d(TAG, "already initialized");
            return 1001;
        }

        // The context is stored before the manager check, so a failed attempt leaves it set while
        // isInitialized stays false and a later call can try again from the start.
        this.context = context;
        bleManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bleManager == null) {
            RensaFenLog.d(TAG, "get BluetoothManager failed");

            return 1003;
        }

        bleAdapter = bleManager.getAdapter();

        if (bleAdapter == null) {
            RensaFenLog.d(TAG, "get BluetoothAdapter failed");

            return 1004;
        }

        if (scanWorker != null) {
            scanWorker.stop();
        }

        // The worker calls onScanResults and onCleanResults on this object from its own thread or
        // the receiver.
        scanWorker = new BleScanWorker(bleAdapter, this);

        // Set only after the adapter and worker exist, so every method that checks it can use
        // scanWorker and context without a null check.
        isInitialized = true;

        return 0;
    }

    @Override
    public void onCleanResults() {
        RensaFenLog.d(TAG, "onCleanResults");
        // Reached when the adapter turns off during a running scan: every known device is reported
        // lost and the map emptied, so each one is reported found again once scanning resumes.
        synchronized (this.devices) {
            for (BluetoothDevice dev : devices.values()) {
                listener.onDeviceLost(dev);
            }
            devices.clear();
        }
    }

    @Override
    public void onScanResults(Map<String, ScanResult> result) {
        if (result == null) {
            return;
        }

        // The result map holds only devices seen in the round just finished, so new addresses are
        // reported found and known addresses missing from it are reported lost. Example: known {A,
        // B} and round {B, C} give found C, then lost A, leaving {B, C}; B is not reported again.
        synchronized (devices) {
            // Changes are collected in lists and applied afterwards so the devices map is never
            // modified while it is being iterated.
            List<ScanResult> foundDevices = new ArrayList<>();
            for (ScanResult sr : result.values()) {
                if (!devices.containsKey(sr.getDevice().getAddress())) {
                    RensaFenLog.d(
                            TAG,
                            String.format(
                                    "found device: %s (%s)",
                                    sr.getDevice().getAddress(), sr.getDevice().getName()));

                    foundDevices.add(sr);
                }
            }

            for (ScanResult sr : foundDevices) {
                listener.onDeviceFound(sr.getDevice(), sr.getRssi(), sr.getScanRecord());
                devices.put(sr.getDevice().getAddress(), sr.getDevice());
            }

            List<BluetoothDevice> devicesWillRemove = new ArrayList<>();

            for (BluetoothDevice device : devices.values()) {
                if (!result.containsKey(device.getAddress())) {
                    RensaFenLog.d(
                            TAG, String.format("lost device: %s (%s)", device.getAddress(), device.getName()));

                    devicesWillRemove.add(device);
                }
            }

            for (BluetoothDevice device : devicesWillRemove) {
                listener.onDeviceLost(device);
                devices.remove(device.getAddress());
            }
        }
    }

    /**
     * Pause int.
     *
     * @return BleErrorCode
     */
    public int pause() {
        RensaFenLog.d(TAG, "pause");
        // Unlike stop, the devices map, started flag, listener and state receiver are kept, so
        // after resume the first round is diffed against the devices known before the pause.
        if (!isInitialized) {
            RensaFenLog.d(TAG, "not initialized");

            return 1002;
        }

        if (!scanWorker.isWorking()) {
            RensaFenLog.d(TAG, "pause failed, scanner is not working");

            return 4;
        }

        scanWorker.stop();

        return 0;
    }

    /**
     * Remove connector.
     *
     * @param address the address
     */
    public void removeConnector(String address) {

        connectors.remove(address);
    }

    /**
     * Resume int.
     *
     * @return BleErrorCode
     */
    public int resume() {
        RensaFenLog.d(TAG, "resume");
        // Checked before isInitialized, so a call before any start returns 1002 either way.
        if (!started) {
            return 1002;
        }

        if (!isInitialized) {
            RensaFenLog.d(TAG, "not initialized");

            return 1002;
        }

        if (scanWorker.isWorking()) {
            RensaFenLog.d(TAG, "resume failed, scanner is working");

            return 3;
        }

        scanWorker.start();
        return 0;
    }

    /**
     * Start to discover available devices.
     *
     * @param listener invoker to notify device arrive or leave
     * @return BleErrorCode
     */
    public int start(Listener listener) {

        RensaFenLog.d(TAG, "start");
        if (!isInitialized) {
            RensaFenLog.d(TAG, "not initialized");

            return 1002;
        }

        // Registered before the worker starts because the worker may only enable the adapter and
        // wait in STARTING; the STATE_ON broadcast delivered through this receiver is what starts
        // its thread.
        registerStateReceiver();

        if (scanWorker.isWorking()) {
            RensaFenLog.d(TAG, "start failed, scanner is working");

            return 3;
        }

        // The listener is replaced only on a successful start, and the map is emptied so every
        // device of the new session is reported found again.
        this.listener = listener;
        devices.clear();
        scanWorker.start();
        started = true;
        return 0;
    }

    /**
     * Stop discovering devices.
     *
     * @return BleErrorCode
     */
    public int stop() {
        RensaFenLog.d(TAG, "stop");

        if (!isInitialized) {
            RensaFenLog.d(TAG, "not initialized");

            return 1002;
        }

        // Unregistered and cleared even when no scan is running (as after pause), so adapter state
        // changes are no longer forwarded and resume does not scan again after stop.
        unregisterStateReceiver();
        devices.clear();
        started = false;

        if (!scanWorker.isWorking()) {
            RensaFenLog.d(TAG, "stop failed, scanner is not working");

            return 4;
        }

        scanWorker.stop();
        return 0;
    }

    /**
     * The type Ble state receiver.
     */
    public class BleStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }
            // -1 is the fallback when the extra is missing; the worker acts only on the on and off
            // states and ignores every other value.
            scanWorker.updateBleState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1));
        }
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private BleDiscovery() {
    }
}
