package com.miui.backup.agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A provider over an in-memory database for the tests: a URI's last path segment names the table
 * (the authority for a URI without a path).
 */
public class TableProvider extends ContentProvider {
    final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** Registers a provider for the authority and runs the statements on its database. */
    static TableProvider register(String authority, String... sql) {
        TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, authority);
        for (String statement : sql) {
            provider.db.execSQL(statement);
        }
        return provider;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getAuthority();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
