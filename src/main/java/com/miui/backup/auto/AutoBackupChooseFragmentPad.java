/*
 * On tablet layouts, opens the detail page as a preference panel of the host activity.
 */
package com.miui.backup.auto;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.ui.DetailFragmentPad;

public class AutoBackupChooseFragmentPad extends AutoBackupChooseFragmentBase {

    @SuppressWarnings("unused")
    private static final String TAG = "Backup:AutoBackupChooseFragmentPad";

    @Override
    protected void startDetailPage(Bundle args) {
        Activity a = getActivity();
        // When the host is not a PreferenceActivity, nothing opens.
        if (a instanceof PreferenceActivity) {
            PreferenceActivity activity = (PreferenceActivity) a;
            // This fragment is the result target, with request code 101, so the base class's
            // onActivityResult saves the choice.
            activity.startPreferencePanel(DetailFragmentPad.class.getName(), args, 0, null, this,
                    101);
        }
    }
}
