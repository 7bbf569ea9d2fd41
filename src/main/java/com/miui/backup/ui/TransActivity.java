/*
 * Shows one TransFragmentBase full screen and keeps a single live instance: on create it finishes
 * any earlier instance still held by a static weak reference. The back key goes to the fragment
 * first and falls through to the default only when the fragment does not handle it.
 */
package com.miui.backup.ui;

import android.os.Bundle;

import com.miui.backup.BackupLog;

import java.lang.ref.WeakReference;

public class TransActivity extends BaseActivity {

    private static final String TAG = "TransActivity";

    /**
     * The most recently created instance; weak, so a finished activity can still be collected.
     */
    private static WeakReference<TransActivity> sRef;

    private TransFragmentBase mFragment;

    @Override
    public void onBackPressed() {
        boolean handled = false;
        if (mFragment instanceof TransFragmentBase) {
            handled = mFragment.onBackPressed();
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses a fragment the framework restored under FRAG_TAG; a new one gets the intent
        // extras as its arguments.
        mFragment = (TransFragmentBase) getFragmentManager().findFragmentByTag(TransFragmentBase.FRAG_TAG);
        if (mFragment == null) {
            mFragment = new TransFragmentBase();
            mFragment.setArguments(getIntent().getExtras());
        }

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFragment, TransFragmentBase.FRAG_TAG)
                .commit();

        TransActivity lastInstance = sRef == null ? null : sRef.get();
        // The self check and the isDestroyed check make sure only a different, still-live instance
        // is finished before this one takes its place.
        if (lastInstance != null && lastInstance != this && !lastInstance.isDestroyed()) {
            lastInstance.finish();
            BackupLog.i(TAG, "finish last instance first");
        }
        sRef = new WeakReference<>(this);
    }
}
