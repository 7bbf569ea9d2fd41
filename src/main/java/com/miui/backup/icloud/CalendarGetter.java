/*
 * Copies calendar events from the remote calendar service into the Android calendar provider.
 * getDataFromICloud fetches one window of events, from today to two years ahead, and keeps the
 * Event, Alarm and Recurrence arrays in memory. writeDataToAndroid must run afterwards: it finds
 * or creates a local calendar, then inserts each event. For each event, the matching recurrence
 * becomes an RRULE, an existing row with the same title, location, rule and creation date is
 * skipped, and matching alarms become reminders. Progress and cancellation both go through the
 * shared ICloudListener.
 */
package com.miui.backup.icloud;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.miui.backup.AccountUtils;
import com.miui.backup.BackupLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarGetter extends BaseDataGetter{
    private static final String TAG = "icloud:CalendarGetter";

    /**
     * Sentinel returned by createCalendarAccount when the calendar insert gives no URI;
     * writeDataToAndroid aborts on it.
     */
    private static final long DATA_CALENDAR_ACCOUNT_ERROR = -1L;
    /**
     * Sentinel from checkCalendarAccount meaning no calendar row was found, which makes
     * getCalendarAccount create one.
     */
    private static final long DATA_CALENDAR_NO_ACCOUNT = -2L;

    private static final Uri CALENDAR_URI = CalendarContract.Calendars.CONTENT_URI;
    private static final Uri EVENT_URI = CalendarContract.Events.CONTENT_URI;
    private static final Uri REMINDER_URI = CalendarContract.Reminders.CONTENT_URI;

    private static final String TIMEZONE_FLOAT = "Floating";
    private static final String TIMEZONE_UTC = "UTC";

    /**
     * Built once in the constructor from the service root; startUpUrl is the only URL fetched.
     */
    private String endPoint = null;
    private String startUpUrl = null;
    private Map<String, String> mCalendarParams;
    private ContentResolver mResolver;

    /**
     * Raw JSONObject rows from the fetch; these lists are only ever appended to, so calling
     * getDataFromICloud twice duplicates entries.
     */
    private ArrayList mCalendarDataArray = new ArrayList();
    private ArrayList mAlarmDataArray = new ArrayList();
    private ArrayList mRruleDataArray = new ArrayList();
    /**
     * Defaults used when no account is found; getCalendarAccount replaces them only when it has to
     * create a calendar, and every event insert URI also uses whatever values these hold.
     */
    private String accountName = "account_name_local";
    private String accountType = "LOCAL";

    public CalendarGetter(Context context, ICloudNetworker networker, ICloudListener listener) {
        super(context, networker, listener);
        endPoint = mServiceRoot + "/ca";
        startUpUrl = endPoint + "/events";
    }

    @Override
    protected String getServiceName() {
        return "calendar";
    }

    @Override
    public int getDataType() {
        return DATA_TYPE_CALENDAR;
    }

    @Override
    public int getDataCount() {
        // Counts fetched events only, not alarms or recurrences.
        return mCalendarDataArray.size();
    }

    @ Override
    public long getDataSize() {
        return 0;
    }

    @Override
    protected int getNextPage() {
        return 0;
    }

    @Override
    protected int getDataFromICloud() {
        mCalendarParams = new HashMap<>();
        // Offsets are in years, so the window runs from today's date to the same date two years
        // later, both formatted as yyyy-MM-dd.
        mCalendarParams.put("startDate", getHeaderDate(0));
        mCalendarParams.put("endDate", getHeaderDate(2));
        mCalendarParams.put("details", "True");
        mCalendarParams.put("lang", Locale.getDefault().toString());
        mCalendarParams.put("usertz", TimeZone.getDefault().getID());

        //get calendar data
        JSONObject startupResult = mNetworker.get(startUpUrl, mCalendarParams, null);
        // Returns 1 when the GET yields no JSON.
        if (startupResult == null) {
            BackupLog.w(TAG, "getDataFromICloud, startupresult is null");
            return 1;
        }

        try {
            // getJSONArray throws if any of the three keys is missing, so a response without Alarm
            // or Recurrence makes the whole fetch return 5.
            JSONArray eventArray = startupResult.getJSONArray("Event");
            JSONArray alarmArray = startupResult.getJSONArray("Alarm");
            JSONArray rruleArray = startupResult.getJSONArray("Recurrence");
            mCalendarDataArray.addAll(ICloudUtils.JSONArrayToList(eventArray));
            mAlarmDataArray.addAll(ICloudUtils.JSONArrayToList(alarmArray));
            mRruleDataArray.addAll(ICloudUtils.JSONArrayToList(rruleArray));
            // Progress is reported once, with the total event count, after all three lists are
            // filled.
            mICloudListener.onDataLoadProgress(0, CalendarGetter.this, mCalendarDataArray.size());
            return 0;
        } catch (JSONException e) {
            BackupLog.e(TAG, "parse calendar Json error", e);
            return 5;
        }
    }

    @Override
    protected int writeDataToAndroid() {
        // The resolver is created lazily here, and it must be set before addCalendarEvent runs
        // because hasEventExist and insert both use mResolver.
        if (mResolver == null) {
            mResolver = mContext.getContentResolver();
        }
        long accountId = getCalendarAccount(mContext);
        if (accountId == DATA_CALENDAR_ACCOUNT_ERROR) {
            BackupLog.w(TAG, "get calendar account fail, drop insert");
            return 3;
        }

        boolean isSuccess = true;
        JSONObject obj;
        boolean singleResult = true;
        int index = 0;
        // A failed event does not stop the loop; it only makes the final result 3, and each event
        // is reported with its index and status 0 or 3.
        for (Object value : mCalendarDataArray) {
            // Cancellation is checked before each event, so events already inserted stay and the
            // reported index is the first one not written.
            if (mICloudListener.isCancel()) {
                BackupLog.i(TAG, "writeDataToAndroid, user cancel");
                mICloudListener.onDataSaveProgress(4, this, index, 0);
                return 4;
            }
            obj = (JSONObject) value;
            singleResult = addCalendarEvent(accountId, obj, mAlarmDataArray);
            mICloudListener.onDataSaveProgress(singleResult ? 0 : 3, this, index++, 0);
            if (isSuccess && !singleResult) {
                isSuccess = false;
            }
        }

        return isSuccess ? 0 : 3;
    }

    private long getCalendarAccount(Context context) {
        long id = checkCalendarAccount(context);
        // Only the no-account case creates a calendar; any id found by checkCalendarAccount is
        // used as is.
        if (id == DATA_CALENDAR_NO_ACCOUNT) {
            BackupLog.i(TAG, "no calendar account, create new one by xiaomi account");
            Account account = AccountUtils.getXiaomiAccount(context);
            if (account != null) {
                accountName = account.name;
                accountType = account.type;
            }
            // If the account lookup returns null, the calendar is created under the default local
            // name and type.
            id = createCalendarAccount();
        }
        return id;
    }

    private boolean addCalendarEvent(long id, JSONObject obj, ArrayList reminderArray) {
        // pGuid only gates reminder insertion; reminders are matched against this event's guid.
        String pGuid = obj.optString("pGuid");
        String guid = obj.optString("guid");
        JSONArray alarms = obj.optJSONArray("alarms");

        ContentValues values = new ContentValues();
        boolean isAllDay = obj.optBoolean("allDay", false);
        String title = obj.optString("title");
        String eventLocation = obj.optString("location");
        String eventTimezone = obj.optString("tz");

        // Both ends go through stringToLong with the event's tz, so a bad date array yields 0 for
        // that end rather than failing the event.
        long dtstart = stringToLong(obj.optJSONArray("startDate"), eventTimezone, isAllDay);
        long dtend = stringToLong(obj.optJSONArray("endDate"), eventTimezone, isAllDay);
        // The fallback is in minutes; it is then scaled to seconds. Example: a 90-minute event
        // spans 5,400,000 ms, /60000 gives 90, *60 gives 5400, producing "P5400S". A supplied
        // duration value is also treated as minutes.
        long duration = obj.optLong("duration", (dtend - dtstart) / 60000);
        duration *= 60;
        String durationStr = "P" + duration + "S";

        values.put(CalendarContract.Events.TITLE, title);
        String description = obj.optString("description");
        if (!checkNULL(description)) {
            values.put(CalendarContract.Events.DESCRIPTION, description);
        }
        if (!checkNULL(eventLocation)) {
            values.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
        }
        values.put(CalendarContract.Events.CALENDAR_ID, id);
        values.put(CalendarContract.Events.ALL_DAY, (isAllDay ? 1 : 0));

        values.put(CalendarContract.Events.DTSTART, dtstart);
        values.put(CalendarContract.Events.DTEND, dtend);
        // All-day times were parsed as UTC midnight, so they are tagged UTC; timed events were
        // shifted into the device's zone by stringToLong, so they get the default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE,
                isAllDay ? TIMEZONE_UTC : TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.DURATION, durationStr);
        String recurrence = obj.optString("recurrence");
        String syncData = obj.optString("createdByDate");
        values.put(CalendarContract.Events.SYNC_DATA1, syncData);
        // The recurrence field holds a guid; it is replaced by the rule text built from the
        // matching Recurrence entry, or null when none matches.
        recurrence = getRrule(recurrence, mRruleDataArray);
        // A duplicate counts as success, so skipping it never makes writeDataToAndroid return 3.
        if (hasEventExist(title, eventLocation,recurrence, syncData)) {
            BackupLog.i(TAG, "this event has exist, drop operation, title=" + title);
            return true;
        }
        if (!TextUtils.isEmpty(recurrence)) {
            values.put(CalendarContract.Events.RRULE, recurrence);
        }
        if (alarms != null && alarms.length() != 0) {
            values.put(CalendarContract.Events.HAS_ALARM, 1);
        }
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
        // The insert is made as a sync adapter with the account name and type in the URI, matching
        // how createCalendarAccount inserts the calendar.
        Uri newEventUri = insert(EVENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "1")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build(), values);
        if (newEventUri == null) {
            BackupLog.w(TAG, "drop this operation, insert fail, guid=" + guid);
            return false;
        }
        // insert reminder
        if (!TextUtils.isEmpty(pGuid)) {
            // parseId takes the new row id from the returned event URI so reminders can reference
            // it.
            addCalendarReminder(guid, ContentUris.parseId(newEventUri), reminderArray);
        }
        return true;
    }

    /**
     * Matches on title always and on each other field only when it is not empty or the text
     * "null"; any query exception reports no match, so the event is inserted.
     */
    private boolean hasEventExist(String title, String eventLocation, String rrule, String syncData) {
        Cursor query = null;
        try {
            StringBuilder selection = new StringBuilder();
            ArrayList selectionArgs = new ArrayList();
            selection.append(CalendarContract.Events.TITLE).append("=?");
            selectionArgs.add(title);
            if (!checkNULL(eventLocation)) {
                selection.append(" AND ").append(CalendarContract.Events.EVENT_LOCATION).append("=?");
                selectionArgs.add(eventLocation);
            }
            if (!checkNULL(rrule)) {
                selection.append(" AND ").append(CalendarContract.Events.RRULE).append("=?");
                selectionArgs.add(rrule);
            }
            if (!checkNULL(syncData)) {
                selection.append(" AND ").append(CalendarContract.Events.SYNC_DATA1).append("=?");
                selectionArgs.add(syncData);
            }
            query = mResolver.query(EVENT_URI, null, selection.toString(),
                    (String[]) selectionArgs.toArray(new String[selectionArgs.size()]), null);
            if (query != null) {
                return query.getCount() != 0;
            }
            return false;
        } catch (Exception e) {
            BackupLog.e(TAG, "hasEventExist fail, title="+ title, e);
            return false;
        }finally {
            if(query != null){
                query.close();
            }
        }
    }

    /**
     * Inserts one reminder for every alarm whose pGuid equals the given id, reusing one
     * ContentValues that is cleared after each insert; a failed insert is only logged.
     */
    private void addCalendarReminder(String pGuid, long eventId, ArrayList reminderArray) {
        ContentValues values = new ContentValues();
        for (JSONObject reminderObj : (ArrayList<JSONObject>)reminderArray) {
            if (TextUtils.equals(reminderObj.optString("pGuid"), pGuid)) {
                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                long minutes = parseReminderMinute(reminderObj);
                values.put(CalendarContract.Reminders.MINUTES, minutes);
                values.put(CalendarContract.Reminders.METHOD,
                        CalendarContract.Reminders.METHOD_ALERT);
                Uri reminderUri = insert(REMINDER_URI, values);
                if (reminderUri == null) {
                    BackupLog.w(TAG, "addCalendarReminder fail, eventId="+ eventId + ", measurement" + parseReminderMinute(reminderObj));
                }
                values.clear();
            }
        }
    }

    /**
     * Converts an alarm's measurement into reminder minutes, returning 0 when there is no
     * measurement object.
     */
    private long parseReminderMinute(JSONObject obj) {
        JSONObject objMeasurement = obj.optJSONObject("measurement");
        if (objMeasurement == null) {
            BackupLog.w(TAG, "parseReminderMinute error, return 0");
            return 0L;
        }

        int weeks = objMeasurement.optInt("weeks", 0);
        int days = objMeasurement.optInt("days", 0);
        int hours = objMeasurement.optInt("hours", 0);
        int minutes = objMeasurement.optInt("minutes", 0);
        boolean before = objMeasurement.optBoolean("before", true);

        // Example: weeks 1, days 0, hours 2, minutes 30 gives ((7+0)*24+2)*60+30 = 10230; with
        // before false the result is -10230.
        long minuteResult = ((weeks * 7 + days) * 24 + hours) * 60 + minutes;
        return before ? minuteResult : -minuteResult;
    }

    /**
     *  return the calendar account id
     * @param context
     * @return the id if account exists or DATA_CALENDAR_NO_ACCOUNT if no account exists
     * */
    private long checkCalendarAccount(Context context){
        long id;
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(CALENDAR_URI, null, null,
                null, null);
        // A null cursor is treated as no account, which leads to creating a calendar.
        if (cursor == null) {
            return DATA_CALENDAR_NO_ACCOUNT;
        }

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Takes the first calendar row in the provider, whatever account it belongs to.
                id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                return id;
            }
            return DATA_CALENDAR_NO_ACCOUNT;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    private long createCalendarAccount(){
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, "Xiaomi Calendar");
        values.put(CalendarContract.CalendarEntity.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.CalendarEntity.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.CalendarEntity.CALENDAR_DISPLAY_NAME, "calendar_displayname_xiaomi");
        values.put(CalendarContract.CalendarEntity.VISIBLE, 1);
        values.put(CalendarContract.CalendarEntity.CALENDAR_COLOR, 0xff0000ff);
        values.put(CalendarContract.CalendarEntity.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.CalendarEntity.SYNC_EVENTS, 1);
        values.put(CalendarContract.CalendarEntity.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.CalendarEntity.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.CalendarEntity.CAN_ORGANIZER_RESPOND, 0);

        // Creating a calendar through the provider needs the sync-adapter flag plus account name
        // and type on the URI.
        Uri calendarUri = insert(CALENDAR_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "1")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            .build(), values);
        return calendarUri == null ? DATA_CALENDAR_ACCOUNT_ERROR
            : ContentUris.parseId(calendarUri);
    }

    /**
     *  return the rrule string built from the recurrence whose guid matches
     * @param recurrenceId
     * @param rruleDataArray
     * */
    private String getRrule(String recurrenceId, ArrayList rruleDataArray) {
        // Returns the first recurrence whose guid equals the given id, converted to text by
        // Recurrence.toString().
        for (JSONObject object : (ArrayList<JSONObject>)rruleDataArray) {
            if (TextUtils.equals(object.optString("guid"), recurrenceId)) {
                return new Recurrence(object).toString();
            }
        }
        return null;
    }

    private boolean checkNULL(String value) {
        // Treats empty strings and the literal text null, in any case, as absent.
        if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    private String getHeaderDate(int year) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // An offset of 0 skips the add and formats the current date.
        if (year != 0) {
            calendar.add(Calendar.YEAR, year);
        }
        return format.format(calendar.getTime());
    }

    /**
     *
     * @param time date array, fields are read from index 1 to 5
     * @param eventTimezone local timezone @Floating if missing the tz field
     * @return utc timestamp, 0 if date is invalid
     * */

    private long stringToLong(JSONArray time, String eventTimezone, boolean isAllDay) {
        // A missing zone falls back to Floating, which keeps the parsed wall-clock time without
        // any offset shift.
        if (checkNULL(eventTimezone)) {
            eventTimezone = TIMEZONE_FLOAT;
        }
        try {
            // Index 1 is used as given for the year; indices 2 to 5 are padded to two digits, and
            // seconds are fixed at 00.
            String dateString = time.optString(1) + getValidTime(time.optInt(2))
                    + getValidTime(time.optInt(3)) + getValidTime(time.optInt(4))
                    + getValidTime(time.optInt(5)) + "00";//no second in time array
            // Without a zone set, the format parses in the device's default zone; all-day dates
            // are parsed as UTC instead.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            if (isAllDay) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date = format.parse(dateString);
            BackupLog.d(TAG, "time=" + date.toString());
            if (date != null) {
                if (TextUtils.equals(TIMEZONE_FLOAT, eventTimezone) || isAllDay) {
                    return date.getTime();
                } else {
                    TimeZone timezone = TimeZone.getTimeZone(eventTimezone);
                    // Moves the parsed time by the difference in raw offsets, ignoring daylight
                    // saving. Example: a device at +8h and an event zone at +1h adds 7 hours to
                    // the parsed value.
                    return date.getTime() + TimeZone.getDefault().getRawOffset() - timezone.getRawOffset();
                }
            }
        } catch (Exception e) {
            BackupLog.e(TAG, "stringToLong error, time=" + time, e);
        }
        // Any parse or conversion error ends here and yields 0.
        return 0;
    }

    /**
     Time/Date format : YYYY|MM|DD|hh|mm|ss
     */
    private String getValidTime(int time) {
        // Example: 7 becomes "07", 12 becomes "12", and 0 or any negative value becomes "00".
        if (time <= 0) {
            return "00";
        } else if (time < 10) {
            return "0" + time;
        } else {
            return time + "";
        }
    }

    private Uri insert(Uri uri, ContentValues values) {
        // Returns null when writeDataToAndroid has not yet set the resolver, which callers treat
        // as a failed insert.
        if (mResolver == null) {
            BackupLog.w(TAG, "insert fail, null mResolver");
            return null;
        } else {
            return mResolver.insert(uri, values);
        }
    }
}
