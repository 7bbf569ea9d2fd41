/*
 * Pad variant of the progress page, shown as a settings-style panel inside a PreferenceActivity.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.R;

public class ProgressPageFragmentPad extends ProgressPageFragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setThemeRes(R.style.Theme_DayNight_Settings);
    }

    @Override
    protected void onResult(boolean finishTask, Intent data) {
        // A finished task closes the panel with RESULT_OK and data, anything else with
        // RESULT_CANCELED; outside a PreferenceActivity the result is dropped.
        int resultCode = finishTask ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Activity activity = getActivity();
        if (activity instanceof PreferenceActivity) {
            ((PreferenceActivity)activity).finishPreferencePanel(this, resultCode, data);
        }
    }
}
