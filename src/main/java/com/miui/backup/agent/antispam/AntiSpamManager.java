/*
 * Reads the anti-spam content providers through the context's ContentResolver and turns their rows
 * into protobuf entries. The constructor fills five HashSets at once: blacklist numbers, displayed
 * whitelist numbers, keywords, mode names and mode states. The public get methods each run a fresh
 * query and return a Vector of built entries. Every query closes its cursor in a finally block and
 * treats a null cursor as an empty result. Keyword queries filter by the local type only when the
 * provider exposes a TYPE column name.
 */
package com.miui.backup.agent.antispam;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.backup.agent.antispam.AntiSpamProtos.BlacklistEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.KeywordEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.ModeEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.WhitelistEntry;
import com.miui.backup.agent.antispam.reflect.ExtraTelephony;

import java.util.HashSet;
import java.util.Vector;

public class AntiSpamManager {
    /**
     * This matches the literal "1" passed as the ISDISPLAY selection argument in the constructor
     * and in getAllWhitelist.
     */
    public static final String WHITELIST_ISDISPLAY_VALUE = "1";
    private Context mContext;
    protected ContentResolver mResolver;
    /**
     * These sets are filled once, in the constructor, and being HashSets they drop duplicate
     * values. The get methods below build their results from new queries rather than from these
     * sets.
     */
    private HashSet<String> mBlackSet;
    private HashSet<String> mWhiteSet;
    private HashSet<String> mKeyWords;
    private HashSet<String> mModeNameSet;
    private HashSet<String> mModeStateSet;

    public AntiSpamManager(Context context) {
        this.mContext = context;
        this.mResolver = context.getContentResolver();
        this.mBlackSet = new HashSet<>();
        this.mWhiteSet = new HashSet<>();
        this.mKeyWords = new HashSet<>();
        this.mModeNameSet = new HashSet<>();
        this.mModeStateSet = new HashSet<>();
        // The blacklist set takes DISPLAY_NUMBER from rows whose TYPE equals TYPE_BLACK.
        this.initList(this.mBlackSet,
                ExtraTelephony.Phonelist.CONTENT_URI,
                ExtraTelephony.Phonelist.DISPLAY_NUMBER,
                ExtraTelephony.Phonelist.TYPE + "=?",
                new String[]{ExtraTelephony.Phonelist.TYPE_BLACK});
        // The whitelist set takes only rows that are both TYPE_WHITE and have ISDISPLAY equal to
        // "1", the same filter getAllWhitelist uses.
        this.initList(this.mWhiteSet,
                ExtraTelephony.Phonelist.CONTENT_URI,
                ExtraTelephony.Phonelist.DISPLAY_NUMBER,
                ExtraTelephony.Phonelist.TYPE + "=? and "
                        + ExtraTelephony.Phonelist.ISDISPLAY + "=?",
                new String[]{ExtraTelephony.Phonelist.TYPE_WHITE, "1"});
        this.initKeyword();
        this.initModeList();
    }

    /**
     * Runs a one-column query and adds each row's value to the given set; a null cursor leaves the
     * set as it was. getColumnIndex finds the column because the projection is built from the same
     * name.
     */
    private void initList(HashSet<String> set, Uri uri, String column,
                          String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = this.mResolver.query(uri,
                    new String[]{column}, selection,
                    selectionArgs, null);
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(column));
                set.add(number);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * When the provider exposes no TYPE column name, every keyword row is read. Otherwise only
     * rows whose TYPE equals TYPE_LOCAL are read, with that value passed as a string selection
     * argument.
     */
    private void initKeyword() {
        Cursor cursor = null;
        try {
            if (ExtraTelephony.Keyword.TYPE == null) {
                cursor = this.mResolver.query(ExtraTelephony.Keyword.CONTENT_URI,
                        new String[]{ExtraTelephony.Keyword.DATA}, null, null, null);
            } else {
                cursor = this.mResolver.query(ExtraTelephony.Keyword.CONTENT_URI,
                        new String[]{ExtraTelephony.Keyword.DATA},
                        ExtraTelephony.Keyword.TYPE + "=?",
                        new String[]{String.valueOf(ExtraTelephony.Keyword.TYPE_LOCAL)},
                        null);
            }
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                String keyword = cursor.getString(cursor.getColumnIndex(ExtraTelephony.Keyword.DATA));
                this.mKeyWords.add(keyword);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Names and states go into separate sets, so the pairing of a state with its name is not kept.
     * Two modes sharing a state add that state only once.
     */
    private void initModeList() {
        Cursor cursor = null;
        try {
            cursor = this.mResolver.query(ExtraTelephony.AntiSpamMode.CONTENT_URI,
                    new String[]{ExtraTelephony.AntiSpamMode.NAME, ExtraTelephony.AntiSpamMode.STATE},
                    null, null, null);
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(ExtraTelephony.AntiSpamMode.NAME));
                this.mModeNameSet.add(name);
                String state = cursor.getString(cursor.getColumnIndex(ExtraTelephony.AntiSpamMode.STATE));
                this.mModeStateSet.add(state);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns one ModeEntry per row of the mode table, or an empty Vector when the query returns
     * null. The id is always set; name and state are set only when non-empty. For example, a row
     * (3, "Work", "") yields id 3, name "Work" and no state field.
     */
    public Vector<ModeEntry> getAllModelist() {
        Vector<ModeEntry> mlist = new Vector<>();
        Cursor cursor = null;
        try {
            cursor = this.mResolver.query(ExtraTelephony.AntiSpamMode.CONTENT_URI,
                    new String[]{Constants.ID, ExtraTelephony.AntiSpamMode.NAME, ExtraTelephony.AntiSpamMode.STATE},
                    null, null, null);
            if (cursor == null) {
                return mlist;
            }

            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(Constants.ID));
                String name = cursor.getString(cursor.getColumnIndex(ExtraTelephony.AntiSpamMode.NAME));
                String state = cursor.getString(cursor.getColumnIndex(ExtraTelephony.AntiSpamMode.STATE));
                ModeEntry.Builder mb = ModeEntry.newBuilder();
                mb.setId(id);
                if (!TextUtils.isEmpty(name))
                    mb.setName(name);


                if (!TextUtils.isEmpty(state))
                    mb.setState(state);


                mlist.add(mb.build());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return mlist;
    }

    /**
     * Each blacklist row becomes a BlacklistEntry whose id is the display number. Notes are set
     * only when non-empty, and the state column is copied as an int.
     */
    public Vector<BlacklistEntry> getAllBlacklist() {
        Vector<BlacklistEntry> blist = new Vector<>();
        Cursor cursor = null;
        try {
            cursor = this.mResolver.query(ExtraTelephony.Phonelist.CONTENT_URI,
                    new String[]{ExtraTelephony.Phonelist.DISPLAY_NUMBER, ExtraTelephony.Phonelist.NOTES, ExtraTelephony.Phonelist.STATE},
                    ExtraTelephony.Phonelist.TYPE + "=?",
                    new String[]{ExtraTelephony.Phonelist.TYPE_BLACK},
                    null);
            if (cursor == null) {
                return blist;
            }

            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ExtraTelephony.Phonelist.DISPLAY_NUMBER));
                String notes = cursor.getString(cursor.getColumnIndex(ExtraTelephony.Phonelist.NOTES));
                int state = cursor.getInt(cursor.getColumnIndex(ExtraTelephony.Phonelist.STATE));
                BlacklistEntry.Builder be = BlacklistEntry.newBuilder();
                be.setId(number);
                if (!TextUtils.isEmpty(notes))
                    be.setNotes(notes);

                be.setState(state);
                blist.add(be.build());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return blist;
    }

    /**
     * Only displayed whitelist rows are returned, because of the ISDISPLAY "1" filter. Each entry
     * still carries that row's isdisplay value, along with the number as its id, non-empty notes
     * and the int state.
     */
    public Vector<WhitelistEntry> getAllWhitelist() {
        Vector<WhitelistEntry> wlist = new Vector<>();
        Cursor cursor = null;
        try {
            // This is the six-argument query overload, with a null cancellation signal as its last
            // argument.
            cursor = this.mResolver.query(ExtraTelephony.Phonelist.CONTENT_URI,
                    new String[]{ExtraTelephony.Phonelist.DISPLAY_NUMBER, ExtraTelephony.Phonelist.NOTES, ExtraTelephony.Phonelist.STATE, ExtraTelephony.Phonelist.ISDISPLAY},
                    ExtraTelephony.Phonelist.TYPE + "=? and "
                            + ExtraTelephony.Phonelist.ISDISPLAY + "=?",
                    new String[]{ExtraTelephony.Phonelist.TYPE_WHITE, "1"},
                    null, null);
            if (cursor == null) {
                return wlist;
            }

            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ExtraTelephony.Phonelist.DISPLAY_NUMBER));
                String notes = cursor.getString(cursor.getColumnIndex(ExtraTelephony.Phonelist.NOTES));
                int state = cursor.getInt(cursor.getColumnIndex(ExtraTelephony.Phonelist.STATE));
                int isdisplay = cursor.getInt(cursor.getColumnIndex(ExtraTelephony.Phonelist.ISDISPLAY));
                WhitelistEntry.Builder we = WhitelistEntry.newBuilder();
                we.setId(number);
                if (!TextUtils.isEmpty(notes)) {
                    we.setNotes(notes);
                }

                we.setState(state);
                we.setIsdisplay(isdisplay);
                wlist.add(we.build());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wlist;
    }

    /**
     * Uses the same TYPE-dependent selection as initKeyword and returns an empty Vector when the
     * cursor is null.
     */
    public Vector<KeywordEntry> getAllKeywords() {
        Vector<KeywordEntry> klist = new Vector<>();
        Cursor cursor = null;
        try {
            if (ExtraTelephony.Keyword.TYPE == null) {
                cursor = this.mResolver.query(ExtraTelephony.Keyword.CONTENT_URI,
                        new String[]{ExtraTelephony.Keyword.DATA},
                        null, null, null);
            } else {
                cursor = this.mResolver.query(ExtraTelephony.Keyword.CONTENT_URI,
                        new String[]{ExtraTelephony.Keyword.DATA},
                        ExtraTelephony.Keyword.TYPE + "=?",
                        new String[]{String.valueOf(ExtraTelephony.Keyword.TYPE_LOCAL)},
                        null);
            }
            if (cursor == null) {
                return klist;
            }

            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only projected column. Null or empty keywords are skipped
                // here, whereas initKeyword adds every value it reads.
                String keyword = cursor.getString(0);
                if (!TextUtils.isEmpty(keyword)) {
                    KeywordEntry.Builder ke = KeywordEntry.newBuilder();
                    ke.setKeyword(keyword);
                    klist.add(ke.build());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return klist;
    }

}
