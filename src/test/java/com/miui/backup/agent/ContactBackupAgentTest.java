/*
 * Fills providers for the contacts and call log authorities, then reads the backup agent's bytes
 * for com.android.contacts twice and parses each as a SyncRoot protobuf. The third argument of
 * agentData picks the part: 2 gives the address book and 1 gives the call log.
 */
package com.miui.backup.agent;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.miui.backup.agent.contacts.CalllogProtos2.Calllog;
import com.miui.backup.agent.contacts.ContactProtos2.Contact;
import com.miui.backup.agent.contacts.SyncRootProtos.SyncRoot;
import com.miui.support.app.backup.BackupFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactBackupAgentTest {

    @Test
    public void contactsAndCallLogParseBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Ann's raw contact holds a name row and a phone row, and Bob's holds only a name. The
        // mimetype strings are the ones the agent matches to sort data rows into names and phones.
        TableProvider.register(ContactsContract.AUTHORITY,
                "CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, deleted INTEGER DEFAULT 0,"
                        + " version INTEGER, starred INTEGER)",
                "CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2, data3, data4,"
                        + " data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15)",
                "CREATE TABLE groups(_id INTEGER PRIMARY KEY, title TEXT, deleted INTEGER DEFAULT 0)",
                "INSERT INTO raw_contacts(_id, contact_id) VALUES (1, 1), (2, 2)",
                "INSERT INTO data(raw_contact_id, mimetype, data1) VALUES (1, 'vnd.android.cursor.item/name', 'Ann'),"
                        + " (1, 'vnd.android.cursor.item/phone_v2', '5551'), (2, 'vnd.android.cursor.item/name', 'Bob')");
        // One incoming-type call row with a duration of 60 checks that the number and duration
        // carry over.
        TableProvider.register(CallLog.AUTHORITY,
                "CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER)",
                "INSERT INTO calls VALUES (1, '5552', 1000, 60, 1)");

        List<Contact> contacts = SyncRoot.parseFrom(BackupFiles.agentData(context, "com.android.contacts", 2))
                .getAddressBook().getContactList();
        // The two raw contacts come back in the order they were inserted, Ann and then Bob, each
        // with the data rows of its own raw_contact_id.
        assertEquals(2, contacts.size());
        assertEquals("Ann", contacts.get(0).getNameList().get(0).getDisplayName());
        assertEquals("5551", contacts.get(0).getPhoneList().get(0).getValue());
        assertEquals("Bob", contacts.get(1).getNameList().get(0).getDisplayName());
        // The same package read with argument 1 yields the call log instead.
        Calllog calls = SyncRoot.parseFrom(BackupFiles.agentData(context, "com.android.contacts", 1)).getCalllog();
        assertEquals(1, calls.getCallCount());
        assertEquals("5552", calls.getCall(0).getNumber());
        assertEquals(60, calls.getCall(0).getDuration());
    }
}
