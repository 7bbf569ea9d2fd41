/*
 * Gives subclasses hooks that forward a host name to the shared StatsLogger instance, either with
 * an IP or with a zero duration. It also builds a key from the app key through CacheKeyFactory.
 */
package com.drasanor.sdk.net;

import com.drasanor.sdk.core.AppInfo;
import com.drasanor.sdk.stats.StatsLogger;
import com.c.c.e.SdkInfo;

public class HostCacheAccessor
{
    protected void cacheValue(String hostName, String ip)
    {
        getCache().logEvent(hostName, ip);
    }

    protected void resetTimestamp(String hostName )
    {
        // When SdkInfo.isDebug() is true, the zero duration is not sent at all.
        if(SdkInfo.isDebug()) {
            return;
        }

        getCache().logDuration(hostName, 0L);
    }

    protected StatsLogger getCache()
    {
        return StatsLogger.getInstance();
    }

    protected String getKey()
    {
        return CacheKeyFactory.create(AppInfo.getAppKey());
    }
}
