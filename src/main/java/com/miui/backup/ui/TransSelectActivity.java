package com.miui.backup.ui;

import android.os.Bundle;

public class TransSelectActivity extends BaseActivity {

    private TransSelectFragmentBase mFragment;

    @Override
    public void onBackPressed() {
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (TransSelectFragmentBase) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = new TransSelectFragmentBase();
            mFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
