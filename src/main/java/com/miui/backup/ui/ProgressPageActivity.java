/*
 * Hosts the backup and restore progress page: it shows a ProgressPageFragmentPhone in the content
 * area. When launched with the backup proxy action, it first starts a backup of the packages named
 * in the intent. The fragment receives the launching intent's extras plus the action, so extras
 * put by callers reach it as arguments. Back presses go to the fragment first.
 */
package com.miui.backup.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.winzipaes.EncryptPassword;

import java.util.ArrayList;

public class ProgressPageActivity
        extends BaseActivity {
    public static final String ACTION_VIEW_BRRESULT = "com.miui.backup.ui.ACTION_VIEW_BRRESULT";
    public static final String EXTRA_LAST_BRITEMS = "extra_last_britems";
    public static final String EXTRA_LAST_WORKINGSTAGE = "extra_last_workingstage";
    public static final String EXTRA_LAST_TASK_STATE = "extra_last_task_state";
    public static final String EXTRA_LAST_ERRCODE = "extra_last_errcode";

    private ProgressPageFragmentBase mFragment;

    @Override
    protected boolean ableToSwitchSetting() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true when it has handled the back press itself; only otherwise does
        // the activity close.
        if (mFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Each package in pkg_list becomes one BRItem with feature -1 and a predicted size. A
        // missing list starts no backup, while an empty list starts one with no items.
        if ("miui.intent.action.BACKUP_PROXY".equals(intent.getAction())) {
            ArrayList<String> pkgList = intent.getStringArrayListExtra("pkg_list");
            ArrayList<BRItem> brItems = new ArrayList<>();
            if (pkgList != null) {
                for (int i = 0; i < pkgList.size(); i++) {
                    BRItem brItem = new BRItem(Utils.getBRItemType(pkgList.get(i), -1));
                    brItem.packageName = pkgList.get(i);
                    brItem.feature = -1;
                    brItem.totalSize = Utils.predictTotalSize(getPackageManager(), brItem.packageName);
                    brItems.add(brItem);
                }
                BRService.startBackupCommand(this, brItems, EncryptPassword.isEnableEncrypt(this), false, 1);
            }
        }
        // After recreation the fragment manager still holds the fragment under FRAG_TAG, so it is
        // reused with its old arguments rather than rebuilt.
        mFragment = ((ProgressPageFragmentPhone) getFragmentManager().findFragmentByTag(ProgressPageFragmentPhone.FRAG_TAG));
        if (mFragment == null) {
            mFragment = new ProgressPageFragmentPhone();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("extra_action", intent.getAction());

            mFragment.setArguments(extras);
        }
        FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.replace(android.R.id.content,
                mFragment, ProgressPageFragmentPhone.FRAG_TAG);
        trans.commit();
    }
}
