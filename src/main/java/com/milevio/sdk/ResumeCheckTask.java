/*
 * Queued by UsageTracker.syncSessions when the saved version is below AppVersion's code; it stores
 * the newer value and sends an upgrade report carrying the older one.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;

class ResumeCheckTask implements Runnable {

    final UsageTracker tracker;
    final int recommendInterval;
    final int actualInterval;

    ResumeCheckTask(UsageTracker usageTracker, int recommendInterval, int actualInterval) {
        tracker = usageTracker;
        this.recommendInterval = recommendInterval;
        this.actualInterval = actualInterval;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        if (!tracker.isEnabled()) {
            return;
        }

        // If the checks above return early nothing is saved, so the next syncSessions queues this
        // task again.
        SdkState.saveVersion(recommendInterval);
        tracker.dispatch(Report.createUpgrade(actualInterval));
    }
}
