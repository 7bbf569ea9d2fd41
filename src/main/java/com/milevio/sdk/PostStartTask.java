/*
 * Second phase of startup, queued by StartTask onto WorkerService's executor: it applies the
 * loaded settings, refreshes settings and status, then starts the cleanup service and the upload
 * scheduler.
 */
package com.milevio.sdk;

import com.milevio.sdk.service.CleanupService;
import com.milevio.sdk.service.SettingsService;
import com.milevio.sdk.service.StatusService;
import com.milevio.sdk.upload.UploadScheduler;

class PostStartTask implements Runnable {

    final StartTask startTask;

    PostStartTask(StartTask startTask) {
        this.startTask = startTask;
    }

    @Override
    public void run() {
        SdkState.applySettings();
        SettingsService.getInstance().update(true, false);
        StatusService.getInstance().refresh(false);
        CleanupService.getInstance().start();
        UploadScheduler.getInstance().start();
    }
}
