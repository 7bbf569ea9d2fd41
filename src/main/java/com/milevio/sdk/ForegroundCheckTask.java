/*
 * Runs after each activity resume and sends at most one daily-active report per calendar day, by
 * comparing the stored last-active time with ServerClock's current time.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;
import com.milevio.sdk.util.ServerClock;

class ForegroundCheckTask implements Runnable {

    final UsageTracker tracker;

    ForegroundCheckTask(UsageTracker usageTracker) {
        tracker = usageTracker;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        if (!tracker.isEnabled()) {
            return;
        }

        long currentTime = ServerClock.now();
        long activeTime = SdkState.getLastActiveTime();

        if (tracker.isDifferentDay(activeTime, currentTime)) {
            // The stored time is updated before dispatch, so a later resume on the same day finds
            // it and sends nothing.
            SdkState.setLastActiveTime(currentTime);
            tracker.dispatch(Report.createDailyActive());
        }
    }
}
