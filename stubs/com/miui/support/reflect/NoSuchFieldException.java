/*
 * Stand-in for the vendor SDK's com.miui.support.reflect.NoSuchFieldException (unchecked), thrown by
 * the SDK's reflect.Method and reflect.Field.
 */
package com.miui.support.reflect;

public class NoSuchFieldException extends RuntimeException {

    public NoSuchFieldException(String message, Throwable cause) {
        super(message, cause);
    }
}
