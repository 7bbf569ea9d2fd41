/*
 * Opens restore selection as a RestoreSelectFragmentPad panel inside the hosting
 * PreferenceActivity. The result goes to the fragment given by setParentFragment, under
 * REQUEST_RESTORESELECT. In any other activity, a tap opens nothing.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class LocalBackupFragmentPad extends LocalBackupFragmentBase {

    private Fragment mParent;

    public void setParentFragment(Fragment parent) {
        mParent = parent;
    }

    @Override
    protected void switchToRestoreSelectPage(Bundle arguments) {
        Activity activity = getActivity();
        if (activity instanceof PreferenceActivity) {
            ((PreferenceActivity) activity).startPreferencePanel(
                    RestoreSelectFragmentPad.class.getName(), arguments,
                    0, null, mParent, REQUEST_RESTORESELECT);
        }
    }

}
