/*
 * Builds an iCalendar RRULE string from recurrence values, given either directly or as a JSON
 * object whose until and recurrenceMasterStartDate arrays are read by position. toString assembles
 * the parts in a fixed order through addFreq and addDay. It returns null when the frequency is
 * missing or is not one of the seven standard values. A zero count or interval, and an empty or
 * literal null string, are treated as absent.
 */
package com.miui.backup.icloud;

import android.text.TextUtils;

import com.miui.backup.BackupLog;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recurrence {
    private static final String TAG = "icloud:Recurrence";
    private String mFreq;
    private String mUntil;
    private int mCount;
    private int mInterval;
    private String mWkst;
    private String mByDay;
    private String mByMonth;
    private JSONArray mStartDateArray;
    private StringBuilder mRrule;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
     */
    private static String[] mWeekDays = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public Recurrence(String mFreq, String mUntil, int mCount, int mInterval, String mWkst, String mByDay, String mByMonth) {
        this.mFreq = mFreq;
        this.mUntil = mUntil;
        this.mCount = mCount;
        this.mInterval = mInterval;
        this.mWkst = mWkst;
        this.mByDay = mByDay;
        this.mByMonth = mByMonth;
    }

    /**
     * Missing count and interval default to 0, which toString leaves out of the rule.
     */
    public Recurrence(JSONObject recurrenceJsonObj){
        mFreq = recurrenceJsonObj.optString("freq");
        mUntil = getUntil(recurrenceJsonObj.optJSONArray("until"));
        mCount = recurrenceJsonObj.optInt("count", 0);
        mInterval = recurrenceJsonObj.optInt("interval", 0);
        mWkst = recurrenceJsonObj.optString("weekStart");
        mByDay = recurrenceJsonObj.optString("byDay");
        mByMonth = recurrenceJsonObj.optString("byMonth");
        mStartDateArray = recurrenceJsonObj.optJSONArray("recurrenceMasterStartDate");
    }

    /**
     * True for null, for empty text, or for the text null in any letter case.
     */
    private boolean checkNULL(String value) {
        return TextUtils.isEmpty(value) || value.equalsIgnoreCase("null");
    }

    /**
     * Appends FREQ= before validating. On false the partial text is thrown away, because toString
     * then returns null.
     */
    private boolean addFreq(StringBuilder sb, String freq) {
        sb.append("FREQ=");
        if (checkNULL(freq)) {
            return false;
        }
        if (!freq.equalsIgnoreCase("SECONDLY")
                && !freq.equalsIgnoreCase("MINUTELY")
                && !freq.equalsIgnoreCase("HOURLY")
                && !freq.equalsIgnoreCase("DAILY")
                && !freq.equalsIgnoreCase("WEEKLY")
                && !freq.equalsIgnoreCase("MONTHLY")
                && !freq.equalsIgnoreCase("YEARLY")) {
            return false;
        }

        sb.append(freq);
        return true;
    }

    /**
     * An explicit byDay is copied as is. Without one, only a WEEKLY rule gets a BYDAY, derived
     * from the start date, and other frequencies get none.
     */
    private void addDay(StringBuilder sb, String byDay) {
        String val = null;
        if (checkNULL(byDay)) {
            if (!checkNULL(mFreq)) {
                if (mFreq.equalsIgnoreCase("WEEKLY")) {
                    sb.append(";BYDAY=");
                    val = getWeeklyDay();
                } else return;
            } else return;
        } else {
            sb.append(";BYDAY=");
            val = byDay;
        }
        sb.append(val);
    }

    /**
     * Joins entries 1 to 5, skipping entry 0, as padded fields with T after the third. Seconds are
     * fixed at 00 and Z is appended; for example, entries 9 and 5 at positions 4 and 5 give
     * T090500Z.
     */
    private String getUntil(JSONArray untilJsonArray){
        if(untilJsonArray != null){
            try {
                return getValidTime(untilJsonArray.optInt(1)) +
                        getValidTime(untilJsonArray.optInt(2)) +
                        getValidTime(untilJsonArray.optInt(3)) +
                        "T" +
                        getValidTime(untilJsonArray.optInt(4)) +
                        getValidTime(untilJsonArray.optInt(5)) +
                        "00" +
                        "Z";
            } catch (Exception e){
                BackupLog.e(TAG, "parse until error", e);
            }
        }
        return null;
    }

    /**
     * Pads values below 10 to two digits and turns 0 or negatives into 00: 7 gives 07, and 15
     * gives 15.
     */
    private String getValidTime(int time){
        String validTime ="00";
        if (time > 0){
            if(time < 10){
                validTime = "0" + time;
            }else{
                validTime = time + "";
            }
        }
        return validTime;
    }

    /**
     * Finds the weekday of the start date. Calendar months are zero-based, hence the minus 1 on
     * entry 2. Falls back to MO when there is no start date.
     */
    private String getWeeklyDay(){
        String weeklyDay = "MO";
        try {
            if(mStartDateArray != null){
                Calendar calendar = Calendar.getInstance();
                calendar.set(mStartDateArray.optInt(1), mStartDateArray.optInt(2) - 1, mStartDateArray.optInt(3));
                weeklyDay = mWeekDays[calendar.get(Calendar.DAY_OF_WEEK)-1];
            }
        }catch (Exception e){
            BackupLog.e(TAG, "getWeeklyDay fail", e);
        }
        return weeklyDay;
    }

    @Override
    public String toString() {
        // Parts are added in this order: FREQ, UNTIL, COUNT, INTERVAL, WKST, BYDAY, then BYMONTH
        // or BYMONTHDAY. Example: WEEKLY with interval 2, no byDay and a start date on a Wednesday
        // gives FREQ=WEEKLY;INTERVAL=2;BYDAY=WE.
        mRrule = new StringBuilder();

        if(!addFreq(mRrule, mFreq)){
            return null;
        }
        if (!checkNULL(mUntil)) {
            mRrule.append(";")
                    .append("UNTIL=")
                    .append(mUntil);
        }
        if (mCount != 0) {
            mRrule.append(";")
                    .append("COUNT=")
                    .append(mCount);
        }

        if (mInterval != 0) {
            mRrule.append(";")
                    .append("INTERVAL=")
                    .append(mInterval);
        }

        if (!checkNULL(mWkst)) {
            mRrule.append(";")
                    .append("WKST=")
                    .append("SU");
        }
        addDay(mRrule, mByDay);

        if (!checkNULL(mByMonth)) {
            mRrule.append(";")
                    .append("BYMONTH=")
                    .append(mByMonth);
        } else {
            // A MONTHLY rule without BYMONTH repeats on the start date's day of month, taken from
            // entry 3.
            if (!checkNULL(mFreq) && mFreq.equalsIgnoreCase("MONTHLY") && mStartDateArray != null) {
                mRrule.append(";")
                        .append("BYMONTHDAY=")
                        .append(mStartDateArray.optInt(3));
            }
        }

        BackupLog.d(TAG, mRrule.toString());

        return mRrule.toString();
    }
}
