/*
 * Checked exception that pairs a numeric response code with its message, plus an optional detail
 * string whose presence a flag records when setDetail runs.
 */
package com.drasanor.sdk.error;

/**
 * server exception with details
 */
public class ResponseCodeException extends Exception {
    public final int code;
    public String detail;
    public boolean hasDetail = false;

    public ResponseCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        hasDetail = true;
    }

    @Override
    public String toString() {
        // The detail line appears whenever setDetail was called, even with null, since the flag
        // and not the value decides.
        return "response code: " + code + "\n"
                + (hasDetail ? detail + " sts url request error \n" : "")
                + super.toString();
    }
}
