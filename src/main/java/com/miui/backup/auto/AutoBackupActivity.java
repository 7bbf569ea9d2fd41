/*
 * Hosts the phone settings fragment for auto backup as the whole content view.
 */
package com.miui.backup.auto;

import android.os.Bundle;

import com.miui.support.preference.PreferenceActivity;

public class AutoBackupActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AutoBackupFragmentPhone fragment = new AutoBackupFragmentPhone();
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

}
