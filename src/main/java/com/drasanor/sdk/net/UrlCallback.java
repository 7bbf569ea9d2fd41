/*
 * Single-method callback that is handed a URL through onResolved.
 */
package com.drasanor.sdk.net;

import java.net.URL;

public interface UrlCallback
{
    public abstract void onResolved(URL url);
}
