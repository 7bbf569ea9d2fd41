/*
 * Runs submitted tasks on one shared, process-wide cached thread pool, which creates threads on
 * demand and reuses idle ones.
 */
package com.drasanor.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner
{

    static ExecutorService executor = Executors.newCachedThreadPool();

    public TaskRunner()
    {
    }

    public static void execute(Runnable runnable)
    {
        executor.execute(runnable);
    }

}
