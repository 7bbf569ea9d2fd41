/*
 * Checked exception holding a session id, account name and response info; it sets no message and
 * exposes none of its three fields.
 */
package com.drasanor.sdk.error;

import com.drasanor.sdk.net.Response;

public class ResultException extends Exception {
    private final String sessionId;
    private final String accountName;
    private final Response.Info response;

    public ResultException(String sessionId, String accountName, Response.Info response) {
        this.sessionId = sessionId;
        this.accountName = accountName;
        this.response = response;
    }
}
