package com.miui.backup.winzipaes;

import android.app.Activity;
import android.preference.PreferenceActivity;

/**
 * Ends the encryption setup when the fragment is shown as a panel inside a PreferenceActivity. It
 * returns OK if encryption was enabled and CANCELED otherwise.
 */
public class EnableEncryptPad extends EnableEncryptBase {

	@Override
	protected void encryptDone(boolean enable) {
		Activity activity = getActivity();
		if (activity instanceof PreferenceActivity) {
			PreferenceActivity preferenceAc = (PreferenceActivity) activity;
			preferenceAc.finishPreferencePanel(this, enable ? Activity.RESULT_OK
					: Activity.RESULT_CANCELED, null);
		}
	}
}
