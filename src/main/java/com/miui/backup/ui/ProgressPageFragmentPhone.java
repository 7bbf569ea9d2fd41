/*
 * Phone variant of the progress page, hosted in its own activity under a fixed tag.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.backup.R;

public class ProgressPageFragmentPhone extends ProgressPageFragmentBase {

    public static final String FRAG_TAG = ProgressPageFragmentPhone.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    protected void onResult(boolean finishTask, Intent data) {
        // An unfinished task sets no result, so the caller sees the Activity default,
        // RESULT_CANCELED.
        if (finishTask) {
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }
}
