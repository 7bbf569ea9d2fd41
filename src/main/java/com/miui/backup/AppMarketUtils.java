/*
 * Chooses an app-store package for the MI_MOVER_PKG_NAME app and opens an app's page in a store.
 * getMiMoverMarketPkgName yields a store package that callers can pass to toMarket. toMarket picks
 * one of three intent builders by that package name and starts the activity from the given
 * Context.
 */
package com.miui.backup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppMarketUtils {
    private static final String KEY_MARKET_PKG_NAME = "mi_stat_pkg_name";
    public static final String MI_MOVER_PKG_NAME = "com.miui.backup.transfer";
    private static final String SAMSUNG_MARKET_PKG_NAME = "com.sec.android.app.samsungapps";
    private static final String SAMSUNG_MARKET_URI = "http://www.samsungapps.com/appquery/appDetail.as?appId=%S";
    private static final String XIAOMI_MARKET_PKG_NAME = "com.xiaomi.market";

    /**
     * Returns null when the MI_MOVER_PKG_NAME app is absent. Otherwise the XIAOMI_MARKET_PKG_NAME
     * store wins whenever it is installed, and only without it is the store read from the
     * KEY_MARKET_PKG_NAME meta-data entry of that app's manifest. A missing package yields null
     * after the stack trace is printed.
     */
    public static String getMiMoverMarketPkgName(PackageManager pm) {
        if (!isExistMiMover(pm)) {
            return null;
        }
        if (isExistXiaomiMarket(pm)) {
            return XIAOMI_MARKET_PKG_NAME;
        }
        try {
            return pm.getApplicationInfo(MI_MOVER_PKG_NAME, 128).metaData.getString(KEY_MARKET_PKG_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Intent getOtherMarketIntent(String marketPkgName, String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage(marketPkgName);
        intent.addFlags(268435456);
        return intent;
    }

    private static Intent getSamsungMarketIntent(String pkgName) {
        // The %S conversion writes pkgName into the query string in upper case.
        Uri uri = Uri.parse(String.format(SAMSUNG_MARKET_URI, new Object[]{pkgName}));
        Intent intent = new Intent();
        intent.setData(uri);
        // Targets an explicit activity in SAMSUNG_MARKET_PKG_NAME rather than resolving the intent
        // by action.
        intent.setClassName(SAMSUNG_MARKET_PKG_NAME, "com.sec.android.app.samsungapps.Main");
        return intent;
    }

    private static Intent getXiaomiMarketIntent(String pkgName) {
        Uri uri = Uri.parse("market://comments?id=" + pkgName);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage(XIAOMI_MARKET_PKG_NAME);
        intent.addFlags(268435456);
        return intent;
    }

    private static boolean isExistMiMover(PackageManager pm) {
        return Utils.isPkgExist(pm, MI_MOVER_PKG_NAME);
    }

    private static boolean isExistXiaomiMarket(PackageManager pm) {
        return Utils.isPkgExist(pm, XIAOMI_MARKET_PKG_NAME);
    }

    /**
     * An exact string match decides the builder. Any other value, null included, goes to
     * getOtherMarketIntent, where setPackage(null) leaves the view intent unrestricted to one
     * package.
     */
    public static void toMarket(Context context, String marketPkgName, String pkgName) {
        Intent intent;
        if (XIAOMI_MARKET_PKG_NAME.equals(marketPkgName)) {
            intent = getXiaomiMarketIntent(pkgName);
        } else if (SAMSUNG_MARKET_PKG_NAME.equals(marketPkgName)) {
            intent = getSamsungMarketIntent(pkgName);
        } else {
            intent = getOtherMarketIntent(marketPkgName, pkgName);
        }
        context.startActivity(intent);
    }
}
