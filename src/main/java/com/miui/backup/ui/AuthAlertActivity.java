/*
 * Shows a two-button dialog worded for backup or for restore, chosen by the IS_BACKUP extra. It
 * reports the choice through the ResultReceiver found under "key_receiver": RESULT_OK for agree
 * and RESULT_CANCELED for deny, and finishes after either. Closing on an outside touch is turned
 * off through reflection, so only the buttons end the dialog.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Window;

import com.android.internal.app.AlertController;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.ReflectUtils;
import com.miui.support.app.AlertActivity;

public class AuthAlertActivity extends AlertActivity implements DialogInterface.OnClickListener  {
    private static final String TAG = "AuthAlertActivity";

    public static final String IS_BACKUP = "is_backup";

    private ResultReceiver mResultReceiver;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons are set up; any other value sends nothing and
        // leaves the activity open.
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                mResultReceiver.send(Activity.RESULT_OK, null);
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mResultReceiver.send(Activity.RESULT_CANCELED, null);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BackupLog.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras holding the receiver.
        Bundle received = getIntent().getExtras();
        boolean isBackup = received.getBoolean(IS_BACKUP, false);
        mResultReceiver = received.getParcelable("key_receiver");

        int titleId = isBackup?
                R.string.alert_title_backup_to_miasist :
                    R.string.alert_title_restore_from_miasist;
        int msgId = isBackup?
                R.string.alert_message_backup_to_miasist :
                    R.string.alert_message_restore_from_miasist;

        AlertController.AlertParams p = mAlertParams;
        p.mTitle = getString(titleId);
        p.mMessage = getString(msgId);
        p.mNegativeButtonText = getString(R.string.alert_button_deny);
        p.mNegativeButtonListener = this;
        p.mPositiveButtonText = getString(R.string.alert_button_agree_and_continue);
        p.mPositiveButtonListener = this;
        setupAlert();
        // Calls Window.setCloseOnTouchOutside(false) through reflection.
        ReflectUtils.invokeMethod(getWindow(),
                ReflectUtils.getMethod(Window.class, "setCloseOnTouchOutside", boolean.class),
                Boolean.FALSE);
    }
}
