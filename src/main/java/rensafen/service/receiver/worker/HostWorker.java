/*
 * Runs host start and stop jobs: execute casts each job to JobHost and calls doStart or doStop on
 * its host according to the job's command.
 */
package rensafen.service.receiver.worker;

import android.content.Context;
import android.util.Log;

import com.miui.support.worker.Job;
import com.miui.support.worker.Worker;

import rensafen.service.receiver.worker.job.JobHost;

public class HostWorker extends Worker {
    private static final String TAG = "HostWorker";

    public HostWorker(Context context, String name) {
        super(context, name);
    }

    public void execute(Job job) {
        Log.d(TAG, "execute");
        // A job that is not a JobHost throws ClassCastException; commands other than START and
        // STOP are ignored.
        JobHost jobHost = (JobHost) job;
        switch (jobHost.getCmd()) {
            case START:
                jobHost.getHost().doStart();
                return;
            case STOP:
                jobHost.getHost().doStop();
                return;
            default:
                return;
        }
    }
}
