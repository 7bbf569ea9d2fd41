/*
 * Stand-in for the vendor SDK's alert dialog (com.miui.support.app.AlertDialog). It extends
 * android.app.AlertDialog; its Builder takes the platform Builder's parameters (plus an
 * OnShowListener) and create() returns this class.
 */
package com.miui.support.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.internal.app.AlertController;

import java.lang.reflect.Field;

/**
 * create() fills the dialog by reading the platform Builder's hidden field P and the dialog's
 * hidden field mAlert through reflection and applying the params. It then copies the cancelable
 * flag, touch-outside cancel, and the cancel, dismiss and key listeners as the platform create()
 * does. If either field is missing it throws IllegalStateException. Each setter shown returns this
 * Builder, so chained calls keep the subclass type.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends android.app.AlertDialog.Builder {

        private DialogInterface.OnShowListener mOnShowListener;

        public Builder(Context context) {
            super(context);
        }

        @Override public Builder setTitle(int titleId) { super.setTitle(titleId); return this; }
        @Override public Builder setTitle(CharSequence title) { super.setTitle(title); return this; }
        @Override public Builder setMessage(int messageId) { super.setMessage(messageId); return this; }
        @Override public Builder setMessage(CharSequence message) { super.setMessage(message); return this; }
        @Override public Builder setCancelable(boolean cancelable) { super.setCancelable(cancelable); return this; }
        @Override public Builder setView(View view) { super.setView(view); return this; }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }

        @Override
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            super.setOnCancelListener(listener);
            return this;
        }

        @Override
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            super.setOnDismissListener(listener);
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        /** Does what the platform create() does, into a dialog of this class. */
        @Override
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(getContext());
            AlertController.AlertParams p;
            try {
                Field params = android.app.AlertDialog.Builder.class.getDeclaredField("P");
                params.setAccessible(true);
                Field alert = android.app.AlertDialog.class.getDeclaredField("mAlert");
                alert.setAccessible(true);
                p = (AlertController.AlertParams) params.get(this);
                p.apply((AlertController) alert.get(dialog));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            dialog.setCancelable(p.mCancelable);
            if (p.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(p.mOnCancelListener);
            dialog.setOnDismissListener(p.mOnDismissListener);
            if (p.mOnKeyListener != null) {
                dialog.setOnKeyListener(p.mOnKeyListener);
            }
            dialog.setOnShowListener(mOnShowListener);
            return dialog;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
