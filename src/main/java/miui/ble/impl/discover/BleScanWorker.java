/*
 * Runs timed scan rounds on its own thread and keeps a small state machine that the caller, the
 * adapter broadcast path and the scan thread change only under the worker's monitor. start moves
 * STOPPED to STARTING and launches the thread at once if the adapter is on. Otherwise it turns the
 * adapter on and leaves updateBleState to launch the thread when STATE_ON arrives. The thread
 * moves STARTING to STARTED, waits out a timeout, hands its result map to the listener and goes
 * back to STOPPED. If the adapter went off in the meantime it stays in STARTING, so the next
 * STATE_ON starts it again.
 */
package miui.ble.impl.discover;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import miui.bluetooth.ble.ScanResult;

public class BleScanWorker implements Runnable {

    private static final String TAG = "BleScanWorker";

    private enum WorkerState {
        STOPPED, STOPPING, STARTED, STARTING;
    }

    public interface Listener {

        void onScanResults(Map<String, ScanResult> results);

        void onCleanResults();
    }

    private BluetoothAdapter bleAdapter;
    private Listener listener;

    /**
     * Wait per step in milliseconds; getTimeout clamps the step to the last entry.
     */
    private long[] timeout = new long[]{3000, 6000, 12000, 24000};
    private Thread thread;
    private WorkerState workerState = WorkerState.STOPPED;

    public BleScanWorker(BluetoothAdapter bleAdapter, Listener listener) {
        this.bleAdapter = bleAdapter;
        this.listener = listener;
    }

    public synchronized void start() {

        Log.d(TAG, "start");

        if (workerState == WorkerState.STOPPED) {
            workerState = WorkerState.STARTING;

            if (!bleAdapter.isEnabled()) {
                bleAdapter.enable();
            } else {
                // BLE already on
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * From STARTING the state simply drops to STOPPED, so a later STATE_ON launches nothing and a
     * thread already created returns at its guard in run. From STARTED the thread is interrupted
     * and joined for at most 1000 ms. The state then becomes STOPPED at the end of run, not here.
     */
    public synchronized void stop() {

        Log.d(TAG, "stop");

        switch (workerState) {
            case STOPPED:
                break;

            case STOPPING:
                break;

            case STARTED:
                if (thread != null) {
                    thread.interrupt();
                    try {
                        thread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    thread = null;
                }

                break;

            case STARTING:
                workerState = WorkerState.STOPPED;
                break;
        }
    }

    /**
     * STARTING counts as working, so a start still waiting for the adapter to turn on already
     * makes a second start return early in BleDiscovery.
     */
    public synchronized boolean isWorking() {
        boolean isWorking = false;

        switch (workerState) {
            case STOPPED:
                break;

            case STOPPING:
                break;

            case STARTED:
                isWorking = true;
                break;

            case STARTING:
                isWorking = true;
                break;
        }

        return isWorking;
    }

    public synchronized void updateBleState(int bleState) {

        Log.d(TAG, "updateBleState");

        switch (bleState) {
            case BluetoothAdapter.STATE_OFF:

                Log.d(TAG, "ble off");

                // Going back to STARTING rather than STOPPED keeps the request alive, so the
                // STATE_ON case below starts a fresh thread when the adapter returns.
                if (workerState == WorkerState.STARTED) {
                    workerState = WorkerState.STARTING;

                    if (thread != null) {
                        thread.interrupt();
                        try {
                            thread.join(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        thread = null;

                        // Reached only when a thread was running; the listener runs while this
                        // worker's monitor is held.
                        listener.onCleanResults();
                    }
                }

                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                break;

            case BluetoothAdapter.STATE_ON:

                Log.d(TAG, "ble on");

                // Only a pending start reacts; in any other state the adapter turning on does
                // nothing.
                if (workerState == WorkerState.STARTING) {
                    thread = new Thread(this);
                    thread.start();
                }

                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                break;
        }

    }

    @Override
    public void run() {

        // This guard lets stop cancel a thread that was created but had not yet begun running.
        synchronized (this) {
            if (workerState != WorkerState.STARTING) {
                return;
            }
            workerState = WorkerState.STARTED;
        }

        int step = 0;
        Log.e(TAG, "bleAdapter.getAddress(): " + bleAdapter.getAddress());
        if (null == bleAdapter) {
            Log.e(TAG, "bleAdapter is null");
        } else {
            final Map<String, ScanResult> scanResults = new HashMap<String, ScanResult>();

            Log.d(TAG, String.format("startScan (%d)", step));

            try {
                // step is 0 here, so the wait is 3000 ms. An interrupt from stop or from the
                // adapter turning off ends the wait early, and the result map is still delivered
                // afterwards.
                Thread.sleep(getTimeout(step));
            } catch (InterruptedException e) {
                Log.d(TAG, "Interrupted");
            }

            Log.d(TAG, String.format("stopScan, list is: %d", scanResults.size()));
            listener.onScanResults(scanResults);
        }

        synchronized (this) {
            // Left unchanged if updateBleState moved the state back to STARTING during the wait.
            if (workerState == WorkerState.STARTED) {
                workerState = WorkerState.STOPPED;
            }
        }
    }


    /**
     * Example: step 1 gives 6000, step 3 gives 24000, and step 7, past the end of the array, also
     * gives 24000.
     */
    private long getTimeout(int step) {
        return step < timeout.length ? timeout[step] : timeout[timeout.length - 1];
    }

}
