/*
 * Edits a set of weekdays through a multi-choice dialog, keeping the committed set in mDaysOfWeek
 * and the set being edited in mNewDaysOfWeek. Each time the dialog opens, onPrepareDialogBuilder
 * copies the committed bits into the working copy; checkbox taps flip bits in that copy; closing
 * with the positive button offers it to the change listener and, if accepted, commits it through
 * setDaysOfWeek, which also refreshes the summary. DaysOfWeek keeps the days as a bit mask and
 * maps its bits to Calendar day numbers.
 */
package com.miui.backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Lets the user pick the days of the week, Monday first. The change listener receives the new
 * DaysOfWeek; the summary names the chosen days.
 */
public class WeekdayPreference extends DialogPreference {
    /**
     * Committed value, as shown in the summary.
     */
    private DaysOfWeek mDaysOfWeek = new DaysOfWeek(0);
    /**
     * Working copy that the checkboxes change while the dialog is open.
     */
    private DaysOfWeek mNewDaysOfWeek = new DaysOfWeek(0);

    public WeekdayPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDaysOfWeek(DaysOfWeek daysOfWeek) {
        // Both fields get fresh copies, so later edits never change the caller's object or each
        // other.
        mDaysOfWeek = new DaysOfWeek(daysOfWeek.getCoded());
        mNewDaysOfWeek = new DaysOfWeek(daysOfWeek.getCoded());
        setSummary(mDaysOfWeek.toString(getContext()));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Reset on every opening, so taps from a cancelled dialog do not carry over.
        mNewDaysOfWeek = new DaysOfWeek(mDaysOfWeek.getCoded());
        // getWeekdays is indexed by Calendar's day constants (1 to 7, index 0 unused); DAY_MAP
        // reorders them so item i matches bit i.
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        String[] items = new String[7];
        for (int i = 0; i < 7; i++) {
            items[i] = weekdays[DaysOfWeek.DAY_MAP[i]];
        }
        builder.setMultiChoiceItems(items, mDaysOfWeek.getBooleanArray(),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the item index 0 to 6, which is also the bit index, so Monday's
                        // checkbox changes bit 0.
                        mNewDaysOfWeek.set(which, isChecked);
                    }
                });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The listener can veto by returning false; then the committed value and summary stay
        // unchanged.
        if (positiveResult && callChangeListener(mNewDaysOfWeek)) {
            setDaysOfWeek(mNewDaysOfWeek);
        }
    }

    /**
     * Days as a bit mask: bit 0 is Monday, bit 6 is Sunday.
     */
    public static class DaysOfWeek {
        /**
         * Bit index to Calendar constant: index 0 gives MONDAY and index 6 gives SUNDAY.
         */
        private static final int[] DAY_MAP = new int[] {
                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        public int getCoded() {
            return mDays;
        }

        private boolean isSet(int day) {
            // Example: mDays 5 (binary 101) has bits 0 and 2 set, so Monday and Wednesday.
            return (mDays & (1 << day)) != 0;
        }

        private void set(int day, boolean set) {
            if (set) {
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        private boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isSet(i);
            }
            return ret;
        }

        /**
         * Days from c to the next chosen day: 0 when c's own day is chosen, -1 when no day is.
         */
        public int getNextAlarm(Calendar c) {
            if (mDays == 0) {
                return -1;
            }
            // Converts Calendar's Sunday=1 to Saturday=7 into the mask's Monday=0 numbering.
            // Example: Wednesday (4) gives (4+5)%7 = 2, and Sunday (1) gives 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount = 0;
            // Checks today first, then the following days, wrapping past Sunday. Example: today
            // Friday (bit 4) with only Monday set: bits 4, 5 and 6 fail and bit 0 matches, so the
            // result is 3.
            for (; dayCount < 7; dayCount++) {
                if (isSet((today + dayCount) % 7)) {
                    break;
                }
            }
            return dayCount;
        }

        private String toString(Context context) {
            if (mDays == 0) {
                return context.getString(R.string.never);
            }
            // 0x7f has bits 0 to 6 all set, which means all seven days are chosen.
            if (mDays == 0x7f) {
                return context.getString(R.string.every_day);
            }
            // Short names come out Monday first, in the order of the bits, separated by
            // comma_seperator.
            String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (isSet(i)) {
                    if (sb.length() > 0) {
                        sb.append(context.getString(R.string.comma_seperator));
                    }
                    sb.append(shortWeekdays[DAY_MAP[i]]);
                }
            }
            return sb.toString();
        }
    }
}
