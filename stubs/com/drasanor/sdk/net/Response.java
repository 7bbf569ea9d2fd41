/*
 * Stand-in for the vendor account SDK's server response (com.drasanor.sdk.net.Response), of which
 * the tree only carries the nested Info in ResultException.
 */
package com.drasanor.sdk.net;

public class Response {
    public static class Info {
    }
}
