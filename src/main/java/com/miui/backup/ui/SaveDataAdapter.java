/*
 * List adapter that shows one row per DataItem while data is saved, with an icon, title, summary
 * and either a circular progress ring or a status image. getView recycles rows through a
 * ViewHolder kept in the view tag and fills them through updateItemUi, which picks the row's look
 * from the item state. The count, size and completion helpers sum or check the mDataItems list
 * held by the base adapter.
 */
package com.miui.backup.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.R;
import com.miui.backup.service.DataItem;
import com.miui.support.app.Activity;
import com.miui.support.widget.CircleProgressView;

class SaveDataAdapter extends ImportAdapterBase {

    private static final String TAG = "SaveDataAdapter";

    private class ViewHolder extends ViewHolderBase {
        TextView mTitle;
        TextView mSummary;
        CircleProgressView mProgressBar;
        ImageView mIcon;
        ImageView mStatusImage;
    }

    public SaveDataAdapter(Activity activity, ListView listView) {
        super(activity, listView);
    }

    /**
     * Both totals return 0 for an empty list.
     */
    public int getDownloadedDataCount() {
        int count = 0;
        for (DataItem item : mDataItems) {
            count += item.mDownloadedCount;
        }

        return count;
    }

    public long getDownloadedDataSize() {
        long size = 0;
        for (DataItem item : mDataItems) {
            size += item.mDownloadedSize;
        }

        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DataItem item = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.icloud_save_progress_item, null);
            holder = new ViewHolder();
            holder.mProgressBar = (CircleProgressView) convertView
                    .findViewById(R.id.task_item_progress);
            holder.mTitle = (TextView) convertView.findViewById(android.R.id.title);
            holder.mSummary = (TextView) convertView.findViewById(R.id.task_item_status_info);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.category_icon);
            holder.mStatusImage = (ImageView) convertView.findViewById(R.id.task_item_status_image);
            holder.mProgressBar.setBackgroundResource(R.drawable.circle_progress_background);
            holder.mProgressBar.setProgressResource(R.drawable.circle_progress_foreground);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so only the data is rebound.
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is stored on each bind, since a recycled holder may now show another row.
        holder.positionInParent = position;
        item = (DataItem) getItem(position);
        updateItemUi(item, holder);

        return convertView;
    }

    /**
     * True when every item has downloaded at least its total count, and also for an empty list.
     */
    public boolean isAllDownloaded() {
        for (DataItem i : mDataItems) {
            if (i.mTotalCount > i.mDownloadedCount) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void updateItemUi(DataItem item, ViewHolderBase baseHolder) {
        ViewHolder holder = (ViewHolder) baseHolder;
        holder.mIcon.setImageResource(getItemImage(item.mType));
        holder.mTitle.setText(getItemTitle(item.mType));
        holder.mIcon.setContentDescription(holder.mTitle.getText());

        // State 8 shows a pending row with an empty ring, and states 9, 11 and 14 are handled
        // below. Any other state only updates icon and title, leaving the rest as the recycled row
        // had it.
        if (item.mState == 8) {
            holder.mSummary.setText(R.string.task_pending);
            holder.mProgressBar.setProgress(0);
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mStatusImage.setVisibility(View.GONE);
        } else if (item.mState == 9
                || item.mState == 11
                || item.mState == 14) {
            // Only state 11 with fewer downloads than the total counts as a partial failure.
            boolean partialFail = item.mState == 11
                    && item.mTotalCount > item.mDownloadedCount;
            int descriptionRes = -1;
            String summaryText = null;
            if (partialFail) {
                // The summary joins two plural strings, one for the downloaded count and one for
                // the remainder; 5 of 8 gives a first part quantified by 5 and a second by 3.
                summaryText = mActivity.getResources().getQuantityString(
                        R.plurals.save_item_failed_summary_seg1, item.mDownloadedCount,
                        item.mDownloadedCount)
                        + mActivity
                                .getResources()
                                .getQuantityString(R.plurals.save_item_failed_summary_seg2,
                                        item.mTotalCount - item.mDownloadedCount,
                                        item.mTotalCount - item.mDownloadedCount);
            } else {
                int quantityResId = R.plurals.save_item_saving_summary;
                // State 9 uses the saving text; state 11 without partial failure and state 14 use
                // the saved text with the downloaded count.
                if (item.mState != 9) {
                    quantityResId = R.plurals.save_item_saved_summary;
                }
                summaryText = mActivity.getResources().getQuantityString(quantityResId,
                        item.mDownloadedCount, item.mDownloadedCount);
            }
            holder.mSummary.setText(summaryText);
            if (item.mState == 9) {
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mStatusImage.setVisibility(View.GONE);
                // Integer percentage, rounded down: 3 of 8 gives 300 / 8 = 37, and a total of 0
                // shows 100 instead of dividing by zero.
                int progress = item.mTotalCount == 0 ? 100 : item.mDownloadedCount * 100
                        / item.mTotalCount;
                holder.mProgressBar.setProgress(progress);
                holder.mProgressBar.setContentDescription(progress + "%");
            } else {
                if (item.mState == 11) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mStatusImage.setVisibility(View.VISIBLE);
                    // State 11 replaces the ring with a success or failure image; state 14 below
                    // always shows failure.
                    holder.mStatusImage
                            .setImageResource(partialFail ? R.drawable.progress_fail
                                    : R.drawable.progress_succeed);
                    descriptionRes = partialFail ? R.string.failed_description
                            : R.string.succ_description;
                    holder.mStatusImage.setContentDescription(mActivity.getString(descriptionRes));
                } else {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mStatusImage.setVisibility(View.VISIBLE);
                    holder.mStatusImage.setImageResource(R.drawable.progress_fail);
                    descriptionRes = R.string.failed_description;
                    holder.mStatusImage.setContentDescription(mActivity.getString(descriptionRes));
                }
            }
        }
    }

}
