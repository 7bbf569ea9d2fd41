/*
 * Backup-side selection screen shared by the phone and pad subclasses. Its adapter builds two
 * groups of selectable items, system data and user apps. The start button passes the selected
 * BRItems to switchToProgressPage, which the subclasses override to open the progress page. Before
 * the first start, a security tips dialog may appear once per fragment instance, and its listener
 * goes on with the start.
 */
package com.miui.backup.ui;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.miui.backup.BackupLog;
import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.support.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BackupSelectFragmentBase extends SelectFragmentBase {

    private final String TAG = "BackupSelectFragmentBase";

    /**
     * Set the first time the tips dialog is shown, so later presses on this instance go straight
     * to doAction.
     */
    private boolean mHasShowTips = false;

    /**
     * Empty by default; subclasses override it to open their progress page.
     */
    protected void switchToProgressPage(ArrayList<BRItem> items, BackupDescriptor bd, int bakType) {
    };

    @Override
    protected SelectFragmentBase.DataAdapter getAdapter() {
        return new BackupDataAdapter();
    }

    @Override
    protected void initUI(View view, Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Backup-file type 3 uses the trans_sender title; every other type uses new_backup.
            actionBar.setTitle(mBakFilesType == 3 ? R.string.trans_sender
                    : R.string.new_backup);
        }
        mInfo.setVisibility(View.GONE);
        mAction.setText(R.string.start_backup);
    }

    @Override
    protected void onAction() {
        // The listener given to TipsDialog calls doAction, so the backup starts from the dialog
        // rather than here.
        if (Utils.needToShowSecurityTips() && !mHasShowTips) {
            TipsDialog.create(getContext(), getString(R.string.backup_security_tips_title),
                    getString(R.string.backup_security_tips_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            doAction();
                        }
                    }).show();
            mHasShowTips = true;
        } else {
            doAction();
        }
    }

    /**
     * Sets mSwitching, then hands off the selected items with no descriptor and the current
     * backup-file type.
     */
    private void doAction() {
        mSwitching = true;
        switchToProgressPage(mAdapter.getSelectedBRItems(),
                null, mBakFilesType);
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    };

    private class BackupDataAdapter extends SelectFragmentBase.DataAdapter {
        /**
         * System items come from Customization.SYSAPP_BRITEMS, resolved against the device by
         * Utils.compatitePkgAndFeature. A null result is skipped, and a negative predicted size
         * counts as not present and is only logged. User apps are installed packages passing
         * Utils.isBRUserApp, with feature -1, and are added whatever their size. The two groups
         * are added as selection sets 1 and 6.
         */
        @Override
        protected void initSelectionSet() {
            ArrayList<BRItem> systemItems = new ArrayList<BRItem>();
            ArrayList<BRItem> userApps = new ArrayList<BRItem>();
            PackageManager pm = getActivity().getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            for (Pair<String, Integer> p : Customization.SYSAPP_BRITEMS) {
                Pair<String, Integer> compatitePkgName = Utils.compatitePkgAndFeature(pm, p);
                if (compatitePkgName != null) {
                    BRItem item = new BRItem(1);
                    item.packageName = compatitePkgName.first;
                    item.feature = compatitePkgName.second;
                    item.totalSize = Utils.predictTotalSize(pm, item.packageName);
                    // System items take bakFileSize from the predicted total; the user-app loop
                    // below does not set it.
                    item.bakFileSize = item.totalSize;
                    if (item.totalSize >= 0) {
                        systemItems.add(item);
                    } else {
                        BackupLog.d(TAG, "app " + item.packageName + " may not exist");
                    }
                }
            }

            for (PackageInfo packageInfo : packs) {
                if (Utils.isBRUserApp(getActivity(), packageInfo)) {
                    BRItem ai = new BRItem(2);
                    ai.packageName = packageInfo.packageName;
                    ai.feature = -1;
                    ai.totalSize = Utils.predictTotalSize(pm, ai.packageName);
                    userApps.add(ai);
                }
            }

            mItems.add(new SelectionSetItem(1, true, systemItems));
            mItems.add(new SelectionSetItem(6, true, userApps));
        }
    }
}
