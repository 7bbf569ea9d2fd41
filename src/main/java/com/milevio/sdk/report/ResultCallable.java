/*
 * Wraps ReportManager.collectReports for the given queries as a Callable, so an executor can run
 * it and return the ReportResult.
 */
package com.milevio.sdk.report;

import java.util.concurrent.Callable;

class ResultCallable implements Callable<ReportResult> {

    final ReportQuery[] tasks;
    final ReportManager owner;

    ResultCallable(ReportManager outer, ReportQuery[] whichTasks) {
        owner = outer;
        tasks = whichTasks;
    }

    @Override
    public ReportResult call() {
        return owner.collectReports(tasks);
    }
}
