package com.miui.backup.external;

/**
 * Reports whether the SD card is present.
 */
public class SDCardMonitor {

    public interface SDCardStatusListener {
        void onStatusChanged(boolean mounted);
    }
}
