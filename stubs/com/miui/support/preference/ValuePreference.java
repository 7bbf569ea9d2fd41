/*
 * Stand-in for the vendor SDK's value preference (com.miui.support.preference.ValuePreference): a
 * Preference that shows a value text at its end, followed by an arrow when setShowRightArrow(true).
 */
package com.miui.support.preference;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ValuePreference extends Preference {

    private String mValue;
    private boolean mShowRightArrow;

    public ValuePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(String value) {
        if (!TextUtils.equals(mValue, value)) {
            mValue = value;
            notifyChanged();
        }
    }

    public void setShowRightArrow(boolean show) {
        if (mShowRightArrow != show) {
            mShowRightArrow = show;
            notifyChanged();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            frame.addView(new TextView(getContext()));
            frame.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null && frame.getChildAt(0) instanceof TextView) {
            String value = mValue == null ? "" : mValue;
            ((TextView) frame.getChildAt(0)).setText(mShowRightArrow ? value + " \u203A" : value);
        }
    }
}
