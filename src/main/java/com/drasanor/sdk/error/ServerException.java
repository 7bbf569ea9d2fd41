/*
 * Base checked exception for server errors, holding an immutable code and description plus an
 * optional detail string whose presence a flag records.
 */
package com.drasanor.sdk.error;

/**
 * server exception with details
 */
public class ServerException extends Exception {
    public final int code;
    public final String description;
    public String detail;
    public boolean hasDetail = false;

    public ServerException(int code, String description) {
        // Passes a null cause, so both getCause() and getMessage() return null.
        this(code, description, null);
    }

    public ServerException(int code, String description, Throwable cause) {
        // Throwable(Throwable) makes the message cause.toString(), or null with no cause; code and
        // description live only in these fields.
        super(cause);
        this.code = code;
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        hasDetail = true;
    }

    @Override
    public String toString() {
        // The trailing super.toString() adds the class name and, when a cause was given, its text.
        return "server code: " + code + "; desc: " + description + "\n"
                + (hasDetail ? detail + " sts url request error \n" : "")
                + super.toString();
    }
}
