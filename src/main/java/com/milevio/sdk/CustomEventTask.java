/*
 * Carries one custom event onto the tracker's executor. Once the SDK is ready and reporting is
 * allowed, it builds an event report tagged with the tracker's default app key and hands it to the
 * tracker's dispatch.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;

class CustomEventTask implements Runnable {

    final UsageTracker tracker;
    final boolean isPriority;
    final String eventType;
    final String eventLabel;
    final EventParams customParams;

    CustomEventTask(UsageTracker tracker, boolean isPriority, String eventType, String eventLabel, EventParams customParams) {
        this.tracker = tracker;
        this.isPriority = isPriority;
        this.eventType = eventType;
        this.eventLabel = eventLabel;
        this.customParams = customParams;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        // UsageTracker.queueEvent passes false for isPriority, so these events may take the
        // any-network shortcut in isReportAllowed.
        if (!tracker.isReportAllowed(isPriority)) {
            return;
        }

        tracker.dispatch(Report.createEvent(eventType, eventLabel, customParams, tracker.defaultAppKey, isPriority));
    }
}
