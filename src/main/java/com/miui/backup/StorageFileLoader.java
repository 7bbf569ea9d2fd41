/*
 * Gathers what a backup can send from this device: counts of contacts, MMS, SMS and call-log rows,
 * and lists of audio, image, video, recorder and document files as path and size pairs. Every
 * method is static and queries a ContentResolver obtained from the caller's Context, closing its
 * cursor in a finally block. Each file-listing method also stores the file's last-modified time,
 * as a millisecond string from getFileModifyTime, in the shared FileLastModifySendMap keyed by
 * path. Each file-listing method also reports every item to an OnProgressListener. Document
 * queries use a LIKE selection built from sExtLastCharMap, which the static initializer fills when
 * the class loads, before any method can run.
 */
package com.miui.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Telephony;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state, so the send map accumulates entries across every loader call in the
 * process and is never cleared here.
 */
public class StorageFileLoader {
    private static final String TAG = "StorageFileLoader";
    /**
     * Extensions that getDocItems matches at the end of the _data path. Each one must contain no
     * single quote, because likeClauseSegment inserts it into the SQL text as is.
     */
    private static final String[] sDocExts={
            ".doc",
            ".wps",
            ".xls",
            ".et",
            ".ppt",
            ".pps",
            ".dps",
            ".rtf",
            ".pdf",
            ".ett",
    };

    private static final int MESSAGE_TYPE_FAILED = 5;

    
    /**
     * Maps a file path to its File.lastModified value as a decimal string. Each file-listing
     * method writes one entry per row, so a later listing of the same path overwrites the earlier
     * value.
     */
    public static HashMap<String, String> FileLastModifySendMap = new HashMap<String, String>();
    public static HashMap<String, String> FileLastModifyReceiveMap = new HashMap<String, String>();
    /**
     * Keyed by an extension's last character; for example 's' maps to .wps, .xls, .pps and .dps.
     * Only buildDocSelection reads it.
     */
    private static final Map<Character, List<String>> sExtLastCharMap = new HashMap<Character, List<String>>();
    // Groups document extensions by their last character
    static {
        for (String s : sDocExts) {
            char c = s.charAt(s.length() - 1);
            List<String> list = sExtLastCharMap.get(c);
            if (list == null) {
                list = new ArrayList<String>();
                sExtLastCharMap.put(c, list);
            }
            // Skips an extension listed twice in sDocExts so that its LIKE clause is not emitted
            // twice.
            if (!list.contains(s)) {
                list.add(s);
            }
        }
    }

    /**
     * Receives one call per loaded file with a display label: the media title, or the bare file
     * name for recorder files.
     */
    public static interface OnProgressListener {
        void onProgress(String msg);
    }

    // Builds a LIKE selection that matches any of the document extensions
    private static String buildDocSelection() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<Character, List<String>> entry : sExtLastCharMap.entrySet()) {
            char c = (char)entry.getKey();
            List<String> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(" OR ");
            }
            // A lone extension needs only its own clause. A shared last character gets a broad
            // prefilter clause ANDed with the OR of its members. With the current list, 'c' yields
            // (_data LIKE '%.doc') and 'f' yields (_data LIKE '%f') AND ((_data LIKE '%.rtf') OR
            // (_data LIKE '%.pdf')).
            if (list.size() == 1) {
                builder.append(likeClauseSegment(list.get(0)));
            } else {
                builder.append(likeClauseSegment(String.valueOf(c)));
                builder.append(" AND (");
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) {
                        builder.append(" OR ");
                    }
                    builder.append(likeClauseSegment(list.get(i)));
                }
                builder.append(")");
            }
        }
        // Groups are joined by OR without their own parentheses, which still works because SQL AND
        // binds tighter than OR. The outer parentheses keep the whole expression from mixing with
        // the AND clauses that getDocItems puts in front. Group order follows HashMap iteration
        // and is not fixed.
        builder.insert(0, "(");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Returns (_data LIKE '%ext'), a suffix match on the stored file path; the leading % lets any
     * directory and base name come before ext.
     */
    private static String likeClauseSegment(String ext) {
        return StringBuilder.class.cast(new StringBuilder().append("(")
                .append("_data")
                .append(" LIKE '")
                .append("%").append(ext)
                .append("'")
                .append(")")).toString();
    }

    /**
     * Counts every row of the contacts table by reading the cursor's row count. Returns 0 when the
     * query gives null or no rows.
     */
    public static int getAllContactCount(Context cxt) {
        Cursor cursor = null;
        int count = 0;
        try {
            ContentResolver cr = cxt.getContentResolver();
            String[] projection = new String[] {ContactsContract.Contacts.NAME_RAW_CONTACT_ID};
            String order = null;
            String where = null;
            String[] selectArgs = null;
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, where, selectArgs, order);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static int getAllMmsCount(Context cxt) {
        Cursor cursor = null;
        int count = 0;
        try {
            ContentResolver cr = cxt.getContentResolver();
            // Asks the provider for a single aggregate row, so the count comes from getInt(0)
            // rather than from loading every message.
            String[] projection = new String[]{"count(_id)"};
            // Counts only non-deleted messages that pass the block_type, mx_status and msg_box
            // filters. getAllSmsCount uses the same filter shape with type in place of msg_box.
            String where = "deleted=0 AND block_type <= 1 AND mx_status!=1 AND mx_status!=16 AND (msg_box=1 OR msg_box=5 OR msg_box=2)";
            String[] selectArgs = null;
            String order = null;
            cursor = cr.query(Telephony.Mms.CONTENT_URI, projection, where, selectArgs, order);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static int getAllSmsCount(Context cxt) {
        Cursor cursor = null;
        int count = 0;
        try {
            ContentResolver cr = cxt.getContentResolver();
            String[] projection = new String[] {"count(_id)"};
            String where = "deleted=0 AND block_type <= 1 AND mx_status!=1 AND mx_status!=16 AND (type=1 OR type=5 OR type=2)";
            String[] selectArgs = null;
            String order = null;
            cursor = cr.query(Telephony.Sms.CONTENT_URI, projection, where, selectArgs, order);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Like getAllContactCount, this counts all call-log rows through getCount, with no filter.
     */
    public static int getAllCallCount(Context cxt) {
        Cursor cursor = null;
        int count = 0;
        try {
            ContentResolver cr = cxt.getContentResolver();
            String[] projection = new String[] {CallLog.Calls._ID};
            String where = null;
            String[] selectArgs = null;
            String order = null;
            cursor = cr.query(CallLog.Calls.CONTENT_URI, projection, where, selectArgs, order);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Lists external audio files as (path, size) pairs in provider order. Any exception is printed
     * and the rows gathered so far are returned, so a partly filled list does not signal failure.
     * listener is called once per row and must not be null.
     */
    public static ArrayList<Pair<String, Long>> getAudioItems(Context cxt, OnProgressListener listener) {
        ArrayList<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            String[] projection = new String[] {BaseColumns._ID, "_data", "title",  OpenableColumns.SIZE};
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    // getFileModifyTime runs twice per row and logs twice. A row whose path makes
                    // it throw a RuntimeException, such as a null _data value, gets no map entry.
                    // A path with no file behind it still maps to "0", since File.lastModified
                    // returns 0 in that case.
                    if (getFileModifyTime(path) != null) FileLastModifySendMap.put(path, getFileModifyTime(path));
                    // The size comes from the provider's size column, not from the file on disk.
                    long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    items.add(new Pair<String, Long>(path, size));
                    listener.onProgress(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Same flow as getAudioItems, run over the external images table.
     */
    public static ArrayList<Pair<String, Long>> getImageItems(Context cxt, OnProgressListener listener) {
        ArrayList<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            String[] projection = new String[] {BaseColumns._ID, "_data", "title",  OpenableColumns.SIZE};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (getFileModifyTime(path) != null) FileLastModifySendMap.put(path, getFileModifyTime(path));
                    long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    items.add(new Pair<String, Long>(path, size));
                    listener.onProgress(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Same flow as getAudioItems, run over the external videos table.
     */
    public static ArrayList<Pair<String, Long>> getVideoItems(Context cxt, OnProgressListener listener) {
        ArrayList<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            String[] projection = new String[] {BaseColumns._ID, "_data", "title",  OpenableColumns.SIZE};
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (getFileModifyTime(path) != null) FileLastModifySendMap.put(path, getFileModifyTime(path));
                    long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    items.add(new Pair<String, Long>(path, size));
                    listener.onProgress(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Lists recordings from a recorder provider's file_path column. Unlike the media loaders, this
     * reads the size from disk with File.length, which gives 0 for a missing file, and it passes
     * the listener just the file name.
     */
    public static ArrayList<Pair<String, Long>> getRecorderFiles(Context cxt,OnProgressListener listener) {
        ArrayList<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            String[] projection = new String[]{"file_path"};
            // The selection drops rows whose file_path is an empty string.
            cursor = resolver.query(Uri.parse("content://records/file_path"), projection, "file_path!=''", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("file_path"));
                    File file = new File(path);
                    if (getFileModifyTime(path) != null) FileLastModifySendMap.put(path, getFileModifyTime(path));
                    long size = file.length();
                    items.add(new Pair<String, Long>(path, size));
                    // path is reused for the display name only after the full path has been added
                    // to the list.
                    path = file.getName();
                    listener.onProgress(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Lists non-media files of nonzero size on external storage whose path ends in one of
     * sDocExts.
     */
    public static ArrayList<Pair<String, Long>> getDocItems(Context cxt, OnProgressListener listener) {
        ArrayList<Pair<String, Long>> items = new ArrayList<Pair<String, Long>>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = cxt.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[] {BaseColumns._ID, "_data", "title",  OpenableColumns.SIZE};
            // MEDIA_TYPE_NONE keeps rows that were not classified as any media type, and the size
            // test drops empty files. The extension clause comes already wrapped in parentheses,
            // so it ANDs as one unit.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE + " AND " + OpenableColumns.SIZE + " > 0 AND " + buildDocSelection();
            cursor = resolver.query(uri, projection, selection, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (getFileModifyTime(path) != null) FileLastModifySendMap.put(path, getFileModifyTime(path));
                    long size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    items.add(new Pair<String, Long>(path, size));
                    listener.onProgress(title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Returns File.lastModified for path as a decimal string of milliseconds. It returns null when
     * building or reading the File throws a RuntimeException, for instance a NullPointerException
     * from a null path. A file that does not exist yields "0", not null.
     */
    public static String getFileModifyTime(String path) {
        String fileLastModifyTime = "";
        try {
            File file = new File(path);
            fileLastModifyTime = Long.toString(file.lastModified());
            BackupLog.d(TAG, "getFileModifyTime: path=" + path + " fileLastModifyTime=" + fileLastModifyTime);
            return fileLastModifyTime;
        } catch (RuntimeException e) {
            BackupLog.d(TAG,"path="+path+" ,error:"+e);
            return null;
        }
    }
    
}
