/*
 * Tablet variant: applies the settings theme, shows the time picker as a child fragment, and opens
 * the choose page as a preference panel.
 */
package com.miui.backup.auto;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.R;
import com.miui.backup.Utils;

public class AutoBackupFragmentPad extends AutoBackupFragmentBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so this theme replaces the one the base set.
        setThemeRes(R.style.Theme_DayNight_Settings);
    }

    @Override
    protected void showTimePicker() {
        int hour = AutoBackup.getAutoBackupHour(getActivity());
        int minute = AutoBackup.getAutoBackupMinute(getActivity());
        // Starts from the stored time, which is 02:30 when nothing has been saved.
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setParams(this, hour, minute);
        Utils.showChildFragmentCompat(this, fragment, TimePickerDialogFragment.FRAG_TAG);
    }

    @Override
    protected void startAutoBackupChoosePage() {
        Activity a = getActivity();
        // The choose page opens only when the host is a PreferenceActivity; otherwise the click
        // does nothing.
        if (a instanceof PreferenceActivity) {
            PreferenceActivity activity = (PreferenceActivity) a;
            Bundle mBundle = new Bundle();
            // REQUEST_AUTOBACKUP_CHOOSE makes the base onActivityResult reschedule when the panel
            // returns.
            activity.startPreferencePanel(AutoBackupChooseFragmentPad.class.getName(), mBundle, 0,
                    null, this, REQUEST_AUTOBACKUP_CHOOSE);
        }
    }
}
