/*
 * Carries an integer code and description as a ResponseCodeException subtype, passing both
 * straight to its parent.
 */
package com.drasanor.sdk.net;

import com.drasanor.sdk.error.ResponseCodeException;

public class ErrorResult extends ResponseCodeException
{

    public ErrorResult(int code, String desc)
    {
        super(code, desc);
    }
}
