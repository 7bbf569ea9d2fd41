/*
 * Process-wide singleton that drives a BleScanWorker and turns each round of scan results into
 * found and lost events for one caller listener. initialize must succeed before start, stop, pause
 * or resume do any work. start also registers a receiver for adapter state broadcasts and forwards
 * them to the worker, so scanning follows the adapter going off and on. Each round is compared
 * with the devices map, keyed by address, to report new and vanished devices. A separate
 * connectors map holds BleConnector instances by device id for callers.
 */
package miui.ble.impl.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.ble.impl.connector.BleConnector;
import miui.bluetooth.ble.ScanRecord;
import miui.bluetooth.ble.ScanResult;

public class BleDiscovery implements BleScanWorker.Listener {

    private static final String TAG = BleDiscovery.class.getSimpleName();

    private static BleDiscovery instance = null;

    /**
     * The singleton lock is the class object itself, the same monitor a static synchronized method
     * would use.
     */
    private static Object classLock = BleDiscovery.class;

    private boolean isInitialized = false;

    private Context context = null;
    private BluetoothManager bleManager;
    private BluetoothAdapter bleAdapter;

    private BleScanWorker scanWorker;
    private BleStateReceiver bleStateReceiver;
    private boolean isReceiverRegistered;
    private boolean started = false;

    /**
     * Devices currently considered present, keyed by address; getDevice and the scan callbacks
     * synchronize on this map itself.
     */
    private Map<String, BluetoothDevice> devices = new HashMap<String, BluetoothDevice>();

    private Map<String, BleConnector> connectors = new HashMap<String, BleConnector>();

    public static BleDiscovery getInstance() {
        synchronized (classLock) {
            if (instance == null) {
                instance = new BleDiscovery();
            }
            return instance;
        }
    }

    private BleDiscovery() {
    }

    /**
     * Returns 1001 if already initialized, 1003 or 1004 when the Bluetooth manager or adapter is
     * missing, and 0 otherwise. The context is kept even on failure and isInitialized is set only
     * at the end, so a failed call can be retried.
     */
    public synchronized int initialize(Context context) {

        if (isInitialized) {
            Log.d(TAG, "already initialized");
            return 1001;
        }

        this.context = context;

        bleManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bleManager == null) {
            Log.d(TAG, "get BluetoothManager failed");
            return 1003;
        }

        bleAdapter = bleManager.getAdapter();

        if (bleAdapter == null) {
            Log.d(TAG, "get BluetoothAdapter failed");
            return 1004;
        }

        // Any worker left from before is stopped before it is replaced.
        if (scanWorker != null) {
            scanWorker.stop();
        }

        scanWorker = new BleScanWorker(bleAdapter, this);

        isInitialized = true;

        return 0;
    }

    private void registerStateReceiver() {
        // The flag stops a repeated start from registering the receiver twice and makes unregister
        // do nothing when nothing is registered.
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

            bleStateReceiver = new BleStateReceiver();
            context.registerReceiver(bleStateReceiver, filter);

            Log.i(TAG, "registerStateReceiver");
        }
    }

    private void unregisterStateReceiver() {

        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            context.unregisterReceiver(bleStateReceiver);

            Log.i(TAG, "unregisterStateReceiver");
        }
    }

    public class BleStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A broadcast without the state extra passes -1, which matches none of the
                // worker's cases and so changes nothing.
                scanWorker.updateBleState(intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1));
            }
        }
    }

    public BluetoothDevice getDevice(String deviceId) {

        synchronized (devices) {
            // Returns null before initialize as well as for an unknown id.
            if (!isInitialized) {
                Log.d(TAG, "not initialized");
                return null;
            }

            return devices.get(deviceId);
        }
    }

    /**
     * Connectors are only stored and looked up here; this class does not create, connect or close
     * them.
     */
    public void addConnector(String deviceId, BleConnector connector) {
        connectors.put(deviceId, connector);
    }

    public void removeConnector(String deviceId) {
        connectors.remove(deviceId);
    }

    public BleConnector getConnector(String deviceId) {
        return connectors.get(deviceId);
    }

    public int start(Listener listener) {

        Log.d(TAG, "start");

        if (!isInitialized) {
            Log.d(TAG, "not initialized");
            return 1002;
        }

        // Registered even when the call then fails with 3, so the receiver stays in place until
        // stop.
        registerStateReceiver();

        if (scanWorker.isWorking()) {
            Log.d(TAG, "start failed, scanner is working");
            return 3;
        }

        this.listener = listener;

        // Clearing the known set means every device in the next round is reported as found again.
        devices.clear();

        scanWorker.start();

        started = true;

        return 0;
    }

    public int stop() {

        Log.d(TAG, "stop");

        if (!isInitialized) {
            Log.d(TAG, "not initialized");
            return 1002;
        }

        // Unregistered and cleared before the isWorking check, so stop after pause still ends the
        // discovery even when it returns 4.
        unregisterStateReceiver();

        devices.clear();

        // Cleared so that resume returns 1002 until start is called again.
        started = false;

        if (!scanWorker.isWorking()) {
            Log.d(TAG, "stop failed, scanner is not working");
            return 4;
        }

        scanWorker.stop();

        return 0;
    }

    /**
     * Stops scanning but keeps the receiver, the known devices and the started flag, so resume can
     * restart the worker and later rounds are compared with the same set.
     */
    public int pause() {

        Log.d(TAG, "pause");

        if (!isInitialized) {
            Log.d(TAG, "not initialized");
            return 1002;
        }

        if (!scanWorker.isWorking()) {
            Log.d(TAG, "pause failed, scanner is not working");
            return 4;
        }

        scanWorker.stop();

        return 0;
    }

    public int resume() {

        Log.d(TAG, "resume");

        // Checked before initialization, and both failures return 1002, so the code alone does not
        // tell them apart.
        if (!started) {
            return 1002;
        }

        if (!isInitialized) {
            Log.d(TAG, "not initialized");
            return 1002;
        }

        if (scanWorker.isWorking()) {
            Log.d(TAG, "resume failed, scanner is working");
            return 3;
        }

        scanWorker.start();

        return 0;
    }

    private Listener listener;

    public interface Listener {
        public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord);

        public void onDeviceUpdate(BluetoothDevice device, int rssi, ScanRecord scanRecord);

        public void onDeviceLost(BluetoothDevice device);
    }

    @Override
    public void onScanResults(Map<String, ScanResult> results) {

        // A null round returns early. An empty round marks every known device as lost.
        if (results == null) {
            return;
        }

        // Listener callbacks run while this lock is held, so a getDevice call on another thread
        // waits until they return.
        synchronized (devices) {

            // find new found devices

            List<ScanResult> addedList = new ArrayList<ScanResult>();

            // Example: with known {A, B} and a round {B, C}, C is reported found and added, then
            // A, missing from the round's keys, is reported lost and removed, leaving {B, C}. B
            // produces no event. Devices added first are all in the round, so the lost check never
            // removes them.
            for (ScanResult result : results.values()) {
                if (!devices.containsKey(result.getDevice().getAddress())) {
                    Log.d(TAG,
                            String.format("found device: %s (%s)", result.getDevice().getAddress(), result
                                    .getDevice().getName()));
                    addedList.add(result);
                }
            }

            // notify added devices

            for (ScanResult result : addedList) {
                listener.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord());
                devices.put(result.getDevice().getAddress(), result.getDevice());
            }

            // find lost devices

            List<BluetoothDevice> removeList = new ArrayList<BluetoothDevice>();

            for (BluetoothDevice device : devices.values()) {
                if (!results.containsKey(device.getAddress())) {
                    Log.d(TAG, String.format("lost device: %s (%s)", device.getAddress(), device.getName()));
                    removeList.add(device);
                }
            }

            // notify lost devices

            for (BluetoothDevice device : removeList) {
                listener.onDeviceLost(device);
                devices.remove(device.getAddress());
            }

        }

    }

    @Override
    public void onCleanResults() {
        Log.d(TAG, "onCleanResults");

        synchronized (devices) {
            // notify lost devices

            for (BluetoothDevice device : devices.values()) {
                listener.onDeviceLost(device);
            }

            devices.clear();
        }

    }

}
