/*
 * Declares the key strings and value classes of the eight properties FileQueue keeps in its
 * PropertyList; each PropertyDefinition pairs a key with the class its value must have.
 */
package rensafen.typedef.receiver;

import rensafen.typedef.property.PropertyDefinition;

public class FileQueueDefinition {
    /**
     * Each key string here is used by exactly one definition below.
     */
    private static String FROM                       = "from";
    private static String DOWNLOADING_INDEX          = "downloadingIndex";
    private static String DOWNLOAD_PREVIEW_PATH      = "downloadPreviewPath";
    private static String TOTAL_SIZE                 = "totalSize";
    private static String TOTAL_FINISHED_SIZE        = "totalFinishedSize";
    private static String CURRENT_FILE_SIZE          = "currentFileSize";
    private static String CURRENT_FILE_FINISHED_SIZE = "currentFileFinishedSize";
    private static String SPEED                      = "speed";

    /**
     * These classes must agree with FileQueue's casts. DownloadingIndex is Integer to match its
     * int default and the Integer cast. Every size and Speed is Long to match the 0L defaults and
     * the Long casts.
     */
    public static PropertyDefinition From                       = new PropertyDefinition(FROM,                       String.class);
    public static PropertyDefinition DownloadingIndex           = new PropertyDefinition(DOWNLOADING_INDEX,          Integer.class);
    public static PropertyDefinition DownloadPreviewPath        = new PropertyDefinition(DOWNLOAD_PREVIEW_PATH,      String.class);
    public static PropertyDefinition TotalSize                  = new PropertyDefinition(TOTAL_SIZE,                 Long.class);
    public static PropertyDefinition TotalFinishedSize          = new PropertyDefinition(TOTAL_FINISHED_SIZE,        Long.class);
    public static PropertyDefinition CurrentFileSize            = new PropertyDefinition(CURRENT_FILE_SIZE,          Long.class);
    public static PropertyDefinition CurrentFileFinishedSize    = new PropertyDefinition(CURRENT_FILE_FINISHED_SIZE, Long.class);
    public static PropertyDefinition Speed                      = new PropertyDefinition(SPEED,                      Long.class);
}
