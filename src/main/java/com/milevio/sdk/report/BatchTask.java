/*
 * Wraps a list of finished reports so that ReportManager.handleReports can run on an executor as a
 * Runnable.
 */
package com.milevio.sdk.report;

import java.util.ArrayList;

class BatchTask implements Runnable {

    final ArrayList jobs;
    final ReportManager owner;

    BatchTask(ReportManager outer, ArrayList finishedJobs) {
        owner = outer;
        jobs = finishedJobs;
    }

    @Override
    public void run() {
        owner.handleReports(jobs);
    }
}
