/*
 * Shows a backup or restore run as a list of items with one row each, plus an overall percentage,
 * a title, a summary and cancel and finish buttons. The page runs in one of two modes: it follows
 * a live run from BRService, or it replays a finished run from the fragment arguments. In live
 * mode, onCreate binds the service. Once connected, the page may start the command carried in the
 * arguments, then registers a listener whose callbacks are re-posted to the UI thread and drive
 * the adapter's start, progress, error and finish methods. The adapter keeps per-item state and
 * counters, and computeTotalProgress turns them into the overall percent. Service state changes
 * reach updateUi through mHandler, and a stage that is no longer working unbinds the service.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.BackupLog;
import com.miui.backup.NumberProgressView;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.service.IBRServiceListener;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.app.Fragment;
import com.miui.support.app.ProgressDialog;
import com.miui.support.text.ExtraTextUtils;
import com.miui.support.widget.CircleProgressView;

import java.io.File;
import java.util.ArrayList;

public abstract class ProgressPageFragmentBase extends Fragment {
    private static final String TAG = "Backup:ProgresspageFragmentBase";

    public static final String EXTRA_ACTION = "extra_action";

    /**
     * The only message mHandler handles: arg1 carries the service state, arg2 the working stage,
     * and obj the boxed error code.
     */
    private static final int MSG_UPDATE_UI = 1;

    /**
     * Null until onServiceConnected, and set back to null on disconnect and in unbindBRService.
     */
    private IBRService mService;
    private ProgressItemAdapter mAdapter;
    /**
     * Set in onCreate when the activity intent carries the view-result action; then no service is
     * bound and items and final state come from the fragment arguments.
     */
    private boolean mIsViewResult = false;

    protected ListView mListView;
    private View mProgressBg;
    private NumberProgressView mProgressInfo;
    private TextView mProgressPercent;
    private TextView mProgressTitle;
    private TextView mProgressSummary;
    private Button mBtnCancel;
    private Button mBtnFinish;
    /**
     * Created on first use by showAbortingDialog(true) and reused afterwards; cancelled when
     * working stage 10 arrives.
     */
    private ProgressDialog mAbortingDialg;

    /**
     * Lock around the unbind sequence in unbindBRService.
     */
    private Object mUnbindSyncer = new Object();
    /**
     * True only after bindService returned true, so unbindService is called only for a bind that
     * succeeded.
     */
    private boolean mBRServiceBound = false;

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * fragment, and updateUi runs there; msg.obj unboxes the Integer that requestUpdateUi stored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_UI) {
                updateUi(msg.arg1, msg.arg2, (int) msg.obj);
            }
        }
    };

    /**
     * Pairs a service BRItem with a display title and a 0 to 100 percent; the BRItem is mutated in
     * place by the adapter (state, error, sizes).
     */
    private class ProgressItem {
        BRItem brItem;
        String title;
        int progress;

        private ProgressItem(BRItem brItem) {
            title = Utils.getFeatureNameFromBakFileName(brItem.bakFilePath);
            this.brItem = brItem;
            updateProgress();
        }

        /**
         * Maps the item state to a percent: state 0 gives 0, state 1 gives 100, states 2 and 4
         * derive it from sizes, and any other state keeps the last value.
         */
        public void updateProgress() {
            switch (brItem.state) {
                case 0:
                    progress = 0;
                    break;
                case 2:
                case 4:
                    // Example: 150 of 200 bytes gives 75; 200 of 200 gives 100, which is capped to
                    // 99. A totalSize of 0 gives float infinity, which casts to Integer.MAX_VALUE
                    // and is capped to 99, or NaN when completed is also 0, which casts to 0.
                    int p = (int) ((float) brItem.completedSize / brItem.totalSize * 100f);
                    if (p >= 100) {
                        // Stay below 100 until the item has finished
                        p = 99;
                    }
                    // Percent only rises while working: a report of 60 after 75 leaves 75, and a
                    // restarted item keeps a higher earlier value.
                    if (progress >= p) return;
                    progress = p;
                    break;
                case 1:
                    progress = 100;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter over ProgressItems; mItems stays null until initData receives a non-null array, and
     * getCount is 0 until then. mFinishedAndFailedCount counts items ended in state 1 or 3, while
     * mSuccessfulCount and mSuccessfulSize cover state 1 only.
     */
    public class ProgressItemAdapter extends BaseAdapter {
        private ArrayList<ProgressItem> mItems = null;
        private final LayoutInflater mInflater;
        private Context mContext;
        private long mSuccessfulSize = 0;
        private int mSuccessfulCount;
        private int mFinishedAndFailedCount;
        /**
         * Position of the item the service is reporting on. It is set by itemStart, looked up
         * lazily by the other update methods when it is -1, and reset to -1 by
         * workingItemFinished.
         */
        private int mWorkingIndex = -1;

        ProgressItemAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        /**
         * pkg and feature record which item a recycled row currently shows, so updateSingleItem
         * can find the row for an item.
         */
        private class ViewHolder {
            String pkg;
            int feature;
            private TextView titleView;
            private TextView infoView;
            private ImageView statusImageView;
            private CircleProgressView progressBar;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        public int getSuccessfulCount() {
            return mSuccessfulCount;
        }

        /**
         * Everything not counted as successful, so items still pending or working are included.
         */
        public int getFailedCount() {
            return getCount() - mSuccessfulCount;
        }

        public long getSuccessfulSize() {
            return mSuccessfulSize;
        }

        /**
         * Each ended item is worth 100/size points, and the working item adds its own percent
         * divided by size. Example: 4 items, 1 ended, working item at 50 gives 25 + 12 = 37.
         */
        private int computeTotalProgress() {
            if (mItems == null) return 0;
            // Integer truncation applies here. When every item has ended this is exactly 100 and
            // returns early. With an empty list, 0/0 in float is NaN, which casts to 0.
            int totalProgress = (int) (100f * mFinishedAndFailedCount / mItems.size());
            if (totalProgress == 100)
                return totalProgress;
            int workingIndex = mWorkingIndex;
            // Without a valid working index, the first item whose percent is not 100 is used. If
            // all items are at 100, the loop ends at size and nothing is added.
            if (workingIndex < 0 || workingIndex >= mItems.size()) {
                for (workingIndex = 0; workingIndex < mItems.size(); workingIndex++) {
                    if (mItems.get(workingIndex).progress != 100) {
                        break;
                    }
                }
            }

            if (workingIndex >= 0 && workingIndex < mItems.size()) {
                int workingProgress = mItems.get(workingIndex).progress;
                totalProgress += (int) (workingProgress / (float)mItems.size());
            }
            return totalProgress;
        }

        @Override
        public ProgressItem getItem(int position) {
            return mItems == null ? null: mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null array leaves the current list and counters as they were, so the list stays empty
         * until a later call gets items. Items already in state 1 or 3 are counted as ended, and
         * state 1 items also as successful.
         */
        public void initData(BRItem[] brItems) {
            if (brItems != null) {
                mFinishedAndFailedCount = 0;
                if (mItems == null) {
                    mItems = new ArrayList<ProgressItem>();
                } else {
                    mItems.clear();
                }
                for (BRItem brItem : brItems) {
                    if (brItem.state == 1 || brItem.state == 3) {
                        mFinishedAndFailedCount ++;
                        if (brItem.state == 1) {
                            mSuccessfulCount ++;
                            // Re-reads the backup file length from disk; File.length returns 0 for
                            // a missing file. With progType 0 the completed size becomes that
                            // length, so the info line shows the final size.
                            brItem.bakFileSize = new File(brItem.bakFilePath).length();
                            if (brItem.progType == 0) {
                                brItem.completedSize = brItem.bakFileSize;
                            }
                            mSuccessfulSize += getBRItemSize(brItem);
                        }
                    }
                    ProgressItem item = new ProgressItem(brItem);
                    mItems.add(item);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * The single definition of an item's size for mSuccessfulSize, used by the add sites and
         * by the subtraction in itemStart, so the two stay symmetric.
         */
        private long getBRItemSize(BRItem brItem) {
            return brItem.bakFileSize;
        }

        /**
         * Collects package names in list order; a package with several features matching the state
         * appears once per item. Returns an empty list when there are no items.
         */
        public ArrayList<String> getSpecificStatePkgs(int state) {
            ArrayList<String> specificStatePkgs = new ArrayList<String>();

            if (mItems != null) {
                for (ProgressItem item : mItems) {
                    if (item.brItem.state == state) {
                        specificStatePkgs.add(item.brItem.packageName);
                    }
                }
            }
            return specificStatePkgs;
        }

        /**
         * Rows are inflated once and then reused through the holder. pkg and feature are rebound
         * on every call because a recycled row may now show a different item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (mItems == null) {
                return view;
            }

            ProgressItem item = mItems.get(position);
            if (view == null) {
                view = mInflater.inflate(R.layout.progress_item, parent, false);

                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(android.R.id.title);
                holder.infoView = (TextView) view.findViewById(R.id.task_item_status_info);
                holder.statusImageView = (ImageView) view.findViewById(R.id.task_item_status_image);
                // The circular progress drawables are set only at inflation, since recycled rows
                // keep them.
                holder.progressBar = view.findViewById(R.id.task_item_progress);
                holder.progressBar.setBackgroundResource(R.drawable.circle_progress_background);
                holder.progressBar.setProgressResource(R.drawable.circle_progress_foreground);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.pkg = item.brItem.packageName;
            holder.feature = item.brItem.feature;
            holder.titleView.setText(item.title);
            updateSingleItemUI(holder, item);

            return view;
        }

        /**
         * Linear scan for the first item matching both package and feature. Returns -1 when the
         * fragment is detached, there are no items, or nothing matches.
         */
        private int findProgressItemIndex(String pkg, int feature) {
            Activity activity = getActivity();
            if (activity != null) {
                // Packages flagged by Utils.needChangePkgAndFeature are matched as the fixed
                // package with feature 2, so their events land on that item.
                if (Utils.needChangePkgAndFeature(getActivity().getPackageManager(), pkg)) {
                    pkg = "com.miui.securitycenter";
                    feature = 2;
                }
                if (mItems != null) {
                    for (int i = 0; i < mItems.size(); i++) {
                        ProgressItem item = mItems.get(i);
                        if (TextUtils.equals(item.brItem.packageName, pkg)
                                && item.brItem.feature == feature) {
                            return i;
                        }
                    }
                }
            } else {
                BackupLog.w(TAG, "fragment detached");
            }
            return -1;
        }

        /**
         * A total of -1 keeps the previous totalSize. Order: update the BRItem fields, recompute
         * the item percent, redraw its visible row, then the overall percent. Example: 100 of 400
         * gives 25; with 2 items and none ended, the overall percent is 12.
         */
        private void updateWorkingItemProgress(String pkg, int feature, int progType,
                                               long completed, long total) {
            if (mWorkingIndex == -1) {
                mWorkingIndex = findProgressItemIndex(pkg, feature);
            }
            // Guards against the -1 that a failed lookup returns.
            if (mWorkingIndex >=0 && mWorkingIndex < getCount()) {
                ProgressItem item = mAdapter.getItem(mWorkingIndex);
                item.brItem.progType = progType;
                item.brItem.completedSize = completed;
                if (total != -1) {
                    item.brItem.totalSize = total;
                }
                item.updateProgress();
                updateSingleItem(item);
                updateTotalProgress(computeTotalProgress());
            } else {
                BackupLog.e(TAG, "updateWorkingItemProgress: mWorkingIndex = " + mWorkingIndex
                                 + " mItems = " + mItems
                                 + " pkg = " + pkg + " feature = " + feature);
            }
        }

        /**
         * Returns early when detached, since getResources and getActivity need an attached
         * fragment.
         */
        private void updateInfoView(ProgressItem item, TextView infoView) {
            if (!isAdded()) return;
            String info;
            // progType 1 treats completedSize as a count, cast to int, for the plural text.
            // Otherwise the formatted size is followed by the percent, wrapped as left-to-right so
            // "75%" keeps its order in right-to-left locales.
            if (item.brItem.progType == 1) {
                info = getResources().getQuantityString(R.plurals.custom_progress,
                        (int) item.brItem.completedSize, (int) item.brItem.completedSize);
            } else {
                info = ExtraTextUtils.formatFileSize(getActivity(), item.brItem.completedSize)
                        + " " + BidiFormatter.getInstance().unicodeWrap(item.progress + "%",
                                TextDirectionHeuristics.LTR);
            }
            infoView.setText(info);
        }

        /**
         * Unlike the other update methods, this one always looks the index up again, makes the
         * item the working one, marks it state 2 and scrolls its row to the top.
         */
        private void itemStart(String pkg, int feature) {
            mWorkingIndex = findProgressItemIndex(pkg, feature);
            if (mWorkingIndex >= 0 && mWorkingIndex < getCount()) {
                ProgressItem item = mAdapter.getItem(mWorkingIndex);
                // initData may have counted the item from a snapshot taken after this start; it is
                // counted again when it ends.
                if (item.brItem.state == 1 || item.brItem.state == 3) {
                    mFinishedAndFailedCount--;
                    if (item.brItem.state == 1) {
                        mSuccessfulCount--;
                        mSuccessfulSize -= getBRItemSize(item.brItem);
                    }
                }
                // State 2 makes updateSingleItemUI show the progress bar.
                item.brItem.state = 2;
                updateSingleItem(item);
                mListView.smoothScrollToPositionFromTop(mWorkingIndex, 0);
                item.updateProgress();
                updateTotalProgress(computeTotalProgress());
            } else {
                BackupLog.e(TAG, "itemStart: mWorkingIndex = " + mWorkingIndex
                                 + " mItems = " + mItems
                                 + " pkg = " + pkg + " feature = " + feature);
            }
        }

        /**
         * Counts the item as finished, and a successful one as successful, unless it was already
         * state 1, which initData counted. An item already marked state 3 by workingItemError is
         * counted here, not there. It is promoted to state 1 only when no error was recorded.
         */
        private void workingItemFinished(String pkg, int feature) {
            // Once an error is recorded the item stays in state 3; an err of 0 still lets it be
            // promoted.
            if (mWorkingIndex == -1) {
                mWorkingIndex = findProgressItemIndex(pkg, feature);
            }
            if (mWorkingIndex >= 0 && mWorkingIndex < getCount()) {
                ProgressItem item = mAdapter.getItem(mWorkingIndex);
                boolean counted = item.brItem.state == 1;
                if (!counted) {
                    mFinishedAndFailedCount ++;
                }
                if (item.brItem.error == 0) {
                    item.brItem.state = 1;
                }
                item.updateProgress();

                // Clearing the index makes the next event look it up again, and makes
                // computeTotalProgress fall back to the first item below 100.
                mWorkingIndex = -1;
                if (item.brItem.state == 1 && !counted) {
                    ++mSuccessfulCount;
                    item.brItem.bakFileSize = new File(item.brItem.bakFilePath).length();
                    if (item.brItem.progType == 0) {
                        item.brItem.completedSize = item.brItem.bakFileSize;
                    }
                    mSuccessfulSize += getBRItemSize(item.brItem);
                }
                mAdapter.updateSingleItem(item);
                updateTotalProgress(computeTotalProgress());
            } else {
                BackupLog.e(TAG, "workingItemFinished: mWorkingIndex = " + mWorkingIndex
                                 + " mItems = " + mItems
                                 + " pkg = " + pkg + " feature = " + feature);
            }
        }

        /**
         * Marks the item failed and stores the error. It does not touch the counters or the
         * overall percent; those change when workingItemFinished runs for the same item.
         */
        private void workingItemError(String pkg, int feature, int err) {
            if (mWorkingIndex == -1) {
                mWorkingIndex = findProgressItemIndex(pkg, feature);
            }
            if (mWorkingIndex >= 0 && mWorkingIndex < getCount()) {
                ProgressItem item = mAdapter.getItem(mWorkingIndex);
                item.brItem.state = 3;
                item.brItem.error = err;
                updateSingleItem(item);
            } else {
                BackupLog.e(TAG, "workingItemError: mWorkingIndex = " + mWorkingIndex
                                 + " mItems = " + mItems
                                 + " pkg = " + pkg + " feature = " + feature);
            }
        }

        /**
         * Only rows currently attached to the ListView are touched, and the loop stops at the
         * first match. An off-screen item is drawn from its ProgressItem when getView binds it.
         */
        private void updateSingleItem(ProgressItem item) {
            final int childCount = mListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View view = mListView.getChildAt(i);
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && TextUtils.equals(holder.pkg, item.brItem.packageName)
                        && holder.feature == item.brItem.feature) {
                    updateSingleItemUI(holder, item);
                    break;
                }
            }
        }

        /**
         * The state picks the row look: 1 shows a tinted success icon and the size info, 3 a
         * failure icon with a message chosen by error code, 0 the pending text, and 2 and 4 the
         * circular bar with percent.
         */
        private void updateSingleItemUI(ViewHolder holder, ProgressItem item) {
            switch (item.brItem.state) {
                case 1:
                    holder.statusImageView.setVisibility(View.VISIBLE);
                    holder.statusImageView.setImageResource(R.drawable.progress_succeed);
                    holder.statusImageView.setContentDescription(
                        mContext.getResources().getString(R.string.succ_description));

                    int color = getResources().getColor(R.color.success_impression, null);
                    holder.statusImageView.setColorFilter(color);

                    holder.progressBar.setVisibility(View.GONE);
                    updateInfoView(item, holder.infoView);
                    break;
                case 3:
                    holder.statusImageView.setVisibility(View.VISIBLE);
                    holder.statusImageView.setImageResource(R.drawable.progress_fail);
                    holder.statusImageView.setContentDescription(
                        mContext.getResources().getString(R.string.failed_description));
                    // Clearing the color filter removes the success tint a reused row may still
                    // carry.
                    holder.statusImageView.setColorFilter(Color.TRANSPARENT);
                    holder.progressBar.setVisibility(View.GONE);
                    // Error codes without a case of their own show the generic unknown-error text.
                    int infoTextId = R.string.err_unknown;
                    switch (item.brItem.error) {
                        case 9:
                            infoTextId = R.string.task_canceled_all_local;
                            break;
                        case 2:
                            infoTextId = R.string.err_authentication_failed;
                            break;
                        case 5:
                            infoTextId = R.string.err_version_unsupported;
                            break;
                        case 6:
                            infoTextId = R.string.err_version_too_old;
                            break;
                        case 7:
                            infoTextId = R.string.err_bakfile_broken;
                            break;
                        case 11:
                            infoTextId = R.string.err_not_allow;
                            break;
                        default:
                            break;
                    }
                    holder.infoView.setText(infoTextId);
                    break;
                case 0:
                    holder.statusImageView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.infoView.setText(R.string.task_pending);
                    break;
                case 2:
                case 4:
                    holder.statusImageView.setVisibility(View.GONE);
                    holder.progressBar.setProgress(item.progress);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setContentDescription(item.progress + "%");
                    updateInfoView(item, holder.infoView);
                    break;
                default:
                    break;
            }
        }

        /**
         * Marks every item failed with error 9, including items already in state 1. The counters
         * are left unchanged, so the overall percent does not move, and afterwards the finish
         * button reports no succeeded package.
         */
        private void setItemsAborted() {
            for (ProgressItem item: mItems) {
                item.brItem.state = 3;
                item.brItem.error = 9;
            }
            notifyDataSetChanged();
        }
    }

    private ServiceConnection mBRServiceConnection = new ServiceConnection() {

        // Runs on the main thread. mService is stored before the detach check, so a detached
        // fragment still holds the connection for unbindBRService.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BackupLog.v(TAG, "onServiceConnected service = " + service);

            mService = IBRService.Stub.asInterface(service);

            Activity activity = getActivity();
            if (activity == null) return;
            Bundle bundle = getArguments();
            // The flag is cleared before starting, so a later connection with the same arguments
            // does not start a second run.
            if (bundle != null && bundle.getBoolean("extra_from_select_page")) {
                bundle.putBoolean("extra_from_select_page", false);
                if (bundle.getBoolean("extra_is_backup")) {
                    ArrayList<BRItem> items = bundle.getParcelableArrayList("extra_items");
                    boolean encryptEnabled = EncryptPassword.isEnableEncrypt(
                            getActivity());
                    int type = bundle.getInt("extra_type");
                    BRService.startBackupCommand(getActivity(), items, encryptEnabled,
                            false, type);
                } else {
                    ArrayList<BRItem> items = bundle.getParcelableArrayList("extra_items");
                    BackupDescriptor desc = bundle.getParcelable("extra_descriptor");
                    int type = bundle.getInt("extra_type");
                    BRService.startRestoreCommand(getActivity(), items, desc, type);
                }
            }

            try {
                // When TransFileServiceUtils reports its service as working, the page leaves
                // through onResult without registering the listener. Otherwise it registers and
                // pulls the current state.
                if (TransFileServiceUtils.isServiceWorkingFromPreference(activity)) {
                    ProgressPageFragmentBase.this.onResult(false, null);
                } else {
                    mService.registerBRListener(mBRServiceListener);
                    requestUpdateUi();
                }
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException in onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLog.e(TAG, "onServiceDisconnected name = " + name);
            mService = null;
        }
    };

    /**
     * Needs an attached activity. BIND_AUTO_CREATE creates the service if it is not running; the
     * connection arrives asynchronously in onServiceConnected.
     */
    private void bindBRService() {
        final Context context = getActivity();
        final boolean ret = context.bindService(new Intent(context, BRService.class),
                mBRServiceConnection, Context.BIND_AUTO_CREATE);
        mBRServiceBound = ret;
        if (!ret) {
            BackupLog.e(TAG, "Error: bind BRService failed !!!");
        }
    }

    /**
     * Called from both onServiceStateChange and onDestroy. The lock and the checks make the
     * second call do nothing.
     */
    private void unbindBRService() {
        // Unregisters the listener before dropping mService, so the service stops calling back
        // into this page.
        synchronized (mUnbindSyncer) {
            BackupLog.v(TAG, "unBindBRService mService = " + mService);

            if (mService != null) {
                try {
                    mService.unregisterBRListener(mBRServiceListener);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "unRegisterBRListener failed", e);
                }
                mService = null;
            }
            if (mBRServiceBound) {
                getActivity().unbindService(mBRServiceConnection);
                mBRServiceBound = false;
            }
        }
    }

    /**
     * Reads state, stage and error through three separate calls on the service, then routes them
     * through mHandler like any other update.
     */
    private void requestUpdateUi() {
        if (mService != null) {
            try {
                requestUpdateUi(mService.getState(), mService.getWorkingStage(),
                        mService.getLastErrCode());
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException in requestUpdateUi", e);
            }
        }
    }

    private void requestUpdateUi(int state, int workingStage, int err) {
        // The error code is autoboxed into obj; handleMessage unboxes it.
        mHandler.obtainMessage(MSG_UPDATE_UI, state, workingStage, err).sendToTarget();
    }

    /**
     * Each callback hops to the UI thread through the activity and drops the event if no activity
     * is attached. When initUI found no items, the first event builds the list from the service.
     * The transfer-related callbacks are empty.
     */
    private IBRServiceListener.Stub mBRServiceListener = new IBRServiceListener.Stub() {

        @Override
        public void onTransSdDataChange(String pkg, int feature, long size) {
        }

        @Override
        public void onTransItemChange(String pkg, int feature, int progType, int state,
                                      long completed, long total) {
        }

        @Override
        public void onProgressChange(String pkg, int feature, long totalSize) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mAdapter.mItems == null) {
                                mAdapter.initData(mService.getBRItems());
                            }
                            mAdapter.updateWorkingItemProgress(pkg, feature,
                                    0, totalSize, -1);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemCustomProgressChange(String pkg, int feature, int progType,
                                               long completed, long total) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mAdapter.mItems == null) {
                                mAdapter.initData(mService.getBRItems());
                            }
                            mAdapter.updateWorkingItemProgress(pkg, feature,
                                    progType, completed, total);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemTaskError(String pkg, int feature, int err) {
            Activity activity = getActivity();
            BackupLog.w(TAG, "onItemTaskError pkg = " + pkg
                    + " feature = " + feature
                    + " err = " + err);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mAdapter.mItems == null) {
                                mAdapter.initData(mService.getBRItems());
                            }
                            mAdapter.workingItemError(pkg, feature, err);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemTaskPreload(String pkg, int feature) {
            // A preload is shown the same way as a start.
            onItemTaskStart(pkg, feature);
        }

        @Override
        public void onItemTaskStart(String pkg, int feature) {
            BackupLog.d(TAG, "onItemTaskStart pkg=" + pkg + " feature=" + feature);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mAdapter.mItems == null) {
                                mAdapter.initData(mService.getBRItems());
                            }
                            // We are going to start the next task, so show working item UI
                            mAdapter.itemStart(pkg, feature);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemTaskEnd(String pkg, int feature) {
            BackupLog.d(TAG, "onItemTaskEnd pkg=" + pkg + " feature=" + feature);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the fragment was removed before the posted
                        // runnable ran.
                        if (!isAdded()) return;
                        try {
                            if (mAdapter.mItems == null) {
                                mAdapter.initData(mService.getBRItems());
                            }
                            mAdapter.workingItemFinished(pkg, feature);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                });
            }
        }

        @Override
        public void onTransItemsPrepared() {
        }

        @Override
        public void onServiceStateChange(final int state, final int workingStage, int progress,
                                         final int err) {
           Activity activity = getActivity();
           if (activity == null) return;
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   try {
                       if (mAdapter.mItems == null) {
                           mAdapter.initData(mService.getBRItems());
                       }
                   } catch (RemoteException e) {
                       BackupLog.e(TAG, "RemoteException", e);
                   }

                   BackupLog.v(TAG, "onServiceStateChange state = " + state + " workingStage = " + workingStage
                           + " err = " + err);
                   // Stages 10 and 12 mark every item aborted before the UI update is queued.
                   if (workingStage == 10 || workingStage == 12) {
                       mAdapter.setItemsAborted();
                   }

                   // Queued through mHandler, so updateUi runs after this runnable, including any
                   // unbind below.
                   requestUpdateUi(state, workingStage, err);
                   // When the work has ended, release the service
                   if (!BRService.isWorkingStage(workingStage)) {
                       BackupLog.v(TAG, "Backup or restore completed");
                       unbindBRService();
                   }
               }
           });
        }

        @Override
        public boolean canHandcanHandleleRemoteDisconnected() {
            return false;
        }
    };

    /**
     * The working stage picks the title and buttons. Stages 1, 2 and 5 show cancel. Stages 10 and
     * 12 show the failure look, with 10 also closing the aborting dialog. Stage 11 shows the
     * success summary. A service state of 3 selects the backup strings, any other the restore
     * strings.
     */
    private void updateUi(int state, int workingStage, int errCode) {
        if (!isAdded()) {
            BackupLog.w(TAG, "Fragment is not attached. Abort the updateUi");
            return;
        }
        switch (workingStage) {
            case 1:
                mProgressTitle.setText(R.string.state_waiting);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 2:
                mProgressTitle.setText(R.string.state_mounting);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 5:
                mProgressTitle.setText(state == 3 ?
                        R.string.backup_progress : R.string.restore_progress);
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnFinish.setVisibility(View.GONE);
                break;
            case 10:
                // Closes the "cancelling" dialog opened after the user confirmed the abort; this
                // is its only close path.
                showAbortingDialog(false);
                // fall through
            case 12:
                mProgressBg.setBackgroundResource(R.color.progress_failed_bg);
                int color = getResources().getColor(R.color.number_progress_color_failure);
                mProgressInfo.setTextColor(color);
                mProgressPercent.setTextColor(color);
                mBtnCancel.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.VISIBLE);
                mBtnFinish.setBackgroundResource(R.drawable.btn_bg_normal);
                mProgressTitle.setText(state == 3 ?
                        R.string.backup_failed : R.string.restore_failed);
                // A result of 0 means no message, and the summary keeps its previous text.
                int msgId = BRService.getErrStringRes(state, errCode);
                if (msgId != 0) {
                    mProgressSummary.setText(msgId);
                }
                break;
            case 11:
                mProgressBg.setBackgroundResource(R.color.progress_succeed_bg);
                color = getResources().getColor(R.color.number_progress_color_success);
                mProgressInfo.setTextColor(color);
                mProgressPercent.setTextColor(color);
                mProgressTitle.setText(R.string.succeed);
                // The summary is the plural count text followed directly by the formatted total
                // size of successful items.
                mProgressSummary.setText(getResources().getQuantityString(R.plurals.total_num,
                        mAdapter.getSuccessfulCount(), mAdapter.getSuccessfulCount())
                    + ExtraTextUtils.formatFileSize(getActivity(), mAdapter.getSuccessfulSize()));
                mBtnCancel.setVisibility(View.GONE);
                mBtnFinish.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Every stage, including ones without a case, refreshes the overall percent.
        updateTotalProgress(mAdapter.computeTotalProgress());
    }

    /**
     * The dialog is not cancelable, so the user waits for stage 10 to close it.
     */
    private void showAbortingDialog(boolean show) {
        if (show) {
            if (mAbortingDialg == null) {
                mAbortingDialg = new ProgressDialog(getActivity());
                mAbortingDialg.setCancelable(false);
                mAbortingDialg.setMessage(getString(R.string.task_restore_cancel_progress));
            }
            mAbortingDialg.show();
        } else {
            if (mAbortingDialg != null) {
                mAbortingDialg.cancel();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    /**
     * Builds the adapter from the saved list in result mode, or from the service if it is already
     * connected. If neither yields items, the list stays empty until the first listener event
     * fills it.
     */
    protected void initUI(View view) {
        final Activity activity = getActivity();
        BRItem[] brItems = null;
        try {
            if (mIsViewResult) {
                ArrayList<BRItem> brItemList = getArguments().getParcelableArrayList("extra_last_britems");
                if (brItemList != null && brItemList.size() > 0) {
                    brItems = new BRItem[brItemList.size()];
                    // toArray with an array of matching size fills and returns that same array.
                    brItems = brItemList.toArray(brItems);
                }
            } else if (mService != null) {
                brItems = mService.getBRItems();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mAdapter = new ProgressItemAdapter(activity);
        mAdapter.initData(brItems);
        mListView = view.findViewById(R.id.progress_list);
        mListView.setAdapter(mAdapter);

        mProgressBg = view.findViewById(R.id.progress_bg);
        mProgressInfo = view.findViewById(R.id.progress_info);
        mProgressPercent = view.findViewById(R.id.progress_percent);
        mProgressTitle = view.findViewById(R.id.progress_title);
        mProgressSummary = view.findViewById(R.id.progress_summary);
        // clear last start service's state if service isn't working
        if (!BRService.isServiceWorkingFromPreference(getActivity())) {
            BRService.clearBRServiceStateFromPreference(getActivity());
            updateTotalProgress(mAdapter.computeTotalProgress());
        }

        mBtnCancel = view.findViewById(R.id.button_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortConfirmDialog();
            }
        });

        mBtnFinish = view.findViewById(R.id.button_finish);
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result intent carries the package names of items in state 1 and in state 3.
                Intent intent = new Intent();
                intent.putExtra("successed_pkg_list",
                        mAdapter.getSpecificStatePkgs(1));
                intent.putExtra("failed_pkg_list",
                        mAdapter.getSpecificStatePkgs(3));
                onResult(true, intent);
            }
        });

        // Result mode replays the saved state, stage and error through the same path as live
        // updates.
        if (mIsViewResult) {
            requestUpdateUi(getArguments().getInt("extra_last_task_state"),
                    getArguments().getInt("extra_last_workingstage"),
                    getArguments().getInt("extra_last_errcode"));
        } else {
            requestUpdateUi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity intent action decides the mode; live mode binds the service immediately.
        if ("com.miui.backup.ui.ACTION_VIEW_BRRESULT".equals(getActivity().getIntent().getAction())) {
            mIsViewResult = true;
        } else {
            bindBRService();
            Bundle arguments = getArguments();
            // Opened outside the select page with no working service, the page has nothing to
            // show. It posts onResult(false, null) to run after onCreate returns and skips the
            // notification cancel.
            if (arguments != null
                    && !arguments.getBoolean("extra_from_select_page")
                    && !BRService.isServiceWorkingFromPreference(getActivity())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressPageFragmentBase.this.onResult(false, null);
                    }
                });
                BackupLog.i(TAG, "exit because of idle state");
                return;
            }
        }
        // The notification id is the resource id R.string.auto_backup.
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.auto_backup);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listener and the binding if they are still held when the page goes away.
        unbindBRService();
    }

    /**
     * Calls made before initUI has found the view are ignored.
     */
    private void updateTotalProgress(int percent) {
        if (mProgressInfo != null) {
            mProgressInfo.setScore(percent);
        }
    }

    /**
     * Subclass hook. It receives false and null when the page leaves with nothing to show, and
     * true plus the result intent from the finish button.
     */
    protected  abstract void onResult(boolean finsishActivity, Intent extra);

    /**
     * A service state of 3 selects the backup wording; without a service or after a failed call,
     * backup is assumed. Confirming aborts and opens the waiting dialog; without a service,
     * confirming does nothing.
     */
    private void showAbortConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        boolean isBackup = true;
        if (mService != null) {
            try {
                isBackup = (mService.getState() == 3);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException when getState.");
            }
        }
        builder.setTitle(isBackup ? R.string.cancel_backup : R.string.cancel_restore);
        builder.setMessage(isBackup ? R.string.abort_backup_confirm : R.string.abort_restore_confirm);
        builder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mService != null) {
                        try {
                            mService.abortBackupAndRestore();
                            showAbortingDialog(true);
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException when abort", e);
                        }
                    }
                }
            });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Returns false, reporting that back is not consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        return View.inflate(getActivity(), R.layout.progress_page, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home or up item is routed to the activity's back handling.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
