/*
 * Stand-in for the vendor SDK's progress bar (com.miui.support.widget.ProgressBar): the platform
 * android.widget.ProgressBar, as declared in layouts.
 */
package com.miui.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
