package com.miui.backup.ui;

import android.os.Bundle;

/**
 * Hosts SoftApCreateFragment, which reads extra_is_reconnecting and old_device_type from this
 * activity's intent.
 */
public class SoftApCreateActivity extends BaseActivity {

    private SoftApCreateFragment mFragment;

    @Override
    public void onBackPressed() {
        // The fragment finishes this activity itself, after asking once the soft AP is up.
        mFragment.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (SoftApCreateFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = new SoftApCreateFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
