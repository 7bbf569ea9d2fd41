/*
 * Shared settings for the file transfer connections: logging levels, a port range, socket buffer
 * sizes, the connect retry count and a metadata size limit. It also has helpers that choose a read
 * buffer size by file size and locate the log directory.
 */
package com.miui.backup.net;

import io.netty.handler.logging.LogLevel;

import com.miui.backup.Customization;

import java.io.File;

public class BRFileConstants {
    public static final boolean IS_DEBUG = true;
    public static final boolean IS_VERBOSE = false;
    private static final int LOG_LEVEL = 3;
    public static final LogLevel NETTY_LOG_LEVEL = LogLevel.INFO;

    public static final int START_PORT = 57383;
    public static final int END_PORT = 57386;

    public static final int SEND_BUFFER_SIZE = 64 * 1024;
    public static final int RECEIVE_BUFFER_SIZE = 64 * 1024;

    public static final int MAX_TRY_TIMES = 3;

    private static final int BUFFER_SIZE_OF_SMALL_FILE = 8 * 1024;
    private static final int BUFFER_SIZE_OF_BIG_FILE = 64 * 1024;
    private static final long MAX_SIZE_OF_SMALL_FILE = 4 * 1024 * 1024;

    public static final long MAX_META_SIZE = 1 * 1024 * 1024;

    /**
     * Files larger than 4 MiB get a 64 KiB buffer and all others 8 KiB; exactly 4194304 bytes
     * still gets 8192 because the comparison is strict.
     */
    public static int getBufferSize(long fileSize) {
        return (fileSize > MAX_SIZE_OF_SMALL_FILE)
                ? BUFFER_SIZE_OF_BIG_FILE : BUFFER_SIZE_OF_SMALL_FILE;
    }

    /**
     * Returns the "log" dir beside the trans temp backup root, creating it if needed.
     */

    private static File sLogRootDir;

    public static String getLogRootPath() {
        // The path is resolved once and cached, but existence is checked on every call; for a temp
        // root of /a/b/tmp the result is /a/b/log.
        if (sLogRootDir == null) {
            String tempPath = Customization.getTransTempBackupRootPath();
            sLogRootDir = new File(new File(tempPath).getParent() + File.separator + "log");
        }

        if (!sLogRootDir.exists()) {
            sLogRootDir.mkdirs();
        }

        return sLogRootDir.getPath();
    }
}
