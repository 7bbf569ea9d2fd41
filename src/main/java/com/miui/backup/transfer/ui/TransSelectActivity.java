/*
 * Lets the user choose which system data, installed user apps and top-level external-storage
 * entries to send, shows the selected total against the receiver's free space, and starts the
 * transfer. The activity binds the transfer service at creation. A TransSelectDataAdapter builds
 * three selection groups from the start intent's per-package size map. Row taps, checkbox clicks
 * and the detail page's result each change a group's selection and then refresh the action button
 * and the size header. onAction hands the selected items to BRService and moves to the sender
 * page, and mState decides whether leaving aborts the service.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.transfer.Customization;
import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.BRItem;
import com.miui.backup.transfer.data.SelectionSetItem;
import com.miui.backup.transfer.data.TransDeviceInfo;
import com.miui.backup.transfer.service.BRService;
import com.miui.backup.transfer.service.ITransFileService;
import com.miui.backup.transfer.service.ITransFileServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import miui.os.FileUtils;
import miui.text.ExtraTextUtils;

public class TransSelectActivity extends Activity {

    private static final String TAG = "Backup:TransSelectActivity";

    private LinearLayout mLytSelectDataTitle;
    private TextView mTxtBackBtn;
    private TextView mFtvDataSize;
    private TextView mTxtDataTip;
    private TextView mTxtDataUnit;
    protected Button mAction;
    protected ListView mDataList;
    protected TransSelectDataAdapter mAdapter;

    /**
     * Divisor for each step from bytes to the kilo, mega and giga units in
     * updateTotalSelectedSize; it is decimal, so one kilo step is 1000 bytes.
     */
    private static final long UNIT = 1000;
    /**
     * Receiver's free space in bytes, read from the start intent; it defaults to Long.MAX_VALUE
     * when the extra is absent, so the no-space warning never shows then.
     */
    private long mRecvSpaceLeft;

    /**
     * Backup-files type passed to BRService.startBackupCommand; this class never reassigns it from
     * 3.
     */
    protected int mBakFilesType = 3;
    public static final String EXTRA_BAKFILES_TYPE = "extra_bakfiles_type";
    protected static final int REQUEST_SELECT = 101;
    public static final String EXTRA_PKG_SIZE_MAP = "extra_pkg_size_map";
    public static final String EXTRA_RECV_SPACE_LEFT = "extra_recv_space_left";

    private ITransFileService mTransService;
    /**
     * Set to STATE_CONNECTED on create, STATE_TRANSING once a transfer starts, and
     * STATE_DISCONNECTED on back press or remote disconnect; unbindTransFileService reads it to
     * decide whether to abort the service.
     */
    private int mState;

    private static final int STATE_CONNECTED =  2;
    private static final int STATE_DISCONNECTED = 3;
    private static final int STATE_TRANSING = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = STATE_CONNECTED;
        // no window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trans_select_fragment);
        // The service is started and bound before the UI is built; mTransService stays null until
        // onServiceConnected runs later.
        bindTransFileService();
        initUI();
    }

    @Override
    public void onDestroy() {
        unbindTransFileService();
        super.onDestroy();
    }

    protected void onAction() {
        // Marked as transferring first so that onDestroy, reached through the finish in
        // switchToTransSenderPage, does not abort the service that is about to send.
        mState = STATE_TRANSING;

        ArrayList<BRItem> all = mAdapter.getSelectedBRItems();

        // Queues the backup of the selected items with both flags false and the current files
        // type; the same list is then handed to the sender page under extra_trans_items.
        BRService.startBackupCommand(this, all, false, false,
                mBakFilesType);
        Bundle arg = new Bundle();
        arg.putParcelableArrayList("extra_trans_items", all);
        arg.putBoolean("extra_start_as_host", false);
        switchToTransSenderPage(arg);
    }

    protected void initUI() {

        mLytSelectDataTitle = (LinearLayout)findViewById(R.id.lyt_select_data_title);
        mTxtBackBtn = (TextView)findViewById(R.id.txt_select_data_back);
        mTxtBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mFtvDataSize = (TextView)findViewById(R.id.ftv_select_data_number);
        mTxtDataUnit = (TextView)findViewById(R.id.txt_select_data_unit);
        mTxtDataTip = (TextView)findViewById(R.id.txt_select_data_tips);
        mAction = (Button) findViewById(R.id.data_action);

        mDataList = (ListView) findViewById(R.id.lst_select_list);
        // The adapter is built only once, with the size map and free space taken from the start
        // intent; the size map has to be present, since initSelectionSet looks up every package in
        // it.
        if (mAdapter == null) {
            Intent startIntent = getIntent();
            HashMap<String, Long> pkgSizeMap = (HashMap<String, Long>)startIntent.getSerializableExtra(EXTRA_PKG_SIZE_MAP);
            mRecvSpaceLeft = startIntent.getLongExtra(EXTRA_RECV_SPACE_LEFT, Long.MAX_VALUE);
            mAdapter = new TransSelectDataAdapter(pkgSizeMap);
        }
        mAdapter.getSelectBRItemsSize();
        // Initial refresh so the button and header reflect the groups that start checked (system
        // data and user apps) before any interaction.
        updateButton();
        updateTotalSelectedSize(mAdapter.getSelectBRItemsSize());
        mDataList.setAdapter(mAdapter);
        mDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles the whole group, the same as clicking its checkbox.
                mAdapter.toggleItemSelection(position);
            }
        });
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAction();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the connected state becomes disconnected; a transferring state is left as is, so
        // unbinding does not abort it.
        if (mState == STATE_CONNECTED) {
            mState = STATE_DISCONNECTED;
        }
        // Opens TransMainActivity explicitly before the default back handling finishes this
        // activity.
        startActivity(new Intent(this, TransMainActivity.class));
        super.onBackPressed();
    }

    private void switchToTransSenderPage (Bundle extras) {
        Intent intent = new Intent(TransSelectActivity.this, TransActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        // Finishing ends this page; onDestroy then unbinds, and because mState is STATE_TRANSING
        // the service is not aborted.
        finish();
    }

    private void startDetailPage(Bundle extras) {
        Intent intent = new Intent(TransSelectActivity.this, DetailActivity.class);
        intent.putExtras(extras);
        // The chosen indexes come back in onActivityResult under REQUEST_SELECT.
        startActivityForResult(intent, REQUEST_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results leave the selection unchanged; accepted indexes go to the
        // group whose detail button was pressed last, through mCurrentItemPos.
        if (REQUEST_SELECT == requestCode && Activity.RESULT_OK == resultCode) {
            int[] selectedIndexes = data.getIntArrayExtra("extra_selected_indexes");
            mAdapter.setSelectedIndexes(selectedIndexes);
        }
    }

    /**
     * Caches a row's child views on the row's tag so recycled rows skip findViewById.
     */
    protected static final class ViewHolder {
        public CheckBox mItemCheck;
        public TextView mItemCount;
        public TextView mItemType;
        public TextView mItemSize;
        public Button mItemDetail;
    }

    /**
     * Each row is one SelectionSetItem group rather than a single app or file; a group carries a
     * checked flag, its full list of BRItems and the indexes chosen within it.
     */
    protected class TransSelectDataAdapter extends BaseAdapter {

        protected ArrayList<SelectionSetItem> mItems;
        /**
         * Position of the group whose detail page is open; it stays -1 until a detail button is
         * clicked, and setSelectedIndexes ignores results while it is out of range.
         */
        private int mCurrentItemPos = -1;
        private HashMap<String, Long> mPkgSizeMap;

        protected TransSelectDataAdapter(HashMap<String, Long> pkgSizeMap) {
            mPkgSizeMap = pkgSizeMap;
            mItems = new ArrayList<SelectionSetItem>();
            initSelectionSet();
        }

        /**
         * Builds the groups in a fixed order: system data (type 1, checked), user apps (type 2,
         * checked), then external-storage files (type 4, unchecked). The package list read in the
         * first block is reused by the second, so the blocks must stay in this order.
         */
        protected void initSelectionSet() {
            ArrayList<BRItem> oneArray = null;
            ArrayList<BRItem> userSpaceArray = null;
            ArrayList<BRItem> filesArray = null;
            List<PackageInfo> pkgInfos = null;
            // first type: sysdata
            {
                oneArray = new ArrayList<BRItem>();
                pkgInfos = getPackageManager().getInstalledPackages(0 /* no flags */);
                // Each system entry is type 1, with its package and feature from the customization
                // table and its size from the size map, used for both bakFileSize and totalSize.
                for (Pair<String, Integer> item : Customization.SYSAPP_BRITEMS) {
                    BRItem brItem = new BRItem(1);
                    brItem.packageName = item.first;
                    brItem.feature = item.second;
                    brItem.bakFileSize = mPkgSizeMap.get(brItem.packageName);
                    brItem.totalSize = brItem.bakFileSize;
                    // System entries with a negative size are dropped, while account entries below
                    // are added whatever their size.
                    if (brItem.totalSize >= 0) oneArray.add(brItem);
                }
                for (Pair<String, Integer> item : Customization.ACCOUNT_BRITEMS) {
                    if (item.first.equals("com.android.settings") && item.second == 3) continue;
                    BRItem brItem = new BRItem(1);
                    brItem.packageName = item.first;
                    brItem.feature = item.second;
                    brItem.bakFileSize = mPkgSizeMap.get(brItem.packageName);
                    brItem.totalSize = brItem.bakFileSize;
                    oneArray.add(brItem);
                }

                mItems.add(new SelectionSetItem(1, true, oneArray));
            }
            // second type: userdata
            {
                userSpaceArray = new ArrayList<BRItem>();
                Context context = TransSelectActivity.this;
                // A package becomes a user-app entry only if it has application info, is not a
                // system app, has a uid of at least 10000 and is not this app itself.
                for (PackageInfo pkgInfo : pkgInfos) {
                    if (pkgInfo.applicationInfo == null) continue;
                    if (Utils.isSystemApp(context, pkgInfo.applicationInfo.packageName)) continue;
                    if (pkgInfo.applicationInfo.uid < 10000) continue;
                    if (pkgInfo.applicationInfo.packageName.equals(getApplicationInfo().packageName)) continue;

                    BRItem brItem = new BRItem(2);
                    brItem.packageName = pkgInfo.packageName;
                    brItem.feature = -1;
                    brItem.bakFileSize = mPkgSizeMap.get(brItem.packageName);
                    brItem.totalSize = brItem.bakFileSize;
                    userSpaceArray.add(brItem);
                }

                mItems.add(new SelectionSetItem(2, true, userSpaceArray));
            }

            // third type: files
            {
                filesArray = new ArrayList<BRItem>();
                // Only the top level of external storage is listed, and each entry, file or
                // folder, becomes one type 4 item sized by its whole folder size; a null listing
                // is treated as empty.
                File extRoot = Environment.getExternalStorageDirectory();
                File[] fileList = extRoot.listFiles();
                if (fileList == null) {
                    fileList = new File[0];
                }
                // Sorts by score, highest first. A folder scores 10 and being hidden subtracts 1,
                // which orders visible folders (10), hidden folders (9), visible files (0), then
                // hidden files (-1); ties sort by name ignoring case.
                Arrays.sort(fileList, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        int v1 = (f1.isDirectory() ? 10 : 0) + (f1.isHidden() ? -1 : 0);
                        int v2 = (f2.isDirectory() ? 10 : 0) + (f2.isHidden() ? -1 : 0);
                        return (v1 == v2) ? f1.getName().compareToIgnoreCase(f2.getName()) : -(v1 - v2);
                    }
                });
                for (File file : fileList) {
                    BRItem brItem = new BRItem(4);
                    brItem.packageName = "files_for_backup";
                    brItem.feature = -1;
                    brItem.bakFilePath = file.getAbsolutePath();
                    brItem.totalSize = FileUtils.getFolderSize(file);
                    filesArray.add(brItem);
                }
                mItems.add( new SelectionSetItem(4, false, filesArray));
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public SelectionSetItem getItem(final int i) {
            return mItems.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.trans_select_item, null);
                holder.mItemCheck = (CheckBox) view.findViewById(R.id.data_item_cb);
                holder.mItemCount = (TextView) view.findViewById(R.id.data_count);
                holder.mItemType = (TextView) view.findViewById(R.id.data_type);
                holder.mItemSize = (TextView) view.findViewById(R.id.data_size);
                holder.mItemDetail = (Button) view.findViewById(R.id.data_detail);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            final SelectionSetItem item = mItems.get(position);

            int typeName = 0;
            // Listeners are set again on every bind because rows are recycled; each one captures
            // this call's position and group.
            holder.mItemDetail.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Remembered so the detail page's result can be applied to this group in
                    // setSelectedIndexes.
                    mCurrentItemPos = position;
                    showDetail(item);
                }
            });
            holder.mItemCheck.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    toggleItemSelection(position);
                }
            });
            // Types 5 to 8 hide the detail button.
            switch (item.type) {
                case 1:
                    typeName = R.string.local_select_sysdata;
                    break;
                case 2:
                    typeName = R.string.local_select_userapp;
                    break;
                case 4:
                    typeName = R.string.local_select_files;
                    break;
                case 5:
                    typeName = R.string.local_select_image;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;
                case 6:
                    typeName = R.string.local_select_audio;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;
                case 7:
                    typeName = R.string.local_select_video;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;
                case 8:
                    typeName = R.string.local_select_doc;
                    holder.mItemDetail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            holder.mItemCheck.setChecked(item.checked);
            holder.mItemType.setText(typeName);
            holder.mItemSize.setText(ExtraTextUtils.formatFileSize(
                    TransSelectActivity.this, item.getSelectedSize()));
            // The count and size shown come from the group's current selection, so they change
            // after toggles and detail results.
            final int count = item.getCheckedCount();
            holder.mItemCount.setText(getResources().getQuantityString(
                    R.plurals.data_item_count, count, count));
            return view;
        }

        /**
         * Returns true as soon as a checked group contributes a nonzero checked count, and
         * unchecked groups add nothing; with no groups, or only zero counts, it returns false.
         */
        private boolean hasDataSelected() {
            boolean ret = true;
            int itemCount = 0;
            for (SelectionSetItem item : mItems) {
                if (item.checked) {
                    itemCount += item.getCheckedCount();
                }
                if (itemCount == 0) continue;
                else return ret;
            }
            return itemCount != 0;
        }

        /**
         * Checking a group selects all of its entries and unchecking clears its indexes to null;
         * the list, button and header are then refreshed.
         */
        private void toggleItemSelection(int position) {
            SelectionSetItem item = getItem(position);
            item.checked = !item.checked;
            if (item.checked) {
                item.selectAllIndexes();
            }
            else {
                item.selectedIndexes = null;
            }
            notifyDataSetChanged();
            updateButton();
            updateTotalSelectedSize(getSelectBRItemsSize());
        }

        /**
         * The group's checked flag follows the result, so an empty selection unchecks it and any
         * nonempty one checks it.
         */
        private void setSelectedIndexes(int[] indexes) {
            if (mCurrentItemPos < 0 || mCurrentItemPos >= mItems.size()) return;
            SelectionSetItem item = mItems.get(mCurrentItemPos);
            item.selectedIndexes = indexes;
            item.checked = item.getCheckedCount() != 0;
            notifyDataSetChanged();
            updateButton();
            updateTotalSelectedSize(getSelectBRItemsSize());
        }

        /**
         * Only checked groups count. App groups (types 1 and 2) add each selected BRItem itself.
         * Any other group collapses into one new BRItem of its type named files_for_backup, which
         * holds the selected paths in localFileList and the group's selected size, and it is added
         * only when the count is above zero.
         */
        protected ArrayList<BRItem> getSelectedBRItems() {
            ArrayList<BRItem> items = new ArrayList<BRItem>();
            for (SelectionSetItem setItem : mItems) {
                if (!setItem.checked) continue;
                if (setItem.type == 1 || setItem.type == 2) {
                    int count = setItem.getCheckedCount();
                    // Walks the first getCheckedCount() entries of selectedIndexes, mapping each
                    // one into allDataSet.
                    for (int index = 0; index < count; index++) {
                        items.add(setItem.allDataSet.get(setItem.selectedIndexes[index]));
                    }
                }
                else {
                    int count = setItem.getCheckedCount();
                    if (count > 0) {
                        BRItem item = new BRItem(setItem.type);
                        item.packageName = "files_for_backup";
                        item.totalSize = setItem.getSelectedSize();
                        for (int index = 0; index < count; index++) {
                            BRItem fromItem = setItem.allDataSet.get(setItem.selectedIndexes[index]);
                            String path = fromItem.bakFilePath;
                            item.localFileList.add(path);
                        }
                        items.add(item);
                    }
                }
            }
            return items;
        }

        /**
         * Sums each group's selected size whether or not the group is checked; the total feeds the
         * header and the free-space check.
         */
        private long getSelectBRItemsSize() {
            long result = 0;
            for (SelectionSetItem setItem : mItems) {
                result += setItem.getSelectedSize();
            }
            return result;
        }
    }

    /**
     * Sends the group's current indexes and full dataset to the detail page with files type 3; the
     * class loader is set so the BRItem parcelables can be read back.
     */
    private void showDetail(SelectionSetItem item) {
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_BAKFILES_TYPE, 3);
        arg.putIntArray("extra_selected_indexes", item.selectedIndexes);
        arg.putParcelableArrayList("extra_all_dataset", item.allDataSet);
        arg.setClassLoader(BRItem.class.getClassLoader());
        startDetailPage(arg);
    }

    private void bindTransFileService() {
        Log.v(TAG, "bindTransFileService");
        Intent intent = new Intent();
        // Targets the service by explicit class name; startService keeps it running apart from
        // this binding, and BIND_AUTO_CREATE creates it when needed.
        intent.setClassName("com.miui.backup.transfer",
                "com.miui.backup.transfer.service.TransFileService");
        startService(intent);
        bindService(intent, mTransServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Aborts and stops the service only when no transfer was started here. The listener is
     * unregistered and the binding released either way, even after a RemoteException. If the
     * service never connected, only the binding is released.
     */
    private void unbindTransFileService() {
        Log.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                if (mState != STATE_TRANSING) {
                    Log.v(TAG, "unbindTransFileService" + "abortTrans and stopAll");
                    mTransService.abortTrans();
                    mTransService.stopAll();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            mTransService = null;
        }
        // Unbinding runs even when the service never connected, because bindService was always
        // called in onCreate.
        unbindService(mTransServiceConnection);
    }

    /**
     * Stores the service proxy on connect and clears it on disconnect; unbindTransFileService
     * skips all service calls while it is null.
     */
    private ServiceConnection mTransServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransService = ITransFileService.Stub.asInterface(service);
            Log.v(TAG, "mTransServiceConnection onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "TransService onServiceDisconnected");
            mTransService = null;
        }
    };

    /**
     * Only onRemoteDeviceDisconnected acts, by marking the state disconnected; the other callbacks
     * do nothing here.
     */
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListener.Stub() {

        @Override
        public void onDeviceReady(String deviceName) throws RemoteException {
        }

        @Override
        public void onConnectRetied(int retriedNum) throws RemoteException {
        }

        @Override
        public void onConnectFailed() throws RemoteException {
        }

        @Override
        public void onRemoteDeviceConnected() throws RemoteException {
        }

        @Override
        public void onRemoteDeviceDisconnected() throws RemoteException {
            Log.v(TAG, "onRemoteDeviceDisconnected");
            mState = STATE_DISCONNECTED;
        }

        @Override
        public void onTransFileProgressChange(int type, int progress, String dev,
                String file, long time, long speed) throws RemoteException {
        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] devices) throws RemoteException {
        }
    };

    /**
     * Enables the action only when something is selected; updateTotalSelectedSize may disable it
     * again when space is short, which is why callers run the two in this order.
     */
    private void updateButton() {
        mAction.setEnabled(mAdapter.hasDataSelected());
    }

    /**
     * Compares the byte total with mRecvSpaceLeft to pick the header color and tip, then divides
     * by 1000 up to three times while the value is above 900. For example, 1,500,000 bytes becomes
     * 1500 KB and then 1.5 MB, shown as 1.50 with the MB unit, and 950 bytes becomes 0.95 KB.
     */
    public void updateTotalSelectedSize(float totalSelectedSize) {
        int unitRes = R.string.size_byte;
        if (mRecvSpaceLeft < totalSelectedSize) {
            mLytSelectDataTitle.setBackgroundColor(0xffe85444);
            mTxtDataTip.setText(getString(R.string.trans_select_data_no_space,
                    ExtraTextUtils.formatFileSize(this, mRecvSpaceLeft)));
            // Disabled here even if updateButton just enabled it, so a selection larger than the
            // receiver's free space cannot be sent.
            mAction.setEnabled(false);
        } else {
            mLytSelectDataTitle.setBackgroundColor(0xff4cbfa0);
            mTxtDataTip.setText(R.string.trans_select_data_tips);
        }
        if (totalSelectedSize > 900) {
            totalSelectedSize/=UNIT;
            unitRes = R.string.size_kilo_byte;
        }
        if (totalSelectedSize > 900) {
            totalSelectedSize/=UNIT;
            unitRes = R.string.size_mega_byte;
        }
        if (totalSelectedSize > 900) {
            totalSelectedSize/=UNIT;
            unitRes = R.string.size_giga_byte;
        }

        // Fewer decimals as the value grows: two below 10, one below 100, and none from 100 up.
        String text;
        if(totalSelectedSize == 0){
            text = "0";
        }else if(totalSelectedSize < 10){
            text = String.format("%.2f", totalSelectedSize);
        }else if(totalSelectedSize < 100){
            text = String.format("%.1f", totalSelectedSize);
        }else{
            text = String.format("%.0f", totalSelectedSize);
        }

        mFtvDataSize.setText(text);
        mTxtDataUnit.setText(unitRes);
    }
}
