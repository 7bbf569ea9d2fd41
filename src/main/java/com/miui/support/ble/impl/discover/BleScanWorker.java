/*
 * Runs BLE scanning on a background thread in rounds of growing length and hands each round's
 * results to a Listener. A state machine guarded by this object's monitor drives it: start moves
 * STOPPED to STARTING and either starts the thread or enables the adapter, updateBleState starts
 * the thread when the adapter turns on and moves a running scan back to STARTING when it turns
 * off, and run moves STARTING to STARTED. stop interrupts the thread and returns to STOPPED. Each
 * round collects results through its own MyScanCallback into a fresh map.
 */
package com.miui.support.ble.impl.discover;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.miui.support.porting.android.bluetooth.le.ScanRecord;
import com.miui.support.porting.android.bluetooth.le.ScanResult;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

public class BleScanWorker implements Runnable {
    private static final String TAG = "BleScanWorker";
    private Listener listener;
    private BluetoothAdapter bleAdapter;
    private Thread thread;
    /**
     * Round lengths in milliseconds, indexed by round number; rounds past the end reuse the last
     * entry.
     */
    private long[] timeout = {3000, 6000, 12000, 24000};
    private WorkerState workerState = WorkerState.STOPPED;

    /**
     * Instantiates a new Ble scan worker.
     *
     * @param bleAdapter the ble adapter
     * @param listener   the listener
     */
    public BleScanWorker(BluetoothAdapter bleAdapter, Listener listener) {
        this.bleAdapter = bleAdapter;
        this.listener = listener;
    }

    private long getTimeout(int n) {
        // Example: n = 2 gives 12000, while n = 4 or n = 10 gives 24000.
        return n < timeout.length ? timeout[n] : timeout[timeout.length - 1];
    }

    /**
     * Is working boolean.
     *
     * @return the boolean
     */
    public synchronized boolean isWorking() {

        // STARTING counts as working, so start and resume are refused while the worker waits for
        // the adapter to come on.
        switch (workerState) {
            case STARTED:
            case STARTING:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            // A thread scans only if the state is still STARTING and it is the one most recently
            // stored in thread, so a thread started before a stop or replaced by a newer one
            // returns without scanning.
            if (workerState != WorkerState.STARTING || thread != Thread.currentThread()) {
                return;
            }
            workerState = WorkerState.STARTED;
        }
        RensaFenLog.e(TAG, "bleAdapter.getAddress(): " + bleAdapter.getAddress());
        // Counts rounds since this thread began; a new thread after stop, pause or adapter off
        // starts again from the 3000 ms round.
        int n = 0;
        while (true) {
            if (bleAdapter == null) {
                RensaFenLog.e(TAG, "bleAdapter is null");
                break;
            }

            // A fresh map and callback per round make the results hold only devices seen in this
            // round, which is what lets the listener detect lost devices.
            Map<String, ScanResult> result = new HashMap<>();
            BluetoothAdapter.LeScanCallback scanCallback = new MyScanCallback(result);
            ((MyScanCallback)scanCallback).setUpdate(true);

            RensaFenLog.d(TAG, String.format("startScan (%d)", n));
            bleAdapter.startLeScan(scanCallback);

            try {
                // Interruption from stop or adapter off ends the loop without reporting the
                // partial round.
                Thread.sleep(getTimeout(n++));
            } catch (InterruptedException e) {
                RensaFenLog.d(TAG, "Interrupted");
                try {
                    bleAdapter.stopLeScan(scanCallback);
                } catch (IllegalStateException e1) {
                    RensaFenLog.d(TAG, "BT Adapter is turned OFF");
                }
                break;
            }

            RensaFenLog.d(TAG, String.format("stopScan, list is: %d", result.size()));
            try {
                bleAdapter.stopLeScan(scanCallback);
            } catch (IllegalStateException e) {
                RensaFenLog.d(TAG, "BT Adapter is turned OFF");
            }

            ((MyScanCallback)scanCallback).setUpdate(false);
            // Updates were switched off just before, so a late scan callback cannot add to the map
            // while the listener iterates it.
            listener.onScanResults(result);
        }
    }

    /**
     * Start.
     */
    public synchronized void start() {
        RensaFenLog.d(TAG, "start");
        // Acts only from STOPPED; calls in any other state are ignored.
        if (workerState == WorkerState.STOPPED) {
            workerState = WorkerState.STARTING;
            if (!bleAdapter.isEnabled()) {
                // scanning begins once the adapter reports STATE_ON
                bleAdapter.enable();
            } else {
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * Stop.
     */
    public synchronized void stop() {
        RensaFenLog.d(TAG, "stop");
        switch (workerState) {
            case STARTED:
                // The thread is interrupted and joined for at most one second, then marked STOPPED
                // here; the thread itself leaves the state alone.
                if (thread != null) {
                    thread.interrupt();
                    try {
                        thread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    thread = null;
                }
                workerState = WorkerState.STOPPED;
                break;
            // No thread exists yet while waiting for the adapter, so only the state changes; a
            // later STATE_ON then finds STOPPED and starts nothing.
            case STARTING:
                workerState = WorkerState.STOPPED;
                break;
            default:
                break;
        }
    }

    /**
     * Update ble state.
     *
     * @param state the state
     */
    public synchronized void updateBleState(int state) {
        RensaFenLog.d(TAG, "updateBleState");
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                RensaFenLog.d(TAG, "ble on");
                if (workerState == WorkerState.STARTING) {
                    thread = new Thread(this);
                    thread.start();
                }
                break;
            case BluetoothAdapter.STATE_OFF:
                RensaFenLog.d(TAG, "ble off");
                // Only a running scan is reset: going back to STARTING makes the next STATE_ON
                // start a new thread. If the adapter turns off while STARTING or STOPPED, nothing
                // happens and onCleanResults is not called.
                if (workerState == WorkerState.STARTED) {
                    workerState = WorkerState.STARTING;

                    if (thread == null) {
                        return;
                    }
                    thread.interrupt();
                    try {
                        thread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    thread = null;
                    listener.onCleanResults();
                }
                break;
            default:
                break;
        }
    }

    private enum WorkerState {
        STOPPED,
        STOPPING,
        STARTED,
        STARTING
    }

    /**
     * The interface Listener.
     */
    public interface Listener {
        /**
         * On scan results.
         *
         * @param result the result
         */
        void onScanResults(Map<String, ScanResult> result);

        /**
         * On clean results.
         */
        void onCleanResults();
    }

    private class MyScanCallback implements BluetoothAdapter.LeScanCallback {
        private Map<String, ScanResult> results;
        /**
         * onLeScan and setUpdate take the same monitor, so the flag check and the map write in
         * onLeScan cannot interleave with the flag being turned off.
         */
        private boolean needUpdate;

        /**
         * Instantiates a new My scan callback.
         *
         * @param results the results
         */
        public MyScanCallback(Map<String, ScanResult> results) {
            this.results = results;
        }

        /**
         * Need update boolean.
         *
         * @return the boolean
         */
        public synchronized boolean needUpdate() {
            synchronized (this) {
                return needUpdate;
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Records that cannot be parsed are dropped; a repeated address overwrites the earlier
            // entry, keeping the latest RSSI and record.
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            if (record == null) {
                RensaFenLog.d(TAG, "ScanRecord.parseFromBytes null");
            } else {
                ScanResult result = new ScanResult(device, record, rssi, 0);
                synchronized (this) {
                    if (needUpdate) {
                        results.put(device.getAddress(), result);
                    }
                }
            }
        }

        /**
         * Sets update.
         *
         * @param needUpdate the need update
         */
        public synchronized void setUpdate(boolean needUpdate) {
            synchronized (this) {
                this.needUpdate = needUpdate;
            }
        }
    }
}
