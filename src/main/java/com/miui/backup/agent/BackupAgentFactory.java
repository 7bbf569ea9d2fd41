/*
 * Picks a dedicated FullBackupAgent for a package name. The static set lists the five packages
 * that have one; hasCustomedBackupAgent only tests membership, while newBackupAgent builds a fresh
 * agent bound to the given context and returns null for any name outside the set.
 */
package com.miui.backup.agent;

import android.content.Context;

import com.miui.backup.agent.antispam.AntiSpamBackupAgent;
import com.miui.backup.agent.contacts.ContactBackupAgent;
import com.miui.backup.agent.deskclock.DeskClockBackupAgent;
import com.miui.backup.agent.mms.MmsBackupAgent;
import com.miui.backup.agent.notes.NoteBackupAgent;

import java.util.HashSet;

import mi.miui.app.backup.FullBackupAgent;

public class BackupAgentFactory {

    /**
     * Filled once by the static block below; it must stay in step with the if-chain in
     * newBackupAgent, because a name listed here but not matched there falls through and returns
     * null.
     */
    private final static HashSet<String> sCustomAgentSet = new HashSet<String>();

    static {
        sCustomAgentSet.add("com.android.mms");
        sCustomAgentSet.add("com.android.contacts");
        sCustomAgentSet.add("com.miui.notes");
        sCustomAgentSet.add("com.miui.antispam");
        sCustomAgentSet.add("com.android.deskclock");
    }

    public static boolean hasCustomedBackupAgent(String pkg) {
        return sCustomAgentSet.contains(pkg);
    }

    /**
     * Each call creates a new agent instance; a null or unlisted pkg returns null at the first
     * check, since the set holds no such entry.
     */
    public static FullBackupAgent newBackupAgent(Context context, String pkg) {
        if (!sCustomAgentSet.contains(pkg)) {
            return null;
        }
        FullBackupAgent ret = null;
        if ("com.android.mms".equals(pkg)) {
            ret = new MmsBackupAgent(context);
        } else if ("com.android.contacts".equals(pkg)) {
            ret = new ContactBackupAgent(context);
        } else if ("com.miui.notes".equals(pkg)) {
            ret = new NoteBackupAgent(context);
        } else if ("com.miui.antispam".equals(pkg)) {
            ret = new AntiSpamBackupAgent(context);
        } else if ("com.android.deskclock".equals(pkg)) {
            ret = new DeskClockBackupAgent(context);
        }
        return ret;
    }

}
