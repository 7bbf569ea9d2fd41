/*
 * Extends the code-and-description server error with a retry flag fixed at construction and two
 * optional attachments, a request URL and a VerifyInfo, set through chained setters that return
 * the same instance.
 */
package com.drasanor.sdk.error;

import com.drasanor.sdk.account.token.VerifyInfo;

/**
 * server exception with details
 */
public class DetailedServerException extends ServerException {
    public final boolean retryable;
    public String requestUrl;
    /**
     * Separate from the Throwable cause chain: getCause() does not return this value.
     */
    public VerifyInfo cause;

    public DetailedServerException(int code, String description, boolean retryable) {
        super(code, description);
        this.retryable = retryable;
    }

    public DetailedServerException setCause(VerifyInfo cause) {
        this.cause = cause;
        return this;
    }

    public DetailedServerException setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }
}
