/*
 * Select screen whose content is the phone fragment for choosing what auto backup includes.
 */
package com.miui.backup.auto;

import android.app.Fragment;

import com.miui.backup.ui.SelectActivity;

public class AutoBackupChoose extends SelectActivity {

    @Override
    protected Fragment getFragment() {
        return new AutoBackupChooseFragmentPhone();
    }

}
