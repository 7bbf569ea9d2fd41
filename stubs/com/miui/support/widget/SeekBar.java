/*
 * Stand-in for the vendor SDK's seek bar (com.miui.support.widget.SeekBar): the platform
 * android.widget.SeekBar.
 */
package com.miui.support.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SeekBar extends android.widget.SeekBar {

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
