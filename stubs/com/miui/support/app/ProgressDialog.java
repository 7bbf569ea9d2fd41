/*
 * Stand-in for the vendor SDK's progress dialog (com.miui.support.app.ProgressDialog): the vendor
 * AlertDialog showing a spinning progress bar beside its message (views built in code).
 */
package com.miui.support.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressDialog extends AlertDialog {

    private final TextView mMessageView;

    public ProgressDialog(Context context) {
        super(context);
        Context themed = getContext();
        int padding = (int) (24 * themed.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(themed);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new android.widget.ProgressBar(themed));
        mMessageView = new TextView(themed);
        mMessageView.setPaddingRelative(padding, 0, 0, 0);
        layout.addView(mMessageView);
        setView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }
}
