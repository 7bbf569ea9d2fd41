/*
 * Stand-in for the statistics SDK's facade (com.milevio.sdk.h, a shrunk name). It uploads nothing:
 * it keeps the settings and counts the events in memory.
 */
package com.milevio.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class h {

    private static final Map<String, Integer> sCounts = new HashMap<>();
    private static Context sContext;
    private static boolean sUseSystemUploading;
    private static int sUploadPolicy;
    private static boolean sUploadNetwork;

    private h() {
    }

    /** Initialises the SDK with the app's id, key and channel. */
    public static synchronized void a(Context context, String appId, String appKey,
            boolean crashReport, String channel) {
        sContext = context.getApplicationContext();
    }

    /** Whether the system uploads the events. */
    public static synchronized void b(boolean useSystemUploading) {
        sUseSystemUploading = useSystemUploading;
    }

    /** The upload policy. */
    public static synchronized void a(int policy) {
        sUploadPolicy = policy;
    }

    /** Whether the events may be uploaded over any network. */
    public static synchronized void a(boolean anyNetwork) {
        sUploadNetwork = anyNetwork;
    }

    /** Records a count event. */
    public static void a(String event) {
        a(event, (i) null);
    }

    /** Records a count event with its parameters. */
    public static synchronized void a(String event, i params) {
        if (sContext == null) {
            return;
        }
        Integer n = sCounts.get(event);
        sCounts.put(event, n == null ? 1 : n + 1);
    }
}
