/*
 * Base list adapter for the import screen. It holds the DataItem list, answers the standard count,
 * item and id queries, and maps item types to icon and title resources. Subclasses build the rows
 * and tag each one with a ViewHolderBase that records its position. updateItem uses that tag to
 * find a visible row and passes it to updateItemUi.
 */
package com.miui.backup.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.miui.backup.R;
import com.miui.backup.service.DataItem;
import com.miui.support.app.Activity;

import java.util.List;

abstract class ImportAdapterBase extends BaseAdapter {
    protected List<DataItem> mDataItems;
    protected Activity mActivity;
    protected ListView mListView;

    protected abstract class ViewHolderBase {
        /**
         * Must be set by the subclass whenever a row is bound; getViewHolderByPosition matches
         * rows on it.
         */
        int positionInParent;
    }

    public ImportAdapterBase(Activity activity, ListView lv) {
        mActivity = activity;
        mListView = lv;
    }

    @Override
    public int getCount() {
        // A null list, as before setDataItems runs, counts as empty.
        return mDataItems == null ? 0 : mDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Valid positions are 0 to count minus 1; with 4 items, position 4 throws.
        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException(String.format("position %d out of range [0, %d)",
                    position, getCount()));
        }
        return mDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only child views attached to the list are searched, so an off-screen row returns null and is
     * redrawn from its data when bound again.
     */
    public ViewHolderBase getViewHolderByPosition(ListView listView, int position) {
        for (int firstIndex = 0; firstIndex < listView.getChildCount(); firstIndex++) {
            View child = listView.getChildAt(firstIndex);
            if (child == null) {
                continue;
            }
            ViewHolderBase holder = (ViewHolderBase)child.getTag();
            if (holder == null) {
                continue;
            }
            if (holder.positionInParent == position) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Types 1 to 3 have their own icons; any other type falls back to the photo icon.
     */
    public int getItemImage(int type) {
        switch (type) {
            case 1:
                return R.drawable.contact_category;
            case 2:
                return R.drawable.note_category;
            case 3:
                return R.drawable.calendar_category;
            default:
                return R.drawable.image_category;
        }
    }

    public int getItemTitle(int type) {
        switch (type) {
            case 1:
                return R.string.select_item_contacts;
            case 2:
                return R.string.select_item_notes;
            case 3:
                return R.string.select_item_calendar;
            default:
                return R.string.select_item_photos;
        }
    }

    public void setDataItems(List<DataItem> items) {
        mDataItems = items;
        notifyDataSetChanged();
    }

    /**
     * Requires a non-null list from setDataItems. The first item with the same type gets the new
     * values in place; its row is refreshed only if it is on screen.
     */
    public void updateItem(DataItem item) {
        int size = mDataItems.size();
        for (int i = 0; i < size; i++) {
            DataItem dataItem = mDataItems.get(i);
            if (dataItem.mType == item.mType) {
                dataItem.copyFrom(item);
                ViewHolderBase holder = getViewHolderByPosition(mListView, i);
                if (holder != null) {
                    updateItemUi(dataItem, holder);
                }
                break;
            }
        }
    }

    protected abstract void updateItemUi(DataItem item, ViewHolderBase holder);
}
