/*
 * Tablet variant of the main backup page. Each navigation hook opens a panel inside the hosting
 * PreferenceActivity, naming this fragment as result target with the request code the base
 * onActivityResult expects. When the host is not a PreferenceActivity, those hooks do nothing, and
 * finishPage goes back through the activity.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.miui.backup.R;
import com.miui.backup.winzipaes.EnableEncryptPad;

public class MainFragmentPad extends MainFragmentBase {
    @Override
    public void onStart() {
        // The title is applied again on every start, in addition to the base onCreate call.
        super.onStart();
        setUpActionBar();
    }

    @Override
    protected boolean switchToBackupSelectPage(Bundle extras) {
        Activity activity = getActivity();
        if (activity instanceof PreferenceActivity) {
            ((PreferenceActivity) activity).startPreferencePanel(BackupSelectFragmentPad.class.getName(),
                    extras, 0, null, this, REQUEST_START_BACKUP);
        }
        return false;
    }

    @Override
    protected void finishPage() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    protected void switchToProgressPage() {
        Activity activity = getActivity();
        if (activity instanceof PreferenceActivity) {
            ((PreferenceActivity) activity).startPreferencePanel(ProgressPageFragmentPad.class.getName(), null, 0, null,
                    this, REQUEST_PROGRESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_Settings);
    }
    
    @Override
    protected void enableEncrypt() {
        Bundle b = new Bundle();
        b.putBoolean("enable_encrypt", true);
        Activity activity = getActivity();
        if (activity instanceof PreferenceActivity) {
            ((PreferenceActivity) activity).startPreferencePanel(EnableEncryptPad.class.getName(),
                    b, 0, null, this, REQUEST_ENABLE_ENCRYPT);
        }

    }
}
