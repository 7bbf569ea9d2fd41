package com.miui.backup.ui;

import android.os.Bundle;

/**
 * Hosts ScanSoftApFragment, which reads extra_is_reconnecting from this activity's intent.
 */
public class ScanSoftApActivity extends BaseActivity {

    private ScanSoftApFragment mFragment;

    @Override
    public void onBackPressed() {
        // The fragment finishes this activity itself, after asking once hosts are listed.
        mFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (ScanSoftApFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = new ScanSoftApFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
