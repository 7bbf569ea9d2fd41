/*
 * Stand-in for the vendor SDK's com.miui.support.reflect.IllegalArgumentException (unchecked), thrown by
 * the SDK's reflect.Method and reflect.Field.
 */
package com.miui.support.reflect;

public class IllegalArgumentException extends RuntimeException {

    public IllegalArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
