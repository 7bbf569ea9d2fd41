/*
 * Times one request with the elapsed-realtime clock and reports either its duration or its
 * exception to the current StatsLogger under a synthetic URL built from the event id, region and a
 * device id. finishWithError marks the timer finished, so a later finish() reports nothing.
 * start() should come before finish(), since the duration subtracts startTime.
 */
package com.drasanor.sdk.stats;

import android.os.SystemClock;

import com.drasanor.sdk.account.AppInfo;
import com.drasanor.sdk.util.HdidProvider;

public class RequestTimer {
    private long startTime = -1;
    private boolean finished = false;
    private final String url;

    // builds a placeholder url that identifies this request to the stats logger
    public RequestTimer(String eventId, String region) {
        if (eventId == null) {
            throw new IllegalArgumentException("url can't be null");
        }
        // The region fills the _ver slot; a new HdidProvider is built for each timer to read the
        // device id.
        this.url = String.format("http://dummyurl/%s/_ver=%s&hdid=%s", eventId, region,
            new HdidProvider(AppInfo.getContext()).getHdid());
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void finishWithError(Exception e) {
        // Set even when e is null, which still suppresses the later duration report.
        finished = true;
        StatsLogger logger = StatsLogger.getInstance();
        if (e != null && logger != null)
            logger.logException(url, e);
    }

    public void finish() {
        // finish() never sets finished, so repeated calls each log a duration.
        if (!finished) {
            StatsLogger logger = StatsLogger.getInstance();
            if (logger != null)
                logger.logDuration(url, SystemClock.elapsedRealtime() - startTime);
        }
    }
}
