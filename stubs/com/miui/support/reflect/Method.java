/*
 * Stand-in for the vendor SDK's com.miui.support.reflect.Method: a method looked up by name and
 * JNI descriptor in a class or its superclasses (hidden ones included), invoked on a target.
 */
package com.miui.support.reflect;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class Method {

    private final java.lang.reflect.Method mMethod;

    private Method(java.lang.reflect.Method method) {
        mMethod = method;
    }

    public static Method of(Class<?> clazz, String name, String signature) {
        try {
            Class<?>[] types = Signature.parse(clazz.getClassLoader(), signature);
            Class<?>[] params = Arrays.copyOf(types, types.length - 1);
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Method m = c.getDeclaredMethod(name, params);
                    if (m.getReturnType() == types[types.length - 1]) {
                        m.setAccessible(true);
                        return new Method(m);
                    }
                } catch (java.lang.NoSuchMethodException e) {
                    // look in the superclass
                }
            }
        } catch (ClassNotFoundException e) {
            throw new NoSuchMethodException(clazz.getName() + "." + name + signature, e);
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name + signature, null);
    }

    public void invoke(Class<?> clazz, Object target, Object... args) {
        invokeObject(clazz, target, args);
    }

    public Object invokeObject(Class<?> clazz, Object target, Object... args) {
        try {
            return mMethod.invoke(target, args);
        } catch (IllegalAccessException | java.lang.IllegalArgumentException e) {
            throw new IllegalArgumentException(mMethod.toString(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    public int invokeInt(Class<?> clazz, Object target, Object... args) {
        return (Integer) invokeObject(clazz, target, args);
    }

    public boolean invokeBoolean(Class<?> clazz, Object target, Object... args) {
        return (Boolean) invokeObject(clazz, target, args);
    }
}
