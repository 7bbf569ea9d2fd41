/*
 * ServerException variant that also stores a user id in a private field with no accessor.
 */
package com.drasanor.sdk.error;

public class TokenServerException extends ServerException {
    private final String userId;

    public TokenServerException(int code, String description, String userId) {
        super(code, description);
        this.userId = userId;
    }
}
