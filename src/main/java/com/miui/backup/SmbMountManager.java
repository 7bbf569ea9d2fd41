/*
 * Tracks the Wi-Fi connection and a per-router state for the app's "smb" folder through a single
 * application-wide instance. mountSmb makes sure the folder exists and records the BSSID of the
 * current network; isSmbMounted stays true only while that recorded BSSID matches the live one,
 * the Wi-Fi is connected and the folder is still a directory. mountSmb and isSmbMounted are
 * synchronized on the instance, so they see and change mMountedBSSID one at a time.
 */
package com.miui.backup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;

/**
 * The share of the router that the phone's Wi-Fi is connected to. The share is mounted at the
 * app's "smb" folder; a mount holds for the router (BSSID) it was made on while the phone stays
 * connected to it.
 */
public class SmbMountManager {
    private static final String TAG = "Backup:SmbMountManager";

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static SmbMountManager sInstance;

    private Context mContext;
    /**
     * BSSID recorded by the last successful mountSmb, or null when no mount has succeeded.
     */
    private String mMountedBSSID;

    private SmbMountManager(Context context) {
        mContext = context;
    }

    public static synchronized SmbMountManager getInstance(Context context) {
        if (sInstance == null) {
            // Holds the application context, so the singleton does not keep an activity alive.
            sInstance = new SmbMountManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public boolean isXiaoMiRouterConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Requires both a connected Wi-Fi network and a non-empty BSSID; any missing service or
        // info yields false.
        return info != null && info.isConnected() && !TextUtils.isEmpty(getBSSID());
    }

    public String getBSSID() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * The network name without the quotes WifiInfo puts around it.
     */
    public String getRouterName() {
        WifiInfo info = getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The length check keeps a lone quote character from being cut into an invalid range.
        // Example: the SSID "\"Home\"" becomes Home, while an unquoted name is returned unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public synchronized boolean isSmbMounted() {
        return mMountedBSSID != null && isXiaoMiRouterConnected()
                && mMountedBSSID.equals(getBSSID()) && new File(getSmbBackupRootPath()).isDirectory();
    }

    public synchronized boolean mountSmb() {
        if (isSmbMounted()) {
            return true;
        }
        // Cleared before the checks, so a failed attempt leaves no stale BSSID and isSmbMounted
        // reports false afterwards.
        mMountedBSSID = null;
        if (!isXiaoMiRouterConnected()) {
            BackupLog.w(TAG, "mountSmb: not connected to the router");
            return false;
        }
        File mountPoint = new File(getSmbBackupRootPath());
        // mkdirs runs only when the folder is missing; if it cannot be created, no BSSID is
        // recorded and the call returns false.
        if (mountPoint.isDirectory() || mountPoint.mkdirs()) {
            mMountedBSSID = getBSSID();
        }
        BackupLog.i(TAG, "mountSmb " + mountPoint + " " + mMountedBSSID);
        return mMountedBSSID != null;
    }

    public String getSmbBackupRootPath() {
        // getDir creates the folder when it does not exist, so this path is normally a directory.
        return mContext.getDir("smb", Context.MODE_PRIVATE).getPath();
    }
}
