/*
 * Turns a throwable passed to UsageTracker.logError into an error report on the tracker's
 * executor. The report is dropped if the SDK is not ready or reporting is not allowed.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.Report;

class ErrorTask implements Runnable {

    final UsageTracker tracker;
    final Throwable ex;
    final String script;
    final boolean onScene;

    ErrorTask(UsageTracker usageTracker, Throwable ex, String script, boolean onScene) {
        tracker = usageTracker;
        this.ex = ex;
        this.script = script;
        this.onScene = onScene;
    }

    @Override
    public void run() {
        if (!SdkState.isReady()) {
            return;
        }

        // Errors are always checked as non-priority reports.
        if (!tracker.isReportAllowed(false)) {
            return;
        }

        tracker.dispatch(Report.createError(ex, script, onScene, tracker.defaultAppKey));
    }
}
