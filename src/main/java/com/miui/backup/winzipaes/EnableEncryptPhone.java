package com.miui.backup.winzipaes;

import android.app.Activity;

/**
 * Ends the encryption setup by finishing the host activity. RESULT_OK is set only when encryption
 * was enabled.
 */
public class EnableEncryptPhone extends EnableEncryptBase {

	@Override
	protected void encryptDone(boolean enable) {
		if (enable) {
			getActivity().setResult(Activity.RESULT_OK);
		}
		getActivity().finish();
	}
}
