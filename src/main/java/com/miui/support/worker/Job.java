package com.miui.support.worker;

/**
 * 任务
 *
 */
public abstract class Job {

    /**
     * 获取任务类型
     *
     * @return 返回任务类型
     */
    public abstract String getType();
}
