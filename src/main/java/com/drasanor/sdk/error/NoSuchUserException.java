/*
 * Checked exception with a fixed message and no cause or extra fields.
 */
package com.drasanor.sdk.error;

public class NoSuchUserException extends Exception {
    public NoSuchUserException() {
        super("No such a user");
    }
}
