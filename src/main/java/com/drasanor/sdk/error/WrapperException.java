/*
 * Checked exception that wraps another throwable, with or without its own message.
 */
package com.drasanor.sdk.error;

public class WrapperException extends Exception {
    public WrapperException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public WrapperException(Throwable cause) {
        super(cause);
    }
}
