/*
 * Job subclass whose type is always the string held in TYPE.
 */
package com.miui.support.worker;

/**
 * 停止任务
 *
 */

public class JobStop extends Job {
    public static String TYPE = "job#stop";

    @Override
    public String getType() {
        return TYPE;
    }
}
