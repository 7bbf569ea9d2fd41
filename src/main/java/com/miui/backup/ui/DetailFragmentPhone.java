/*
 * Passes the result to the hosting activity's caller, then finishes that activity.
 */
package com.miui.backup.ui;

import android.content.Intent;

public class DetailFragmentPhone extends DetailFragmentBase {
	@Override
	protected void onResult(int code, Intent data) {
		getActivity().setResult(code, data);
		getActivity().finish();
	}
}
