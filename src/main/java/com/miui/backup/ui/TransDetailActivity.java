package com.miui.backup.ui;

import android.os.Bundle;

/**
 * Hosts TransDetailFragment, which reads its data from DataHolder.
 */
public class TransDetailActivity extends BaseActivity {

    private TransDetailFragment mFragment;

    @Override
    public void onBackPressed() {
        // The selection goes back to the select page as this activity's result.
        mFragment.saveSelectResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (TransDetailFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = new TransDetailFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
