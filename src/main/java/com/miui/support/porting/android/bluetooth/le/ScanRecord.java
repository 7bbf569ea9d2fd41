package com.miui.support.porting.android.bluetooth.le;

import android.os.ParcelUuid;

import java.util.Map;

/**
 * The advertisement record of a legacy LE scan callback, parsed by the platform's own (hidden)
 * parser, whose class cannot be extended.
 */
public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    private ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    /**
     * Returns null when the platform parser does, as for a null record.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        android.bluetooth.le.ScanRecord record = android.bluetooth.le.ScanRecord.parseFromBytes(scanRecord);
        return record == null ? null : new ScanRecord(record);
    }

    /**
     * Service data keyed by 16-, 32- or 128-bit service UUID; null for a record that did not
     * parse.
     */
    public Map<ParcelUuid, byte[]> getServiceData() {
        return record.getServiceData();
    }
}
