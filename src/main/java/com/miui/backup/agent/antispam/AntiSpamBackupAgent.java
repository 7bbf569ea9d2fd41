/*
 * Backs up the anti-spam settings as one protobuf message. onFullBackup first checks that the
 * phone list, mode and keyword providers each report their column present and a non-null URI. It
 * then builds an AntiSpamManager and collects the selected mode plus every mode, blacklist,
 * whitelist and keyword entry the manager returns. These are nested in an AntiSpam message inside
 * a SyncRoot and written to the given descriptor. It returns 0 after the write and 5 when a
 * provider check fails; I/O errors are logged and rethrown.
 */
package com.miui.backup.agent.antispam;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.miui.backup.agent.antispam.AntiSpamProtos.AntiSpam;
import com.miui.backup.agent.antispam.AntiSpamProtos.BlacklistEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.KeywordEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.ModeEntry;
import com.miui.backup.agent.antispam.AntiSpamProtos.WhitelistEntry;
import com.miui.backup.agent.antispam.SyncRootProtos.SyncRoot;
import com.miui.backup.agent.antispam.reflect.ExtraTelephony;
import com.miui.backup.agent.antispam.reflect.MiuiSettings;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import mi.miui.app.backup.FullBackupAgent;

public class AntiSpamBackupAgent extends FullBackupAgent {
    private static final String TAG = "AntiSpam:AntiSpamBackupAgent";

    private AntiSpamManager mManager;

    public AntiSpamBackupAgent(Context context) {
        super(context);
    }

    @Override
    protected int getVersion(int version) {
        return 1;
    }

    @Override
    protected int onFullBackup(
            ParcelFileDescriptor data,
            int version) throws IOException {

        // The anti-spam providers and their columns must be available
        if (!ExtraTelephony.Phonelist.IS_COLUMN_EXIST
                || ExtraTelephony.Phonelist.CONTENT_URI == null
                || !ExtraTelephony.AntiSpamMode.IS_COLUMN_EXIST
                || ExtraTelephony.AntiSpamMode.CONTENT_URI == null
                || !ExtraTelephony.Keyword.IS_COLUMN_EXIST
                || ExtraTelephony.Keyword.CONTENT_URI == null) {
            // Returning here, before the manager is built, keeps its constructor queries from
            // running against a provider whose URI is null.
            return 5;
        }

        // A new manager is built on each call, so each backup reads the current provider contents.
        // Its constructor already runs five queries before the get methods below run their own.
        mManager = new AntiSpamManager(getApplicationContext());
        AntiSpam.Builder asb = AntiSpam.newBuilder();
        // The selected mode is read from settings under ID_CHOOSE_ANTISPAM, with -1 passed as the
        // last argument of getMode.
        asb.setWhichMode(MiuiSettings.AntiSpam.getMode(getApplicationContext(), Constants.AntiSpamDef.ID_CHOOSE_ANTISPAM, -1));
        Vector<ModeEntry> mlist = mManager.getAllModelist();
        Vector<BlacklistEntry> blist = mManager.getAllBlacklist();
        Vector<WhitelistEntry> wlist = mManager.getAllWhitelist();
        Vector<KeywordEntry> klist = mManager.getAllKeywords();
        for (ModeEntry me : mlist) {
            asb.addMode(me);
        }

        for (BlacklistEntry be : blist) {
            asb.addBlacklist(be);
        }

        for (WhitelistEntry we : wlist) {
            asb.addWhitelist(we);
        }

        for (KeywordEntry ke : klist) {
            asb.addKeyword(ke);
        }
        // SyncRoot wraps the AntiSpam message, so whatever reads this backup must parse a SyncRoot
        // first and then take its antispam field.
        SyncRoot.Builder builder = SyncRoot.newBuilder();
        builder.setAntispam(asb.build());
        FileOutputStream oout = null;
        try {
            oout = new FileOutputStream(data.getFileDescriptor());
            builder.build().writeTo(oout);
        } catch (FileNotFoundException e) {
            // Write failures are logged and passed on to the caller.
            Log.e(TAG, "Cannot export blacklist and whitelist ", e);
            throw e;
        } catch (IOException e) {
            Log.e(TAG, "Cannot export blacklist and whitelist ", e);
            throw e;
        } finally {
            if (oout != null) {
                oout.close();
            }
        }
        return 0;
    }

}
