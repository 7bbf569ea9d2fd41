/*
 * Stand-in for the vendor SDK's radio button preference (com.miui.support.preference.RadioButtonPreference):
 * a CheckBoxPreference whose widget is a RadioButton (built in code) showing the checked state.
 */
package com.miui.support.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context) {
        super(context);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            RadioButton button = new RadioButton(getContext());
            // CheckBoxPreference sets the checked state on the view with this id.
            button.setId(android.R.id.checkbox);
            button.setFocusable(false);
            button.setClickable(false);
            frame.addView(button);
            frame.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
