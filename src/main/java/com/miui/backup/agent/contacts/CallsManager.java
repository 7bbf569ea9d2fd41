/*
 * Reads and writes the system call log through a ContentResolver and converts its rows to and from
 * Call protobuf messages. For backup, prepareAllCallIds lists row ids, and load(id) or load(date,
 * number) fills a Call.Builder from every column of the first matching row through setCallField.
 * For restore, prepareContentProviderOperation copies a Call into an operation builder and
 * applyBatch submits the operations under the call log authority. prepareCall snapshots
 * date-to-number pairs into mDate2Number, which exists() reads, so prepareCall must run before
 * exists can return true.
 */
package com.miui.backup.agent.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;

import com.miui.backup.agent.contacts.CalllogProtos2.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CallsManager {

    private static final String TAG = "CallsManager";
    private static final String DEFAULT_SORT_ORDER = Calls.DATE + " DESC";
    private ContentResolver mResolver;
    /**
     * Keyed by call date in milliseconds; two calls with the same date keep only the number read
     * last, so exists matches only that one.
     */
    private HashMap<Long, String> mDate2Number;
    private Uri CONTENT_URI = Calls.CONTENT_URI;
    private String COLUMN_ID = Calls._ID;
    private String COLUMN_DATE = Calls.DATE;
    private String COLUMN_NUMBER = Calls.NUMBER;

    public CallsManager(Context context) {
        mResolver = context.getContentResolver();
        mDate2Number = new HashMap<Long, String>();
    }

    /**
     * NUMBER is left out of the operation when getNumber() returns null; date, duration, type and
     * new are always written.
     */
    private void prepareContentProviderOperation(Call call, ContentProviderOperation.Builder b) {
        if (call.getNumber() != null) {
            b.withValue(Calls.NUMBER, call.getNumber());
        }
        b.withValue(Calls.DATE, call.getDate());
        b.withValue(Calls.DURATION, call.getDuration());
        b.withValue(Calls.TYPE, call.getType());
        b.withValue(Calls.NEW, call.getNew());
    }

    /**
     * Dispatches on the column name, so callers can pass any index and unknown columns are
     * ignored. The _ID becomes the luid as a decimal string (id 42 gives "42"); a null number
     * leaves the builder's number unset.
     */
    private void setCallField(Call.Builder b, Cursor c, int index) {
        String columnName = c.getColumnName(index);
        if (columnName.equals(Calls._ID)) {
            b.setLuid(String.valueOf(c.getLong(index)));
        } else if (columnName.equals(Calls.NUMBER)) {
            if (c.getString(index) != null) b.setNumber(c.getString(index));
        } else if (columnName.equals(Calls.DATE)) {
            b.setDate(c.getLong(index));
        } else if (columnName.equals(Calls.DURATION)) {
            b.setDuration(c.getInt(index));
        } else if (columnName.equals(Calls.TYPE)) {
            b.setType(c.getInt(index));
        } else if (columnName.equals(Calls.NEW)) {
            b.setNew(c.getInt(index));
        }
    }

    /**
     * Both exception types are logged and rethrown unchanged, so callers still see the failure;
     * results is returned only when the batch succeeds.
     */
    public ContentProviderResult[] applyBatch (ArrayList<ContentProviderOperation> ops)
            throws OperationApplicationException, RemoteException {
        ContentProviderResult[] results = null;
        try {

            results = mResolver.applyBatch(CallLog.AUTHORITY, ops);
        } catch (final RemoteException e) {
            Log.e(TAG, "Cannot apply contact batch ", e);
            throw e;
        } catch (final OperationApplicationException e) {
            Log.e(TAG, "Cannot apply contact batch ", e);
            throw e;
        }
        return results;
    }

    // Only roughly compares the call date and phone number of the call
    public boolean exists(long date, String number) {
        // A date prepareCall never saw gives null and so false; a stored null number also never
        // matches, and a null argument never equals a stored number.
        String phoneNumber = mDate2Number.get(date);
        return phoneNumber != null && phoneNumber.equals(number);
    }

    public boolean isEmpty() {
        Cursor c = mResolver.query(CONTENT_URI, new String[] { COLUMN_ID }, null, null, null);
        // The log counts as empty when moveToFirst finds no row in the id-only query.
        boolean empty = !c.moveToFirst();
        c.close();
        return empty;
    }

    public Call load(long id) {
        Call.Builder b = Call.newBuilder();
        Cursor c = null;
        try {
            // Selects by _ID; LIMIT 1 is appended to the sort clause to cap the result at one row.
            // With no match, build() is still called on the untouched builder instead of returning
            // null.
            c = mResolver.query(CONTENT_URI, null, COLUMN_ID + "= ? ",
                    new String[] { String.valueOf(id) }, DEFAULT_SORT_ORDER + " LIMIT 1");
            if (c != null && c.moveToFirst()) {
                // Columns are walked from last to first; order has no effect because each column
                // sets a different field.
                for (int columnIndex = c.getColumnCount() - 1; columnIndex >= 0; columnIndex--) {
                    setCallField(b, c, columnIndex);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return b.build();
    }

    public Call load(long date, String number) {
        Call.Builder b = Call.newBuilder();
        Cursor c = null;
        try {
            // Both date and number must match exactly; the date is passed as its decimal string,
            // e.g. 1500 becomes "1500", and only the first matching row is used.
            c = mResolver.query(CONTENT_URI, null, COLUMN_DATE +
                        "= ? AND " + COLUMN_NUMBER + " = ? ",
                    new String[] { String.valueOf(date), number }, null);
            if (c != null && c.moveToFirst()) {
                for (int columnIndex = c.getColumnCount() - 1; columnIndex >= 0; columnIndex--) {
                    setCallField(b, c, columnIndex);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return b.build();
    }

    /**
     * Ids come back as decimal strings in the provider's order, since no sort order is given; a
     * null cursor or no rows gives an empty vector.
     */
    public Vector<String> prepareAllCallIds() {
        Vector<String> ids = new Vector<String>();
        Cursor cursor = null;
        int columIndex;
        try {
            cursor = mResolver.query(Calls.CONTENT_URI, new String[] {
                    android.provider.CallLog.Calls._ID }, null, null, null);

            if (cursor == null) {
                return ids;
            }

            columIndex = cursor.getColumnIndexOrThrow(Calls._ID);
            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Long id = cursor.getLong(columIndex);
                ids.add(String.valueOf(id));
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    public void prepareCall() {
        // The map is cleared first so dates from an earlier snapshot don't survive; later rows
        // with an equal date overwrite earlier ones.
        mDate2Number.clear();
        Cursor cursor = null;
        int colCallDate, colCallNumber;
        cursor = mResolver.query(CONTENT_URI, new String[] { COLUMN_DATE, COLUMN_NUMBER }, null, null, null);
        if (cursor == null) {
            return;
        }
        colCallDate = cursor.getColumnIndexOrThrow(COLUMN_DATE);
        colCallNumber = cursor.getColumnIndexOrThrow(COLUMN_NUMBER);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long date = cursor.getLong(colCallDate);
            String number = cursor.getString(colCallNumber);
            mDate2Number.put(Long.valueOf(date), number);
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }
    }
}
