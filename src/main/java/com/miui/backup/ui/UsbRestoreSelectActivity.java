package com.miui.backup.ui;

import android.os.Bundle;

public class UsbRestoreSelectActivity extends BaseActivity {

    private UsbRestoreSelectFragment mFragment;

    @Override
    public void onBackPressed() {
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = (UsbRestoreSelectFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (mFragment == null) {
            mFragment = new UsbRestoreSelectFragment();
            mFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
        }
    }
}
