/*
 * Shows the categories of a backup stored on a USB drive, lets the user choose what to restore,
 * then starts the restore and moves to the transfer screen. onCreate reads the descriptor
 * directory and file type from the arguments and registers a storage receiver. initUI creates the
 * adapter, whose constructor parses the backup descriptor on a background thread and then builds
 * the category rows on the main thread. mState is shared by the volume listener, the row clicks,
 * getView and updateTotalSelectedSize; while disconnected, rows are disabled and the start button
 * is replaced by a quit button. onAction hands the selected items to BRService and to
 * TransActivity.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.BackupLog;
import com.miui.backup.BackupUtils;
import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;
import com.miui.support.app.Fragment;
import com.miui.support.text.ExtraTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class UsbRestoreSelectFragment extends Fragment {
    private static final String TAG = "Usb:RestoreSelectFragment";

    /**
     * Keys for the fragment arguments; onCreate reads the version, files-type and descriptor-dir
     * entries.
     */
    public static final String EXTRA_RECV_VERSION = "extra_recv_version";
    public static final String EXTRA_RECV_SPACE_LEFT = "extra_recv_space_left";
    public static final String EXTRA_BAK_FILES_TYPE = "extra_bak_files_type";
    public static final String EXTRA_DESCRIPTOR_DIR = "extra_descriptor_dir";

    /**
     * Request code for DetailActivity; onActivityResult applies the returned indexes only when
     * this code comes back with RESULT_OK.
     */
    protected static final int REQUEST_SELECT = 101;

    private static final int MSG_UPDATE_SD_DATA_SIZE = 0x01;
    private static final int MSG_UPDATE_SD_DATA_SIZE_DONE = 0x02;
    private static final int MSG_PREDICT_SIZE_DONE = 0x03;
    private static final int MSG_REMOTE_DISCONNECTED = 0x04;

    /**
     * Values held in mState: CONNECTED allows selection, DISCONNECTED disables the rows and swaps
     * the start button for quit, and TRANSING is set once a restore has been started.
     */
    private static final int STATE_CONNECTED = 0x02;
    private static final int STATE_DISCONNECTED = 0x03;
    private static final int STATE_TRANSING = 0x04;

    // if data size is larger than this value, an alert tip will show.
    private static final long ALERT_SELECTED_SIZE_TOO_LARGE_THRESHOLD = 10000000000L;

    /**
     * Start-restore button; whether it is enabled is decided only through updateButton.
     */
    protected Button mAction;
    protected ListView mDataList;
    private TextView mFtvDataSize;
    private TextView mTxtDataUnit;
    private TextView mTxtDataTip;
    private Button mBtnCancel;
    private View mLytSelectDataTitle;

    /**
     * Created in initUI; its constructor starts loading the descriptor, so it holds no items until
     * that task posts its result back.
     */
    protected TransSelectDataAdapter mAdapter;

    /**
     * Directory given both to the descriptor loading task and to BRService when the restore
     * starts.
     */
    private String mDescriptorDir;
    private int mRecvVersion;
    protected int mBakFilesType;

    /**
     * One of the STATE_ values; onCreate sets CONNECTED, and it is changed later by the volume
     * listener, onResume, onBackPressed and onAction.
     */
    private int mState;
    private StorageHelper mStorageHelper;
    private StorageReceiver mStorageReceiver;
    /**
     * Limits the security tips dialog to one showing per fragment instance; later taps on the
     * action button go straight to onAction.
     */
    private boolean mHasShowTips = false;
    private TitleBackView mTitleBackView;

    /**
     * Re-checks on each volume event whether a USB volume is mounted and is the one whose UUID was
     * saved for backup and restore; the early returns keep repeated events in the same state from
     * redrawing anything.
     */
    private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener() {
        @Override
        public void onVolumeChanged() {
            mStorageHelper.updateCurrentUsbStorage();
            String usbUuid = BRService.getUsbUuidPreference(getActivity());
            // Example: a drive that is mounted but whose UUID differs from the stored preference
            // gives false here, so the screen goes to the disconnected state.
            boolean isUsbAvaliable = mStorageHelper.isUsbVolumeMounted() && mStorageHelper.isCurrentBRUuid(usbUuid);
            BackupLog.d(TAG, "onVolumeChanged:isUsbAvaliable:" + isUsbAvaliable);
            //TODO:mAdapter must not be null
            if (!isUsbAvaliable){
                if (mState == STATE_DISCONNECTED) {
                    return;
                }
                mState = STATE_DISCONNECTED;
                // Passing 0 zeroes the headline; the disconnected branch of
                // updateTotalSelectedSize also hides the action button and shows quit.
                updateTotalSelectedSize(0);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                if (mState == STATE_CONNECTED){
                    return;
                }
                mState = STATE_CONNECTED;
                // On reconnecting, the headline is recomputed from the selection the adapter still
                // holds.
                updateTotalSelectedSize(mAdapter.getSelectBRItemsSize());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Grows the title block by the status bar height and pushes the back view down by the same
     * amount, so the title content sits below the status bar. Example: a 24 px status bar with a
     * 200 px base height gives a 224 px title. Returns with no change if the fragment is detached.
     */
    private void adapterStatusBar() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int statusBarHeight = Utils.getStatusBarHeight(activity);
        int titleHeight = activity.getResources().getDimensionPixelSize(R.dimen.trans_select_data_title_height_without_status_bar) + statusBarHeight;
        int titleContentTop = activity.getResources().getDimensionPixelSize(R.dimen.trans_select_data_title_content_margin_top) + statusBarHeight;
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
        mLytSelectDataTitle.setLayoutParams(paramsTitle);
        LinearLayout.LayoutParams paramsBackView = (LinearLayout.LayoutParams) mTitleBackView.getLayoutParams();
        paramsBackView.topMargin = titleContentTop;
        mTitleBackView.setLayoutParams(paramsBackView);
    }

    /**
     * Opens DetailActivity for one category with its current selection and full item list; the new
     * selection comes back in onActivityResult under REQUEST_SELECT. getView sets mCurrentItemPos
     * before calling this, so setSelectedIndexes knows which category the result belongs to.
     */
    private void showDetail(SelectionSetItem item) {
        Bundle data = new Bundle();
        Intent intent = new Intent();
        intent.setClass(getActivity(), DetailActivity.class);
        data.putInt("extra_bakfiles_type", 3);
        data.putIntArray("extra_selected_indexes", item.selectedIndexes);
        data.putParcelableArrayList("extra_all_dataset", item.allDataSet);
        // Lets the receiving side unparcel the BRItem list with the class loader that knows
        // BRItem.
        data.setClassLoader(BRItem.class.getClassLoader());
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_SELECT);
    }

    /**
     * Replaces this screen with TransActivity; finishing the hosting activity means back does not
     * return here.
     */
    private void switchToTransReceiverPage(Bundle bundle) {
        Intent intent = new Intent(getActivity(), TransActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The button is enabled only when the caller allows it, the drive is not disconnected and some
     * checked category has a checked entry; passing false always disables it.
     */
    private void updateButton(boolean alertIsEnable) {
        mAction.setEnabled(alertIsEnable && mState != STATE_DISCONNECTED && mAdapter.hasDataSelected());
    }

    /**
     * Binds the views and their listeners; it must run before updateTotalSelectedSize can touch
     * any view, which is why onViewCreated calls it. The adapter is created here, so the
     * descriptor loading begins only once the view exists.
     */
    protected void initUI(View view) {
        mLytSelectDataTitle = view.findViewById(R.id.lyt_select_data_title);
        mTitleBackView = (TitleBackView) view.findViewById(R.id.back);
        mTitleBackView.init(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        }, R.string.trans_select_data);

        mFtvDataSize = (TextView) view.findViewById(R.id.ftv_select_data_number);
        mTxtDataUnit = (TextView) view.findViewById(R.id.txt_select_data_unit);
        mTxtDataTip = (TextView) view.findViewById(R.id.txt_select_data_tips);
        mBtnCancel = (Button) view.findViewById(R.id.btn_quit);
        mAction = (Button) view.findViewById(R.id.data_action);
        mDataList = (ListView) view.findViewById(R.id.lst_select_list);
        mAdapter = new TransSelectDataAdapter();
        // The adapter is still empty at this point, so the button starts disabled and the headline
        // shows zero until the descriptor task fills the list.
        updateButton(true);
        updateTotalSelectedSize(mAdapter.getSelectBRItemsSize());
        mDataList.setAdapter(mAdapter);
        mDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while disconnected; getView also disables the row's views in
                // that state.
                if (mState != STATE_DISCONNECTED) {
                    mAdapter.toggleItemSelection(position);
                }
            }
        });

        mAction.setText(R.string.start_restore);
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tips dialog is shown, the restore starts only from its button;
                // mHasShowTips is set at once, so the next tap skips the dialog even if it was
                // dismissed.
                if (Utils.needToShowSecurityTips() && !mHasShowTips) {
                    TipsDialog.create(getContext(), getString(R.string.trans_security_tips_title),
                        getString(R.string.trans_security_tips_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onAction();
                            }
                        }).show();
                    mHasShowTips = true;
                } else {
                    onAction();
                }
            }
        });
        // The quit button is visible only in the disconnected state and closes the hosting
        // activity.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        adapterStatusBar();
    }

    /**
     * Marks the fragment as transferring, asks BRService to restore the selected items from
     * mDescriptorDir, and passes the same list to TransActivity with the host flag set.
     */
    protected void onAction() {
        BackupLog.i(TAG, "start restore action");
        mState = STATE_TRANSING;
        ArrayList<BRItem> brItems = mAdapter.getSelectedBRItems();
        BRService.startRestoreCommand(getActivity(), brItems, null, mDescriptorDir, 5);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_trans_items", brItems);
        bundle.putBoolean("extra_start_as_host", true);
        bundle.setClassLoader(BRItem.class.getClassLoader());
        switchToTransReceiverPage(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result is applied; a cancelled detail screen leaves the selection as it
        // was.
        if (REQUEST_SELECT == requestCode && Activity.RESULT_OK == resultCode) {
            int[] selectedIndexes = data
                    .getIntArrayExtra("extra_selected_indexes");
            // the total selected size is updated in mAdapter.setSelectedIndexes.
            mAdapter.setSelectedIndexes(selectedIndexes);
        }
    }

    /**
     * A connected screen is moved to the disconnected state, and UsbHomeActivity is opened; the
     * method returns false in every case.
     */
    public boolean onBackPressed() {
        if (mState == STATE_CONNECTED) {
            mState = STATE_DISCONNECTED;
        }
        Intent intent = new Intent(getActivity(), UsbHomeActivity.class);
        startActivity(intent);
        return false;
    }

    /**
     * Reads the arguments and registers the storage receiver before any view exists, so arguments
     * must be present. mState starts as CONNECTED; onResume corrects it if the drive is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        mState = STATE_CONNECTED;
        mRecvVersion = getArguments().getInt(EXTRA_RECV_VERSION);
        mBakFilesType = getArguments().getInt(EXTRA_BAK_FILES_TYPE);
        mDescriptorDir = getArguments().getString(EXTRA_DESCRIPTOR_DIR);
        mStorageHelper = StorageHelper.getInstance();
        mStorageReceiver = new StorageReceiver(getActivity(), mVolumeListener);
        mStorageReceiver.register();
        // Refreshes the helper's view of the current USB storage so that the first check in
        // onResume uses current data.
        mStorageHelper.updateCurrentUsbStorage();
    }

    @Override
    public void onDestroy() {
        // Paired with the register call in onCreate so the receiver does not outlive the fragment.
        mStorageReceiver.unregister();
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the container argument is not used.
        View v = View.inflate(getActivity(), R.layout.trans_select_fragment, null);
        return v;
    }

    /**
     * This check can only move the screen to disconnected; going back to CONNECTED happens in the
     * volume listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        String usbUuid = BRService.getUsbUuidPreference(getActivity());
        if (!mStorageHelper.isUsbVolumeMounted() || !mStorageHelper.isCurrentBRUuid(usbUuid)) {
            mState = STATE_DISCONNECTED;
            updateTotalSelectedSize(0);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Redraws the title tip, its background colour, the start and quit buttons and the size
     * headline from mState and the adapter's selection. The mb argument only feeds the headline
     * number; the space and threshold checks use the adapter's own selected size. When
     * disconnected it returns before the headline is updated.
     */
    public void updateTotalSelectedSize(float mb) {
        if (getActivity() == null) {
            return;
        }
        // Example: with a selection of 12,000,000,000 and 20,000,000,000 free, the data fits but
        // exceeds ALERT_SELECTED_SIZE_TOO_LARGE_THRESHOLD, so the alert colour and too-large tip
        // show while the button stays enabled; a selection larger than the free space shows the
        // no-space tip and disables the button.
        long availableSpace = SysUtils.getAvailableStorageSpace();
        long selectedSize = mAdapter.getSelectBRItemsSize();
        // Start visible and quit hidden is the default; only the disconnected branch swaps them.
        mAction.setVisibility(View.VISIBLE);
        mBtnCancel.setVisibility(View.GONE);

        if (mState == STATE_DISCONNECTED) {
            mLytSelectDataTitle.setBackgroundResource(R.color.trans_alert_state_bg);
            mTxtDataTip.setText(R.string.flash_drive_connection_failed);
            updateButton(false);
            mAction.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.VISIBLE);
            return;
        } else {
            if (selectedSize > availableSpace) {
                mLytSelectDataTitle.setBackgroundResource(R.color.trans_alert_state_bg);
                String alertStr = getString(R.string.usb_trans_native_no_space, ExtraTextUtils.formatFileSize(getActivity(), availableSpace));
                mTxtDataTip.setText(alertStr);
                updateButton(false);
            } else if (mAdapter != null) {
                String alertStr;
                if (selectedSize > ALERT_SELECTED_SIZE_TOO_LARGE_THRESHOLD) {
                    alertStr = getString(R.string.usb_restore_select_data_too_large);
                    mLytSelectDataTitle.setBackgroundResource(R.color.trans_alert_state_bg);
                }else{
                    alertStr = getString(R.string.trans_select_data_tips);
                    mLytSelectDataTitle.setBackgroundResource(R.color.trans_normal_state_bg);
                }
                mTxtDataTip.setText(alertStr);
                updateButton(true);
            } else {
                mTxtDataTip.setText(R.string.trans_please_waiting);
                updateButton(false);
            }
        }
        // getSelectTotalFormat fills resId[0] with the unit string resource that matches the
        // formatted number, so the one-element array serves as an out parameter.
        int[] resId = new int[1];
        String byte2Str = BackupUtils.getSelectTotalFormat(mb, resId);
        mFtvDataSize.setText(byte2Str);
        mTxtDataUnit.setText(resId[0]);
    }

    /**
     * Cached child views of one list row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    protected static final class ViewHolder {
        public TextView mItemType;
        public TextView mItemSize;
        public TextView mItemCount;
        public CheckBox mItemCheck;
        public ImageView mItemDetail;
        public TextView mItemDivider;
        public ImageView mAlertIcon;

        /**
         * category of the bound SelectionSetItem.
         *
         * @see SelectionSetItem
         */
        public int type;
    }

    /**
     * Holds one SelectionSetItem per non-empty category, in the order initSelectionSet adds them.
     * The list starts empty and is filled by the descriptor task; selection changes flow through
     * toggleItemSelection or setSelectedIndexes, then updateRelativeCategorySelectedIndex, then a
     * redraw of rows, button and headline.
     */
    protected class TransSelectDataAdapter extends BaseAdapter {
        protected ArrayList<SelectionSetItem> mItems = new ArrayList<SelectionSetItem>();
        /**
         * Position of the row whose detail screen was last opened; -1 until then, and
         * setSelectedIndexes ignores results while it is out of range.
         */
        private int mCurrentItemPos = -1;
        /**
         * Original text colour of the size field, captured the first time a row shows the app-data
         * tip colour so later rows can restore it; -1 means not yet captured.
         */
        private int mItemSizeColor = -1;
        /**
         * Becomes true the first time category 5 has a checked entry and is never reset; until
         * then that row hides its checkbox, count and divider, shows an alert icon and replaces
         * the size with a tip.
         */
        private boolean mAppDataCategoryEverSelected;

        /**
         * Empty lists are dropped, so a category with no items never gets a row.
         */
        private void addSelectionSetItem(int category, boolean checked, ArrayList<BRItem> brItems) {
            if (!brItems.isEmpty()) {
                mItems.add(new SelectionSetItem(category, checked, brItems));
            }

        }

        /**
         * Sum of the selected sizes across all categories; 0 while the list is still empty.
         */
        private long getSelectBRItemsSize() {
            long selectedSize = 0L;
            for (SelectionSetItem item : mItems) {
                selectedSize += item.getSelectedSize();
            }
            return selectedSize;
        }

        private long getSelectCalculatingSize() {
            long selectedSize = 0L;
            for (SelectionSetItem item : mItems) {
                selectedSize += item.getSelectedCalculatingSize();
            }
            return selectedSize;
        }

        /**
         * Only app categories count, and only the sizes of their unselected entries.
         */
        private long getUnSelectedSdSize() {
            long unselectedSize = 0L;
            for (SelectionSetItem item : mItems) {
                if (item.isApp()) {
                    unselectedSize += item.getUnSelectedSize();
                }
            }
            return unselectedSize;
        }

        /**
         * Returns true as soon as a checked category has a nonzero checked count; an unchecked
         * category counts as zero even if it still holds indexes. An empty list gives false.
         */
        private boolean hasDataSelected() {
            boolean hasDataSelected = false;
            int selectedCount = 0;
            for (SelectionSetItem item : mItems) {
                selectedCount += item.checked ? item.getCheckedCount() : 0;
                if (selectedCount != 0) {
                    return true;
                }
            }
            hasDataSelected = selectedCount != 0;
            return hasDataSelected;
        }

        /**
         * True unless an app category reports an inaccurate selected size; non-app categories are
         * skipped and the loop stops at the first inaccurate one.
         */
        private boolean isSelectedItemAccurate() {
            boolean accurate = true;
            for (SelectionSetItem item : mItems) {
                if (!item.isApp()) {
                    continue;
                }
                accurate = item.isSelectedSdSizeAccurate();
                if (!accurate) {
                    break;
                }
            }
            return accurate;
        }

        private boolean isUnSelectedItemAccurate() {
            boolean accurate = true;
            for (SelectionSetItem item : mItems) {
                if (!item.isApp()) {
                    continue;
                }
                accurate = item.isSelectedSdSizeAccurate();
                if (!accurate) {
                    break;
                }
            }
            return accurate;
        }

        /**
         * Finds the first BRItem, across all categories, whose feature is not 100 and whose
         * package is pkg. It stores size as the in-progress size with sectionSize cleared, or as
         * the finished sectionSize with transingSdTotalSize set to -1, then stops searching.
         */
        private void setSdDataSize(String pkg, long size, boolean isTransing) {
            outLoop: for (SelectionSetItem item : mItems) {
                for (BRItem brItem : item.allDataSet) {
                    if (brItem.feature != 100
                            && brItem.packageName.equals(pkg)) {
                        if (isTransing) {
                            brItem.transingSdTotalSize = size;
                            brItem.sectionSize = 0;
                        } else {
                            brItem.transingSdTotalSize = -1;
                            brItem.sectionSize = size;
                        }
                        for (int j = 0; j < mDataList.getChildCount(); j++) {
                            View itemView = mDataList.getChildAt(j);
                            ViewHolder holder = (ViewHolder) itemView.getTag();
                            if (holder.type == item.category) {
                            }
                        }
                        break outLoop;
                    }
                }
            }
        }

        /**
         * Applies a selection returned from the detail screen to the category at mCurrentItemPos,
         * unchecks that category if nothing was chosen, mirrors the change into the related app
         * category, then refreshes rows, button and headline.
         */
        private void setSelectedIndexes(int[] indexes) {
            if (mCurrentItemPos < 0 || mCurrentItemPos >= mItems.size()) {
                return;
            }
            SelectionSetItem item = mItems.get(mCurrentItemPos);
            item.selectedIndexes = indexes;
            item.checked = item.getCheckedCount() == 0 ? false : true;
            updateRelativeCategorySelectedIndex(item);
            // A choice in either app category can check category 5 through the mirroring step, so
            // the flag is tested against every category 5 item.
            if (!mAppDataCategoryEverSelected
                    && (item.category == 4 || item.category == 5)) {
                for (SelectionSetItem srcItem : mItems) {
                    if (srcItem.category == 5
                            && srcItem.getCheckedCount() > 0) {
                        mAppDataCategoryEverSelected = true;
                    }
                }
            }
            notifyDataSetChanged();
            updateButton(true);
            updateTotalSelectedSize(getSelectBRItemsSize());
        }

        /**
         * Parses the descriptor in mDescriptorDir on the thread pool; any exception is logged and
         * yields null, which initSelectionSet turns into an empty list.
         */
        private void startSizeUpdatingTask() {
            BackupLog.d(TAG, "startSizeUpdatingTask: mDescriptorDir = " + mDescriptorDir);
            new AsyncTask<String, Void, BackupDescriptor>(){
                @Override
                protected BackupDescriptor doInBackground(String... params) {
                    BackupLog.d(TAG, "doInBackground: " + params[0]);
                    BackupDescriptor result = null;
                    File descriptorFile = new File(params[0]);
                    try {
                        result = BackupDescriptor.resolvBackupDescriptorInDir(descriptorFile);
                    }catch (Exception e){
                        BackupLog.e(TAG,"resolvBackupDescriptorInDir:"+params[0]+" error",e);
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(BackupDescriptor backupDescriptor) {
                    BackupLog.d(TAG, "onPostExecute: backupDescriptor = " + backupDescriptor);
                    // The fragment may have been detached while parsing; initSelectionSet calls
                    // getActivity() and would fail without this check.
                    if (getActivity() == null) {
                        return;
                    }
                    initSelectionSet(backupDescriptor);
                    notifyDataSetChanged();
                    // This is where the headline and button first reflect the loaded data.
                    updateTotalSelectedSize(mAdapter.getSelectBRItemsSize());
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDescriptorDir);
        }

        /**
         * Flips one category: checking it selects every entry, unchecking sets the indexes to
         * null. Example: checking category 5 for the first time sets mAppDataCategoryEverSelected,
         * so its checkbox is shown from then on.
         */
        private void toggleItemSelection(int position) {
            SelectionSetItem item = getItem(position);
            item.checked = !item.checked;
            if (item.checked) {
                item.selectAllIndexes();
                if (!mAppDataCategoryEverSelected
                        && item.category == 5) {
                    mAppDataCategoryEverSelected = true;
                }
            } else {
                item.selectedIndexes = null;
            }
            updateRelativeCategorySelectedIndex(item);
            notifyDataSetChanged();

            updateButton(true);
            updateTotalSelectedSize(getSelectBRItemsSize());
        }

        /**
         * Keeps the installed-apps category (4) and the app-data category (5) consistent by
         * package name. Selecting app data adds the matching apps to the other category's indexes;
         * a change in category 4 removes from the other category each entry whose package is no
         * longer selected. Other categories return at once.
         */
        private void updateRelativeCategorySelectedIndex(SelectionSetItem item) {
            if (item.category != 4
                    && item.category != 5) {
                return;
            }
            for (SelectionSetItem srcItem : mItems) {
                if (item == srcItem) {
                    continue;
                }
                if (srcItem.category != 4
                        && srcItem.category != 5) {
                    continue;
                }
                ArrayList<Integer> indexes = new ArrayList<Integer>();
                if (srcItem.selectedIndexes != null) {
                    for (int index : srcItem.selectedIndexes) {
                        indexes.add(index);
                    }
                }
                // Example: if category 5 selects package p and p sits at index 3 of the other
                // category, index 3 is added unless it is already there.
                if (item.category == 5) {
                    ArrayList<BRItem> brItems = item.getSelectedBRItems();
                    for (int i = 0; i < srcItem.allDataSet.size(); i++) {
                        BRItem userAppDataItem = srcItem.allDataSet.get(i);
                        for (BRItem dataSelectedItem : brItems) {
                            if (userAppDataItem.packageName.equals(dataSelectedItem.packageName)) {
                                if (!indexes.contains(i)) {
                                    indexes.add(i);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Example: if category 4 no longer selects p and p is at index 2 of the other
                    // category, index 2 is removed; entries whose packages are still selected keep
                    // their state.
                    ArrayList<BRItem> brItems = item.getSelectedBRItems();
                    for (int i = 0; i < srcItem.allDataSet.size(); i++) {
                        BRItem userAppItem = srcItem.allDataSet.get(i);
                        boolean isSelectedItem = false;
                        for (BRItem userAppDataItem : brItems) {
                            if (userAppItem.packageName.equals(userAppDataItem.packageName)) {
                                isSelectedItem = true;
                                break;
                            }
                        }
                        if (!isSelectedItem) {
                            // An Integer object is passed so remove matches by value instead of
                            // treating i as a list position.
                            indexes.remove(new Integer(i));
                        }
                    }
                }

                // Appended indexes can be out of order, so the list is sorted before being stored.
                Collections.sort(indexes);
                int[] selectedIndexes = new int[indexes.size()];
                for (int i = 0; i < selectedIndexes.length; i++) {
                    selectedIndexes[i] = indexes.get(i);
                }
                srcItem.selectedIndexes = selectedIndexes;
                BackupLog.d(TAG, "item.selectedIndexes=" + Arrays.toString(srcItem.selectedIndexes) + ", srcItem.selectedIndexes=" + Arrays.toString(item.selectedIndexes));
                // The related category ends up checked exactly when at least one index remains.
                srcItem.checked = srcItem.getCheckedCount() > 0 ? true : false;
                // only the first related category is updated
                break;
            }

        }

        /**
         * Constructing the adapter starts the asynchronous load, so items appear only after the
         * task finishes.
         */
        protected TransSelectDataAdapter() {
            startSizeUpdatingTask();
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
            return 0;
        }

        /**
         * Builds the restore list from the checked categories: ordinary apps first, then
         * launchers, then non-app data. In categories 2, 4 and 5 a second entry for a package
         * already in the app list is merged into that entry. Each selected non-app item is added
         * as a new BRItem with its localFileList cleared.
         */
        protected ArrayList<BRItem> getSelectedBRItems() {
            ArrayList<BRItem> sysDataList = new ArrayList<BRItem>();
            ArrayList<BRItem> appDataList = new ArrayList<BRItem>();
            ArrayList<BRItem> launcherList = new ArrayList<BRItem>();
            for (SelectionSetItem item : mItems) {
                if (item.checked) {
                    if (item.isApp()) {
                        // Only the first getCheckedCount positions of selectedIndexes are read.
                        int checkedCount = item.getCheckedCount();
                        for (int i = 0; i < checkedCount; i++) {
                            boolean isSrcBRItemExisting = false;
                            BRItem srcBRItem = item.allDataSet.get(item.selectedIndexes[i]);
                            if (item.category == 2
                                    || item.category == 4
                                    || item.category == 5) {
                                for (BRItem desBRItem : appDataList) {
                                    if (desBRItem.packageName.equals(srcBRItem.packageName)) {
                                        isSrcBRItemExisting = true;
                                        // merge into the item already added for the same package.
                                        desBRItem.feature = 102;
                                        // Example: one package with bakFileSize 30 in one category
                                        // and 70 in another becomes a single item with feature
                                        // 102, bakFileSize 100 and totalSize 100, keeping the
                                        // larger of the two in-progress sizes.
                                        desBRItem.bakFileSize = desBRItem.bakFileSize
                                                + srcBRItem.bakFileSize;
                                        desBRItem.totalSize = desBRItem.bakFileSize;
                                        desBRItem.transingSdTotalSize = Math.max(
                                                desBRItem.transingSdTotalSize,
                                                srcBRItem.transingSdTotalSize);
                                        break;
                                    }
                                }
                            }
                            if (!isSrcBRItemExisting) {
                                BRItem desBRItem = new BRItem(srcBRItem);
                                // launchers are restored after the other apps, the product home last.
                                if (Customization.MIUI_LAUNCHERS.contains(desBRItem.packageName)){
                                    // The product home package is appended to the end and other
                                    // launchers go to the front, so the product home stays last
                                    // among launchers.
                                    if (Customization.PRODUCT_HOME.equals(desBRItem.packageName)){
                                        launcherList.add(launcherList.size(), desBRItem);
                                    }else{
                                        launcherList.add(0, desBRItem);
                                    }
                                }else{
                                    appDataList.add(desBRItem);
                                }
                            }
                        }
                    } else {
                        ArrayList<BRItem> selectedBRItems = item.getSelectedBRItems();
                        for (BRItem srcBRItem : selectedBRItems) {
                            BRItem desBRItem = new BRItem(srcBRItem);
                            desBRItem.localFileList.clear();
                            sysDataList.add(desBRItem);
                        }
                    }
                }
            }
            // Final order: ordinary apps, then launchers, then non-app data.
            appDataList.addAll(launcherList);
            appDataList.addAll(sysDataList);
            return appDataList;
        }

        /**
         * Reuses the row's ViewHolder when convertView is given; the click listeners are set again
         * on every bind so they refer to the current position and item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getActivity() == null) {
                return null;
            }
            final ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater vi;
                vi = (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.trans_select_item, null);
                holder.mItemCheck = (CheckBox) view.findViewById(R.id.data_item_cb);
                holder.mItemCount = (TextView) view.findViewById(R.id.data_count);
                holder.mItemType = (TextView) view.findViewById(R.id.data_type);
                holder.mItemSize = (TextView) view.findViewById(R.id.data_size);
                holder.mItemDetail = (ImageView) view.findViewById(R.id.data_detail);
                holder.mItemDivider = (TextView) view.findViewById(R.id.txv_divider);
                holder.mAlertIcon = (ImageView) view.findViewById(R.id.data_item_alert_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final SelectionSetItem item = mItems.get(position);
            holder.mItemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getView disables the detail icon while disconnected, so the detail screen
                    // cannot open then.
                    if (holder.mItemDetail.isEnabled()) {
                        mCurrentItemPos = position;
                        showDetail(item);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click follows the checkbox's enabled state, which getView turns off
                    // while disconnected.
                    if (holder.mItemCheck.isEnabled()) {
                        toggleItemSelection(position);
                    }
                }
            });

            // the app data category shows an alert icon until it has been selected once.
            if (!mAppDataCategoryEverSelected
                    && item.category == 5) {
                holder.mItemCheck.setVisibility(View.GONE);
                holder.mAlertIcon.setVisibility(View.VISIBLE);

            } else {
                holder.mItemCheck.setVisibility(View.VISIBLE);
                holder.mAlertIcon.setVisibility(View.GONE);
            }

            int dataType = 0;
            // Categories 0, 9, 10 and 11 hide the detail icon; 1 to 6 show it, with 4 and 6
            // sharing one label.
            switch (item.category) {
                case 0:
                    dataType = R.string.local_select_image;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;

                case 1:
                    dataType = R.string.trans_detail_category_sysdata;
                    holder.mItemDetail.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    dataType = R.string.trans_detail_category_wechat_qq;
                    holder.mItemDetail.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    dataType = R.string.trans_detail_category_audio_video_doc;
                    holder.mItemDetail.setVisibility(View.VISIBLE);
                    break;

                case 4:
                case 6:
                    dataType = R.string.local_select_userapp;
                    holder.mItemDetail.setVisibility(View.VISIBLE);
                    break;

                case 5:
                    dataType = R.string.trans_detail_category_user_app_data;
                    holder.mItemDetail.setVisibility(View.VISIBLE);
                    break;

                case 9:
                    dataType = R.string.local_select_audio;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;

                case 10:
                    dataType = R.string.local_select_video;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;

                case 11:
                    dataType = R.string.local_select_doc;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            BackupLog.d(TAG, "item.category=" + item.category);
            holder.mItemType.setText(dataType);
            holder.mItemCheck.setChecked(item.checked);
            // For non-app categories the count shown is the number of files in the selected items,
            // not the number of items; e.g. two selected items holding 3 and 5 files show 8.
            int count = item.getCheckedCount();
            if (!item.isApp() && count > 0) {
                count = 0;
                ArrayList<BRItem> brItems = item.getSelectedBRItems();
                for (BRItem brItem : brItems) {
                    count += brItem.localFileList.size();
                }
            }
            holder.type = item.category;
            // While disconnected every view in the row is disabled, and the size and count keep
            // the text they last had.
            if (mState == STATE_DISCONNECTED) {
                holder.mItemCheck.setEnabled(false);
                holder.mItemType.setEnabled(false);
                holder.mItemSize.setEnabled(false);
                holder.mItemDetail.setEnabled(false);
                holder.mItemCount.setEnabled(false);
            } else {
                holder.mItemCheck.setEnabled(true);
                holder.mItemType.setEnabled(true);
                holder.mItemDetail.setEnabled(true);
                holder.mItemSize.setEnabled(true);
                holder.mItemCount.setEnabled(true);
                if (!mAppDataCategoryEverSelected
                        && item.category == 5) {
                    holder.mItemCount.setVisibility(View.GONE);
                    holder.mItemDivider.setVisibility(View.GONE);
                    // The default colour is saved before it is overwritten, so the else branch can
                    // restore it on a recycled row.
                    if (mItemSizeColor == -1) {
                        mItemSizeColor = holder.mItemSize.getCurrentTextColor();
                    }
                    holder.mItemSize.setText(R.string.trans_detail_app_data_useless_tip);
                    holder.mItemSize.setTextColor(getActivity().getResources().getColor(R.color.trans_item_app_data_useless_tip_color));
                } else {
                    holder.mItemCount.setVisibility(View.VISIBLE);
                    holder.mItemDivider.setVisibility(View.VISIBLE);
                    if (mItemSizeColor != -1) {
                        holder.mItemSize.setTextColor(mItemSizeColor);
                    }
                    holder.mItemSize.setText(ExtraTextUtils
                            .formatFileSize(getActivity(), item.getSelectedSize()));
                    holder.mItemCount.setText(getResources().getQuantityString(
                            R.plurals.data_item_count, count, count));
                }
            }
            return view;
        }

        /**
         * Turns the descriptor's package entries into BRItems and groups them. Entries named
         * files_for_backup go to the image, audio, video or document list for feature 5 to 8 and
         * are dropped otherwise; items of type 1 go to the app list with launchers placed after
         * it; items of type 2 go to the other list with feature set to -1. A null descriptor or
         * package list yields no rows.
         */
        protected void initSelectionSet(BackupDescriptor backupDescriptor) {
            getActivity().getPackageManager();
            ArrayList<BRItem> launcherPackages = new ArrayList<BRItem>();
            ArrayList<BRItem> votePackages = new ArrayList<BRItem>();
            ArrayList<BRItem> othersPackages = new ArrayList<BRItem>();
            ArrayList<BRItem> imagePackages = new ArrayList<BRItem>();
            ArrayList<BRItem> audioPackages = new ArrayList<BRItem>();
            ArrayList<BRItem> videoPackages = new ArrayList<BRItem>();
            ArrayList<BRItem> docPackages = new ArrayList<BRItem>();
            if (backupDescriptor != null) {
                if (backupDescriptor.packages != null) {
                    for (BackupDescriptor.PkgInfo pkgInfo : backupDescriptor.packages) {
                        BRItem item = new BRItem(pkgInfo.bakType);
                        item.packageName = pkgInfo.packageName;
                        item.feature = pkgInfo.feature;
                        item.totalSize = pkgInfo.size;
                        item.transingSdTotalSize = pkgInfo.sdSize;
                        if ("files_for_backup".equals(item.packageName)) {
                            item.localFileList.addAll(pkgInfo.bakFiles);
                            switch (item.feature) {
                                case 5:
                                    imagePackages.add(item);
                                    continue;
                                case 6:
                                    audioPackages.add(item);
                                    continue;
                                case 7:
                                    videoPackages.add(item);
                                    continue;
                                case 8:
                                    docPackages.add(item);
                                    continue;
                                default:
                                    continue;
                            }
                        } else if (item.type == 1) {
                            // bakFilePath points at the last file listed for the package inside
                            // the descriptor's path, so bakFiles must not be empty here.
                            item.bakFilePath = backupDescriptor.path + File.separator + pkgInfo.bakFiles.get(pkgInfo.bakFiles.size() - 1);
                            item.localFileList.addAll(pkgInfo.bakFiles);
                            if (Customization.MIUI_LAUNCHERS.contains(item.packageName)){
                                // Same launcher ordering as in getSelectedBRItems: the product
                                // home is appended at the end and other launchers are inserted at
                                // the front.
                                int index = Customization.PRODUCT_HOME.equals(item.packageName) ? launcherPackages.size() : 0;
                                launcherPackages.add(index, item);
                            } else{
                                votePackages.add(item);
                            }
                        } else if (item.type == 2) {
                            item.bakFilePath = backupDescriptor.path + File.separator + pkgInfo.bakFiles.get(pkgInfo.bakFiles.size() - 1);
                            item.localFileList.addAll(pkgInfo.bakFiles);
                            item.feature = -1;
                            othersPackages.add(item);
                        }
                    }
                    // launchers are appended after the other packages
                    if (launcherPackages.size() > 0) {
                        votePackages.addAll(launcherPackages);
                    }
                }
            }
            // The row order is fixed here: votePackages as category 1, othersPackages as 6, then
            // images 0, audio 9, video 10 and documents 11; every row starts checked.
            addSelectionSetItem(1, true, votePackages);
            addSelectionSetItem(6, true, othersPackages);
            addSelectionSetItem(0, true, imagePackages);
            addSelectionSetItem(9, true, audioPackages);
            addSelectionSetItem(10, true, videoPackages);
            addSelectionSetItem(11, true, docPackages);
        }

    }

}
