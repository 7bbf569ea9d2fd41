/*
 * Adds token and secret strings to the response-code result. Both start null and are filled in
 * through setters after construction, so readers must handle null when a value was never set.
 */
package com.drasanor.sdk.net;

import com.drasanor.sdk.error.ResponseCodeException;

public class TokenResult extends ResponseCodeException
{

    private String token;
    private String secret;

    public TokenResult(int code, String desc)
    {
        super(code, desc);
        token = null;
        secret = null;
    }

    public String getToken()
    {
        return token;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }
}
