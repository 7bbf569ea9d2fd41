/*
 * Shows a checklist of backup items passed in the launching intent, lets the user tick rows one by
 * one or all at once, and returns the ticked positions as the activity result. onCreate reads the
 * type, the preselected indexes and the BRItem list, builds the adapter, then initUI wires the
 * action-bar buttons, the list and the save button. The adapter owns each row's checked flag.
 * Every toggle or bulk change redraws the list and calls updateSelectAllUi, so the title count and
 * the select-all label follow the current selection.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.BRItem;

import java.io.File;
import java.util.ArrayList;

public class DetailActivity extends Activity {
    /**
     * Used both ways: on input it names the rows to tick at start, and on a save result it carries
     * the ticked positions, which index into the dataset list.
     */
    public static final String EXTRA_SELECTED_INDEXES = "extra_selected_indexes";
    public static final String EXTRA_ALL_DATASET = "extra_all_dataset";

    /**
     * Defaults to 1 when the extra is absent; only the value 3 changes the display, making
     * non-file rows show an app icon instead of their summary.
     */
    private int mBakFilesType;

    private ListView mList;
    private DetailDataAdapter mAdapter;

    private Button mBtnSelAll;
    private TextView mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Must be read before the adapter is built, because the adapter constructor checks it to
        // decide whether to load app icons.
        mBakFilesType = intent.getIntExtra("extra_bakfiles_type", 1);
        int[] selectedIndexes = intent.getIntArrayExtra(EXTRA_SELECTED_INDEXES);
        ArrayList<BRItem> dataset = intent.getParcelableArrayListExtra(EXTRA_ALL_DATASET);
        // Built before initUI because the listeners and updateSelectAllUi there read mAdapter; the
        // dataset extra must be present, since the constructor iterates it directly.
        mAdapter = new DetailDataAdapter(dataset, selectedIndexes);
        setContentView(R.layout.data_detail);
        initUI();
    }

    private void initUI() {
        // Custom action bar
        View v = getActionBar().getCustomView();
        // button1 cancels: the activity ends with RESULT_CANCELED and no data.
        Button cancelBtn = (Button) v.findViewById(android.R.id.button1);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResult(Activity.RESULT_CANCELED, null);
            }
        });
        mBtnSelAll = (Button) v.findViewById(android.R.id.button2);
        mBtnSelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every row is ticked this clears them all; otherwise, including a partial
                // selection, it ticks them all. On an empty list isAllChecked is true, so the
                // press calls checkAll(false).
                mAdapter.checkAll(!mAdapter.isAllChecked());
            }
        });
        mTitleText = (TextView) v.findViewById(android.R.id.title);
        // This text is replaced at once by updateSelectAllUi at the end of initUI.
        mTitleText.setText(R.string.select_backup_item);

        mList = (ListView) findViewById(R.id.data_detail_list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the row and a tap on its checkbox both go through toggleItem, so state
                // and title stay in step either way.
                mAdapter.toggleItem(position);
            }
        });

        Button saveBtn = (Button) findViewById(R.id.data_detail_action);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When nothing is ticked getCheckedIndexes returns null, so the result carries a
                // null extra rather than an empty array.
                intent.putExtra(EXTRA_SELECTED_INDEXES, mAdapter.getCheckedIndexes());
                onResult(Activity.RESULT_OK, intent);
            }
        });

        // Syncs title and button label with the preselected state before the first interaction.
        updateSelectAllUi();
    }

    private void onResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * For example, with 3 of 5 rows ticked the title becomes the plural string formatted with 3
     * and the button reads select_all; with all 5 ticked it reads deselect_all; with none the
     * title is select_item.
     */
    private void updateSelectAllUi() {
        int sel = mAdapter.getCheckedCount();
        if (sel == 0) {
            mTitleText.setText(getString(R.string.select_item));
        } else {
            String nitems = getResources().getQuantityString(
                    R.plurals.items_selected, sel);
            String title = String.format(nitems, sel);
            mTitleText.setText(title);
        }
        if (mAdapter.isAllChecked()) {
            mBtnSelAll.setText(R.string.deselect_all);
        } else {
            mBtnSelAll.setText(R.string.select_all);
        }
    }

    /**
     * Cached in the row view's tag so a recycled row skips the findViewById lookups.
     */
    private static final class ViewHolder {
        public CheckBox mItemCheck;
        public TextView mItemType;
        public TextView mItemName;
        public ImageView mItemIcon;
    }

    /**
     * Title, summary and icon are computed once in the adapter constructor; checked is the only
     * field changed afterwards.
     */
    private static class DetailItem {
        private String title;
        private String summary;
        private Drawable appIcon;
        private boolean checked;
    }

    private static class BakFileDetailItem extends DetailItem {
        private boolean isDirectory;
        private boolean isHidden;
    }

    private class DetailDataAdapter extends BaseAdapter {
        private ArrayList<DetailItem> mItems = new ArrayList<DetailItem>();

        /**
         * Builds one item per BRItem in the same order, so positions here match the incoming and
         * outgoing index arrays.
         */
        private DetailDataAdapter(ArrayList<BRItem> brItems, int[] selIndexes) {
            for (BRItem brItem : brItems) {
                String title = null;
                DetailItem item = null;
                // Entries with this package name are plain files: the title is the file name and
                // the directory flag is read from the file system once, here.
                if ("files_for_backup".equals(brItem.packageName)) {
                    File f = new File(brItem.bakFilePath);
                    title = f.getName();
                    item = new BakFileDetailItem();
                    ((BakFileDetailItem) item).isDirectory = f.isDirectory();
                    ((BakFileDetailItem) item).isHidden = f.isHidden();
                } else {
                    item = new DetailItem();
                    title = Utils.getFeatureName(DetailActivity.this,
                            brItem.packageName, brItem.feature);
                    // The app icon is loaded only for type 3, the only case where getView shows it
                    // for a non-file row.
                    if (mBakFilesType == 3) {
                        item.appIcon = Utils.getIconByPackageName(DetailActivity.this,
                                brItem.packageName);
                    }
                }
                // Used when getFeatureName gives no name, taking the title from the backup file
                // through getBakFileItemName.
                if (title == null) {
                    File bakFile = new File(brItem.bakFilePath);
                    title = Utils.getBakFileItemName(bakFile);
                }
                item.title = title;
                item.summary = Utils.getFeatureDesc(DetailActivity.this,
                        brItem.packageName, brItem.feature);
                // Every row starts unticked, then the preselected positions are set; each must lie
                // in 0 to size minus 1 or get throws, while a repeated index simply sets true
                // again.
                item.checked = false;
                mItems.add(item);
            }
            if (selIndexes != null) {
                for (int pos : selIndexes) {
                    mItems.get(pos).checked = true;
                }
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public DetailItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are handled by position, not id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                convertView =  inflater.inflate(R.layout.data_detail_item, null);
                holder.mItemCheck = (CheckBox) convertView.findViewById(R.id.data_detail_item_cb);
                holder.mItemType = (TextView) convertView.findViewById(R.id.data_detail_type);
                holder.mItemName = (TextView) convertView.findViewById(R.id.data_detail_name);
                holder.mItemIcon = (ImageView) convertView.findViewById(R.id.data_detail_icon);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            DetailItem item = mItems.get(position);
            holder.mItemName.setText(item.title);
            holder.mItemType.setText(item.summary);
            holder.mItemCheck.setChecked(item.checked);
            // A fresh listener per bind captures the current position, so a recycled checkbox
            // toggles the row it now shows.
            holder.mItemCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItem(position);
                }
            });

            // Each branch sets both visibilities because a recycled view keeps whatever the
            // previous row set: file rows show a folder or file icon, type 3 shows the app icon,
            // others show the summary text.
            if (item instanceof BakFileDetailItem) {
                holder.mItemType.setVisibility(View.GONE);
                holder.mItemIcon.setVisibility(View.VISIBLE);
                if (((BakFileDetailItem) item).isDirectory) {
                    holder.mItemIcon.setBackgroundResource(R.drawable.file_icon_folder);
                } else {
                    holder.mItemIcon.setBackgroundResource(R.drawable.file_icon_file);
                }
           } else if (mBakFilesType == 3) {
                holder.mItemIcon.setVisibility(View.VISIBLE);
                holder.mItemIcon.setBackground(item.appIcon);
                holder.mItemType.setVisibility(View.GONE);
            } else {
                holder.mItemIcon.setVisibility(View.GONE);
                holder.mItemType.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Returns true for an empty list.
         */
        private boolean isAllChecked() {
            for (DetailItem item : mItems) {
                if (!item.checked) {
                    return false;
                }
            }
            return true;
        }

        private void toggleItem(int position) {
            DetailItem item = mItems.get(position);
            item.checked = !item.checked;
            notifyDataSetChanged();
            // Refreshes the title count and select-all label after each single toggle.
            updateSelectAllUi();
        }

        private int getCheckedCount() {
            int count = 0;
            for (DetailItem item : mItems) {
                if (item.checked) {
                    ++count;
                }
            }
            return count;
        }

        /**
         * The argument is the state every row is set to, not the current state.
         */
        private void checkAll(boolean isAllChecked) {
            for (DetailItem item : mItems) {
                item.checked = isAllChecked;
            }
            notifyDataSetChanged();
            updateSelectAllUi();
        }

        private int[] getCheckedIndexes() {
            ArrayList<Integer> indexes = new ArrayList<Integer>();
            for (int i=0; i<mItems.size(); i++) {
                if (mItems.get(i).checked) {
                    indexes.add(i);
                }
            }
            // For example, rows 0 and 2 ticked out of 4 give [0, 2]; no ticked rows give null
            // instead of an empty array.
            int[] selIndexes =
                    indexes.size() == 0 ? null : new int[indexes.size()];
            for (int i=0; i<indexes.size(); i++) {
                selIndexes[i] = indexes.get(i);
            }
            return selIndexes;
        }
    }

}
