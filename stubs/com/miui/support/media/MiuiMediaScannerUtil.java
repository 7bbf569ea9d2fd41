/*
 * Stand-in for the vendor SDK's com.miui.support.media.MiuiMediaScannerUtil: asks the platform
 * media scanner to scan a file or a folder (which also drops entries of files gone from it).
 */
package com.miui.support.media;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MiuiMediaScannerUtil {

    public static void scanFolder(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanSingleFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
