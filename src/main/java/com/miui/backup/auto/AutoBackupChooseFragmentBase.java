/*
 * Screen for choosing what auto backup covers. It shows two dataset rows, system data at index 0
 * and user apps at index 1, each with a checked/total count. A radio pair switches between backing
 * up all user apps and only the selected ones. At startup, the selections saved in AutoBackup are
 * mapped back onto the adapter's item positions. Tapping a row records which dataset is being
 * edited and opens a detail page. The subclass opens that page, and its result, sent back with
 * request code 101, is saved back to AutoBackup for that dataset.
 */
package com.miui.backup.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.View;

import com.miui.backup.R;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.backup.ui.BackupSelectFragmentBase;
import com.miui.support.preference.RadioButtonPreference;
import com.miui.support.preference.ValuePreference;

import java.util.ArrayList;
import java.util.Locale;

public abstract class AutoBackupChooseFragmentBase extends BackupSelectFragmentBase {
    /**
     * These indexes are adapter positions and also the suffix of the AutoBackup storage key.
     * MAX_DATASET_INDEX is the last of them, so the adapter must hold at least two items.
     */
    public static final int INDEX_SYSTEM_APP = 0;
    public static final int INDEX_USER_APP = 1;
    public static final int MAX_DATASET_INDEX = 1;

    private static final String KEY_SYS_DATA = "auto_backup_sysdata";
    private static final String KEY_USER_APP = "auto_backup_userapp";
    private static final String KEY_ALL_USER_APP = "auto_backup_all_userapp";
    private static final String KEY_SELECTED_USER_APP = "auto_backup_selected_userapp";

    private RadioButtonPreference mAllUserApp;
    /**
     * Dataset being edited in the open detail page; it is set on a row tap and read when the
     * result comes back.
     */
    private int mCurDataSetIndex;
    private ValuePreference mSysData;
    private RadioButtonPreference mSelectedUserApp;
    private ValuePreference mUserApp;

    /**
     * For each dataset, turns the saved BRItems into positions in the adapter's allDataSet. For
     * example, if the saved items match entries 4 and 0, selectedIndexes becomes {4, 0}, in the
     * order the saved set yields them. Saved items with no matching entry are dropped.
     */
    private void initSelectedData() {
        for (int i = 0; i <= MAX_DATASET_INDEX; i++) {
            ArrayList<Integer> orderedList = new ArrayList<Integer>();
            ArrayList<BRItem> check = AutoBackup.getAutoBackupPackages(getActivity(), i);
            SelectionSetItem item = mAdapter.getItem(i);
            if (check != null) {
                for (BRItem brItem : check) {
                    for (int j = 0; j < item.allDataSet.size(); j++) {
                        BRItem b = item.allDataSet.get(j);
                        // An entry matches only when both package name and feature are equal, and
                        // the inner loop stops at the first match.
                        if (brItem.packageName.equals(b.packageName)
                                && brItem.feature == b.feature) {
                            orderedList.add(j);
                            break;
                        }
                    }
                }
            }
            // When nothing matched, selectedIndexes is set to null rather than to an empty array.
            int[] checkeds = null;
            int count = orderedList.size();
            if (count != 0) {
                checkeds = new int[count];
                for (int j = 0; j < checkeds.length; j++) {
                    checkeds[j] = orderedList.get(j);
                }
            }
            item.selectedIndexes = checkeds;
        }
    }

    /**
     * Redraws the counts and the radio pair from the adapter and the stored "all user apps" flag.
     */
    private void refreshUI() {
        SelectionSetItem item = mAdapter.getItem(0);
        boolean isRTL = (TextUtils.getLayoutDirectionFromLocale(Locale
                .getDefault()) == View.LAYOUT_DIRECTION_RTL);
        // With 3 of 10 checked, the text is "3/10"; in a right-to-left locale, the arguments are
        // swapped to give "10/3".
        String value = String.format("%d/%d",
                isRTL ? new Object[] {
                        item.getAllSetCount(), item.getCheckedCount()} : new Object[] {
                        item.getCheckedCount(), item.getAllSetCount()});
        mSysData.setValue(value);
        mSysData.setShowRightArrow(true);

        item = mAdapter.getItem(1);
        value = String.format("%d/%d",
                isRTL ? new Object[] {
                        item.getAllSetCount(), item.getCheckedCount()} : new Object[] {
                        item.getCheckedCount(), item.getAllSetCount()});
        mUserApp.setValue(value);
        mUserApp.setShowRightArrow(true);

        // The two radio buttons always show opposite states, and the user-app row is disabled
        // while "all user apps" is chosen.
        boolean allUserApp = AutoBackup.isAutoBackupAllUserApp(getActivity());
        mAllUserApp.setChecked(allUserApp);
        mUserApp.setEnabled(!allUserApp);

        mSelectedUserApp.setChecked(!allUserApp);
    }

    private void updateBackupApp(boolean allData) {
        AutoBackup.setAutoBackupAllUserApp(getActivity(), allData);
        refreshUI();
    }

    @Override
    protected void initUI(View view, Bundle savedInstanceState) {
        super.initUI(view, savedInstanceState);

        initSelectedData();
        mAction.setVisibility(View.GONE);
        refreshUI();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code the subclasses use to open the detail page.
        if (101 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                SelectionSetItem item = mAdapter.getItem(mCurDataSetIndex);
                // The returned index array replaces the dataset's selection, and the matching
                // BRItems are then saved under that dataset's key.
                item.selectedIndexes = data
                        .getIntArrayExtra("extra_selected_indexes");
                AutoBackup.setAutoBackupPackages(getActivity(),
                        item.getSelectedBRItems(), mCurDataSetIndex);
            }
        }
        // Runs for every result, including a cancelled one, so the rows always show the current
        // state.
        refreshUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.local_auto_backup_choose);

        mSysData = (ValuePreference) findPreference(KEY_SYS_DATA);
        mUserApp = (ValuePreference) findPreference(KEY_USER_APP);
        mAllUserApp = (RadioButtonPreference) findPreference(KEY_ALL_USER_APP);
        mSelectedUserApp = (RadioButtonPreference) findPreference(KEY_SELECTED_USER_APP);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        if (preference == mSysData) {
            // Indexes 0 and 1 here match INDEX_SYSTEM_APP and INDEX_USER_APP.
            mCurDataSetIndex = 0;
            showDetail(mAdapter.getItem(mCurDataSetIndex));
        } else if (preference == mUserApp) {
            mCurDataSetIndex = 1;
            showDetail(mAdapter.getItem(mCurDataSetIndex));
        } else if (preference == mAllUserApp) {
            updateBackupApp(true);
        } else if (preference == mSelectedUserApp) {
            updateBackupApp(false);
        }

        // Returning true marks every click as handled, even one on a preference not matched above.
        return true;
    }

    @Override
    protected abstract void startDetailPage(Bundle args);
}
