/*
 * Lazily created singleton that adapts a WifiScanWorker to the WifiApScanner contract. initialize
 * must run first: until then every control call only logs. The worker's found and lost callbacks
 * pass straight to the listener given to start. The started flag lets resume act only between
 * start and stop.
 */
package com.miui.support.wifi.ap.impl;

import android.content.Context;

import com.miui.support.wifi.ap.WifiApScanner;
import com.miui.support.wifi.ap.impl.scanner.WifiScanWorker;
import com.miui.support.wifi.ap.ssid.CustomSsid;

import rensafen.service.utils.RensaFenLog;

public class WifiApScanner2Impl implements WifiApScanner, WifiScanWorker.Listener {
    private static final String TAG = "WifiApScanner2Impl";
    private static WifiApScanner2Impl instance = null;
    /**
     * The lock is the class object itself, so it is the same monitor used by any static
     * synchronized code on this class.
     */
    private static Object classLock = WifiApScanner2Impl.class;
    private Context context;
    private boolean isInitialized = false;
    private WifiApScanner.Listener listener;
    private WifiScanWorker scanWorker;
    private boolean started;

    private WifiApScanner2Impl() {
    }

    public static WifiApScanner2Impl getInstance() {
        WifiApScanner2Impl fileScanner;
        synchronized (classLock) {
            if (instance == null) {
                instance = new WifiApScanner2Impl();
            }
            fileScanner = instance;
        }
        return fileScanner;
    }

    /**
     * Empty: nothing is released here.
     */
    public void destory() {
    }

    public void initialize(Context context) {
        this.isInitialized = true;
        this.context = context;
        // A worker still running from an earlier initialize is stopped before it is replaced, so
        // calling initialize again does not leave two workers scanning.
        if (!(this.scanWorker == null || !this.scanWorker.isWorking())) {
            this.scanWorker.stop();
        }
        this.scanWorker = new WifiScanWorker(context, this);
    }

    public void onApFound(CustomSsid ssid) {
        this.listener.onApFound(ssid);
    }

    public void onApLost(CustomSsid ssid) {
        this.listener.onApLost(ssid);
    }

    public void pause() {
        if (this.isInitialized) {
            // Unlike resume, pause does not check started.
            this.scanWorker.pause();
        } else {
            RensaFenLog.d(TAG, "not initialized");
        }
    }

    public void resume() {
        if (!this.isInitialized) {
            RensaFenLog.d(TAG, "not initialized");
        } else if (this.started) {
            this.scanWorker.resume();
        }
    }

    public void start(WifiApScanner.Listener listener) {
        if (this.isInitialized) {
            // The listener is stored before the worker starts, so callbacks raised by start
            // already have a target.
            this.listener = listener;
            this.scanWorker.start();
            this.started = true;
            return;
        }
        RensaFenLog.d(TAG, "not initialized");
    }

    public void stop() {
        if (this.isInitialized) {
            this.scanWorker.stop();
            this.started = false;
            return;
        }
        RensaFenLog.d(TAG, "not initialized");
    }
}
