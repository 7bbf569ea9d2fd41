/*
 * Checked exception for request failures, with constructors for a message, a message with a cause,
 * or a cause alone.
 */
package com.drasanor.sdk.net;

public class RequestException extends Exception
{

    public RequestException(String desc)
    {
        super(desc);
    }

    public RequestException(String desc, Throwable caused)
    {
        super(desc, caused);
    }

    public RequestException(Throwable caused)
    {
        super(caused);
    }
}
