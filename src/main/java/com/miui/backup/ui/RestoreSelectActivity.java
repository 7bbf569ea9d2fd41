/*
 * Restore selection screen that shows a new RestoreSelectFragmentPhone and overrides
 * ableToSwitchSetting to return true.
 */
package com.miui.backup.ui;

import android.app.Fragment;

public class RestoreSelectActivity extends SelectActivity {
    @Override
    protected Fragment getFragment() {
        return new RestoreSelectFragmentPhone();
    }
    @Override
    protected boolean ableToSwitchSetting() {
        return true;
    }
}
