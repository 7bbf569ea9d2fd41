/*
 * Dialog fragment that shows one message and finishes its host activity when left by OK or the
 * back key. The message from setMessage is saved under FRAG_TAG so a recreated dialog shows the
 * same text.
 */
package com.miui.backup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

public class MiAsistAlertDialog extends DialogFragment {
    public static final String FRAG_TAG = "MiAsistAlertDialog";
    private String mMessage = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation setMessage has not run on the new instance, so the message is read back
        // from the saved state.
        if (TextUtils.isEmpty(mMessage)) {
            mMessage = savedInstanceState.getString(FRAG_TAG);
        }
        AlertDialog dlg = new AlertDialog.Builder(getActivity()).setMessage(mMessage)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).create();
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key-up is consumed, and it finishes the activity; the key-down and
                // other keys fall through to the default handling.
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
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FRAG_TAG, mMessage);
    }
}
