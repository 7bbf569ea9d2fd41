/*
 * Stores backup entries, one per app or data item, in a single SQLite table named apps inside a
 * database file whose name each adapter instance chooses. Callers construct the adapter, call
 * open() to create or upgrade the schema and get a writable handle, then insert rows or read them
 * back through cursors, and finally call close(). Every insert and fetch goes through mDb, which
 * is null before open() and after close().
 */
package com.miui.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbAdapter {
    public static final String KEY_ROWID = "_id";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_APP_PACKAGE = "appPackage";
    public static final String KEY_APP_VERSION_CODE = "appVersionCode";
    public static final String KEY_APP_PATH = "appPath";
    public static final String KEY_DATA_DIR = "dataDir";
    public static final String KEY_APP_TYPE = "appType";
    private static final String TAG = "DbAdapter";
    private static final String TABLE_NAME = "apps";
    /**
     * Row layout: SQLite assigns _id. Rows from insertApp fill every column, while rows from
     * insertData leave appPath, appVersion and appVersionCode null.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "(" + KEY_ROWID + " integer primary key autoincrement, " + KEY_APP_NAME
                    + " TEXT, " + KEY_APP_PACKAGE + " TEXT,  " + KEY_APP_PATH + " TEXT, "+KEY_DATA_DIR +" TEXT, "
                    + KEY_APP_VERSION + " TEXT, " + KEY_APP_VERSION_CODE + " INTEGER, " + KEY_APP_TYPE + " INTEGER)";
    private static final int DATABASE_VERSION = 1;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mContext;
    private String mDatabaseName;

    /**
     * Declared as an inner (non-static) class so its constructor can read the enclosing adapter's
     * mDatabaseName, which must already be set when the helper is built.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, mDatabaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        /**
         * Any version change discards every stored row and rebuilds an empty table, so raising
         * DATABASE_VERSION loses existing entries.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            BackupLog.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

    public DbAdapter(Context context, String databaseName) {
        this.mContext = context;
        this.mDatabaseName = databaseName;
    }

    /**
     * Creates the file and table on first use and returns this, so construction and opening can be
     * chained.
     */
    public DbAdapter open() {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Nulls both fields, so a closed adapter can be reopened with open() and a second close() does
     * nothing.
     */
    public void close() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    public long insertApp(String appName, PackageInfo packageInfo, int appType, String sepcialAppPath) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_APP_NAME, appName);
        initialValues.put(KEY_APP_PACKAGE, packageInfo.packageName);
        // A null or empty override falls back to the installed APK path; for example, null yields
        // applicationInfo.sourceDir.
        initialValues.put(KEY_APP_PATH, sepcialAppPath == null || sepcialAppPath.length() <= 0
                ? packageInfo.applicationInfo.sourceDir : sepcialAppPath);
        initialValues.put(KEY_DATA_DIR, packageInfo.applicationInfo.dataDir);
        initialValues.put(KEY_APP_VERSION, packageInfo.versionName);
        initialValues.put(KEY_APP_VERSION_CODE, packageInfo.versionCode);
        initialValues.put(KEY_APP_TYPE, appType);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return mDb.insert(TABLE_NAME, null, initialValues);
    }

    public long insertData(String appName, String packageName, String path, int dataType) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_APP_NAME, appName);
        initialValues.put(KEY_APP_PACKAGE, packageName);
        initialValues.put(KEY_DATA_DIR, path);
        initialValues.put(KEY_APP_TYPE, dataType);
        return mDb.insert(TABLE_NAME, null, initialValues);
    }

    public Cursor fetchApp(long rowId) {
        // Runs a distinct query on the primary key and positions the cursor on its first row. When
        // no row matches, the cursor stays empty, so callers should check getCount() before
        // reading. The caller closes the cursor.
        Cursor cursor = mDb.query(true, TABLE_NAME, null, KEY_ROWID + " = ? ",
                new String[] {String.valueOf(rowId)}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor fetchAllApps() {
        // Returns all columns of every row with no ordering; the caller closes the returned
        // cursor.
        return mDb.query(TABLE_NAME, null, null, null, null, null, null);
    }
}
