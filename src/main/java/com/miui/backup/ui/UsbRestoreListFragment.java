/*
 * Lists USB backups as radio-button preferences, one per backup, and tracks which one is chosen.
 * updateUsbRestoreList replaces the entries, keys each by its backup date as a decimal string and
 * checks the first. mSelectKey holds the chosen key, and getSelectDescriptor turns it back into a
 * descriptor by comparing dates. Each summary gives the size plus counts of system-data and app
 * items, skipping items that Customization blacklists.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.text.format.DateUtils;

import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.support.preference.PreferenceFragment;
import com.miui.support.preference.RadioButtonPreference;
import com.miui.support.text.ExtraTextUtils;

import java.util.ArrayList;

public class UsbRestoreListFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    private static final String TAG = "Usb:BackupListFragment";
    private ArrayList<BackupDescriptor> mBackupDescriptors;
    private String mSelectKey;

    public interface RestoreListListener {
        public void onItemSelected(String key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        addPreferencesFromResource(R.xml.flash_drive_backup_list);
    }

    /**
     * Needs a prior updateUsbRestoreList with a non-empty list, which sets both fields. It matches
     * by date, so if two backups share a timestamp the first one in list order is returned; if
     * none matches it returns null.
     */
    public BackupDescriptor getSelectDescriptor() {
        for (BackupDescriptor descriptor : mBackupDescriptors) {
            if (descriptor.date == Long.parseLong(mSelectKey)) {
                return descriptor;
            }
        }
        return null;
    }

    public void updateUsbRestoreList(ArrayList<BackupDescriptor> descriptors) {
        Activity activity = getActivity();
        // Before attach or after detach there is no context to build preferences with, so the old
        // list and selection are kept.
        if (activity == null) {
            BackupLog.w(TAG, "updateUsbRestoreList: activity is null");
            return;
        }

        mBackupDescriptors = descriptors;
        // Clears all entries first, so every call fully replaces the list instead of adding to it.
        getPreferenceScreen().removeAll();
        for (int i = 0; i < descriptors.size(); i++) {
            BackupDescriptor descriptor = descriptors.get(i);
            String timeText = DateUtils.formatDateRange(activity, descriptor.date, descriptor.date,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            RadioButtonPreference preference = new RadioButtonPreference(activity);
            preference.setKey(Long.toString(descriptor.date));
            preference.setTitle(timeText);
            preference.setSummary(getSummary(activity, descriptor));
            // Not persisted, so the selection comes only from mSelectKey and the first entry,
            // never from stored preferences.
            preference.setPersistent(false);
            preference.setOnPreferenceChangeListener(this);
            getPreferenceScreen().addPreference(preference);

            // The first entry is checked and selected by default; with an empty list mSelectKey
            // keeps its previous value.
            if (i == 0) {
                preference.setChecked(true);
                mSelectKey = Long.toString(descriptor.date);
            }
        }
    }

    private String getSummary(Context context, BackupDescriptor descriptor) {
        if (descriptor == null || descriptor.packages == null) {
            return "";
        }

        // Counts only items not on the blacklist, so a backup of blacklisted packages alone shows
        // just its size.
        int appCount = 0;
        int dataCount = 0;
        for (BackupDescriptor.PkgInfo info : descriptor.packages) {
            boolean isData = Utils.isSystemItem(info.packageName, info.feature);
            // skip item in black list
            if (Customization.isInBlackList(info.packageName, info.feature)) {
                continue;
            }
            if (isData) {
                dataCount++;
            } else {
                appCount++;
            }
        }

        String binding = context.getString(R.string.comma_seperator);
        String formatter = ExtraTextUtils.formatFileSize(context, descriptor.size);
        // Parts are added in a fixed order of size, system data, apps, auto backup, each joined by
        // the separator; for example 3 data items and no apps give the size followed by the 3-item
        // data text, with the app part left out.
        if (dataCount > 0) {
            formatter = formatter
                    + binding
                    + context.getResources().getQuantityString(
                            R.plurals.backup_items_sysdata_tailer, dataCount, dataCount);
        }
        if (appCount > 0) {
            formatter = formatter
                    + binding
                    + context.getResources().getQuantityString(
                            R.plurals.backup_items_app_tailer, appCount, appCount);
        }
        if (descriptor.autoBackup) {
            formatter = formatter + binding + context.getString(R.string.auto_backup);
        }
        return formatter;
    }

    public void setRadioButtonPreferenceEnabled(boolean enabled) {
        int count = getPreferenceScreen().getPreferenceCount();
        for (int i = 0; i < count; i++) {
            RadioButtonPreference rbPref = (RadioButtonPreference) getPreferenceScreen()
                    .getPreference(i);
            rbPref.setEnabled(enabled);
            // Enabling checks the selected entry again, and disabling unchecks all. mSelectKey
            // is left unchanged.
            rbPref.setChecked(enabled && rbPref.getKey().equals(mSelectKey));
        }
    }

    /**
     * Checks only the entry whose key equals selectedKey and unchecks the rest, giving
     * single-choice behaviour across separate preferences.
     */
    private void updateRadioButtonPreference(String selectedKey) {
        int count = getPreferenceScreen().getPreferenceCount();
        for (int i = 0; i < count; i++) {
            RadioButtonPreference pref = (RadioButtonPreference) getPreferenceScreen()
                    .getPreference(i);
            pref.setChecked(pref.getKey().equals(selectedKey));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Returning false for the entry that is already selected rejects the change, so tapping it
        // again cannot uncheck it.
        if (key.equals(mSelectKey)) {
            return false;
        }
        // The others are unchecked and the key stored before returning true, which lets the tapped
        // entry apply its own checked state.
        updateRadioButtonPreference(key);
        mSelectKey = key;
        return true;
    }
}
