/*
 * Stand-in for the vendor SDK's com.miui.support.net.ConnectivityHelper: network state of the
 * running application's context.
 */
package com.miui.support.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miui.support.util.AppConstants;

public class ConnectivityHelper {

    private static ConnectivityHelper sInstance;
    private final ConnectivityManager mConnectivityManager;

    private ConnectivityHelper(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized ConnectivityHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectivityHelper(AppConstants.getCurrentApplication());
        }
        return sInstance;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
