/*
 * Stand-in for the vendor's Wi-Fi control (com.miui.support.wifi.ap.impl.hacker.WifiHacker), which
 * drives the hotspot and Wi-Fi joins through hidden framework calls. Here the "air" is a local
 * folder (setting wifi.air.dir, default <tmp>/wifi-air) that the processes of this machine share:
 * a started hotspot is a file there holding its SSID, password and the owner's process id (the
 * band is not modelled; the hotspot's SSID and password become the Wi-Fi AP configuration, as
 * the system keeps it), and getScanResults lists the hotspots whose owner is alive. State changes
 * are broadcast as android.net.wifi.WIFI_AP_STATE_CHANGED with extra wifi_state; a join succeeds
 * while a hotspot with that SSID and password is up, and the own address on the joined link is
 * 127.0.0.1, so all traffic stays on loopback. Results: 0 done, 1 failed.
 */
package com.miui.support.wifi.ap.impl.hacker;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.miui.support.wifi.state.WifiState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiHacker {
    private static final String LOOPBACK = "127.0.0.1";

    private static String sApSsid;
    private static String sJoinedSsid;

    private final Context mContext;
    private final WifiManager mWifiManager;

    public enum SecurityType {
        PSK
    }

    public WifiHacker(Context context, WifiManager wifiManager) {
        mContext = context;
        mWifiManager = wifiManager;
    }

    private static File air() {
        File dir = new File(System.getProperty("wifi.air.dir",
                new File(System.getProperty("java.io.tmpdir"), "wifi-air").getPath()));
        dir.mkdirs();
        return dir;
    }

    private static File hotspot(String ssid) {
        StringBuilder name = new StringBuilder();
        for (byte b : ssid.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format(Locale.US, "%02x", b));
        }
        return new File(air(), name.toString());
    }

    /** SSID, password; null when no live hotspot stands in that file. */
    private static String[] read(File file) {
        try {
            String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", -1);
            return ProcessHandle.of(Long.parseLong(lines[2])).map(ProcessHandle::isAlive).orElse(false) ? lines : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The hotspots that are up, as a Wi-Fi scan of this machine sees them. */
    public static List<ScanResult> getScanResults() {
        List<ScanResult> results = new ArrayList<>();
        File[] files = air().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String[] hotspot = read(file);
            if (hotspot != null) {
                ScanResult result = new ScanResult();
                result.SSID = hotspot[0];
                int hash = hotspot[0].hashCode();
                result.BSSID = String.format(Locale.US, "02:00:%02x:%02x:%02x:%02x",
                        hash >>> 24, (hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
                results.add(result);
            }
        }
        return results;
    }

    public int startWifiAp(String ssid, String password, boolean wifi5G, int timeoutMs) {
        broadcastApState(WifiState.WIFI_AP_STATE_ENABLING);
        synchronized (WifiHacker.class) {
            try {
                Files.write(hotspot(ssid).toPath(), (ssid + "\n" + (password == null ? "" : password) + "\n"
                        + ProcessHandle.current().pid()).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                broadcastApState(WifiState.WIFI_AP_STATE_FAILED);
                return 1;
            }
            sApSsid = ssid;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = password;
        mWifiManager.setWifiApConfiguration(config);
        broadcastApState(WifiState.WIFI_AP_STATE_ENABLED);
        return 0;
    }

    public int stopWifiAp(int timeoutMs) {
        synchronized (WifiHacker.class) {
            if (sApSsid == null) {
                return 0;
            }
        }
        broadcastApState(WifiState.WIFI_AP_STATE_DISABLING);
        synchronized (WifiHacker.class) {
            hotspot(sApSsid).delete();
            sApSsid = null;
        }
        broadcastApState(WifiState.WIFI_AP_STATE_DISABLED);
        return 0;
    }

    public int connect(String ssid, String bssid, String password, SecurityType type, int timeoutMs) {
        synchronized (WifiHacker.class) {
            String[] hotspot = ssid == null ? null : read(hotspot(ssid));
            if (hotspot == null || !hotspot[1].equals(password == null ? "" : password)) {
                return 1;
            }
            sJoinedSsid = ssid;
            return 0;
        }
    }

    public int disconnect() {
        synchronized (WifiHacker.class) {
            sJoinedSsid = null;
        }
        return 0;
    }

    /** The own address on the joined hotspot, null when not joined or the hotspot is gone. */
    public String getIp() {
        synchronized (WifiHacker.class) {
            return sJoinedSsid != null && read(hotspot(sJoinedSsid)) != null ? LOOPBACK : null;
        }
    }

    /** Switches Wi-Fi and waits up to timeoutMs for the state; switching it off leaves a joined hotspot. */
    public int setWifiEnabled(boolean enabled, int timeoutMs) {
        if (!enabled) {
            disconnect();
        }
        if (!mWifiManager.setWifiEnabled(enabled)) {
            return 1;
        }
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        while (mWifiManager.isWifiEnabled() != enabled) {
            if (SystemClock.elapsedRealtime() >= end) {
                return 1;
            }
            SystemClock.sleep(100);
        }
        return 0;
    }

    private void broadcastApState(int state) {
        mContext.sendBroadcast(new Intent(WifiState.WIFI_AP_STATE_CHANGED_ACTION)
                .putExtra(WifiState.EXTRA_WIFI_AP_STATE, state));
    }
}
