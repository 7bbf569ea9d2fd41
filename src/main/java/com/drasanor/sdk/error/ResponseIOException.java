/*
 * IOException wrapper that adds a response code and an optional detail string whose presence a
 * flag records.
 */
package com.drasanor.sdk.error;

import java.io.IOException;

public class ResponseIOException extends IOException {
    public final int code;
    public String detail;
    public boolean hasDetail = false;

    public ResponseIOException(IOException cause) {
        super(cause);
        // A plain IOException brings no code, so -1 marks it and toString prints "response code:
        // -1".
        this.code = -1;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        hasDetail = true;
    }

    @Override
    public String toString() {
        return "response code: " + code + "\n"
                + (hasDetail ? detail + " sts url request error \n" : "")
                + super.toString();
    }
}
