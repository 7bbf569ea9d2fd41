/*
 * Stand-in for the vendor SDK's com.miui.support.provider.BatchOperation: collects provider
 * operations and applies them in one batch, giving the URI of the first result (null on failure).
 */
package com.miui.support.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class BatchOperation {

    private static final String TAG = "BatchOperation";
    private final ContentResolver mResolver;
    private final String mAuthority;
    private final ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();

    public BatchOperation(ContentResolver resolver, String authority) {
        mResolver = resolver;
        mAuthority = authority;
    }

    public void add(ContentProviderOperation operation) {
        mOperations.add(operation);
    }

    public Uri execute() {
        if (mOperations.isEmpty()) {
            return null;
        }
        try {
            ContentProviderResult[] results = mResolver.applyBatch(mAuthority, mOperations);
            return results.length > 0 ? results[0].uri : null;
        } catch (Exception e) {
            Log.e(TAG, "applyBatch failed", e);
            return null;
        } finally {
            mOperations.clear();
        }
    }
}
