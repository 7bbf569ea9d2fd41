/*
 * Stand-in for the vendor SDK's com.miui.support.reflect.NoSuchMethodException (unchecked), thrown by
 * the SDK's reflect.Method and reflect.Field.
 */
package com.miui.support.reflect;

public class NoSuchMethodException extends RuntimeException {

    public NoSuchMethodException(String message, Throwable cause) {
        super(message, cause);
    }
}
