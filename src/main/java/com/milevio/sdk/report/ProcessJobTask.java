/*
 * Lets ReportManager hand processing of a single Report to an executor as a Runnable.
 */
package com.milevio.sdk.report;

class ProcessJobTask implements Runnable {

    final ReportManager owner;
    final Report job;

    ProcessJobTask(ReportManager outer, Report innerJob) {
        owner = outer;
        job = innerJob;
    }

    @Override
    public void run() {
        owner.processReport(job);
    }
}
