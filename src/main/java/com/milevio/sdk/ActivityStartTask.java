/*
 * Queued by LifecycleCallbacks when the first activity of a session starts, it tells the upload
 * scheduler that the app is no longer in the background.
 */
package com.milevio.sdk;

import com.milevio.sdk.upload.UploadScheduler;

class ActivityStartTask implements Runnable {

    final LifecycleCallbacks callbacks;

    ActivityStartTask(LifecycleCallbacks lifecycleCallbacks) {
        callbacks = lifecycleCallbacks;
    }

    @Override
    public void run() {
        UploadScheduler.getInstance().setInBackground(false);
    }
}
