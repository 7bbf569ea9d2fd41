/*
 * Stand-in for the vendor SDK's editable list helper (com.miui.support.widget.EditableListViewWrapper).
 * It puts a ListView into modal multiple-choice mode (a long press starts the action mode, taps then
 * check rows), passes the action mode callbacks on to the caller's listener, and shows each row with
 * a check box (built in code) while the action mode is on.
 */
package com.miui.support.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EditableListViewWrapper {

    private final ListView mListView;
    private boolean mInActionMode;

    public EditableListViewWrapper(ListView listView) {
        mListView = listView;
    }

    public void setAdapter(final ListAdapter adapter) {
        mListView.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return adapter.getCount(); }
            @Override public Object getItem(int position) { return adapter.getItem(position); }
            @Override public long getItemId(int position) { return adapter.getItemId(position); }
            @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
            @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
            @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
            @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
            @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
            @Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
            @Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckableRow row = convertView instanceof CheckableRow ? (CheckableRow) convertView
                        : new CheckableRow(parent.getContext());
                View old = row.getChildCount() > 1 ? row.getChildAt(0) : null;
                View content = adapter.getView(position, old, row);
                if (content != old) {
                    if (old != null) {
                        row.removeView(old);
                    }
                    row.addView(content, 0, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                row.mCheckBox.setVisibility(mInActionMode ? View.VISIBLE : View.GONE);
                return row;
            }
        });
    }

    public void setMultiChoiceModeListener(final AbsListView.MultiChoiceModeListener listener) {
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mInActionMode = listener.onCreateActionMode(mode, menu);
                return mInActionMode;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return listener.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return listener.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mInActionMode = false;
                listener.onDestroyActionMode(mode);
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                listener.onItemCheckedStateChanged(mode, position, id, checked);
            }
        });
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return mListView.getCheckedItemPositions();
    }

    public boolean isInActionMode() {
        return mInActionMode;
    }

    public void setAllItemsChecked(boolean checked) {
        if (checked) {
            for (int i = 0; i < mListView.getCount(); i++) {
                mListView.setItemChecked(i, true);
            }
        } else {
            SparseBooleanArray states = mListView.getCheckedItemPositions().clone();
            for (int i = 0; i < states.size(); i++) {
                mListView.setItemChecked(states.keyAt(i), false);
            }
        }
    }

    /** A row: the adapter's view followed by a check box that shows the list's checked state. */
    private static class CheckableRow extends LinearLayout implements Checkable {

        final CheckBox mCheckBox;

        CheckableRow(Context context) {
            super(context);
            setGravity(android.view.Gravity.CENTER_VERTICAL);
            mCheckBox = new CheckBox(context);
            mCheckBox.setFocusable(false);
            mCheckBox.setClickable(false);
            addView(mCheckBox);
        }

        @Override public void setChecked(boolean checked) { mCheckBox.setChecked(checked); }
        @Override public boolean isChecked() { return mCheckBox.isChecked(); }
        @Override public void toggle() { mCheckBox.toggle(); }
    }
}
