/*
 * Public entry point of the SDK. It validates caller input on the calling thread and pushes every
 * report-producing step onto one private executor as a small task. Construction stores the
 * application context, registers activity lifecycle callbacks when enabled, and queues StartTask.
 * The tasks call back into dispatch, which adds the report to ReportManager and notifies
 * UploadScheduler. Lifecycle callbacks share the counter and time fields below with the tasks they
 * queue.
 */
package com.milevio.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.milevio.sdk.report.Report;
import com.milevio.sdk.report.ReportManager;
import com.milevio.sdk.upload.UploadScheduler;
import com.milevio.sdk.util.AppVersion;
import com.milevio.sdk.util.NameValidator;
import com.milevio.sdk.util.NetworkUtil;
import com.milevio.sdk.util.ServerClock;

import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UsageTracker {

    private Context appContext;
    String appKey;
    String defaultAppKey;
    private SessionTimer sessionTimer;
    /**
     * Session bookkeeping written by LifecycleCallbacks: the number of currently started
     * activities, resume and pause counts for the session, and elapsed-realtime marks for session
     * start and last resume.
     */
    int activityStartCount = 0;
    int resumedCount = 0;
    int pausedCount = 0;
    long startTime;
    long resumeTime;
    /**
     * Single-worker executor created in init; its tasks run one at a time in submission order.
     */
    Executor executor;
    /**
     * When false, lifecycle callbacks are not registered, and setReportInterval, setActive and
     * syncSessions return early.
     */
    boolean enabled = true;

    public UsageTracker(Context context, String appKey, String secretKey, boolean developerMode, String sdkVersion) {
        init(context, appKey, secretKey, developerMode, sdkVersion);
    }

    public void setReportInterval(int seconds) {
        if (!enabled) {
            return;
        }

        SdkState.setReportInterval(seconds);
    }

    /**
     * Shorthand for configure with useExternalUdid set to false.
     */
    public boolean initialize(boolean trustedApp) {
        return configure(trustedApp, false);
    }

    public boolean configure(boolean trustedApp, boolean useExternalUdid) {
        // Only a system app or an app signed like the platform may change these flags; any other
        // caller gets false and SdkState is left untouched.
        if (isTrustedApp()) {
            SdkState.setTrustedApp(trustedApp);
            SdkState.setUseExternalUdid(useExternalUdid);

            return true;
        }

        return false;
    }

    public void setActive(boolean ignoreReport) {
        if (!enabled) {
            return;
        }

        SdkState.setActive(ignoreReport);

        // The first call with true creates and starts a SessionTimer; a false call before that
        // only updates SdkState, and later calls just toggle the existing timer.
        if (sessionTimer != null) {
            sessionTimer.setEnabled(ignoreReport);
        } else {
            if (!ignoreReport) {
                return;
            }

            sessionTimer = new SessionTimer(this);
            sessionTimer.start();
        }
    }

    public void logEvent(String eventType) {
        logEvent(eventType, null, null);
    }

    public void logEvent(String eventType, EventParams customParams) {
        logEvent(eventType, null, customParams);
    }

    /**
     * All logEvent overloads queue non-priority events; eventLabel and customParams may be null.
     */
    public void logEvent(String eventType, String eventLabel, EventParams customParams) {
        queueEvent(eventType, eventLabel, customParams, false);
    }

    private void init(Context context, String appKey, String secretKey, boolean developerMode, String sdkVersion) {
        // The application context is kept so registerLifecycle can cast it to Application.
        appContext = context.getApplicationContext();

        SdkConfig.init(context.getApplicationContext(), appKey, secretKey);

        this.appKey = !enabled ? defaultAppKey : appKey;
        // Core size 0 with at most one thread and an unbounded queue gives a single worker that
        // exits after 60 seconds idle and is recreated for the next task.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());

        if (enabled) {
            registerLifecycle();
        }

        ServerClock.sync();

        // StartTask is queued here, so tasks queued later on this executor run after the first
        // phase of startup.
        executor.execute(new StartTask(this, sdkVersion, developerMode));
    }

    /**
     * Called from the worker tasks once a report exists; it queues the report and then notifies
     * the scheduler.
     */
    void dispatch(Report job) {
        ReportManager.getInstance().add(job);
        UploadScheduler.getInstance().onReportAdded();
    }

    void trackSessionEnd(int activityStartCount, int activityStopCount, long sessionStartTime, long sessionEndTime) {
        executor.execute(new SessionEndTask(this, activityStartCount, activityStopCount, sessionStartTime, sessionEndTime));
    }

    void trackEvent(String activityName, long activityStartTime, long activityStopTime) {
        executor.execute(new EventTask(this, activityName, activityStartTime, activityStopTime));
    }

    void logError(Throwable ex, String script, boolean onScene) {
        // A null throwable is ignored before any task is queued.
        if (ex == null) {
            return;
        }

        executor.execute(new ErrorTask(this, ex, script, onScene));
    }

    private void queueEvent(String eventType, String eventLabel, EventParams customParams, boolean isPriority) {
        // Validation happens on the caller's thread. A bad type or label is passed to
        // NameValidator.reportInvalid and nothing is queued, while bad parameters are dropped
        // without that call.
        if (!NameValidator.isValid(eventType)) {
            NameValidator.reportInvalid(eventType);
            return;
        }

        if (eventLabel != null && !NameValidator.isValid(eventLabel)) {
            NameValidator.reportInvalid(eventLabel);
            return;
        }

        if (customParams != null && !isEventValid(customParams)) {
            return;
        }

        executor.execute(new CustomEventTask(this, isPriority, eventType, eventLabel, customParams));
    }

    private boolean isEventValid(EventParams customParams) {
        // Subclasses of EventParams are rejected, as are instances with more than 30 entries; 30
        // passes and 31 fails.
        return customParams.getClass().equals(EventParams.class) && customParams.size() <= 30;
    }

    private void registerLifecycle() {
        ((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
    }

    // Compares the stored version with the current one and reports when the stored one is older.
    void syncSessions() {
        if (!enabled) {
            return;
        }

        int actualInterval = SdkState.getSavedVersion();
        int recommendInterval = AppVersion.getCode();

        // -1 means no version was saved yet, so the current code is stored without a report. For
        // example, saved 12 and current 14 queue a ResumeCheckTask, while 14 and 14 do nothing.
        if (actualInterval == -1) {
            SdkState.saveVersion(recommendInterval);
        } else if (actualInterval < recommendInterval) {
            executor.execute(new ResumeCheckTask(this, recommendInterval, actualInterval));
        }
    }

    boolean isDifferentDay(long timestampA, long timestampB) {
        // -1 stands for no recorded time and always counts as a new day.
        if (timestampA == -1) {
            return true;
        }

        Calendar calendarA = Calendar.getInstance();
        calendarA.setTimeInMillis(timestampA);

        Calendar calendarB = Calendar.getInstance();
        calendarB.setTimeInMillis(timestampB);

        // Days are compared by year and day of year in the default time zone, so 23:59 and 00:01
        // the next day differ, while two times on the same date do not.
        return !((calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)) && (calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR)));
    }

    final boolean isEnabled() {
        // Reporting stays on unless a policy exists for this app key and equals 2.
        return !SdkState.hasReportPolicy(appKey) || SdkState.getReportPolicy(appKey) != 2;
    }

    final boolean isReportAllowed(boolean isPriority) {
        boolean result;

        // An explicit policy decides on its own. Without one, non-priority reports pass whenever
        // any network is allowed, and priority reports defer to NetworkUtil.canReport.
        if (SdkState.hasReportPolicy(appKey)) {
            result = SdkState.getReportPolicy(appKey) != 2;
        } else if (SdkState.isAnyNetworkAllowed() && !isPriority) {
            result = true;
        } else {
            result = NetworkUtil.canReport(appContext);
        }

        return result;
    }

    final void checkForeground() {
        executor.execute(new ForegroundCheckTask(this));
    }

    final long currentTime() {
        // Report timestamps come from ServerClock rather than the device's elapsed clock.
        return ServerClock.now();
    }

    // True for system apps or apps signed with the same key as the "android" platform package.
    private boolean isTrustedApp() {
        int isSystemApp = appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM;
        boolean isCertified = false;

        PackageManager packageManager = appContext.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
            PackageInfo androidPackageInfo = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);

            // Only the first signature of each package is compared; if a lookup fails, the
            // exception is ignored and isCertified stays false.
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0 && androidPackageInfo != null && androidPackageInfo.signatures != null && androidPackageInfo.signatures.length > 0) {
                isCertified = androidPackageInfo.signatures[0].equals(packageInfo.signatures[0]);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Equivalent to: the system flag is set or the signatures matched.
        return !(isSystemApp == 0 && !isCertified);
    }
}
