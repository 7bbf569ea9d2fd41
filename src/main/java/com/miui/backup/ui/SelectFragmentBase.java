/*
 * Shows a list of backup data categories that the user can tick whole or refine on a detail page,
 * and keeps the action button enabled only while something is selected. The inner adapter holds
 * one SelectionSetItem per category, which a subclass fills in initSelectionSet. Tapping a row
 * toggles a whole category. The detail icon remembers the row's position and passes that
 * category's indexes and data set to startDetailPage, and onActivityResult writes the returned
 * indexes back into the remembered row. mSwitching blocks detail and action clicks from the moment
 * a detail page starts until the fragment resumes.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.support.preference.PreferenceFragment;

import java.util.ArrayList;

public abstract class SelectFragmentBase extends PreferenceFragment {

    /**
     * initSelectionSet runs inside this base constructor, so a subclass's own field initializers
     * and constructor body have not run yet when it fills mItems.
     */
    public abstract class DataAdapter extends BaseAdapter {

        protected ArrayList<SelectionSetItem> mItems;
        /**
         * Row whose detail page was opened last; it starts at -1, and results arriving while it is
         * out of range are ignored.
         */
        private int mCurrentItemPos;

        protected DataAdapter() {
            mCurrentItemPos = -1;
            mItems = new ArrayList<SelectionSetItem>();
            initSelectionSet();
        }

        /**
         * Returns true at the first checked item with a nonzero count; an unchecked item counts as
         * zero even if it still holds indexes.
         */
        private boolean hasDataSelected() {
            int selectedCnt = 0;
            for (SelectionSetItem item : mItems) {
                selectedCnt += item.checked ? item.getCheckedCount() : 0;
                if (selectedCnt != 0) {
                    return true;
                }
            }
            return selectedCnt != 0 ? true : false;
        }

        protected abstract void initSelectionSet();

        /**
         * Stores the detail page's result in the remembered row and derives checked from the new
         * count, so an empty result unticks the category; the list and button are then refreshed.
         */
        private void setSelectedIndexes(int[] result) {
            if (mCurrentItemPos >= 0 && mCurrentItemPos < mItems.size()) {
                SelectionSetItem item = mItems.get(mCurrentItemPos);
                item.selectedIndexes = result;
                item.checked = item.getCheckedCount() != 0;
                notifyDataSetChanged();
                updateButton();
            }
        }

        /**
         * Ticking selects every index and unticking clears them to null, so a category of 5
         * entries shows 5/5, then 0/5 after a second tap.
         */
        private void toggleItemSelection(int position) {
            SelectionSetItem item = getItem(position);
            item.checked = !item.checked;
            if (item.checked) {
                item.selectAllIndexes();
            } else {
                item.selectedIndexes = null;
            }
            notifyDataSetChanged();
            updateButton();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public SelectionSetItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        /**
         * Only the first getCheckedCount entries of selectedIndexes are used, each as an index
         * into allDataSet, and only for checked categories.
         */
        protected ArrayList<BRItem> getSelectedBRItems() {
            ArrayList<BRItem> result = new ArrayList<BRItem>();
            // launchers go after all other items, with the product home as the last one.
            ArrayList<BRItem> lItems = new ArrayList<BRItem>();
            for (SelectionSetItem item : mItems) {
                if (item.checked) {
                    int selCnt = item.getCheckedCount();
                    for (int i = 0; i < selCnt; i++) {
                        BRItem brItem = item.allDataSet.get(item.selectedIndexes[i]);
                        if (Customization.MIUI_LAUNCHERS.contains(brItem.packageName)) {
                            if (Customization.PRODUCT_HOME.equals(brItem.packageName)) {
                                // The product home is appended to the end of the launcher list.
                                lItems.add(lItems.size(), brItem);
                            } else {
                                // Other launchers are inserted at the front, so they come out in
                                // reverse order of discovery: launchers A, HOME, B give [B, A,
                                // HOME], which then follow all non-launcher items.
                                lItems.add(0, brItem);
                            }
                        } else {
                            result.add(brItem);
                        }
                    }
                }
            }
            result.addAll(lItems);
            return result;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Without an attached activity there is no inflater to build a row from.
            if (getActivity() == null) {
                return null;
            }

            ViewHolder holder;
            View itemView;
            // A recycled row keeps its ViewHolder in the tag, so the child views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.data_select_item, null);

                holder.mItemCheck = (CheckBox) itemView.findViewById(R.id.data_item_cb);
                holder.mItemCount = (TextView) itemView.findViewById(R.id.data_count);
                holder.mItemType = (TextView) itemView.findViewById(R.id.data_type);
                holder.mItemDesp = (TextView) itemView.findViewById(R.id.data_desp);
                holder.mItemDetail = (ImageView) itemView.findViewById(R.id.data_detail);

                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            final SelectionSetItem item = mItems.get(position);
            // Listeners are set again on every bind because a recycled row may last have shown
            // another position; recording the position before showDetail lets onActivityResult
            // find this row.
            holder.mItemDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mSwitching) {
                        return;
                    }
                    mCurrentItemPos = position;
                    showDetail(item);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleItemSelection(position);
                }
            });

            // category: 1 system data, 6 user apps, 7 account contacts, 8 files
            int titleResId = 0, despResId = 0;
            switch (item.category) {
                case 1:
                    titleResId = R.string.local_select_sysdata;
                    despResId = R.string.system_backup_info;
                    break;
                case 6:
                    titleResId = R.string.local_select_userapp;
                    despResId = R.string.software_backup_info;
                    break;
                case 7:
                    titleResId = R.string.local_select_account_contact;
                    despResId = R.string.account_contact_backup_info;
                    break;
                case 8:
                    titleResId = R.string.local_select_files;
                    despResId = R.string.files_backup_info;
                    break;
            }

            // An unchecked category shows zero whatever indexes it holds, e.g. "0/12"; a checked
            // one with 3 of 12 selected shows "3/12".
            int selCnt = 0;
            if (item.checked) {
                selCnt = item.getCheckedCount();
            }
            holder.mItemCount.setText(String.format("%d/%d", selCnt, item.getAllSetCount()));
            holder.mItemCheck.setChecked(item.checked);
            holder.mItemType.setText(titleResId);
            holder.mItemDesp.setText(despResId);

            return itemView;
        }
    }

    /**
     * Caches one row's child views so rebinding a recycled row skips findViewById.
     */
    protected static final class ViewHolder {
        public TextView mItemCount;
        public TextView mItemType;
        public TextView mItemDesp;
        public ImageView mItemDetail;
        public CheckBox mItemCheck;
    }

    /**
     * REQUEST_SELECT is the only code onActivityResult acts on.
     */
    protected static final int REQUEST_SELECT = 101;
    protected static final int REQUEST_PROGRESS = 102;

    public static final String EXTRA_BAKFILES_TYPE = "extra_bakfiles_type";

    private static final String TAG = "Backup:SelectFragmentBase";
    protected ListView mDataList;
    protected TextView mInfo;
    protected Button mAction;

    public DataAdapter mAdapter;

    private Handler mHandler = new Handler();

    /**
     * Set when a detail page starts and cleared in onResume, so repeated taps cannot open a second
     * page or trigger the action during the switch.
     */
    protected boolean mSwitching = false;

    /**
     * Backup file type, 1 unless the fragment arguments supply EXTRA_BAKFILES_TYPE.
     */
    protected int mBakFilesType = 1;

    /**
     * Needs mAction and mAdapter to be set, which initUI does before its own call here.
     */
    private void updateButton() {
        mAction.setEnabled(mAdapter.hasDataSelected());
    }

    protected abstract DataAdapter getAdapter();

    protected void initUI(View view, Bundle savedInstanceState) {
        mInfo = (TextView) view.findViewById(R.id.data_info);
        mAction = (Button) view.findViewById(R.id.data_action);
        mDataList = (ListView) view.findViewById(android.R.id.list);

        // Keeping an existing adapter means a recreated view on the same fragment instance shows
        // the selections made earlier.
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        mDataList.setAdapter(mAdapter);
        mDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.toggleItemSelection(position);
            }
        });
        mAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSwitching) {
                    return;
                }
                onAction();
            }
        });
        updateButton();
    }

    protected abstract void onAction();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the indexes under the same key showDetail used to send them and applies them to
        // the row recorded when the detail icon was tapped.
        if (REQUEST_SELECT == requestCode && Activity.RESULT_OK == resultCode) {
            int[] result = data.getIntArrayExtra("extra_selected_indexes");
            mAdapter.setSelectedIndexes(result);
        }
    }

    protected boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, before the view is inflated.
        setThemeRes(R.style.Theme_DayNight_Settings);
        Bundle arg = getArguments();
        if (arg != null) {
            mBakFilesType = arg.getInt(EXTRA_BAKFILES_TYPE, 1);
        }
    }

    @Override
    public final View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_select, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the detail page re-enables the detail and action clicks.
        mSwitching = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view, savedInstanceState);
    }

    protected abstract void startDetailPage(Bundle args);

    protected void showDetail(SelectionSetItem item) {
        if (mSwitching) {
            return;
        }
        // The arguments carry the category's current selection and full data set; setting the
        // class loader to BRItem's lets the parcelled BRItem list be unpacked.
        Bundle args = new Bundle();
        args.putIntArray("extra_selected_indexes", item.selectedIndexes);
        args.putParcelableArrayList("extra_all_dataset", item.allDataSet);
        args.setClassLoader(BRItem.class.getClassLoader());
        // The flag is raised before the page starts, so later clicks are ignored until onResume.
        mSwitching = true;
        startDetailPage(args);
    }
}
