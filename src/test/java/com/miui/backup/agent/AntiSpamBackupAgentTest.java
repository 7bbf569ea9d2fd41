/*
 * Fills a provider for the antispam authority with phone list, keyword and mode tables. It then
 * parses the bytes that the backup agent produces for com.miui.antispam as a SyncRoot protobuf and
 * checks that each list comes back.
 */
package com.miui.backup.agent;

import static org.junit.Assert.assertEquals;

import com.miui.backup.agent.antispam.AntiSpamProtos.AntiSpam;
import com.miui.backup.agent.antispam.SyncRootProtos.SyncRoot;
import com.miui.support.app.backup.BackupFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiSpamBackupAgentTest {

    @Test
    public void listsParseBack() throws Exception {
        // TableProvider serves the authority from tables built by these SQL lines, and the inserts
        // run in the order given.
        TableProvider.register(miui.provider.ExtraTelephony.Phonelist.CONTENT_URI.getAuthority(),
                "CREATE TABLE phonelist(_id INTEGER PRIMARY KEY, display_number, type, isdisplay, notes, state)",
                "CREATE TABLE keyword(_id INTEGER PRIMARY KEY, data, type)",
                "CREATE TABLE mode(_id INTEGER PRIMARY KEY, name, state)",
                "INSERT INTO phonelist(display_number, type, isdisplay, notes, state) VALUES"
                        + " ('10086', '1', '0', 'ads', 3), ('10010', '2', '1', NULL, 0)",
                "INSERT INTO keyword(data, type) VALUES ('loan', '0')",
                "INSERT INTO mode(_id, name, state) VALUES (1, 'night', '1')");

        AntiSpam antiSpam = SyncRoot.parseFrom(BackupFiles.agentData(RuntimeEnvironment.getApplication(),
                "com.miui.antispam", -1)).getAntispam();
        // The row with type '1' (10086) must come back as the one blacklist entry and the row with
        // type '2' (10010) as the one whitelist entry; display_number becomes the id.
        assertEquals(1, antiSpam.getBlacklistList().size());
        assertEquals("10086", antiSpam.getBlacklistList().get(0).getId());
        assertEquals("ads", antiSpam.getBlacklistList().get(0).getNotes());
        assertEquals(3, antiSpam.getBlacklistList().get(0).getState());
        assertEquals(1, antiSpam.getWhitelistList().size());
        assertEquals("10010", antiSpam.getWhitelistList().get(0).getId());
        assertEquals("loan", antiSpam.getKeywordList().get(0).getKeyword());
        assertEquals("night", antiSpam.getModeList().get(0).getName());
    }
}
