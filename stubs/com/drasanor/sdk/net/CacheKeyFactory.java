/*
 * Stand-in for the vendor account SDK's host-cache key maker (com.drasanor.sdk.net.CacheKeyFactory):
 * one key per app key.
 */
package com.drasanor.sdk.net;

public class CacheKeyFactory {
    public static String create(String appKey) {
        return "host_cache#" + appKey;
    }
}
