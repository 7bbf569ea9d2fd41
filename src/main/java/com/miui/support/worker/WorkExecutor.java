package com.miui.support.worker;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued jobs one after another on its own thread, each on the worker whose job type equals
 * the job's type. A JobStop ends the thread; jobs without a worker are dropped.
 */
public class WorkExecutor implements Runnable {
    private static final String TAG = "WorkExecutor";
    private Map<String, Worker> workers = new HashMap<>();
    private BlockingQueue<Job> jobs = new LinkedBlockingQueue<>();
    private Thread thread;
    private boolean stopped;
    private int pendingStops;

    public synchronized void addWorker(Worker worker) {
        workers.put(worker.getJobType(), worker);
    }

    /**
     * Starts the thread; a second call while it runs does nothing.
     */
    public synchronized void start() {
        stopped = false;
        if (thread == null) {
            thread = new Thread(this, TAG);
            thread.start();
        }
    }

    /**
     * Queues a JobStop, so jobs put before it still run.
     */
    public synchronized void stop() {
        if (thread != null && !stopped) {
            put(new JobStop());
            pendingStops++;
            stopped = true;
        }
    }

    /**
     * Never blocks.
     */
    public void put(Job job) {
        jobs.add(job);
    }

    @Override
    public void run() {
        while (true) {
            Job job;
            try {
                job = jobs.take();
            } catch (InterruptedException e) {
                break;
            }
            if (JobStop.TYPE.equals(job.getType())) {
                synchronized (this) {
                    if (pendingStops > 0 && (--pendingStops > 0 || !stopped)) {
                        continue;
                    }
                    thread = null;
                    stopped = false;
                }
                break;
            }
            Worker worker;
            synchronized (this) {
                worker = workers.get(job.getType());
            }
            if (worker == null) {
                Log.d(TAG, "no worker for " + job.getType());
                continue;
            }
            try {
                worker.execute(job);
            } catch (RuntimeException e) {
                Log.e(TAG, "execute " + job.getType(), e);
            }
        }
    }
}
