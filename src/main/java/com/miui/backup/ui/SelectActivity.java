package com.miui.backup.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts the selection fragment that a subclass names, with the intent extras as its arguments.
 */
public abstract class SelectActivity extends BaseActivity {

    private Fragment mFragment;

    protected abstract Fragment getFragment();

    @Override
    public void onBackPressed() {
        if (mFragment instanceof SelectFragmentBase && ((SelectFragmentBase) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment is kept.
        mFragment = getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = getFragment();
            mFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
