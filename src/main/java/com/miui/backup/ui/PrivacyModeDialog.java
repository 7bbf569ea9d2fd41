/*
 * Blocking notice that shows a title and message and is left only by finishing the host activity.
 * It is not cancelable and ignores taps outside, and both its OK button and the back key finish
 * the activity. Title and message are saved under KEY_TITLE and KEY_MESSAGE so a recreated dialog
 * shows the same text.
 */
package com.miui.backup.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.miui.support.app.AlertDialog;

public class PrivacyModeDialog extends DialogFragment {
    public static final String KEY_MESSAGE = "m";
    public static final String KEY_TITLE = "t";
    private String mTitle;
    private String mMessage;
    public static final String FRAG_TAG = PrivacyModeDialog.class.getName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setters ran only on the original instance, so each empty field is
        // read back from the saved state.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = savedInstanceState.getString(KEY_TITLE);
        }
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = savedInstanceState.getString(KEY_MESSAGE);
        }
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage).setCancelable(false)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).create();
        // Together with setCancelable(false), this leaves OK and back as the only ways out.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key-up is consumed and finishes the activity; other keys and the
                // key-down fall through.
                if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return dlg;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, mTitle);
        outState.putString(KEY_MESSAGE, mMessage);
    }
}
