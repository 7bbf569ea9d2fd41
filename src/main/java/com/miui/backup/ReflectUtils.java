/*
 * Wraps Java reflection for reading and writing public fields, finding public methods and invoking
 * them. Checked reflection exceptions are logged as warnings instead of thrown, so every failure
 * shows up to the caller as a null result or an unchanged field. A Method returned by getMethod is
 * meant to be passed to invokeMethod.
 */
package com.miui.backup;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    private static final String TAG = "Backup:ReflectUtils";

    /**
     * Returns null both when the field holds null and when lookup or access fails. Class.getField
     * finds only public fields, inherited ones included. Pass null as obj for a static field.
     */
    public static Object getFieldValue(Class clz, Object obj, String name) {
        Object object = null;
        try {
            object = clz.getField(name).get(obj);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "IllegalAccessException", e);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "NoSuchFieldException", e);
        }
        return object;
    }

    /**
     * Pass null as obj for static fields. Failures are logged and the field keeps its value.
     */
    public static void setFieldValue(Class clz, Object obj, String name, Object value) {
        try {
            clz.getField(name).set(obj, value);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "IllegalAccessException", e);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "NoSuchFieldException", e);
        }
    }

    /**
     * Returns null if no public method matches the name and the exact parameter types, so callers
     * must null-check before invoking.
     */
    public static Method getMethod(Class clz, String name, Class<?>... parameters) {
        Method method = null;
        try {
            method = clz.getMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException", e);
        }
        return method;
    }

    // Include Static and Instance
    public static Object invokeMethod(Object obj, Method method, Object... args) {
        Object returnValue = null;
        try {
            returnValue = method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "InvocationTargetException", e);
        }
        return returnValue;
    }



}
