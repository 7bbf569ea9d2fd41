package com.miui.backup.ui;

import android.app.Fragment;

public class BackupSelectActivity extends SelectActivity {
    @Override
    protected Fragment getFragment() {
        return new BackupSelectFragmentPhone();
    }

    @Override
    protected boolean ableToSwitchSetting() {
        return true;
    }
}
