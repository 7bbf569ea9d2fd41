/*
 * Shows a checkable list of backup/restore items taken from the shared DataHolder and returns the
 * user's choice to the hosting activity as a set of item indexes. onViewCreated reads the
 * category, sets the titles and starts DataAsyncTask. That task builds TransDetailDataAdapter off
 * the main thread, then calls initUI to bind the list and the select-all button. Each row toggle
 * or select-all flips the items' checked flags, redraws the list and recomputes the selected total
 * in the top bar. saveSelectResult maps the flags back to positions in the DataHolder's original
 * order, not the sorted display order.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.BackupLog;
import com.miui.backup.DataHolder;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;
import com.miui.support.app.Fragment;
import com.miui.support.text.ExtraTextUtils;
import com.miui.support.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;

public class TransDetailFragment extends Fragment {
    /**
     * 100 * 1000 * 1000 = 100,000,000 bytes. getView compares only an item's totalSize against it,
     * and only in category 5, to decide whether to show the too-large tip.
     */
    private static final long ITEM_SIZE_TOO_LARGE_THRESHOLD = 100 * 1000 * 1000;
    /**
     * Because ITEM_SIZE_TOO_LARGE_THRESHOLD is a long, this is computed as 100 * 100,000,000 =
     * 10,000,000,000 without int overflow. updateSelectAllUi colours the top bar as too large when
     * the checked total passes it.
     */
    private static final long SELECTED_SIZE_TOO_LARGE_THRESHOLD = 100 * ITEM_SIZE_TOO_LARGE_THRESHOLD;

    /**
     * Filled in by doInBackground; initUI adds the list footer only when this is not 5.
     */
    private int mBakFilesType;
    private Button mBtnSelAll;
    private TextView mSelectedSizeView;
    private ListView mList;
    private TransDetailDataAdapter mAdapter;
    /**
     * Copied from DataHolder in onViewCreated. It selects the titles, the DetailItem subclass
     * built by the adapter, the footer and the size-tip logic.
     */
    private int mCategory;
    private View mView;
    private ProgressBar mDataLoadingProgressBar;
    /**
     * Null until onViewCreated. onPause cancels it and onResume replaces it when it was cancelled.
     */
    private DataAsyncTask mDataAsyncTask;
    private View mSelectedSizeTopBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trans_data_detail, null);
    }

    // 在页面 onPause 时,取消数据加载任务
    @Override
    public void onPause() {
        super.onPause();
        // Only a running task is cancelled. A finished task is not cancelled, so coming back to
        // the page does not rebuild the adapter.
        if(mDataAsyncTask != null && mDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDataAsyncTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart a load that was cancelled in onPause so initUI still runs.
        if(mDataAsyncTask != null && mDataAsyncTask.isCancelled()) {
            mDataAsyncTask = new DataAsyncTask();
            mDataAsyncTask.execute();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;

        // Must be set before the task runs, because the adapter constructor branches on mCategory.
        mCategory = DataHolder.getInstance().getCategory();
        initTitle(view);

        // Must be assigned before execute(), since onPreExecute makes this bar visible.
        mDataLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.view_progress_bar);

        mDataAsyncTask = new DataAsyncTask();
        mDataAsyncTask.execute();
    }

    private void initTitle(View view) {
        int listTitleId = 0;
        int pageTitleId = 0;
        // An unknown category leaves both ids at 0, so the titles are left untouched.
        switch(mCategory) {
            case 5:
                listTitleId = R.string.trans_detail_app_data_list_title;
                pageTitleId = R.string.trans_detail_app_data_page_title;
                break;
            case 4:
                listTitleId = R.string.trans_detail_app_apk_list_title;
                pageTitleId = R.string.trans_detail_app_apk_page_title;
                break;
            case 1:
                listTitleId = R.string.trans_detail_sys_data_list_title;
                pageTitleId = R.string.trans_detail_sys_data_page_title;
                break;
            case 3:
                listTitleId = R.string.trans_detail_audio_video_doc_list_title;
                pageTitleId = R.string.trans_detail_audio_video_doc_page_title;
                break;
            case 2:
                listTitleId = R.string.trans_detail_wechat_qq_list_title;
                pageTitleId = R.string.trans_detail_wechat_qq_page_title;
                break;
            default:
                break;
        }
        if(listTitleId != 0) {
            ((TextView)view.findViewById(R.id.list_title)).setText(listTitleId);
            getActivity().setTitle(pageTitleId);
        }
    }

    /**
     * Runs from onPostExecute, once mAdapter exists; both the click handler and updateSelectAllUi
     * depend on it.
     */
    private void initUI(View view) {
        mBtnSelAll = (Button) view.findViewById(R.id.select_all);
        mBtnSelAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdapter.checkAll(!mAdapter.isAllChecked());
            }
        });

        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
        if (isNightMode) {
            // With the standard ColorMatrix layout, each colour channel c becomes 255 − c and
            // alpha is kept. For example, a white background becomes black.
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[] {
                    -1.0f, 0, 0, 0, 255,
                    0, -1.0f, 0, 0, 255,
                    0, 0, -1.0f, 0, 255,
                    0, 0, 0, 1.0f, 0
            });
            mBtnSelAll.getBackground().setColorFilter(filter);
        }

        mSelectedSizeView = (TextView)view.findViewById(R.id.selected_size);
        mSelectedSizeTopBar = (View)view.findViewById(R.id.selected_size_topbar);
        mList = (ListView) view.findViewById(R.id.trans_data_detail_list);

        mList.setAdapter(mAdapter);
        // 增加一个底部的 Tips
        if(mBakFilesType != 5 &&
                (mCategory == 2 ||
                        mCategory == 5 ||
                        mCategory == 4)) {
            mList.addFooterView(View.inflate(getActivity(), R.layout.trans_detail_list_footer, null));
        }

        // Shows the size and the select-all label for any items that were preselected.
        updateSelectAllUi();

        mDataLoadingProgressBar.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
    }

    /**
     * Called after every change to the checked flags. For example, checked items of 6,000,000,000
     * and 5,000,000,000 bytes total 11,000,000,000, which is over the threshold, so the bar gets
     * the too-large colour.
     */
    private void updateSelectAllUi() {
        long selectedSize = mAdapter.getCheckedSize();
        mSelectedSizeView.setText(ExtraTextUtils.formatFileSize(getActivity(), selectedSize));
        int colorId = (selectedSize > SELECTED_SIZE_TOO_LARGE_THRESHOLD)
                ? R.color.trans_detail_topbar_too_large_color : R.color.trans_detail_topbar_normal_color;
        mSelectedSizeTopBar.setBackgroundColor(getActivity().getResources().getColor(colorId));
        // isAllChecked ignores skipped items, so a list holding only skipped items shows the
        // deselect label.
        if (mAdapter.isAllChecked()) {
            mBtnSelAll.setText(R.string.deselect_all);
        } else {
            mBtnSelAll.setText(R.string.select_all);
        }
    }

    /**
     * Wraps a BRItem with its title, icon and size text, all computed once in the constructor.
     * checked is the only selection state the adapter keeps.
     */
    private static class DetailItem implements Comparable<DetailItem> {
        private Drawable appIcon;
        private String title;
        private String summary;
        private boolean checked;
        protected BRItem item;

        public  DetailItem(Context context, BRItem item) {
            this.item = item;
            this.title = getDisplayName(context);
            this.appIcon = getIcon(context);
            this.summary = ExtraTextUtils.formatFileSize(context, getItemSize());
        }

        /**
         * Negative sizes count as 0. For example, totalSize 300 and transingSdTotalSize −1 give
         * 300.
         */
        private long getItemSize() {
            return (this.item.totalSize > 0 ? this.item.totalSize : 0)
                    + (this.item.transingSdTotalSize > 0 ? this.item.transingSdTotalSize : 0);
        }

        @Override
        public int compareTo(DetailItem obj) {
            // larger items first
            return getItemSize() == obj.getItemSize() ? 0 :
                    (getItemSize() > obj.getItemSize() ? -1 : 1);
        }

        /**
         * When the feature name is empty, the name is derived from the backup file path instead.
         */
        protected String getDisplayName(Context context) {
            String name = Utils.getFeatureName(context, this.item.packageName, this.item.feature);
            name = TextUtils.isEmpty(name) ? Utils.getFeatureNameFromBakFileName(this.item.bakFilePath) : name;
            return name;
        }

        protected Drawable getIcon(Context context) {
            return Utils.getIconByPackageName(context, this.item.packageName);
        }

        /**
         * A skipped item cannot be toggled, shows no checkbox, and is left out of checkAll and
         * isAllChecked.
         */
        public boolean isSkip() {
            return this.item.skipData == 1;
        }

    }

    /**
     * Built for category 3; the title and icon are chosen by item.type rather than by package.
     */
    private static class SdFileDetailItem extends DetailItem {

        public SdFileDetailItem(Context context, BRItem item) {
            super(context, item);
        }

        @Override
        public int compareTo(DetailItem obj) {
            // audio, video, doc
            if((item.type != 6) && (((SdFileDetailItem) obj).item.type != 6))
                return (item.type == 7) ? -1 : 1;
            return (item.type == 6) ? -1 : 1;
        }

        @Override
        protected String getDisplayName(Context context) {
            // "audio" or "video" or "documents"
            return context.getResources().getString(
                    (item.type == 6 ? R.string.local_select_audio :
                            (item.type == 7 ? R.string.local_select_video : R.string.local_select_doc)));
        }

        @Override
        protected Drawable getIcon(Context context) {
            // Type 6 gets the audio icon, type 7 the video icon, and any other type the doc icon.
            return context.getResources().getDrawable((item.type == 6 ? R.drawable.icon_audio :
                    (item.type == 7 ? R.drawable.icon_video : R.drawable.icon_doc)));
        }
    }

    /**
     * Built for category 2.
     */
    private static class WechatQQDetailItem extends DetailItem {

        public WechatQQDetailItem(Context context, BRItem item) {
            super(context, item);
        }

        @Override
        public int compareTo(DetailItem obj) {
            // WeChat first; within one package, feature 100 first
            if(item.packageName.equals(((WechatQQDetailItem) obj).item.packageName))
                return (item.feature == 100) ? -1 : 1;
            else
                return (item.packageName.equals("com.tencent.mm")) ? -1 : 1;
        }

        @Override
        protected String getDisplayName(Context context) {
            // Feature 101 gets a fixed WeChat or QQ data label chosen by package; other features
            // fall back to the base naming.
            if(item.feature == 101) {
                return context.getString( item.packageName.equals("com.tencent.mm")
                                ? R.string.trans_detail_wechat_data : R.string.trans_detail_qq_data);
            }
            return super.getDisplayName(context);
        }
    }

    /**
     * Stored in each row's tag so that a recycled row skips the findViewById lookups.
     */
    private static final class ViewHolder {
        public TextView mItemName;
        public TextView mItemSize;
        public ImageView mItemIcon;
        public TextView mItemTip;
        public CheckBox mItemCheck;
    }

    /**
     * Reads the fragment's mCategory and getActivity(), so it must be built after onViewCreated.
     */
    private class TransDetailDataAdapter extends BaseAdapter {
        private static final String TAG = "TransDetailDataAdapter";

        /**
         * Sorted display order, used for rows and toggles.
         */
        private ArrayList<DetailItem> mItems;
        /**
         * Keyed by each item's position in the original itemList. It shares the same DetailItem
         * objects as mItems, so a flag set through either collection shows in both.
         */
        private SparseArray<DetailItem> mIndexItems;

        private TransDetailDataAdapter(ArrayList<BRItem> itemList, int[] initIndexes) {
            int index = 0;
            mItems = new ArrayList<DetailItem>();
            mIndexItems = new SparseArray<DetailItem>();
            for(BRItem item : itemList) {
                DetailItem detailItem;
                if(mCategory == 2) {
                    detailItem = new WechatQQDetailItem(getActivity(), item);
                } else if(mCategory == 3) {
                    detailItem = new SdFileDetailItem(getActivity(), item);
                } else {
                    detailItem = new DetailItem(getActivity(), item);
                }

                mItems.add(detailItem);
                mIndexItems.put(index, detailItem);
                index++;
            }

            // Sorting happens after the index map is filled, so mIndexItems keeps the original
            // positions.
            Collections.sort(mItems);

            // initIndexes are positions in itemList, not in the sorted list; null means nothing is
            // preselected.
            if(initIndexes != null) {
                for(int i : initIndexes) {
                    mIndexItems.get(i).checked = true;
                }
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public DetailItem getItem(int index) {
            return mItems.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; selection is tracked by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.trans_data_detail_item, null);
                viewHolder.mItemCheck = (CheckBox) convertView
                        .findViewById(R.id.data_detail_item_cb);
                viewHolder.mItemSize = (TextView) convertView
                        .findViewById(R.id.data_detail_type);
                viewHolder.mItemName = (TextView) convertView
                        .findViewById(R.id.data_detail_name);
                viewHolder.mItemTip = (TextView) convertView
                        .findViewById(R.id.data_too_large_tip);
                viewHolder.mItemIcon = (ImageView) convertView
                        .findViewById(R.id.data_detail_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is reset on each bind, because a recycled row still holds the previous
            // item's values.
            DetailItem item = mItems.get(position);
            viewHolder.mItemName.setText(item.title);
            viewHolder.mItemSize.setText(item.summary);
            viewHolder.mItemCheck.setChecked(item.checked);
            viewHolder.mItemIcon.setBackground(item.appIcon);

            View.OnClickListener listener;
            // A new listener is built on each bind, so a recycled row toggles its current position
            // rather than a stale one.
            if(!item.isSkip()) {
                convertView.setClickable(true);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItem(position);
                    }
                };
            } else {
                convertView.setClickable(false);
                listener = null;
            }

            convertView.setOnClickListener(listener);

            // 特殊逻辑：在应用数据备份时，需要对大小进行判断并提示用户
            if(mCategory == 5) {
                // Reads the checkbox state set just above, so the tip follows item.checked.
                if (viewHolder.mItemCheck.isChecked()) {
                    viewHolder.mItemTip.setVisibility(View.VISIBLE);
                    // 如果已选中，显示已选中提示
                    viewHolder.mItemTip.setText(R.string.trans_detail_item_app_data_selected_tip);
                } else {
                    // 未选中时，大于100M显示数据过大提示
                    if (item.item.totalSize <= ITEM_SIZE_TOO_LARGE_THRESHOLD) {
                        // For example, an unchecked item with totalSize 150,000,000 is over
                        // 100,000,000 and gets the too-large tip.
                        viewHolder.mItemTip.setVisibility(View.GONE);
                    } else {
                        viewHolder.mItemTip.setVisibility(View.VISIBLE);
                        viewHolder.mItemTip.setText(R.string.trans_detail_item_app_data_too_large_tip);
                    }
                }
            } else {
                viewHolder.mItemTip.setVisibility(View.GONE);
            }

            // Runs after the category tip logic, so the skip text replaces any size tip.
            if(item.isSkip()) {
                viewHolder.mItemCheck.setVisibility(View.GONE);
                viewHolder.mItemTip.setVisibility(View.VISIBLE);
                viewHolder.mItemTip.setText(R.string.trans_detail_item_app_data_skip_data);
            } else {
                viewHolder.mItemCheck.setVisibility(View.VISIBLE);
            }


            return convertView;
        }

        /**
         * Called from a row click. After flipping the flag it syncs the paired item, redraws and
         * refreshes the top bar, so the size and the label stay in step.
         */
        private void toggleItem(int position) {
            if(position < 0 || position >= mItems.size()) {
                BackupLog.w(TAG, "seems impossible");
                return;
            }
            DetailItem item = mItems.get(position);
            if(item.isSkip()) return;
            item.checked = !item.checked;
            toggleRelativeItem(item);
            notifyDataSetChanged();
            updateSelectAllUi();
        }

        /**
         * For WeChat/QQ items, unchecking the feature 100 item also unchecks its same-package
         * partner, and checking the feature 101 item also checks it. For example, checking QQ
         * feature 101 checks the QQ feature 100 item if that one was unchecked.
         */
        private void toggleRelativeItem(DetailItem curItem) {
            if(curItem instanceof WechatQQDetailItem) {
                String curPackage = curItem.item.packageName;
                int curFeature = curItem.item.feature;
                for(DetailItem item : mItems) {
                    // only the first other item of the same package is synced
                    if(item != curItem && item instanceof WechatQQDetailItem
                            && curPackage.equals(item.item.packageName)) {
                        if((curFeature == 100 && (!curItem.checked && item.checked))
                                || (curFeature == 101 && (curItem.checked && !item.checked))) {
                            item.checked = curItem.checked;
                        }
                        return;
                    }
                }
            }

        }

        /**
         * Skipped items keep whatever flag they had.
         */
        private void checkAll(boolean check) {
            for(DetailItem item : mItems) {
                if(!item.isSkip()) item.checked = check;
            }

            notifyDataSetChanged();
            updateSelectAllUi();
        }

        /**
         * Walks mIndexItems in original order. It returns null, not an empty array, when nothing
         * is checked; the copy loop then does not run.
         */
        private int[] getCheckedIndexes() {
            ArrayList<Integer> result = new ArrayList<Integer>();
            for(int i = 0; i < mIndexItems.size(); i++) {
                if(mIndexItems.get(i).checked) {
                    result.add(i);
                }
            }

            int[] ret = (result.size() == 0) ? null : new int[result.size()];
            for(int i = 0; i < result.size(); i++) {
                ret[i] = result.get(i);
            }
            return ret;
        }

        /**
         * Sums the clamped getItemSize of every item with checked set.
         */
        private long getCheckedSize() {
            long ret = 0;
            for(DetailItem item : mItems) {
                if(item.checked) {
                    ret += item.getItemSize();
                }
            }
            return ret;
        }

        /**
         * Also returns true for an empty list.
         */
        private boolean isAllChecked() {
            for(DetailItem item : mItems) {
                if(!item.checked && !item.isSkip()) return false;
            }

            return true;
        }
    }

    /**
     * Before the adapter exists, for example while the task is still loading, the DataHolder's
     * existing selection is passed back unchanged.
     */
    public void saveSelectResult() {
        // let other module get the checked indexes
        Intent intent = new Intent();
        intent.putExtra("extra_selected_indexes",
                (mAdapter != null) ? mAdapter.getCheckedIndexes() : DataHolder.getInstance().getSelectedIndexes());

        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    // 这里为了优化加载耗时的界面
    private class DataAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDataLoadingProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the main thread. It reads the DataHolder and builds the whole adapter,
         * including every item's name and icon.
         */
        @Override
        protected Void doInBackground(Void... params) {
            mBakFilesType = DataHolder.getInstance().getBakFilesType();
            int[] selectedIndexes = DataHolder.getInstance().getSelectedIndexes();
            ArrayList<BRItem> dataSet = DataHolder.getInstance().getAllDataSet();
            mAdapter = new TransDetailDataAdapter(dataSet, selectedIndexes);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // AsyncTask skips onPostExecute for a cancelled task, which is why onResume restarts a
            // cancelled load.
            initUI(mView);
        }
    }
}
