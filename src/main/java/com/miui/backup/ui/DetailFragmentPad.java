/*
 * Closes this panel through finishPreferencePanel when the host is a PreferenceActivity; under any
 * other host the result is dropped and nothing closes.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;

public class DetailFragmentPad extends DetailFragmentBase {
	@Override
	protected void onResult(int code, Intent data) {
		Activity activity = getActivity();
		if (activity instanceof PreferenceActivity) {
			PreferenceActivity host = (PreferenceActivity) activity;
			host.finishPreferencePanel(this, code, data);
		}
	}
}
