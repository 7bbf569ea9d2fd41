/*
 * Application lifecycle listener that turns activity starts, resumes, pauses and stops into
 * tracker work. It keeps running counts and timestamps in the shared UsageTracker fields and
 * queues tasks on the tracker's executor, so reports are built off the callback thread. A session
 * spans from the first started activity until the started count falls back to zero.
 */
package com.milevio.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final UsageTracker tracker;
    /**
     * Identity hash of the most recently resumed activity; a pause is timed only if it belongs to
     * that activity.
     */
    private int activityHash;

    LifecycleCallbacks(UsageTracker usageTracker) {
        tracker = usageTracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The zero-to-one transition marks a new session, so the per-session counters are reset
        // and its start is noted on the elapsed clock.
        if (tracker.activityStartCount == 0) {
            tracker.startTime = SystemClock.elapsedRealtime();
            tracker.resumedCount = 0;
            tracker.pausedCount = 0;

            tracker.executor.execute(new ActivityStartTask(this));
        }

        tracker.activityStartCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.resumedCount++;
        activityHash = System.identityHashCode(activity);
        tracker.resumeTime = SystemClock.elapsedRealtime();
        tracker.checkForeground();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        tracker.pausedCount++;

        if (activityHash != System.identityHashCode(activity)) {
            return;
        }

        // Duration is measured on the monotonic elapsed clock, then anchored to the tracker's
        // current time. For example, resumed at 10,000 ms elapsed, paused at 13,500 and a current
        // time of 1,000,000 give a page view from 996,500 to 1,000,000.
        long duration = SystemClock.elapsedRealtime() - tracker.resumeTime;
        long time = tracker.currentTime();

        tracker.trackEvent(activity.getClass().getName(), time - duration, time);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.activityStartCount--;

        // Only the stop that brings the count to zero ends the session; the session report is
        // queued before the stop task, and both share one executor, so they run in that order.
        if (tracker.activityStartCount == 0) {
            long sessionDuration = SystemClock.elapsedRealtime() - tracker.startTime;
            long sessionEndTime = tracker.currentTime();

            tracker.trackSessionEnd(tracker.resumedCount, tracker.pausedCount, sessionEndTime - sessionDuration, sessionEndTime);
            tracker.executor.execute(new ActivityStopTask(this));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
