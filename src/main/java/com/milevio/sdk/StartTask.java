/*
 * First phase of startup, queued by UsageTracker's init on the tracker's executor. It initializes
 * Bootstrap, loads cached settings and config, registers the app key, checks for an upgrade and
 * starts ReportManager. It then hands off to PostStartTask on a different executor.
 */
package com.milevio.sdk;

import com.milevio.sdk.report.ReportManager;
import com.milevio.sdk.service.ConfigService;
import com.milevio.sdk.service.WorkerService;
import com.milevio.sdk.util.Bootstrap;

class StartTask implements Runnable {

    final UsageTracker tracker;
    final String sdkVersion;
    final boolean developerMode;

    StartTask(UsageTracker usageTracker, String sdkVersion, boolean developerMode) {
        tracker = usageTracker;
        this.sdkVersion = sdkVersion;
        this.developerMode = developerMode;
    }

    @Override
    public void run() {
        Bootstrap.init();

        if (tracker.enabled) {
            SdkState.saveSdkVersion(sdkVersion);
        }

        // Settings must be loaded before ConfigService applies the cached config taken from them.
        SdkState.loadSettings();
        ConfigService.getInstance().apply(SdkState.getCachedConfig());
        SdkState.setAppKey(tracker.appKey, developerMode);

        if (!tracker.enabled) {
            SdkState.saveDefaultAppKey(tracker.defaultAppKey);
        }

        // syncSessions may queue a ResumeCheckTask on the tracker's executor; that task runs only
        // after this one returns, because the executor runs one task at a time.
        tracker.syncSessions();
        ReportManager.getInstance().start();
        WorkerService.getInstance().getExecutor().execute(new PostStartTask(this));
    }
}
