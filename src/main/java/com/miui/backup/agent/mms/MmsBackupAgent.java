package com.miui.backup.agent.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony;

import com.miui.support.app.backup.BackupManager;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mi.miui.app.backup.FullBackupAgent;

/**
 * Full backup agent for SMS (feature 1, Telephony.Sms) and MMS (feature 2, Telephony.Mms). The
 * backup is a list of provider rows: an int row count, then per row an int column count and per
 * column its name (writeUTF), its Cursor.FIELD_TYPE_* as a byte and its value (long, double, or an
 * int length and the UTF-8 / blob bytes; nothing for null). Each MMS row is followed by the list of
 * its parts and the list of its addresses. A part's file is attached under the part id: the attach
 * entries that BRManager.tarAttaches makes of the mms_attach folder beside a backup file.
 */
public class MmsBackupAgent extends FullBackupAgent {
    private static final int FEATURE_SMS = 1;
    private static final int FEATURE_MMS = 2;
    private static final Uri PART_URI = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, "part");

    public MmsBackupAgent(Context context) {
        super(context);
    }

    @Override
    protected int getVersion(int version) {
        return 1;
    }

    @Override
    protected int onFullBackup(ParcelFileDescriptor data, int feature) throws IOException {
        if (feature != FEATURE_SMS && feature != FEATURE_MMS) {
            return 0;
        }
        BackupManager backupManager = BackupManager.getBackupManager(this);
        Uri uri = feature == FEATURE_SMS ? Telephony.Sms.CONTENT_URI : Telephony.Mms.CONTENT_URI;
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream(data.getFileDescriptor())));
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        try {
            int max = c == null ? 0 : c.getCount(), current = 0;
            out.writeInt(max);
            backupManager.setCustomProgress(1, current, max);
            while (c != null && c.moveToNext()) {
                writeRow(out, c);
                if (feature == FEATURE_MMS) {
                    String id = c.getString(c.getColumnIndexOrThrow(Telephony.Mms._ID));
                    writeRows(out, Uri.withAppendedPath(uri, id + "/part"), true);
                    writeRows(out, Uri.withAppendedPath(uri, id + "/addr"), false);
                }
                backupManager.setCustomProgress(1, ++current, max);
            }
        } finally {
            if (c != null) {
                c.close();
            }
            out.close();
        }
        return 0;
    }

    private void writeRows(DataOutputStream out, Uri uri, boolean attach) throws IOException {
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        try {
            out.writeInt(c == null ? 0 : c.getCount());
            while (c != null && c.moveToNext()) {
                writeRow(out, c);
                int file = c.getColumnIndex(Telephony.Mms.Part._DATA);
                if (attach && file >= 0 && !c.isNull(file)) {
                    String id = c.getString(c.getColumnIndexOrThrow(Telephony.Mms.Part._ID));
                    addAttachedFile(Uri.withAppendedPath(PART_URI, id), id);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static void writeRow(DataOutputStream out, Cursor c) throws IOException {
        int count = c.getColumnCount();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            int type = c.getType(i);
            out.writeUTF(c.getColumnName(i));
            out.writeByte(type);
            if (type == Cursor.FIELD_TYPE_INTEGER) {
                out.writeLong(c.getLong(i));
            } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                out.writeDouble(c.getDouble(i));
            } else if (type != Cursor.FIELD_TYPE_NULL) {
                byte[] bytes = type == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i) : c.getString(i).getBytes("UTF-8");
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        }
    }
}
