/*
 * Stand-in for the vendor SDK's time picker dialog (com.miui.support.app.TimePickerDialog): the
 * vendor AlertDialog around a TimePicker; OK reports the picked time to its OnTimeSetListener.
 */
package com.miui.support.app;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.support.widget.TimePicker;

/**
 * Only OK reports the time to the listener; Cancel invokes no callback beyond the dialog's own
 * dismissal.
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mListener;

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView) {
        super(context);
        mListener = listener;
        mTimePicker = new TimePicker(getContext());
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mListener != null) {
            mTimePicker.clearFocus();
            mListener.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute());
        }
    }
}
