/*
 * Shows a dialog-styled activity carrying the message from the ALERT_MESSAGE extra with a single
 * OK button. A reflective call to Window.setCloseOnTouchOutside(false) keeps taps outside the
 * alert from closing it.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.android.internal.app.AlertController;
import com.miui.backup.BackupLog;
import com.miui.backup.ReflectUtils;
import com.miui.support.app.AlertActivity;

import java.lang.reflect.Method;

public class MiAsistAlertActivity extends AlertActivity {
    public static final String ALERT_MESSAGE = "alert_message";
    private static final String TAG = "MiAsistAlertActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackupLog.d(TAG , "onCreate: ");
        AlertController.AlertParams p = mAlertParams;
        Intent intent = getIntent();
        p.mMessage = intent.getStringExtra(ALERT_MESSAGE);
        p.mNegativeButtonText = getString(android.R.string.ok);
        setupAlert();
        Window w = getWindow();
        Method setCloseOnMethod = ReflectUtils.getMethod(Window.class, "setCloseOnTouchOutside", new Class[]{ boolean.class });
        ReflectUtils.invokeMethod(w, setCloseOnMethod, false);
    }

}
