/*
 * Shows an error alert with a title and message taken from intent extras, turning the screen on so
 * it is seen. An empty or absent title falls back to a default stopped-task string, and the
 * message may be null. Pressing OK finishes the activity; the dialog is built directly in
 * onCreate.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.miui.backup.R;

public class ExceptionAlertActivity extends Activity{

	public static final String EXCEPTION_TITLE_EXTRA="exception_title";
	public static final String EXCEPTION_MESSAGE_EXTRA="exception_message";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		String title = getIntent().getStringExtra(EXCEPTION_TITLE_EXTRA);
		if(TextUtils.isEmpty(title)){
			title = getString(R.string.task_stopped_exception);
		}
		String content = getIntent().getStringExtra(EXCEPTION_MESSAGE_EXTRA);
		new AlertDialog.Builder(this)
		.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.setTitle(title).setMessage(content).show();
	}
	
}
