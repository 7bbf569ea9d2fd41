package com.miui.support.wifi.ap.impl.scanner;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.miui.support.wifi.ap.ssid.CustomSsid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

/**
 * Scans on its own thread every 3 s and compares the access points whose SSID CustomSsid parses
 * with the previous round: new ones are reported found, missing ones lost. pause ends the thread
 * but keeps the known access points, so resume reports only changes; stop forgets them.
 */
public class WifiScanWorker implements Runnable {
    private static final String TAG = "WifiScanWorker";
    private static final long SCAN_INTERVAL = 3000; // ms

    private WifiManager wifiManager;
    private Listener listener;
    private Map<String, CustomSsid> accessPoints = new HashMap<>();
    private Thread thread;
    private WorkerState workerState = WorkerState.STOPPED;

    public interface Listener {
        void onApFound(CustomSsid ssid);

        void onApLost(CustomSsid ssid);
    }

    private enum WorkerState {
        STOPPED,
        STARTED,
        PAUSED
    }

    public WifiScanWorker(Context context, Listener listener) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    /**
     * A paused worker counts as working; it still holds its access points.
     */
    public synchronized boolean isWorking() {
        return workerState != WorkerState.STOPPED;
    }

    public synchronized void start() {
        RensaFenLog.d(TAG, "start");
        if (workerState == WorkerState.STOPPED) {
            startThread();
        }
    }

    public synchronized void stop() {
        RensaFenLog.d(TAG, "stop");
        stopThread();
        workerState = WorkerState.STOPPED;
        synchronized (accessPoints) {
            accessPoints.clear();
        }
    }

    public synchronized void pause() {
        RensaFenLog.d(TAG, "pause");
        if (workerState == WorkerState.STARTED) {
            stopThread();
            workerState = WorkerState.PAUSED;
        }
    }

    public synchronized void resume() {
        RensaFenLog.d(TAG, "resume");
        if (workerState == WorkerState.PAUSED) {
            startThread();
        }
    }

    private void startThread() {
        workerState = WorkerState.STARTED;
        thread = new Thread(this, TAG);
        thread.start();
    }

    /**
     * Waits at most one second for a round that is reporting to finish.
     */
    private void stopThread() {
        if (thread != null) {
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            thread = null;
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            wifiManager.startScan();
            try {
                Thread.sleep(SCAN_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
            update(getAccessPoints());
        }
    }

    private Map<String, CustomSsid> getAccessPoints() {
        Map<String, CustomSsid> result = new HashMap<>();
        for (ScanResult sr : wifiManager.getScanResults()) {
            CustomSsid customSsid = new CustomSsid();
            if (customSsid.parse(sr.SSID, sr.BSSID)) {
                result.put(sr.SSID, customSsid);
            }
        }
        return result;
    }

    private void update(Map<String, CustomSsid> current) {
        List<CustomSsid> found = new ArrayList<>();
        List<CustomSsid> lost = new ArrayList<>();
        synchronized (accessPoints) {
            for (Map.Entry<String, CustomSsid> entry : current.entrySet()) {
                if (!accessPoints.containsKey(entry.getKey())) {
                    found.add(entry.getValue());
                }
            }
            for (Map.Entry<String, CustomSsid> entry : accessPoints.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    lost.add(entry.getValue());
                }
            }
            accessPoints.clear();
            accessPoints.putAll(current);
        }
        for (CustomSsid ssid : found) {
            RensaFenLog.d(TAG, String.format("found ap: %s", ssid.getSsid()));
            listener.onApFound(ssid);
        }
        for (CustomSsid ssid : lost) {
            RensaFenLog.d(TAG, String.format("lost ap: %s", ssid.getSsid()));
            listener.onApLost(ssid);
        }
    }
}
