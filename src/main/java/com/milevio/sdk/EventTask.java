/*
 * Sends one page-view report for the span between an activity's resume and pause, using the times
 * LifecycleCallbacks measured.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;

class EventTask implements Runnable {

    final UsageTracker tracker;
    final String activityName;
    final long activityStartTime;
    final long activityStopTime;

    EventTask(UsageTracker usageTracker, String activityName, long activityStartTime, long activityStopTime) {
        tracker = usageTracker;
        this.activityName = activityName;
        this.activityStartTime = activityStartTime;
        this.activityStopTime = activityStopTime;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        // Page views check only the report policy through isEnabled, not the network conditions
        // that isReportAllowed also weighs.
        if (!tracker.isEnabled()) {
            return;
        }

        tracker.dispatch(Report.createPageView(activityName, activityStartTime, activityStopTime));
    }
}
