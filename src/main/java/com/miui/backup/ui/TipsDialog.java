/*
 * Builds alert dialogs that cannot be dismissed without a button, with a title and message. The
 * short form shows a single "got it" neutral button. The long form picks its layout from cancelId:
 * 0 gives one neutral button, any other value a positive and negative pair.
 */
package com.miui.backup.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miui.backup.R;

public class TipsDialog {

    public static final String FRAG_TAG = "TipsDialog";

    /**
     * Only static factories; no instances.
     */
    private TipsDialog() {
    }

    public static AlertDialog create(Context context, CharSequence title, CharSequence message,
                                     DialogInterface.OnClickListener listener) {
        return create(context, title, message, listener, R.string.btn_got_it, null, 0);
    }

    public static AlertDialog create(Context context, CharSequence title, CharSequence message,
                                     DialogInterface.OnClickListener listener,
                                     int buttonId, DialogInterface.OnClickListener cancelListener, int cancelId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // 0 marks "no cancel button", so a resource ID of 0 can never label the second button.
        if (cancelId == 0) {
            builder.setNeutralButton(buttonId, listener);
        } else {
            builder.setPositiveButton(buttonId, listener);
            builder.setNegativeButton(cancelId, cancelListener);
        }
        // The back key and outside touches do not dismiss it; a button must be pressed.
        builder.setCancelable(false);
        return builder.create();
    }
}
