/*
 * Reports access points that appear and disappear by comparing each Wi-Fi scan result against the
 * previous set. start registers a WifiStateReceiver for the scan-results broadcast and then
 * requests a scan. Every broadcast runs a diff against accessPoints and fires the listener. stop
 * unregisters the receiver and clears the set, so the next start reports every visible point as
 * found again.
 */
package com.miui.support.wifi.ap.impl;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miui.support.wifi.ap.WifiApScanner;
import com.miui.support.wifi.ap.ssid.CustomSsid;
import com.miui.support.wifi.state.WifiStateReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

public class WifiApScannerImpl implements WifiApScanner {
    private static final String TAG = "WifiApScannerImpl";
    /**
     * Known access points keyed by SSID. Every read and write locks on this map.
     */
    private Map<String, CustomSsid> accessPoints = new HashMap();
    private Context context;
    private Listener listener;
    private WifiManager wifiManager;
    private WifiStateReceiver wifiStateReceiver;

    private class MyScanCallback implements com.miui.support.wifi.state.WifiStateReceiver.Listener {
        private MyScanCallback() {
        }

        public void onWifiStateChanged(int state) {
        }

        public void onWifiApStateChanged(int state) {
        }

        /**
         * Example: known {A,B} and a scan giving {B,C} reports C found and A lost, leaving {B,C}.
         * An SSID that stays visible is not reported again, even if its BSSID changes. Listener
         * calls run while the map lock is held.
         */
        public void onWifiScanResultAvailable() {
            RensaFenLog.e(WifiApScannerImpl.TAG, "---------- onWifiScanResultAvailable -----------");
            Map<String, CustomSsid> apInfosNew = getNewAccessPoints();
            synchronized (WifiApScannerImpl.this.accessPoints) {
                List<CustomSsid> foundAps = new ArrayList();

                for (CustomSsid ai : apInfosNew.values()) {
                    if (!WifiApScannerImpl.this.accessPoints.containsKey(ai.getSsid())) {
                        RensaFenLog.d(WifiApScannerImpl.TAG, String.format("found ap: %s", ai.getSsid()));
                        foundAps.add(ai);
                    }
                }

                for (CustomSsid ai2 : foundAps) {
                    WifiApScannerImpl.this.listener.onApFound(ai2);
                    WifiApScannerImpl.this.accessPoints.put(ai2.getSsid(), ai2);
                }

                List<CustomSsid> lostAps = new ArrayList();

                // Lost entries are collected first and removed afterwards, because removing from
                // the map while iterating its values would throw ConcurrentModificationException.
                for (CustomSsid ai2 : WifiApScannerImpl.this.accessPoints.values()) {
                    if (!apInfosNew.containsKey(ai2.getSsid())) {
                        RensaFenLog.d(WifiApScannerImpl.TAG, String.format("lost ap: %s", ai2.getSsid()));
                        lostAps.add(ai2);
                    }
                }

                for (CustomSsid ai2 : lostAps) {
                    WifiApScannerImpl.this.listener.onApLost(ai2);
                    WifiApScannerImpl.this.accessPoints.remove(ai2.getSsid());
                }
            }
        }

        public void onNetworkStateChanged(NetworkInfo info, WifiInfo wifiInfo) {
        }

        /**
         * Keeps only results that CustomSsid.parse accepts, keyed by raw SSID. When several
         * results share one SSID, the last one wins.
         */
        private Map<String, CustomSsid> getNewAccessPoints() {
            Map<String, CustomSsid> ret = new HashMap();

            for (ScanResult sr : WifiApScannerImpl.this.wifiManager.getScanResults()) {
                CustomSsid customSsid = new CustomSsid();
                if (customSsid.parse(sr.SSID, sr.BSSID)) {
                    ret.put(sr.SSID, customSsid);
                }
            }

            return ret;
        }
    }

    public WifiApScannerImpl(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService("wifi");
        this.wifiStateReceiver = new WifiStateReceiver(context, new MyScanCallback());
    }

    /**
     * pause and resume only log, and scanning continues.
     */
    public void pause() {
        RensaFenLog.d(TAG, "Not Implemented");
    }

    public void resume() {
        RensaFenLog.d(TAG, "Not Implemented");
    }

    public void start(Listener listener) {
        this.listener = listener;
        // The receiver is registered before the scan is requested, so the results broadcast cannot
        // arrive unheard.
        this.wifiStateReceiver.register("android.net.wifi.SCAN_RESULTS");
        this.wifiManager.startScan();
    }

    public void stop() {
        this.wifiStateReceiver.unregister();
        synchronized (this.accessPoints) {
            this.accessPoints.clear();
        }
    }
}
