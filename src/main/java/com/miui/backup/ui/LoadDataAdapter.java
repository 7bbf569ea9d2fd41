/*
 * A list adapter that shows one checkable row per DataItem, with the selection kept by item type
 * rather than by position. mUserEverCheckItems remembers the value each type's checkbox last held.
 * mCheckedItemTypes holds the current selection. updateItemUi rebuilds a row's checkbox from these
 * maps and writes the result back into mCheckedItemTypes. The getChecked* methods total over
 * mDataItems using that set. Items that share an mType share one checked state.
 */
package com.miui.backup.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.BackupUtils;
import com.miui.backup.R;
import com.miui.backup.service.DataItem;
import com.miui.support.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LoadDataAdapter extends ImportAdapterBase {
    private class ViewHolder extends ViewHolderBase {
        TextView mTitle;
        TextView mSummary;
        CheckBox mCheckBox;
    }

    public interface OnCheckStateChanged {
        void onCheckStateChanged();
    }

    private static final String TAG = "LoadDataAdapter";
    /**
     * Last checkbox value seen per type, written by the checkbox listener. A type with no entry
     * falls back to the default: checked when it has items.
     */
    private Map<Integer, Boolean> mUserEverCheckItems = new HashMap<Integer, Boolean>();
    /**
     * Types currently selected. The getChecked* methods and isItemSelect read it, and both the
     * checkbox listener and updateItemUi keep it in step.
     */
    private Set<Integer> mCheckedItemTypes = new HashSet<Integer>();
    /**
     * Told about every checkbox change. It is called without a null check, so the constructor
     * needs a non-null listener.
     */
    private LoadDataAdapter.OnCheckStateChanged mListener = null;

    public LoadDataAdapter(Activity activity, ListView listView, OnCheckStateChanged listerner) {
        super(activity, listView);
        mListener = listerner;
    }

    /**
     * Keeps the items from mDataItems, in their order, whose type is selected. If nothing is
     * selected, the list is empty.
     */
    public List<DataItem> getCheckedItems() {
        List<DataItem> arrayList = new ArrayList<DataItem>();
        for (DataItem dataItem : mDataItems){
            if(mCheckedItemTypes.contains(dataItem.mType)){
                arrayList.add(dataItem);
            }
        }
        return arrayList;
    }

    public int getCheckedItemsTotalCount() {
        int result = 0;
        List<DataItem> items = mDataItems;
        for (DataItem dataItem : items) {
            if (mCheckedItemTypes.contains(dataItem.mType)) {
                result += dataItem.mTotalCount;
            }
        }
        return result;
    }

    /**
     * Summed as a long, so large byte totals across items do not overflow an int.
     */
    public long getCheckedItemsTotalSize() {
        long size = 0;
        List<DataItem> items = mDataItems;
        for (DataItem dataItem : items) {
            if (mCheckedItemTypes.contains(dataItem.mType)) {
                size += dataItem.mTotalSize;
            }
        }
        return size;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LoadDataAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mActivity, R.layout.icloud_select_item, null);
            viewHolder = new LoadDataAdapter.ViewHolder();
            viewHolder.mTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.mSummary = (TextView) view.findViewById(R.id.summary);
            viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Recycled views are rebound here, so the holder's position and the listeners below are
        // replaced on every call.
        viewHolder.positionInParent = position;
        final DataItem item = (DataItem) getItem(position);
        final CheckBox checkBox = viewHolder.mCheckBox;
        // The listener captures this position's item, so it must be attached again on each bind.
        // Otherwise a recycled row would update the type of the item it showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Records the value as the type's explicit choice, so later rebinds show it
                // instead of the count-based default.
                mUserEverCheckItems.put(item.mType, new Boolean(isChecked));
                if (isChecked) {
                    mCheckedItemTypes.add(item.mType);
                } else {
                    mCheckedItemTypes.remove(item.mType);
                }
                mListener.onCheckStateChanged();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled checkboxes (items in state 0) ignore row taps.
                if (checkBox.isEnabled()) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        // The listener is attached before this call. So if updateItemUi changes the checkbox
        // state, the listener also runs: it records the value in mUserEverCheckItems and notifies
        // mListener.
        updateItemUi(item, viewHolder);
        return view;
    }

    public boolean isItemSelect(int type) {
        return mCheckedItemTypes.contains(type);
    }

    @Override
    protected void updateItemUi(DataItem item, ViewHolderBase viewHolder) {
        LoadDataAdapter.ViewHolder vHolder= (LoadDataAdapter.ViewHolder) viewHolder;
        vHolder.mTitle.setText(getItemTitle(item.mType));
        // State 0 shows "pending" first. Otherwise the count decides: a nonzero count shows a
        // summary, and with a zero count, state 6 shows "loading" and any other state shows
        // "empty".
        if (item.mState == 0) {
            vHolder.mSummary.setText(R.string.task_pending);
        } else if (item.mTotalCount != 0) {
            Resources resources;
            int id;
            int i;
            Object[] objArr;
            TextView textView = vHolder.mSummary;
            // With no size known, only the count is formatted (for example 5 items gives the
            // data_item_count plural for 5). Otherwise the formatted size and the count both go
            // into select_item_summary. The count picks the plural form in both cases.
            if (item.mTotalSize == 0) {
                resources = mActivity.getResources();
                id = R.plurals.data_item_count;
                i = item.mTotalCount;
                objArr = new Object[]{Integer.valueOf(item.mTotalCount)};
            } else {
                resources = mActivity.getResources();
                id = R.plurals.select_item_summary;
                i = item.mTotalCount;
                objArr = new Object[]{BackupUtils.getKMFormat(item.mTotalSize), Integer.valueOf(item.mTotalCount)};
            }
            textView.setText(resources.getQuantityString(id, i, objArr));
        } else if (item.mState == 6) {
            vHolder.mSummary.setText(R.string.select_item_summary_loading);
        } else {
            vHolder.mSummary.setText(R.string.select_item_empty_summary);
        }
        // Pending items are forced unchecked and disabled, and then fall through to lose their
        // selection below.
        if (item.mState == 0) {
            vHolder.mCheckBox.setChecked(false);
            vHolder.mCheckBox.setEnabled(false);
        } else {
            Boolean bool = mUserEverCheckItems.get(item.mType);
            // A stored choice wins. With none, an item is pre-checked only when mTotalCount > 0,
            // so an item with 0 entries starts unchecked.
            vHolder.mCheckBox.setChecked(bool != null ? bool.booleanValue() : item.mTotalCount > 0);
            vHolder.mCheckBox.setEnabled(true);
            // The selection set is synced to whatever the checkbox now shows. The early return
            // skips the removal below.
            if (vHolder.mCheckBox.isChecked()) {
                mCheckedItemTypes.add(item.mType);
                return;
            }
        }
        mCheckedItemTypes.remove(item.mType);
    }
}
