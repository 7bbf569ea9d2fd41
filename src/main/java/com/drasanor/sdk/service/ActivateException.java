/*
 * Checked exception carrying a message or a cause, plus an int error code that only the
 * cause-and-code constructor sets; otherwise it stays 0.
 */
package com.drasanor.sdk.service;

public class ActivateException extends Exception {
    private int errorCode;

    public ActivateException() {
    }

    public ActivateException(String message) {
        super(message);
    }

    public ActivateException(Throwable cause) {
        super(cause);
    }

    public ActivateException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }
}
