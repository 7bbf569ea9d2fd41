/*
 * Shared logic of the restore selection page. onCreate reads the backup descriptor and summary
 * from the fragment arguments. The adapter turns each package of the descriptor into a selectable
 * BRItem grouped by type. The action button hands the chosen items to switchToProgressPage, which
 * the phone and pad subclasses implement.
 */
package com.miui.backup.ui;

import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;

import java.io.File;
import java.util.ArrayList;

public abstract class RestoreSelectFragmentBase extends SelectFragmentBase {

    public static final String EXTRA_BACKUP_TITLE = "extra_backup_title";
    public static final String EXTRA_BACKUP_SUMMARY = "extra_backup_summary";
    public static final String EXTRA_DESCRIPTOR = "extra_descriptor";

    private String mSummary;
    private BackupDescriptor mDescriptor;

    private class RestoreDataAdapter extends DataAdapter {
        @Override
        protected void initSelectionSet() {
            ArrayList<BRItem> category1Items = new ArrayList<BRItem>();
            ArrayList<BRItem> category2Items = new ArrayList<BRItem>();
            PackageManager pm = getActivity().getPackageManager();
            // Without a descriptor or package list the selection set stays empty.
            if (mDescriptor == null || mDescriptor.packages == null) {
                return;
            }
            for (BackupDescriptor.PkgInfo pkg : mDescriptor.packages) {
                // Blacklisted package and feature pairs are never offered for restore.
                if (Customization.isInBlackList(pkg.packageName, pkg.feature)) {
                    continue;
                }

                BRItem backupItem = new BRItem(Utils.getBRItemType(pkg.packageName,
                        pkg.feature));
                // Only the first backup file of a package is used, joined to the descriptor path,
                // so each package needs at least one entry in bakFiles.
                backupItem.bakFilePath = mDescriptor.path + File.separator + pkg.bakFiles.get(0);
                backupItem.packageName = pkg.packageName;
                backupItem.feature = pkg.feature;
                // When needChangePkgAndFeature holds, the item is restored as
                // com.miui.securitycenter with feature 2 instead of its recorded package.
                if (Utils.needChangePkgAndFeature(pm, backupItem.packageName)) {
                    backupItem.packageName = "com.miui.securitycenter";
                    backupItem.feature = 2;
                }
                long size = Utils.predictTotalSize(pm, backupItem.packageName);
                // A negative prediction is clamped to 0, and the same size is then used as the
                // backup file size.
                if (size < 0) {
                    size = 0L;
                }
                backupItem.totalSize = size;
                backupItem.bakFileSize = backupItem.totalSize;

                // Type 1 items go to group 1 and type 2 items to group 6; items of any other type
                // are left out, and an empty group is not added.
                switch (backupItem.type) {
                    case 1:
                        category1Items.add(backupItem);
                        break;
                    case 2:
                        category2Items.add(backupItem);
                        break;
                }
            }
            if (category1Items.size() > 0) {
                mItems.add(new SelectionSetItem(1, true, category1Items));
            }
            if (category2Items.size() > 0) {
                mItems.add(new SelectionSetItem(6, true, category2Items));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Arguments must be set before creation; the descriptor is read as a Parcelable under
        // EXTRA_DESCRIPTOR.
        mDescriptor = extras.getParcelable(EXTRA_DESCRIPTOR);
        mSummary = extras.getString(EXTRA_BACKUP_SUMMARY);
    }

    @Override
    protected DataAdapter getAdapter() {
        return new RestoreDataAdapter();
    }

    @Override
    protected void initUI(View contentView, Bundle savedInstanceState) {
        super.initUI(contentView, savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.restore_backup);
        }
        mInfo.setVisibility(View.VISIBLE);
        mInfo.setText(mSummary);

        mAction.setText(R.string.start_restore);
    }

    @Override
    protected void onAction() {
        // mSwitching is set before leaving the page; the subclass receives the adapter's selected
        // items along with the descriptor and mBakFilesType.
        mSwitching = true;
        switchToProgressPage(mAdapter.getSelectedBRItems(), mDescriptor, mBakFilesType);
    }

    protected void switchToProgressPage(ArrayList<BRItem> selectedBRItems,
            BackupDescriptor descriptor, int type) {
    }

    @Override
    protected void startDetailPage(Bundle bundle) {
    }
}
