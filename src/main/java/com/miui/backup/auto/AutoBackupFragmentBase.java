/*
 * Settings screen for auto backup: an on/off switch, a weekday picker, a time row and a link to
 * the page for choosing what to back up. Each change is written through AutoBackup and then
 * followed by updateBackupSettings, so the scheduled job follows the new values. Turning the
 * switch on while the lock screen is secured first requires password confirmation, and the switch
 * is stored as on only when that returns RESULT_OK. Subclasses decide how the time picker and the
 * choose page are shown. The nested dialog fragment reports the picked time to its target
 * fragment's listener.
 */
package com.miui.backup.auto;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.WeekdayPreference;
import com.miui.backup.utils.Compat;
import com.miui.support.app.ActionBar;
import com.miui.support.app.TimePickerDialog;
import com.miui.support.preference.PreferenceFragment;
import com.miui.support.widget.TimePicker;

import java.util.Calendar;

public abstract class AutoBackupFragmentBase extends PreferenceFragment {

    /**
     * The 12-hour pattern puts the AM/PM marker before the hour; the 24-hour pattern gives "02:30"
     * for hour 2, minute 30.
     */
    private final static String M12 = " aa h:mm";
    private final static String M24 = "kk:mm";
    private static final String TAG = "AutoBackupFragmentBase";

    private static final String PREF_KEY_AUTO_BACKUP_CHOOSE = "local_auto_backup_choose";

    public static final int REQUEST_AUTOBACKUP_CHOOSE = 1;
    private static final int REQUEST_CODE_CONFIRM_PASSWORD = 2;

    private CheckBoxPreference mAutoBackup;
    private Preference mAutoBackupChoose;
    private Preference mAutoBackupTime;
    private WeekdayPreference mDatePref;

    /**
     * Called from onResume, so the time summary reflects the stored time after returning from
     * other screens.
     */
    private void refreshUI() {
        updateTimeUI(AutoBackup.getAutoBackupHour(getActivity()),
                AutoBackup.getAutoBackupMinute(getActivity()));
    }

    /**
     * Stores the checkbox state as the system-wide flag, then reschedules or cancels through
     * AutoBackupService.
     */
    private void updateAutoBackup() {
        AutoBackup.setAutoBackupEnabled(getActivity(), mAutoBackup.isChecked());
        AutoBackup.updateBackupSettings(getActivity());
    }

    /**
     * Builds today's date with the given hour and minute only to format it; the date part is not
     * shown.
     */
    private void updateTimeUI(int hour, int minute) {
        String pattern = DateFormat.is24HourFormat(getActivity()) ? M24 : M12;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        mAutoBackupTime.setSummary(DateFormat.format(pattern, c));
    }

    protected abstract void showTimePicker();

    protected abstract void startAutoBackupChoosePage();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_AUTOBACKUP_CHOOSE:
                AutoBackup.updateBackupSettings(getActivity());
                break;
            case REQUEST_CODE_CONFIRM_PASSWORD:
                // The switch was turned back off when confirmation started, so it is checked and
                // saved only after a successful confirmation.
                if (resultCode == Activity.RESULT_OK) {
                    mAutoBackup.setChecked(true);
                    updateAutoBackup();
                } else {
                    BackupLog.i(TAG, "failed to confirm password. keep switch off.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the weekday preference is handled. The change is always accepted, and it is saved only
     * while the fragment is attached to an activity.
     */
    private Preference.OnPreferenceChangeListener mOnPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (AutoBackup.PREF_KEY_AUTO_BACKUP_DATE.equals(preference.getKey())) {
                WeekdayPreference.DaysOfWeek value = (WeekdayPreference.DaysOfWeek) newValue;
                Activity activity = getActivity();
                if (activity != null) {
                    // Stores the picker's encoded day set, the same int read back in onCreate.
                    AutoBackup.setAutoBackupDate(activity, value.getCoded());
                    AutoBackup.updateBackupSettings(activity);
                }
            }
            return true;
        }
    };

    /**
     * Saves the hour and minute, updates the summary at once, then reschedules; it is skipped if
     * the fragment is detached.
     */
    private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Activity activity = getActivity();
            if (activity != null) {
                AutoBackup.setAutoBackupHour(activity, hourOfDay);
                AutoBackup.setAutoBackupMinute(activity, minute);
                AutoBackupFragmentBase.this.updateTimeUI(hourOfDay, minute);
                AutoBackup.updateBackupSettings(activity);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base theme; the tablet subclass replaces it after this call.
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        addPreferencesFromResource(R.xml.local_auto_backup);

        mAutoBackup = (CheckBoxPreference) findPreference(AutoBackup.PREF_KEY_AUTO_BACKUP);
        mAutoBackupTime = (Preference) findPreference(AutoBackup.PREF_KEY_AUTO_BACKUP_TIME);
        mAutoBackupChoose = (Preference) findPreference(PREF_KEY_AUTO_BACKUP_CHOOSE);

        mDatePref = (WeekdayPreference) findPreference(AutoBackup.PREF_KEY_AUTO_BACKUP_DATE);
        // Seeds the weekday picker from the stored code before the listener is attached.
        WeekdayPreference.DaysOfWeek days = new WeekdayPreference.DaysOfWeek(AutoBackup.getAutoBackupDate(getActivity()));
        mDatePref.setDaysOfWeek(days);
        mDatePref.setOnPreferenceChangeListener(mOnPreferenceChangeListener);

        // The checkbox is taken from Settings.System rather than from its own stored preference
        // state.
        boolean backupEnable = AutoBackup.getAutoBackupEnabled(getActivity());
        mAutoBackup.setChecked(backupEnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        if (preference == mAutoBackup) {
            // Runs after the click has already toggled the checkbox. Turning it on with a secured
            // lock screen opens the system settings password-confirmation screen instead of
            // saving.
            if (mAutoBackup.isChecked() && Compat.isLockscreenSecure(getActivity())) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.MiuiConfirmCommonPassword"));
                startActivityForResult(intent, REQUEST_CODE_CONFIRM_PASSWORD);
                // The switch stays off until onActivityResult sees RESULT_OK for
                // REQUEST_CODE_CONFIRM_PASSWORD.
                mAutoBackup.setChecked(false);
            } else {
                updateAutoBackup();
            }

        } else if (preference == mAutoBackupTime) {
            showTimePicker();
        } else if (preference == mAutoBackupChoose) {
            startAutoBackupChoosePage();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
        }
    }

    /**
     * Time picker dialog whose picked time goes to the target fragment's listener. setParams must
     * be called before it is shown.
     */
    public static class TimePickerDialogFragment extends DialogFragment {
        public static final String FRAG_TAG = AutoBackupFragmentBase.class.getName()
                + "$" + TimePickerDialogFragment.class.getSimpleName();

        private int mHour;
        private int mMinute;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AutoBackupFragmentBase fragment = null;
            Fragment target = getTargetFragment();
            if (target instanceof AutoBackupFragmentBase) {
                fragment = (AutoBackupFragmentBase) target;
            }
            // If the target is not an AutoBackupFragmentBase, the listener is null and the picked
            // time is not stored.
            return new TimePickerDialog(getActivity(), fragment != null ? fragment.mOnTimeSetListener : null, mHour, mMinute, DateFormat.is24HourFormat(getActivity()));
        }

        public void setParams(Fragment fragment, int hour, int minute) {
            setTargetFragment(fragment, 0);
            mHour = hour;
            mMinute = minute;
        }

    }
}
