/*
 * Mutable holder for one backup or restore command's display state: its title, size text, progress
 * and a status taken from the CMD_ constants.
 */
package com.miui.backup;

public class CmdRunningInfo {
    public static final int CMD_CANCELED = 6;
    public static final int CMD_FAILED = 5;
    public static final int CMD_FINISHED = 4;
    public static final int CMD_NONE = -1;
    public static final int CMD_PENDING = 0;
    public static final int CMD_POST_RUNNING = 3;
    public static final int CMD_PRE_RUNNING = 1;
    public static final int CMD_RUNNING = 2;

    public String finishedSize = "";
    public boolean isBackup;
    public int progress;
    /**
     * Volatile, so a status change made on one thread is seen by other threads reading it.
     */
    public volatile int status = CMD_PENDING;
    public String title = "";
}
