/*
 * Keeps two concurrent maps, keyed by host and scope: one holds a list of IP strings and the other
 * a timestamp. Callers update the two maps independently. CacheKey compares by value, so equal
 * host and scope strings reach the same entries. Each accessor ignores a null key, either
 * returning null or doing nothing. Passing a null IP or list removes the IP entry but leaves any
 * timestamp for that key in place.
 */
package com.drasanor.sdk.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostCache
{
    static class CacheKey
    {

        final String host;
        final String scope;

        CacheKey(String _host, String _scope)
        {
            host = _host;
            scope = _scope;
        }

        public boolean equals(Object key)
        {
            boolean ret = false;
            if (key != null && key instanceof CacheKey)
            {
                CacheKey cacheKey = (CacheKey) key;
                // TextUtils.equals treats two nulls as equal, so two keys with both fields null
                // match each other.
                ret = TextUtils.equals(host, cacheKey.host) && TextUtils.equals(scope, cacheKey.scope);
            }
            return ret;
        }


        public int hashCode()
        {
            if (host == null && scope == null)
            {
                return "null#null".hashCode();
            } else if (host != null && scope != null)
            {
                // The two hashes are summed, and int overflow simply wraps. Host "a" with scope
                // "b" hashes the same as host "b" with scope "a", but equals still tells them
                // apart.
                return host.hashCode() + scope.hashCode();
            } else if (host != null)
            {
                return host.hashCode();
            } else
            {
                return scope.hashCode();
            }
        }
    }


    private Map<CacheKey, List<String>> ipsByKey = new ConcurrentHashMap();
    private Map<CacheKey, Long> timestampsByKey = new ConcurrentHashMap();

    List<String> getIps(CacheKey key)
    {
        if (key == null)
        {
            return null;
        }
        return ipsByKey.get(key);
    }

    void setTimestamp(CacheKey key, long timestamp)
    {
        if (key == null)
        {
            return;
        }
        timestampsByKey.put(key, Long.valueOf(timestamp));
    }

    void setIp(CacheKey key, String ip)
    {
        if (key == null)
        {
            return;
        }
        if (ip == null)
        {
            ipsByKey.remove(key);
            return;
        }
        // Wraps the single IP in a one-element list, so getIps and getIp read it like any other
        // entry.
        ArrayList<String> ipAddresses = new ArrayList();
        ipAddresses.add(ip);
        ipsByKey.put(key, ipAddresses);
    }

    void setIps(CacheKey key, List<String> ips)
    {
        if (key == null)
        {
            return;
        }
        if (ips == null)
        {
            ipsByKey.remove(key);
            return;
        } else
        {
            // Stores the caller's list object itself, so later changes to that list show through
            // getIps.
            ipsByKey.put(key, ips);
            return;
        }
    }

    String getIp(CacheKey key)
    {
        if (key == null)
        {
            return null;
        }
        String ret = null;
        List<String> ips = getIps(key);
        // An empty list is treated like a missing entry and yields null; otherwise the first IP is
        // returned.
        if(ips != null && ips.size() > 0 )
            ret = ips.get(0);
        return ret;
    }

    Long getTimestamp(CacheKey key)
    {
        if (key == null)
        {
            return null;
        } else
        {
            return timestampsByKey.get(key);
        }
    }

}
