/*
 * Starts and stops Android tethering by reflection on hidden platform methods, and returns true
 * only when the reflective call returns without an exception. startTethering chooses a path by SDK
 * level. Up to 25 it calls ConnectivityManager.startTethering with an empty callback. From 26 on
 * it reads the manager's private mService object and passes it to invokeStartTethering, which
 * tries a three-argument startTethering and then a four-argument one. Failures are logged and
 * returned as false, not thrown.
 */
package com.miui.support.wifi.ap.impl.hacker.reflector;

import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rensafen.service.utils.RensaFenLog;

public class ConnectivityManagerReflector {
    private static final String TAG = "WifiManagerReflector";
    /**
     * Callers can pass this as type; it goes unchanged into the platform tethering calls.
     */
    public static final int TETHERING_WIFI = 0;

    /**
     * The four-argument lookup runs only when the first getMethod threw NoSuchMethodException,
     * because only then is method still null. An access or invocation failure of the
     * three-argument call returns false without trying the other signature. When the second
     * attempt also fails, result keeps the false set by the first catch.
     */
    private static boolean invokeStartTethering(Object service, int type, ResultReceiver resultReceiver, boolean forceHotspot, String packageName) {
        boolean result;
        InvocationTargetException e2;
        IllegalAccessException e3;
        Method method = null;
        try {
            // getMethod finds only public methods, including inherited ones, on the runtime class
            // of the service object.
            method = service.getClass().getMethod("startTethering", new Class[]{Integer.TYPE, ResultReceiver.class, Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(service, new Object[]{Integer.valueOf(type), resultReceiver, Boolean.valueOf(forceHotspot)});
            result = true;
        } catch (NoSuchMethodException e4) {
            RensaFenLog.e("WifiManagerReflector", "NoSuchMethodException:startTethering params 3");
            result = false;
        } catch (IllegalAccessException e5) {
            e3 = e5;
            RensaFenLog.e("WifiManagerReflector", "IllegalAccessException", e3);
            result = false;
        } catch (InvocationTargetException e6) {
            e2 = e6;
            RensaFenLog.e("WifiManagerReflector", "InvocationTargetException", e2);
            result = false;
        }
        // Fall back to the variant that also takes the calling package name.
        if (method == null) {
            try {
                method = service.getClass().getMethod("startTethering", new Class[]{Integer.TYPE, ResultReceiver.class, Boolean.TYPE, String.class});
                method.setAccessible(true);
                method.invoke(service, new Object[]{Integer.valueOf(type), resultReceiver, Boolean.valueOf(forceHotspot), packageName});
                result = true;
            } catch (NoSuchMethodException e7) {
                RensaFenLog.e("WifiManagerReflector", "NoSuchMethodException:startTethering params 4");
            } catch (IllegalAccessException e8) {
                e3 = e8;
                RensaFenLog.e("WifiManagerReflector", "IllegalAccessException", e3);
            } catch (InvocationTargetException e9) {
                e2 = e9;
                RensaFenLog.e("WifiManagerReflector", "InvocationTargetException", e2);
            }
        }
        return result;
    }

    /**
     * Example: on SDK 25 with type 0, the hidden three-argument method is invoked, and true means
     * only that it did not throw. On SDK 26 or later, the call goes to startTetheringApi26
     * instead.
     */
    public static boolean startTethering(ConnectivityManager connectivityManager, int type, boolean forceHotspot, String packageName) {
        if (Build.VERSION.SDK_INT <= 25) {
            boolean result;
            NoSuchMethodException e1;
            ClassNotFoundException e2;
            InvocationTargetException e3;
            IllegalAccessException e4;
            try {
                // The callback type is nested in ConnectivityManager, so it is loaded by its
                // binary name with a dollar sign. If it is absent, the method returns false
                // through the ClassNotFoundException branch.
                Class onStartTetheringCallbackClass = Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
                Method method = ConnectivityManager.class.getMethod("startTethering", new Class[]{Integer.TYPE, Boolean.TYPE, onStartTetheringCallbackClass});
                method.setAccessible(true);
                // The platform refuses a null callback, so an empty one is passed and nothing
                // reports back to the caller. Any exception thrown inside startTethering arrives
                // wrapped as InvocationTargetException.
                method.invoke(connectivityManager, new Object[]{Integer.valueOf(type), Boolean.valueOf(forceHotspot),
                        new ConnectivityManager.OnStartTetheringCallback() {}});
                result = true;
            } catch (ClassNotFoundException e5) {
                e2 = e5;
                result = false;
                Log.e("WifiManagerReflector", "ClassNotFoundException", e2);
            } catch (NoSuchMethodException e6) {
                e1 = e6;
                result = false;
                Log.e("WifiManagerReflector", "NoSuchMethodException", e1);
            } catch (IllegalAccessException e7) {
                e4 = e7;
                result = false;
                Log.e("WifiManagerReflector", "IllegalAccessException", e4);
            } catch (InvocationTargetException e8) {
                e3 = e8;
                result = false;
                Log.e("WifiManagerReflector", "InvocationTargetException", e3);
            }
            return result;
        } else {
            return startTetheringApi26(connectivityManager, type, forceHotspot, packageName);
        }
    }

    /**
     * Skips the ConnectivityManager wrapper and calls the object held in its private mService
     * field. getDeclaredField searches only the runtime class itself, so a subclass without its
     * own mService ends in NoSuchFieldException and returns false.
     */
    private static boolean startTetheringApi26(ConnectivityManager connectivityManager, int type, boolean forceHotspot, String packageName) {
        try {
            Field service = connectivityManager.getClass().getDeclaredField("mService");
            service.setAccessible(true);
            // The receiver has no Handler, and its callback only logs the result code. The boolean
            // returned here depends only on whether the invoke threw.
            return invokeStartTethering(service.get(connectivityManager), type, new ResultReceiver(null) {
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    RensaFenLog.d("WifiManagerReflector", "startTetheringApi26: resultCode = " + resultCode);
                }
            }, forceHotspot, packageName);
        } catch (NoSuchFieldException e1) {
            RensaFenLog.e("WifiManagerReflector", "NoSuchFieldException", e1);
            return false;
        } catch (IllegalAccessException e2) {
            RensaFenLog.e("WifiManagerReflector", "IllegalAccessException", e2);
            return false;
        }
    }

    /**
     * Returns false when connectivityManager is null, because the invoke is then skipped.
     * getMethod throws rather than returning null, so a missing method reaches the
     * NoSuchMethodException branch.
     */
    public static boolean stopTethering(ConnectivityManager connectivityManager, int type) {
        Boolean result = Boolean.valueOf(false);
        try {
            Method method = ConnectivityManager.class.getMethod("stopTethering", new Class[]{Integer.TYPE});
            if (!(connectivityManager == null || method == null)) {
                method.setAccessible(true);
                method.invoke(connectivityManager, new Object[]{Integer.valueOf(type)});
                result = Boolean.valueOf(true);
            }
        } catch (NoSuchMethodException e) {
            Log.e("WifiManagerReflector", "NoSuchMethodException", e);
        } catch (IllegalAccessException e2) {
            Log.e("WifiManagerReflector", "IllegalAccessException", e2);
        } catch (InvocationTargetException e3) {
            Log.e("WifiManagerReflector", "InvocationTargetException", e3);
        }
        return result.booleanValue();
    }
}
