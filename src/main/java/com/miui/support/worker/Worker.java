/*
 * Abstract base for code that runs a Job: it stores an Android Context and a job type string fixed
 * at construction, and subclasses supply execute.
 */
package com.miui.support.worker;

import android.content.Context;

/**
 * 工作者
 *
 */

public abstract class Worker {
    private Context context = null;
    private String jobType = null;

    public Worker(Context context, String jobType) {
        this.context = context;
        this.jobType = jobType;
    }

    /**
     * 执行任务
     *
     * @param job 任务
     */
    public abstract void execute(Job job);

    /**
     * 获取上下文
     *
     * @return 返回上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取任务类型
     *
     * @return 返回任务类型
     */
    public String getJobType() {
        return this.jobType;
    }
}
