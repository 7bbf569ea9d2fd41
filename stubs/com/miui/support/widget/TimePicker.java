/*
 * Stand-in for the vendor SDK's time picker (com.miui.support.widget.TimePicker): the platform
 * android.widget.TimePicker.
 */
package com.miui.support.widget;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context) {
        super(context);
    }
}
