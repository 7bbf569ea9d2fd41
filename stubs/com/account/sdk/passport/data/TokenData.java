/*
 * Stand-in for the vendor account SDK's service token (com.account.sdk.passport.data.TokenData):
 * the token and the security value that signs it.
 */
package com.account.sdk.passport.data;

public class TokenData {
    private final String serviceToken;
    private final String security;

    public TokenData(String serviceToken, String security) {
        this.serviceToken = serviceToken;
        this.security = security;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getSecurity() {
        return security;
    }
}
