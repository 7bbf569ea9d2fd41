/*
 * Stand-in for the vendor SDK's preference activity (com.miui.support.preference.PreferenceActivity):
 * the platform android.preference.PreferenceActivity, the host of header panels. A panel that ends
 * with finishPreferencePanel is popped off the panel stack and its result goes to the fragment that
 * opened it, under that fragment's request code.
 */
package com.miui.support.preference;

import android.app.Fragment;
import android.content.Intent;

public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    public void finishPreferencePanel(Fragment caller, int resultCode, Intent resultData) {
        if (!getFragmentManager().popBackStackImmediate()) {
            finish();
        }
        if (caller != null && caller.getTargetFragment() != null) {
            caller.getTargetFragment().onActivityResult(caller.getTargetRequestCode(), resultCode, resultData);
        }
    }
}
