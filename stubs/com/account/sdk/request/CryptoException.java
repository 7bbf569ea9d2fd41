/*
 * Stand-in for the vendor account SDK's crypto failure (com.account.sdk.request.CryptoException):
 * a value the crypto service cannot encrypt or decrypt.
 */
package com.account.sdk.request;

public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
