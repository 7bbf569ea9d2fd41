/*
 * Lets the user choose which backup entries to keep, then hands the choice back through the
 * abstract onResult. onCreate reads the arguments (type, preselected indexes and the BRItem list)
 * and builds the adapter. The adapter sorts rows by size but also keeps each row under its
 * position in the incoming list, so indexes passed in and out always refer to that original order.
 * onViewCreated wires the action bar, list and confirm button. Every toggle or select-all
 * refreshes the title and the select-all label through updateSelectAllUi.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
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

import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.service.BRItem;
import com.miui.support.app.ActionBar;
import com.miui.support.app.Fragment;
import com.miui.support.text.ExtraTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Subclasses decide how the result leaves the screen; confirm sends RESULT_OK with the checked
 * indexes, cancel sends RESULT_CANCELED with null.
 */
public abstract class DetailFragmentBase extends Fragment {
	
	/**
	 * Stored in each row's tag so recycled rows reuse their child views without another
	 * findViewById.
	 */
	private static final class ViewHolder {
		public TextView mItemName;
		public TextView mItemType;
		public CheckBox mItemCheck;
		public ImageView mItemIcon;
	}
	
	private static class DetailItem implements Comparable<DetailItem> {
		private String title;
		private String summary;
		private long totalSize;
		private boolean checked;
		private Drawable appIcon;

		// Larger items sort first
		@Override
		public int compareTo(DetailItem another) {
			// Equal sizes return 0, and Collections.sort is stable, so same-sized rows keep their
			// input order.
			if(this.totalSize == another.totalSize)
				return 0;
			if(this.totalSize > another.totalSize)
				return -1;
			else
				return 1;
		}
	}
	
	/**
	 * Rows built from "files_for_backup" entries; the flags are read from the file system once,
	 * when the adapter is built.
	 */
	private static class BakFileDetailItem extends DetailItem{
		private boolean isDirectory;
		private boolean isHidden;
	}
	
	private class DetailDataAdapter extends BaseAdapter {

		/**
		 * Rows in display order, which is sorted by size.
		 */
		private ArrayList<DetailItem> mItems = new ArrayList<DetailItem>();
		/**
		 * The same row objects keyed by position in the incoming data, so a check set through
		 * either collection shows in both.
		 */
		private SparseArray<DetailItem> mIndexItems = new SparseArray<DetailItem>();

		
		private DetailDataAdapter(ArrayList<BRItem> data, int[] selectedIndexes) {
			int i = 0;
			for (BRItem item : data) {
				String feature;
				DetailItem detailItem;
				if("files_for_backup".equals(item.packageName)){
					// For plain file entries the title is the last segment of the backup path.
					File file = new File(item.bakFilePath);
					feature = file.getName();
					detailItem = new BakFileDetailItem();
					((BakFileDetailItem)detailItem).isDirectory = file.isDirectory();
					((BakFileDetailItem)detailItem).isHidden = file.isHidden();
				} else{
					detailItem = new DetailItem();
					feature = Utils.getFeatureName(getActivity(), item.packageName, item.feature);
					// When mBakFilesType is 3, app rows carry the package icon and their summary
					// is the formatted size rather than a feature description.
					if(mBakFilesType == 3){
						detailItem.appIcon = Utils.getIconByPackageName(getActivity(), item.packageName);
					}
				}
				// Falls back to a name derived from the backup file path when no feature name is
				// found.
				detailItem.title = (feature==null? Utils.getFeatureNameFromBakFileName(item.bakFilePath):feature);
				detailItem.totalSize = item.totalSize;
				detailItem.summary = mBakFilesType == 3 ? ExtraTextUtils
						.formatFileSize(getActivity(), item.totalSize) : Utils
						.getFeatureDesc(getActivity(), item.packageName, item.feature);
				detailItem.checked = false;
				mItems.add(detailItem);
				// Keep lookup by original position, since mItems gets sorted
				mIndexItems.put(i, detailItem);
				i++;
			}

			// Sorting happens after indexing, so mIndexItems still follows data order; e.g. sizes
			// [10, 50, 30] display as 50, 30, 10 while key 0 still holds the 10-byte row.
			Collections.sort(mItems);
			if (selectedIndexes != null) {
				for (int index : selectedIndexes) {
					// Each selected index must be a position within data, since the lookup is by
					// original position.
					mIndexItems.get(index).checked = true;
				}
			}
		}

		private void checkAll(boolean check) {
			for (DetailItem item : mItems) {
				item.checked = check;
			}
			// Redraws the checkboxes first, then updates the title count, size and button label.
			notifyDataSetChanged();
			updateSelectAllUi();
		}

		private int getCheckedCount() {
			int count = 0;
			for (DetailItem item : mItems) {
				if (item.checked)
					count++;
			}
			return count;
		}

		private int[] getCheckedIndexes() {
			ArrayList<Integer> selected = new ArrayList<Integer>();
			// Keys were put densely from 0, so looping 0 to size-1 visits every row in original
			// order; e.g. checking the first and third of three rows gives {0, 2}.
			for (int i = 0; i < mIndexItems.size(); i++) {
				if (mIndexItems.get(i).checked) {
					selected.add(i);
				}
			}
			
			// No checked rows yields null rather than an empty array, so the result extra can be
			// null.
			int[] selectedIndex = selected.size()==0? null:new int[selected.size()];
			for(int j=0; j<selected.size(); j++){
				selectedIndex[j] = selected.get(j);
			}
			
			return selectedIndex;
		}
		
		private long getCheckedSize(){
			long size = 0;
			for (DetailItem item : mItems) {
				if (item.checked){
					size += item.totalSize;
				}
			}
			return size;
		}

		/**
		 * An empty list counts as all checked, so the button then reads deselect all.
		 */
		private boolean isAllChecked() {
			for (DetailItem item : mItems) {
				if (!item.checked)
					return false;
			}
			return true;
		}

		/**
		 * position is a display position in the sorted list, not an original index.
		 */
		private void toggleItem(int position) {
			DetailItem item = mItems.get(position);
			item.checked = !item.checked;
			notifyDataSetChanged();
			updateSelectAllUi();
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
			// Every row reports id 0; rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.data_detail_item, null);
				holder.mItemCheck = (CheckBox) convertView.findViewById(R.id.data_detail_item_cb);
				holder.mItemType = (TextView) convertView.findViewById(R.id.data_detail_type);
				holder.mItemName = (TextView) convertView.findViewById(R.id.data_detail_name);
				holder.mItemIcon = (ImageView) convertView.findViewById(R.id.data_detail_icon);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			DetailItem item = mItems.get(position);
			holder.mItemName.setText(item.title);
			holder.mItemType.setText(item.summary);
			holder.mItemCheck.setChecked(item.checked);
			// The listener is replaced on every bind, so a recycled row toggles its current
			// position, not an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleItem(position);
				}
			});
			// Visibility is set on every path because recycled rows may carry state from another
			// kind of row.
			if(item instanceof BakFileDetailItem){
				holder.mItemType.setVisibility(View.GONE);
				holder.mItemIcon.setVisibility(View.VISIBLE);
				if(((BakFileDetailItem)item).isDirectory){
					holder.mItemIcon.setBackgroundResource(R.drawable.file_icon_folder);
				}else{
					holder.mItemIcon.setBackgroundResource(R.drawable.file_icon_file);
				}
			} else{
				// Type 3 rows show the app icon next to the summary; other feature rows show the
				// summary only.
				if(mBakFilesType == 3){
					holder.mItemIcon.setVisibility(View.VISIBLE);
					holder.mItemIcon.setBackground(item.appIcon);
				} else{
					 holder.mItemIcon.setVisibility(View.GONE);
				 }
				holder.mItemType.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}

	private Button mBtnSelAll;
	private ListView mList;
	private DetailDataAdapter mAdapter;
	/**
	 * Taken from the arguments, defaulting to 1.
	 */
	private int mBakFilesType;
	private TextView mTitleText;

	/**
	 * Must run after onCreate has built mAdapter, since the list and updateSelectAllUi read it.
	 */
	private void initUI(View view) {
		final ActionBar bar = getActionBar();
		bar.setCustomView(R.layout.edit_mode_title_bar_with_default);
		View customView = bar.getCustomView();
		Button cancelBtn = (Button) customView.findViewById(android.R.id.button1);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(Activity.RESULT_CANCELED, null);
			}
		});
		mBtnSelAll = (Button) customView.findViewById(android.R.id.button2);
		mBtnSelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If any row is unchecked this checks all; only when all are checked does it clear
				// all.
				boolean isSelectAll = !mAdapter.isAllChecked();
				mAdapter.checkAll(isSelectAll);
			}
		});
		mTitleText = (TextView) customView.findViewById(android.R.id.title);
		mTitleText.setText(R.string.select_backup_item);
		mList = (ListView) view.findViewById(R.id.data_detail_list);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long rowId) {
				mAdapter.toggleItem(position);
			}
		});

		Button confirmBtn = (Button) view
				.findViewById(R.id.data_detail_action);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent selected = new Intent();
				// Indexes are in original data order and may be null when nothing is checked.
				selected.putExtra("extra_selected_indexes",
						mAdapter.getCheckedIndexes());
				onResult(Activity.RESULT_OK, selected);
			}
		});
		// Shows the preselected state before any user action.
		updateSelectAllUi();
	}

	/**
	 * With nothing checked the title is a prompt; otherwise it is the plural count string followed
	 * by the formatted total size of checked rows.
	 */
	private void updateSelectAllUi() {
		int checkedCount = mAdapter.getCheckedCount();
		Context context = getActivity();
		if(checkedCount == 0){
			mTitleText.setText(context.getString(R.string.select_item));
		} else{
			String items = String.format(context.getResources()
					.getQuantityString(R.plurals.items_selected, checkedCount), checkedCount);
			String total = String.format(context.getString(R.string.total_size),
					ExtraTextUtils.formatFileSize(context, mAdapter.getCheckedSize()));
			mTitleText.setText(items + total);
		}
		mBtnSelAll.setText(mAdapter.isAllChecked()? R.string.deselect_all : R.string.select_all);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setThemeRes(R.style.EditorActivityTheme);
		final Bundle contents = getArguments();
		// getArguments must be non-null; the dataset and optional selection come from the caller.
		mBakFilesType = contents.getInt("extra_bakfiles_type", 1);
		int[] selectedIndexes = contents.getIntArray("extra_selected_indexes");
		ArrayList<BRItem> data = contents.getParcelableArrayList("extra_all_dataset");
		// Built before the view exists so initUI can attach it and read its state.
		mAdapter = new DetailDataAdapter(data, selectedIndexes);
	}

	@Override
	public View onInflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.data_detail, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}
	
	/**
	 * code is Activity.RESULT_OK or RESULT_CANCELED; data is null on cancel.
	 */
	protected abstract void onResult(int code, Intent data); 
}
