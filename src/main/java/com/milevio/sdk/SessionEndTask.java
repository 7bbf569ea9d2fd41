/*
 * Builds one session report from the counts and times that LifecycleCallbacks gathered when the
 * last activity stopped. The activityStartCount and activityStopCount fields receive the tracker's
 * resumed and paused counts, and the start time is the end time minus the elapsed session length.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;

class SessionEndTask implements Runnable {

    final UsageTracker tracker;
    final int activityStartCount;
    final int activityStopCount;
    final long sessionStartTime;
    final long sessionEndTime;

    SessionEndTask(UsageTracker usageTracker, int activityStartCount, int activityStopCount, long sessionStartTime, long sessionEndTime) {
        tracker = usageTracker;
        this.activityStartCount = activityStartCount;
        this.activityStopCount = activityStopCount;
        this.sessionStartTime = sessionStartTime;
        this.sessionEndTime = sessionEndTime;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        if (!tracker.isEnabled()) {
            return;
        }

        tracker.dispatch(Report.createSession(activityStartCount, activityStopCount, sessionStartTime, sessionEndTime));
    }
}
