package com.miui.support.porting.android.bluetooth.le;

import android.bluetooth.BluetoothDevice;

/**
 * One device heard in an LE scan: the device, its record and the signal strength. The time it was
 * heard is taken like the platform class does, but nothing reads it.
 */
public class ScanResult {
    private BluetoothDevice device;
    private ScanRecord scanRecord;
    private int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
