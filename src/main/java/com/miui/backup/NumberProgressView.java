package com.miui.backup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the overall progress as a number; the percent sign is a separate view beside it.
 */
public class NumberProgressView extends TextView {

    public NumberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(int score) {
        setText(String.valueOf(score));
    }
}
