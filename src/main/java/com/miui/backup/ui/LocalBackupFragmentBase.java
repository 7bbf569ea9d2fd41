/*
 * A list fragment that shows local and router backups in one AllBackupListAdapter, filled through
 * callbacks from the shared BackupLoader. Local backups reload on every resume. Router backups
 * reload on later resumes and on each connectivity broadcast, and router rows are cleared when the
 * router is disconnected. Tapping a row builds a Bundle and hands it to the subclass's
 * switchToRestoreSelectPage, with mSwitching blocking repeat taps. Multi-select mode lets the user
 * delete checked backups after a confirmation, in a background task. The broadcast receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.miui.backup.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.miui.backup.BackupLoader;
import com.miui.backup.Customization;
import com.miui.backup.R;
import com.miui.backup.SmbMountManager;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.external.SDCardMonitor;
import com.miui.backup.service.BRService;
import com.miui.support.app.ProgressDialog;
import com.miui.support.media.MiuiMediaScannerUtil;
import com.miui.support.widget.EditableListViewWrapper;

import java.io.File;
import java.util.ArrayList;

public abstract class LocalBackupFragmentBase extends ListFragment implements
        AdapterView.OnItemClickListener, SDCardMonitor.SDCardStatusListener{
    public final static String TAG = "Backup:LocalBackupFragment";
    /**
     * Request code the pad subclass passes when it opens the restore page as a preference panel.
     */
    protected static final int REQUEST_RESTORESELECT = 1;
    /**
     * Created in initUI, once the view exists. The loader callbacks and the broadcast receiver
     * check it for null, because they can run before the view is created.
     */
    private AllBackupListAdapter mAdapter;

    private View mEmptyView;
    private ListView mScrollListView;
    private EditableListViewWrapper mEditableListViewWrapper;
    private NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Kept so onDestroy can cancel a confirmation that is still showing.
     */
    private Dialog mDeleteConfirmDialog;

    /**
     * A progress dialog shown while BatchDeleteBackupTask runs. FRAG_TAG is the fragment tag it is
     * added under.
     */
    public static class DeletingDialog extends DialogFragment {
        public static final String FRAG_TAG = "com.miui.backup.ui.LocalBackupFragmentBase$DeletingDialog";
        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The user cannot dismiss it. Only onPostExecute of the delete task closes it.
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.delete_backup_process));
            return dialog;
        }
    }

    /**
     * Callback used when entering and leaving action mode.
     */
    public interface ActionModeListener {
        /**
         * Called when action mode is changed.
         * @param inActionMode Whether or not current list view is in action mode.
         */
        void onActionModeChanged(boolean inActionMode);
    }

    private ActionModeListener mActionModeListener;

    private SmbMountManager mSmbMountManager;

    /**
     * Router backups are not reloaded on the first resume.
     */
    private boolean mIsFirst = true;

    private BackupLoader mAllBackupListLoader;

    /**
     * Set when a row opens the restore page and cleared in onResume. Until then, further taps are
     * ignored, so a double tap cannot open two pages.
     */
    boolean mSwitching = false;

    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clean router items when router is disconnected.
            if (!mSmbMountManager.isXiaoMiRouterConnected() && mAdapter != null) {
                mAdapter.refreshRouterItems(new ArrayList<BackupDescriptor>()); // clean
            }
            // The router list is reloaded after every connectivity change, even right after being
            // cleared. Results arrive through mOnRouterBackupsLoadedListener.
            mAllBackupListLoader.loadRouterBackups(true, mOnRouterBackupsLoadedListener);
        }
    }

    private BackupLoader.OnLocalBackupLoadedListener mOnLocalBackupLoadedListener =
            new BackupLoader.OnLocalBackupLoadedListener () {
        @Override
        public void onLocalBackupLoaded(ArrayList<BackupDescriptor> list) {
            if (mAdapter != null) {
                mAdapter.refreshLocalItems(list);
            }
        }
    };

    private BackupLoader.OnRouterBackupsLoadedListener mOnRouterBackupsLoadedListener =
            new BackupLoader.OnRouterBackupsLoadedListener () {

        @Override
        public void onRouterBackupLoaded(ArrayList<BackupDescriptor> backupDescriptors) {
            if (mAdapter != null) {
                mAdapter.refreshRouterItems(backupDescriptors);
            }
        }

    };

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * onPreExecute shows the dialog on the UI thread. doInBackground deletes the files, reports
     * once whether every router item could be reached, and rescans each backup path. onPostExecute
     * closes the dialog and removes the passed items from the adapter.
     */
    private class BatchDeleteBackupTask extends AsyncTask
            <ArrayList<AllBackupListAdapter.AllBackupListItem>, Boolean, ArrayList<AllBackupListAdapter.AllBackupListItem>> {

        private DeletingDialog mDeletingDialog;
        // The application context: the fragment may be detached before the task ends.
        private Context mContext;

        @Override
        protected ArrayList<AllBackupListAdapter.AllBackupListItem> doInBackground(
                ArrayList<AllBackupListAdapter.AllBackupListItem>... params) {
            ArrayList<AllBackupListAdapter.AllBackupListItem> itemList = params[0];
            boolean isRouterConnectted = true;
            for (AllBackupListAdapter.AllBackupListItem i : itemList) {
                // Type 2 marks router backups. These are deleted only while the router is
                // connected; otherwise they are skipped and the flag goes false. For example, with
                // one router item and two local items while disconnected, two files are deleted
                // and one toast appears.
                if (i.bakFilesType == 2) {
                    if (mSmbMountManager.isXiaoMiRouterConnected()) {
                        Utils.deleteFile(new File(i.descriptor.path));
                    } else {
                        isRouterConnectted = false;
                    }
                } else {
                    Utils.deleteFile(new File(i.descriptor.path));
                }
            }
            // Published once after the loop, so at most one toast is shown however many router
            // items were skipped.
            publishProgress(isRouterConnectted);

            // Rescans every configured backup folder so that the deleted files drop out of the
            // media index.
            for (String path : Customization.getBackupPathList(mContext)) {
                MiuiMediaScannerUtil.scanFolder(mContext, path);
            }
            return itemList;
        }
        @Override
        protected void onPostExecute(ArrayList<AllBackupListAdapter.AllBackupListItem> itemList) {
            // Allows state loss because the task may finish after the fragment state is saved. A
            // dialog that left with its screen is gone already.
            if (mDeletingDialog.isAdded()) {
                mDeletingDialog.dismissAllowingStateLoss();
            }
            // Removes every item that was handed to the task from the list.
            mAdapter.deleteItems(itemList);
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread when execute() is called, so getActivity() must be non-null at
            // that point.
            mContext = getActivity().getApplicationContext();
            mDeletingDialog = new DeletingDialog();
            Utils.showChildFragmentCompat(LocalBackupFragmentBase.this, mDeletingDialog,
                    DeletingDialog.FRAG_TAG);
        }

        @Override
        protected void onProgressUpdate(Boolean... result) {
            // Only the false case produces feedback. A successful delete shows no toast here.
            if (!result[0]){
                Toast.makeText(mContext,
                        R.string.err_router_files_delete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void batchDeleteBackup(ArrayList<AllBackupListAdapter.AllBackupListItem> itemList) {
        // The list is passed as the single varargs element that doInBackground reads as params[0].
        new BatchDeleteBackupTask().execute(itemList);
    }

    /**
     * Wraps the ListView for multi-choice editing. The adapter is set on both the list and the
     * wrapper, so the wrapper can track which rows are checked.
     */
    private void initUI(View view) {
        mEmptyView = view.findViewById(android.R.id.empty);
        mScrollListView =(ListView) view.findViewById(android.R.id.list);
        mEditableListViewWrapper = new EditableListViewWrapper(getListView());
        getListView().setOnItemClickListener(this);
        ModeCallback modeCallback = new ModeCallback();
        mEditableListViewWrapper.setMultiChoiceModeListener(modeCallback);
        mAdapter = new AllBackupListAdapter(getActivity(), mEditableListViewWrapper);
        getListView().setAdapter(mAdapter);
        mEditableListViewWrapper.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (mSwitching) {
            return;
        }
        AllBackupListAdapter.AllBackupListItem item = mAdapter.getItem(position);
        Bundle arguments = null;
        // Router rows open only while the router is connected. Before opening, the router's BSSID
        // is saved through BRService.
        if (item.bakFilesType == 2) {
            if (!mSmbMountManager.isXiaoMiRouterConnected()) {
                Toast.makeText(getActivity(),
                        R.string.err_router_disconnected, Toast.LENGTH_SHORT).show();
                return;
            } else {
                BRService.setRouterBSSIDPreference(getActivity(), mSmbMountManager.getBSSID());
                arguments = new Bundle();
            }
        } else {
            arguments = new Bundle();
        }
        // The tapped backup's title, summary, descriptor and type travel in these keys to
        // whichever restore page the subclass opens.
        arguments.putString("extra_backup_title", item.title);
        arguments.putString("extra_backup_summary", item.summary);
        arguments.putParcelable("extra_descriptor", item.descriptor);
        arguments.putInt("extra_bakfiles_type", item.bakFilesType);

        mSwitching = true;
        switchToRestoreSelectPage(arguments);
    }

    /**
     * Switch to RestoreSelectPage with proper arguments, called by onItemClick().
     *
     * @param arguments Arguments to be passed to RestoreSelectPage.
     */
    protected abstract void switchToRestoreSelectPage(Bundle arguments);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers come from getInstance on the activity. Registering the receiver here needs
        // an attached activity, and it is paired with the unregister call in onDestroy.
        mSmbMountManager = SmbMountManager.getInstance(getActivity());
        mAllBackupListLoader = BackupLoader.getInstance(getActivity());
        registerNetworkStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_backup_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkStateReceiver();
        // Cancels an open confirmation so it does not outlive the fragment.
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.cancel();
            mDeleteConfirmDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAllBackupListLoader.loadLocalBackups(true, mOnLocalBackupLoadedListener);
        if (!mIsFirst) {
            mAllBackupListLoader.loadRouterBackups(true, mOnRouterBackupsLoadedListener);
        }
        mIsFirst = false;
        // Leaving the restore page and coming back resumes this fragment, which makes rows
        // tappable again.
        mSwitching = false;
    }

    @Override
    public void onStatusChanged(boolean mounting) {
        // Rebuilds the options menu whenever the SD card's mount state changes.
        getActivity().invalidateOptionsMenu();
    }

    private class ModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final int id = item.getItemId();
            // delete action
            if (id == R.id.delete){
                ArrayList<AllBackupListAdapter.AllBackupListItem> items = mAdapter.getCheckedItems();
                // Nothing happens when no rows are checked. The action mode ends once the dialog
                // is shown, and deletion starts only if the user taps OK.
                if (items != null && items.size() > 0) {
                    showDeletingConfirmDialog(items);
                    mode.finish();
                }
            }
            return true;
        }

        private void showDeletingConfirmDialog(final ArrayList<AllBackupListAdapter.AllBackupListItem> deletingItems) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.delete_backup_title);
            builder.setMessage(R.string.batch_delete_backup_confirm);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    batchDeleteBackup(deletingItems);
                }});
            // Stored in the field so onDestroy can cancel it. A newer dialog replaces the
            // reference to an older one.
            mDeleteConfirmDialog = builder.create();
            mDeleteConfirmDialog.show();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Undoes what onCreateActionMode did, by telling the listener and restoring the bottom
            // padding. Both steps happen only when a listener is set.
            if (mActionModeListener != null){
                mActionModeListener.onActionModeChanged(false);
                float paddingBottom = getActivity().getResources().getDimension(
                        R.dimen.movable_list_padding);
                mScrollListView.setPaddingRelative(0, 0, 0, (int) paddingBottom);
            }
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode,
                int position, long id, boolean checked) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mActionModeListener != null){
                mActionModeListener.onActionModeChanged(true);
                // Bottom padding is removed while selecting, and only when a listener is set. It
                // is put back in onDestroyActionMode.
                mScrollListView.setPaddingRelative(0, 0, 0, 0);
            }

            getActivity().getMenuInflater().inflate(R.menu.edit_mode_menu,
                    menu);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

    }

    private void registerNetworkStateReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        // The system connectivity broadcast. Each change triggers NetworkStateReceiver.onReceive.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mNetworkStateReceiver, filter);
    }

    private void unregisterNetworkStateReceiver() {
        // Uses getActivity() from onDestroy, so the fragment must still be attached at that point.
        getActivity().unregisterReceiver(mNetworkStateReceiver);
    }

    public void setActionModeListener(ActionModeListener listener){
        mActionModeListener = listener;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }
}
