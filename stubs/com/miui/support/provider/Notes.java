/*
 * Stand-in for the vendor SDK's com.miui.support.provider.Notes, the contract of the notes app's
 * (com.miui.notes) provider: the data table's URI as written by a sync adapter.
 */
package com.miui.support.provider;

import android.net.Uri;

public class Notes {

    private static final String AUTHORITY = "com.miui.notes";

    public static class Data {
        public static final Uri CONTENT_URI_FOR_SYNC_ADAPTER = Uri.parse("content://" + AUTHORITY + "/data")
                .buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }
}
