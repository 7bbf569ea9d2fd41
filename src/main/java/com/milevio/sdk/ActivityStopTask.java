/*
 * Queued by LifecycleCallbacks when the last started activity stops, it asks the upload scheduler
 * to flush while it still counts as foreground, then marks it as in the background.
 */
package com.milevio.sdk;

import com.milevio.sdk.upload.UploadScheduler;

class ActivityStopTask implements Runnable {

    final LifecycleCallbacks callbacks;

    ActivityStopTask(LifecycleCallbacks lifecycleCallbacks) {
        callbacks = lifecycleCallbacks;
    }

    @Override
    public void run() {
        UploadScheduler.getInstance().flush();
        UploadScheduler.getInstance().setInBackground(true);
    }
}
