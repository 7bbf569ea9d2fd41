/*
 * Base for workers that keep the Context they run in and the job type they handle; subclasses do
 * the actual work in execute.
 */
package miui.worker;

import android.content.Context;

public abstract class Worker {
    private Context context;
    private String jobType;

    public Worker(Context context, String jobType) {
        this.context = null;
        this.context = context;
        this.jobType = jobType;
    }

    public abstract void execute(Job job);

    public Context getContext() {
        return this.context;
    }

    public String getJobType() {
        return this.jobType;
    }
}
