/*
 * Deprecated pass-through that answers connection and Wi-Fi questions by delegating to
 * NetworkStateHelper with the given context.
 */
package miui.cloud.util;

import android.content.Context;

import com.cloud.base.net.NetworkStateHelper;

@Deprecated
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetworkStateHelper.isNetworkConnected(context);
    }

    public static boolean isNetworkWifi(Context context) {
        return NetworkStateHelper.isWifiConnected(context);
    }

}
