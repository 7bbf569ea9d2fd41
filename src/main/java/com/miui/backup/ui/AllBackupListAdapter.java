/*
 * Feeds a list view with backups from two sources, tagged type 1 by refreshLocalItems and type 2
 * by refreshRouterItems, and keeps them in one list ordered newest first. A refresh replaces only
 * the entries of its own type. It builds an AllBackupListItem for each descriptor, which works out
 * the title and summary text up front, then re-sorts and notifies the view. Checked rows live in
 * the shared EditableListViewWrapper as positions, so getCheckedItems maps them back onto the
 * current order. Each refresh clears those checks first, because re-sorting would make old
 * positions point at other entries.
 */
package com.miui.backup.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.support.date.DateUtils;
import com.miui.support.text.ExtraTextUtils;
import com.miui.support.widget.EditableListViewWrapper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * a class contains list of all backups.
 */
public class AllBackupListAdapter extends BaseAdapter {
    /**
     * Used for string and plural resources in item summaries and for the layout inflater in
     * getView.
     */
    private Context mContext;

    /**
     * Source of check state and action mode: refreshes clear its checks, getCheckedItems reads
     * them and getView hides the row icons while it is in action mode.
     */
    private EditableListViewWrapper mWrapper;

    /**
     * this array is for holding both local backup list and router backup list.
     */
    private ArrayList<AllBackupListItem> mItems = new ArrayList<AllBackupListItem>();

    /**
     * Orders items by descriptor date, newest first, by comparing r against l instead of l against
     * r.
     */
    private Comparator<AllBackupListItem> mSortDescComparator = new Comparator<AllBackupListItem>() {
        @Override
        public int compare(AllBackupListItem l, AllBackupListItem r) {
            Timestamp tslhs = new Timestamp(l.descriptor.date);
            Timestamp tsrhs = new Timestamp(r.descriptor.date);
            // Example: l dated 2000 and r dated 1000 give 1000 compared to 2000, which is
            // negative, so l sorts first; equal dates give 0, and the stable Collections.sort then
            // keeps their existing order.
            return tsrhs.compareTo(tslhs);
        }
    };

    /**
     * data structure holds backup item. most important, a BackupDescriptor object takes the view
     * presentation in list view.
     */
    public class AllBackupListItem {
        public String title;

        public String summary;

        public BackupDescriptor descriptor;

        /**
         * 1 for local and 2 for router entries; refreshSpecifiedItems removes entries by this
         * value and getView shows the router icon and name for 2.
         */
        public int bakFilesType;

        /**
         * Counts the descriptor's packages as system or user apps, skipping blacklisted ones. The
         * summary is the formatted size, then a system-data phrase, an app phrase and an
         * auto-backup marker, each preceded by the comma separator and each added only when it
         * applies. Example: 3 system packages, no user apps and no auto flag give size, comma,
         * then the system-data plural for 3. If packages is null the summary stays null.
         */
        private AllBackupListItem(BackupDescriptor d, int bakFileType) {
            descriptor = d;
            bakFilesType = bakFileType;
            title = DateUtils.formatDateTime(d.date, 396);
            if (d != null && d.packages != null) {
                int sAppCount = 0;
                int uAppCount = 0;

                for (BackupDescriptor.PkgInfo info : d.packages) {
                    boolean isSystem = Utils.isSystemItem(info.packageName, info.feature);
                    // Blacklisted packages are left out of both counts, so they never show in the
                    // summary even though the descriptor holds them.
                    if (!Customization.isInBlackList(info.packageName, info.feature)) {
                        if (isSystem) {
                            sAppCount++;
                        } else {
                            uAppCount++;
                        }
                    }
                }
                String comma = mContext.getString(R.string.comma_seperator);
                summary = ExtraTextUtils.formatFileSize(mContext, d.size);
                if (sAppCount > 0)
                    summary = summary
                            + comma
                            + mContext
                                    .getResources()
                                    .getQuantityString(R.plurals.backup_items_sysdata_tailer,
                                            sAppCount, sAppCount);
                if (uAppCount > 0)
                    summary = summary
                            + comma
                            + mContext
                                    .getResources()
                                    .getQuantityString(R.plurals.backup_items_app_tailer, uAppCount,
                                            uAppCount);
                if (d.autoBackup) {
                    summary = summary + comma + mContext.getString(R.string.auto_backup);
                }
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView titleView;

        TextView summaryView;

        ImageView target;

        ImageView arrow;

        ImageView routerImg;

        TextView routerName;
    }

    private void refreshSpecifiedItems(ArrayList<BackupDescriptor> list, int bakFilesType) {
        // Checks are stored by position, and removing and re-sorting moves positions, so old
        // checks would land on other rows.
        mWrapper.setAllItemsChecked(false);

        // first, clear items.
        for (int i = mItems.size() - 1; i >= 0; --i) {
            AllBackupListItem item = mItems.get(i);
            if (item.bakFilesType == bakFilesType) {
                mItems.remove(i);
            }
        }

        // then, fill with new items.
        for (BackupDescriptor d : list) {
            mItems.add(new AllBackupListItem(d, bakFilesType));
        }
        if (mItems.size() > 0) {
            Collections.sort(mItems, mSortDescComparator);
        }
        // since data changed, refresh list view.
        notifyDataSetChanged();
    }

    public AllBackupListAdapter(Context context, EditableListViewWrapper wrapper) {
        mContext = context;
        mWrapper = wrapper;
    }

    public void refreshLocalItems(ArrayList<BackupDescriptor> items) {
        refreshSpecifiedItems(items, 1);
    }

    public void refreshRouterItems(ArrayList<BackupDescriptor> items) {
        refreshSpecifiedItems(items, 2);
    }

    /**
     * Keys of the SparseBooleanArray are positions in mItems, and an entry can be present with
     * value false once a row is unchecked, so only true values are taken. The result follows
     * ascending key order.
     */
    public ArrayList<AllBackupListItem> getCheckedItems() {
        SparseBooleanArray items = mWrapper.getCheckedItemPositions();
        ArrayList<AllBackupListItem> result = new ArrayList<AllBackupListItem>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.valueAt(i)) {
                result.add(mItems.get(items.keyAt(i)));
            }
        }
        return result;
    }

    // should pass in AllBackupListItem objects which present associate backup items.
    public void deleteItems(ArrayList<AllBackupListItem> items) {
        // AllBackupListItem does not override equals, so removal matches by identity; the items
        // passed in must be instances held here, such as those returned by getCheckedItems or
        // getItem.
        for (AllBackupListItem item : items) {
            mItems.remove(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AllBackupListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ids are positions, and every refresh re-sorts them, so they are not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.local_backup_item, null);
            holder.titleView = (TextView) view.findViewById(android.R.id.title);
            holder.summaryView = (TextView) view.findViewById(android.R.id.summary);
            holder.target = (ImageView) view.findViewById(R.id.targetImage);
            holder.arrow = (ImageView) view.findViewById(R.id.arrowImage);
            holder.routerImg = (ImageView) view.findViewById(R.id.router_img);
            holder.routerName = (TextView) view.findViewById(R.id.router_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AllBackupListItem item = mItems.get(position);
        // In action mode both the arrow and the encryption marker are hidden; otherwise the marker
        // shows only when the descriptor has a non-empty encryptedPwd.
        if (mWrapper.isInActionMode()) {
            holder.arrow.setVisibility(View.GONE);
            holder.target.setVisibility(View.GONE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
            // display target for encrypted backup file.
            holder.target.setVisibility(TextUtils.isEmpty(item.descriptor.encryptedPwd) ? View.GONE
                    : View.VISIBLE);
        }
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.summary);
        // Only router entries, type 2, show the router image and name.
        if (item.bakFilesType == 2) {
            holder.routerImg.setVisibility(View.VISIBLE);
            holder.routerName.setVisibility(View.VISIBLE);
        } else {
            holder.routerImg.setVisibility(View.GONE);
            holder.routerName.setVisibility(View.GONE);
        }

        return view;
    }

}
