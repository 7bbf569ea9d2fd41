/*
 * Stand-in for the vendor's factory of the sender-side HTTP file server
 * (com.miui.support.httpserver.HttpFileServerFactory).
 */
package com.miui.support.httpserver;

import android.content.Context;

public class HttpFileServerFactory {

    public static HttpFileServer create(Context context) {
        return new HttpFileServer();
    }
}
