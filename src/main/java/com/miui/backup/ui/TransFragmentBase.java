/*
 * Shows a live screen for a transfer or a flash-drive backup/restore run by BRService: the
 * fragment starts and binds the service, registers a listener, and mirrors the service's stage,
 * per-item states and byte counts on screen. Listener callbacks go to the main thread through
 * runOnUiThread or mHandler messages. They update a flat BRItem list held by
 * DetailProgressAdapter, which groups the items into one list row per category with a progress
 * ring and a text line. The stage fields written by onServiceStateChange drive the header, buttons
 * and a progress dialog, which a 30 s timer can end by force-closing the service. Once the service
 * reports a non-working stage, the fragment unbinds and shows a finish or error state, then offers
 * survey and market-comment dialogs.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.backup.AppMarketUtils;
import com.miui.backup.BackupLog;
import com.miui.backup.BackupUtils;
import com.miui.backup.MiStatHelper;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.Category;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRService;
import com.miui.backup.service.IBRService;
import com.miui.backup.service.IBRServiceListener;
import com.miui.backup.utils.Compat;
import com.miui.support.app.AlertDialog;
import com.miui.support.app.Fragment;
import com.miui.support.app.ProgressDialog;
import com.miui.support.widget.CircleProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TransFragmentBase extends Fragment {
    /**
     * Log tag for every BackupLog call in this class.
     */
    private static final String TAG = "Backup:Usb:TransFragmentBase";
    public static final String FRAG_TAG = TransFragmentBase.class.getSimpleName();
    /**
     * Argument key read in onCreate as the initial receiver flag; onServiceConnected and
     * onServiceStateChange later overwrite mIsReceiver from the service state.
     */
    public static final String EXTRA_START_AS_HOST = "extra_start_as_host";
    public static final String EXTRA_TRANS_ITEMS = "extra_trans_items";
    public static final String EXTRA_DEVICE_TO_RECONNECT = "extra_device_to_reconnect";
    /**
     * Put as true on the intent the reconnect button starts, so the started activity can tell a
     * reconnect from a fresh start.
     */
    public static final String EXTRA_IS_RECONNECTING = "extra_is_reconnecting";

    /**
     * Fragment lifecycle values for mState: bindBRService sets BINDING, onServiceConnected sets
     * WORKING, and a non-working stage from the service sets END. IDLE is only the field's
     * default, and no value 1 exists. The cancel button and the back key branch on this value.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_BINDING = 2;
    private static final int STATE_WORKING = 3;
    private static final int STATE_END = 4;

    /**
     * Milliseconds between remaining-time refreshes; updateReminingTime re-posts itself with this
     * delay for as long as the stage stays a working stage.
     */
    private static final int DELAY_UPDATE_REMIN_TIME = 5000;

    /**
     * Minimum gap in milliseconds between two throttled progress callbacks. They share
     * mLastFreshTime, so a call at t=100 followed by one at t=110 drops the second (10 <= 16),
     * while one at t=117 passes.
     */
    private static final long FRESH_INTERVAL = 16;

    /**
     * What codes for mHandler; every one is handled on the handler's thread, which keeps view
     * access off the binder callbacks.
     */
    private static final int MSG_UPDATE_UI = 2;
    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_UPDATE_REMAINING_TIME = 4;
    private static final int MSG_UPDATE_WORKING_END = 5;
    /** while the abort progress dialog is shown and no progress arrives before
     * the timeout, force close the whole service
     */
    private static final int MSG_ABORT_TIME_OUT = 6;
    /**
     * Preference flag set once either survey dialog is shown. The survey checks and
     * mShowSucceedDialog read it, and nothing in this class clears it.
     */
    private static final String SP_KEY_IS_CANCELED_OR_SUCCEED = "is_canceled_or_succeed";

    /**
     * Static statistics fields outlive a single fragment; onCreate clears the cancel time and the
     * viewed-finish flag for each new instance, while the pause time is only overwritten by the
     * pause button.
     */
    private static long sLastStatCancelTime;
    private static boolean sStatLastTimeViewedFinishState;
    private static long sStatLastPauseTime;

    /**
     * One of the STATE_* values; see the constants above for who sets each one.
     */
    private int mState;
    private IBRService mBRService;
    /**
     * Last service state, working stage, user-interrupt action and error, as stored by
     * onServiceStateChange. The UI code reads these fields rather than the callback arguments.
     */
    private int mBRState;
    private int mBRWorkingStage;
    private int mBRUserInterruptAction;
    private int mBRError;

    /**
     * Guards the one-time setup in onServiceStateChange; onServiceDisconnected and unbindBRService
     * clear it, so a new connection runs the setup again.
     */
    private boolean mHasInited = false;
    private boolean mIsReceiver;
    /**
     * True when the service reports a backup file type of 5. It switches the header, the cancel
     * text, the category totals and which home screen the back key opens.
     */
    private boolean mIsFlashDriveTask;
    /**
     * Set when a transfer ends with no failures and no survey shown yet; the first cancel-button
     * press in STATE_END consumes it to show the succeed dialog instead of finishing.
     */
    private boolean mShowSucceedDialog;
    /**
     * Total transfer size, fetched from the service on each remaining-time refresh and shown in
     * the finish description.
     */
    private long mTotalSize;
    /**
     * Lazily created cancelling/pausing dialog; showProgressDialog(false) cancels it and sets it
     * back to null, so the next show builds a new one.
     */
    private AlertDialog mProgressDialog;
    private Button mBtnCancel;
    private Button mBtnReconnect;
    private Button mBtnPause;
    /**
     * True between onResume and onPause; used only to decide whether the user has seen the finish
     * stage.
     */
    private boolean mStatIsResumed;
    /**
     * Lock that makes unbindBRService's unregister, unbind and reset one step when it runs from
     * the handler and from onDestroy.
     */
    private Object mUnbindSyncer = new Object();
    /**
     * Result of bindService. It stays true after onServiceDisconnected, so unbindBRService still
     * releases the binding.
     */
    private boolean mIsBound;

    /**
     * Shared rating listener. Each survey dialog assigns a new one before calling initRating,
     * which attaches whatever this field holds at that moment.
     */
    private RatingBar.OnRatingBarChangeListener mRatingBarChangeListener;

    /**
     * Time of the last throttled callback that was let through; see FRESH_INTERVAL.
     */
    private long mLastFreshTime;

    /**
     * Thirty seconds without progress while a cancel is pending makes the handler force-close the
     * service.
     */
    private static final long ABORT_TIME_OUT = 30 * 1000;

    private AnimationDrawable mAnimDrawable;

    private LinearLayout mLytTransBg;
    private TextView mTxtTransTitle;
    private View mTransIconLayout;
    private ImageView mImgOldDevice;
    private ImageView mImgTransArrows;
    private ImageView mImgNewDevice;
    private ImageView mImgTwoStar;
    private TextView mTxtDescript;
    private ListView mListView;
    private TextView mTxtWaitTrans;

    /**
     * Created in initUI. Several listener callbacks dereference it without a null check, so those
     * callbacks depend on the view having been created first.
     */
    private DetailProgressAdapter mAdapter;

    /**
     * A no-argument Handler runs messages on the looper of the thread that builds the fragment, so
     * every message here may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped, because
            // every branch needs the activity or its views.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    updateUI();
                    break;
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MSG_UPDATE_REMAINING_TIME:
                    updateReminingTime();
                    break;
                case MSG_UPDATE_WORKING_END:
                    updateNotWorkingState((String) msg.obj);
                    break;
                // The abort timer fired: hide the waiting dialog and force-close the service,
                // since it sent no progress within ABORT_TIME_OUT after the cancel.
                case MSG_ABORT_TIME_OUT:
                    showProgressDialog(false);
                    if (mBRService != null) {
                        try {
                            mBRService.forceClose();
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Connection for bindBRService. Connecting turns the binder into IBRService and registers the
     * listener; no listener callback can arrive before that registration.
     */
    private ServiceConnection mBRServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            BackupLog.v(TAG, "mBRServiceConnection onServiceConnected service = " + service);
            mBRService = IBRService.Stub.asInterface(service);
            try {
                // A service state of 4 marks this device as the receiver, overriding the argument
                // read in onCreate. The state becomes WORKING even if this call throws, because it
                // is set before registration inside the try.
                mIsReceiver = mBRService.getState() == 4;
                mState = STATE_WORKING;
                mBRService.registerBRListener(mBRServiceListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the binder and the init flag are dropped here; mIsBound stays set, so a later
            // unbindBRService still calls unbindService.
            BackupLog.v(TAG, "mBRServiceCOnnection onServiceDisconnected");
            mBRService = null;
            mHasInited = false;
        }
    };

    /**
     * Service callbacks may arrive off the main thread, so each one either sends a handler message
     * or posts its adapter work with runOnUiThread. When the activity is gone, the posted work is
     * skipped.
     */
    private IBRServiceListener mBRServiceListener = new IBRServiceListener.Stub() {
        @Override
        public void onServiceStateChange(final int state, final int workingState,
                int userInterruptAction, int err) {
            BackupLog.d(TAG, "onServiceStateChange: mHasInited = " + mHasInited);
            // The first report with a working stage of 1 or more fixes the receiver and
            // flash-drive flags and posts MSG_UPDATE_UI once. updateUI must see these flags, so
            // they are set before the message is sent.
            if (workingState >= 1 && !mHasInited) {
                mIsReceiver = state == 4;
                if (mBRService != null) {
                    try {
                        mIsFlashDriveTask = (mBRService.getBakFilesType() == 5) ? true : false;
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "RemoteException", e);
                    }
                }
                mHandler.sendEmptyMessage(MSG_UPDATE_UI);
                mHasInited = true;
                BackupLog.d(TAG, "mIsReceiver:" + mIsReceiver + " mIsFlashDriveTask:"
                        + mIsFlashDriveTask);
            }

            // Stores the four reported values as the fragment's view of the service. Later steps
            // and the handler methods read these fields, not the parameters.
            if (!(state == mBRState && workingState == mBRWorkingStage &&
                    userInterruptAction == mBRUserInterruptAction && mBRError == err)) {
                mBRState = state;
                mBRWorkingStage = workingState;
                mBRUserInterruptAction = userInterruptAction;
                mBRError = err;
            }

            BackupLog.v(TAG, "onServiceStateChange mBRState = " + mBRState
                    + " mBRWorkingState = " + mBRWorkingStage
                    + ", mBRUserInterruptAction = " + mBRUserInterruptAction
                    + " mBRErr = " + mBRError);

            // While the stage is a working stage, progress is redrawn. Stages 5, 6 and 7 also try
            // to load the item list, which does nothing once the list holds items.
            if (BRService.isWorkingStage(mBRWorkingStage)) {
                if (mBRWorkingStage == 5
                        || mBRWorkingStage == 7
                        || mBRWorkingStage == 6) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null) {
                                    mAdapter.initBRItems();
                                }
                            }
                        });
                    }
                }
                mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            } else {
                // A non-working stage ends the run: the state becomes END and the elapsed time is
                // formatted here, because updateNotWorkingState unbinds the service before it
                // could ask.
                mState = STATE_END;
                long usedTime = 0;
                if (mBRService != null) {
                    try {
                        usedTime = mBRService.getTransingUsedTime();
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "RemoteException", e);
                    }
                }
                Activity activity = getActivity();
                // With no activity, the time string is empty, and updateDescriptionWhenFinish then
                // leaves out the time-spent part.
                String timeString = (activity == null) ? "" : Utils.getTimeString(
                        activity, usedTime);

                mHandler.obtainMessage(MSG_UPDATE_WORKING_END, timeString).sendToTarget();
            }
        }

        @Override
        public void onProgressChange(final String pkg, final int feature, final long size) {
            // Throttled by FRESH_INTERVAL; a dropped update is not replayed, so the next update
            // that passes carries the newer size.
            if ((System.currentTimeMillis() - mLastFreshTime) <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();

            // Progress resets the abort timer only after passing the throttle. resetAbortTimer
            // reschedules only while the interrupt action is 2, so progress during a cancel
            // postpones the forced close.
            resetAbortTimer();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A total of -1 tells updateBRProgress to keep the item's stored total,
                        // and progType 0 shows the size as bytes rather than as a count.
                        mAdapter.updateBRProgress(pkg, feature, size, -1, 0);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                });
            }
        }

        @Override
        public void onTransItemChange(final String pkg, final int feature, final int state,
                final int err, final long size, final long totalSize) {
            // Only state 5 updates are throttled. Every other state change gets through, so a
            // finish or error is not lost to the time check.
            if (state == 5 &&
                    (System.currentTimeMillis() - mLastFreshTime) <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Loads the items here if this callback comes before onTransItemsPrepared.
                        // If the service still has none, the update is skipped.
                        if (mAdapter != null && mAdapter.mBRItems.isEmpty()) {
                            mAdapter.initBRItems();
                        }
                        if (mAdapter != null && !mAdapter.mBRItems.isEmpty()) {
                            mAdapter.updateItemState(pkg, feature, state, err, size, totalSize);
                            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemCustomProgressChange(final String pkg, final int feature, final int prog,
                final long progCompleted, final long progTotal) {
            // Unlike onProgressChange, this resets the abort timer before the throttle check, so
            // even dropped updates postpone the forced close.
            resetAbortTimer();
            if ((System.currentTimeMillis() - mLastFreshTime) <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // prog becomes the item's progType; with value 1, getProgressDescription
                        // shows completedSize as a counted quantity instead of a byte size.
                        mAdapter.updateBRProgress(pkg, feature, progCompleted, progTotal, prog);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                });
            }
        }

        @Override
        public void onTransSdDataChange(final String pkg, final int feature, final long size) {
            if ((System.currentTimeMillis() - mLastFreshTime) <= FRESH_INTERVAL) {
                return;
            }

            mLastFreshTime = System.currentTimeMillis();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null && mAdapter.mBRItems.isEmpty()) {
                            mAdapter.initBRItems();
                        }
                        if (mAdapter != null && !mAdapter.mBRItems.isEmpty()) {
                            mAdapter.updateSdData(pkg, feature, size);
                            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemTaskStart(final String pkg, final int feature) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Item start, error, end and preload map to BR states 2, 3, 1 and 4 in the
                        // four callbacks that follow; the error callback alone passes the error
                        // code along.
                        mAdapter.updateBRState(pkg, feature, 2);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                });
            }
        }

        @Override
        public void onItemTaskError(final String pkg, final int feature, final int err) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No MSG_UPDATE_PROGRESS here, unlike the start, end and preload
                        // callbacks; the row itself is still refreshed inside updateBRState.
                        mAdapter.updateBRState(pkg, feature, 3, err);
                    }
                });
            }
        }

        @Override
        public void onItemTaskEnd(final String pkg, final int feature) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateBRState(pkg, feature, 1);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                });
            }
        }

        @Override
        public void onTransItemsPrepared() throws RemoteException {
            BackupLog.v(TAG, "onTransItemsPrepared");
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            // The service signals that its item list is ready; initBRItems fetches
                            // it once and builds the category rows.
                            mAdapter.initBRItems();
                        }
                    }
                });
            }
        }

        @Override
        public void onItemTaskPreload(final String pkg, final int feature) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.updateBRState(pkg, feature, 4);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                });
            }
        }

        // Reports to the service whether this fragment is currently resumed.
        @Override
        public boolean canHandcanHandleleRemoteDisconnected() throws RemoteException {
            return TransFragmentBase.this.isResumed();
        }
    };

    /**
     * Dispatches the three buttons. Cancel acts only in WORKING and END; reconnect opens the
     * soft-AP scan screen when the service state is 3 and the soft-AP create screen otherwise;
     * pause asks the service to pause and records the time.
     */
    private View.OnClickListener mBtnClickListener =
            new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    switch (mState) {
                        case STATE_WORKING:
                            showCancelConfirmDialog();
                            break;
                        case STATE_END:
                            // In END, the first press shows the succeed dialog once if
                            // updateNotWorkingState armed it; every later press finishes the
                            // activity.
                            if (mShowSucceedDialog) {
                                showSucceedDialog();
                                mShowSucceedDialog = false;
                            } else {
                                getActivity().finish();
                            }
                            break;
                    }
                    break;
                case R.id.btn_reconnect:
                    boolean scan = mBRState == 3;
                    Intent intent = new Intent(getActivity(),
                            scan ? ScanSoftApActivity.class : SoftApCreateActivity.class);
                    intent.putExtra(EXTRA_IS_RECONNECTING, true);
                    startActivity(intent);
                    break;
                case R.id.btn_pause:
                    if (mBRService != null) {
                        try {
                            BackupLog.i(TAG, "pause");
                            mBRService.pause();
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    }
                    // The pause time is recorded even when no service is bound and pause() was not
                    // called.
                    sStatLastPauseTime = SystemClock.elapsedRealtime();
                    break;
            }
        }
    };

    /**
     * Opens the failed-items page. A null category lists failed items from every category under a
     * generic title; a category lists only its own failed items under that category's title.
     */
    private void startFailedDetailsPage(DetailCategoryItem categoryItem) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TransFailedDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_all_dataset",
                mAdapter.getFailedItems(categoryItem));
        if (categoryItem == null) {
            bundle.putString("extra_title",
                    getActivity().getString(R.string.trans_failed_details_page_title));
        } else {
            // A category with no mapping yields a zero title id, and then no title extra is sent.
            int[] titleAndIcon = mAdapter.getCategoryTitleAndIcon(categoryItem);
            if (titleAndIcon[0] != 0) {
                bundle.putString("extra_title", getActivity()
                        .getString(titleAndIcon[0]));
            } else {
                // should never reach here
                BackupLog.w(TAG, "should not reach here!");
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Holds the views of one list row. categoryType lets updateCategoryItem find the visible row
     * for a category without going through the adapter.
     */
    private class ViewHolder {
        private int categoryType;
        private ImageView imageIcon;
        private TextView txtCategory;
        private TextView txtProgressDescript;
        private TextView txtFailedDetails;
        private ImageView imgItemFinish;
        private CircleProgressView cpvProgress;
    }

    /**
     * Running totals for one category row: byte counts summed over its items, plus the last added
     * item and that item's state, which updateCategoryItemUI uses to decide if the row has
     * finished.
     */
    private class DetailCategoryItem extends Category {
        private long completedSize;
        private long totalSize;
        private BRItem lastBRItem;
        private int itemBRState;
        private int itemTransState;

        DetailCategoryItem(int category) {
            super(category);
        }

        /**
         * Adds an item's transfer sizes and, when it has an SD part, the SD sizes too. For
         * example, 10 of 100 bytes plus 5 of 50 SD bytes gives completed 15 and total 150.
         */
        void addBRItem(BRItem brItem) {
            lastBRItem = brItem;
            completedSize += brItem.transingCompletedSize;
            totalSize += brItem.transingTotalSize;
            if (brItem.transingSdTotalSize != 0) {
                totalSize += brItem.transingSdTotalSize;
                completedSize += brItem.transingSdCompletedSize;
            }
            // Both state fields start as the last item's state; later updates change them only
            // when the update is for that same last item.
            itemBRState = brItem.state;
            itemTransState = brItem.state;
        }
    }

    /**
     * Adapter over category rows, built from a flat BRItem list fetched once from the service.
     * mTransingIndex and mBRIndex cache the flat index of the item being transferred and the item
     * being backed up or restored; -1 means none, and the next update searches again.
     */
    private class DetailProgressAdapter extends BaseAdapter {
        private ArrayList<DetailCategoryItem> mCategoryItems = new ArrayList<DetailCategoryItem>();
        private LayoutInflater mLaytouInflater;
        private ArrayList<BRItem> mBRItems = new ArrayList<BRItem>();
        /**
         * Index of the item whose transfer is in progress; updateItemState clears it on state 6
         * and updateSdData after every call.
         */
        private int mTransingIndex = -1;
        /**
         * Index of the item in backup/restore; updateBRState clears it on a finishing state.
         */
        private int mBRIndex = -1;

        public DetailProgressAdapter(Context context) {
            mLaytouInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mCategoryItems.size();
        }

        /**
         * Indexes the flat item list, not the category rows that getCount counts, and returns null
         * outside that list.
         */
        @Override
        public BRItem getItem(int position) {
            if (position >= 0 && position < mBRItems.size()) {
                return mBRItems.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's ViewHolder when recycling. The failed-details click listener is bound
         * again on each call so it always opens the current row's category.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            View view = null;
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder)view.getTag();
            } else {
                viewHolder = new ViewHolder();
                view = mLaytouInflater.inflate(R.layout.trans_detail_category_item, parent, false);
                viewHolder.imageIcon = (ImageView)view.findViewById(R.id.img_item_icon);
                viewHolder.txtCategory = (TextView)view.findViewById(R.id.txt_category_title);
                viewHolder.txtProgressDescript = (TextView)view.findViewById(R.id.txt_item_descript);
                viewHolder.txtFailedDetails = (TextView) view.findViewById(R.id.failed_details);
                viewHolder.imgItemFinish = (ImageView)view.findViewById(R.id.img_item_finish);
                viewHolder.cpvProgress = (CircleProgressView)view.findViewById(R.id.cpv_item_progress);
                viewHolder.cpvProgress.setBackgroundResource(R.drawable.circle_progress_background);
                viewHolder.cpvProgress.setProgressResource(R.drawable.circle_progress_foreground);
                view.setTag(viewHolder);
            }
            // Title and icon are set only when both resource ids are non-zero, so a category that
            // has no mapping keeps whatever text the view already had.
            final DetailCategoryItem item = mCategoryItems.get(position);
            viewHolder.categoryType = item.category;
            int[] titleAndIcon = getCategoryTitleAndIcon(item);
            if (titleAndIcon[0] != 0 && titleAndIcon[1] != 0) {
                viewHolder.txtCategory.setText(titleAndIcon[0]);
                viewHolder.imageIcon.setImageResource(titleAndIcon[1]);
            }
            viewHolder.txtFailedDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFailedDetailsPage(item);
                }
            });
            updateCategoryItemUI(viewHolder, item);
            return view;
        }

        /**
         * Groups the items into a 12-slot array indexed by category type, so the rows come out in
         * category-number order and empty categories get no row. Category.getCategoryType must
         * return 0 to 11, or the array index throws.
         */
        private void initDetails() {
            DetailCategoryItem[] detailCategoryItems =
                    new DetailCategoryItem[12];
            DetailCategoryItem categoryItem;
            for (BRItem brItem : mBRItems) {
                int category = Category.getCategoryType(brItem);
                categoryItem = detailCategoryItems[category];
                if (categoryItem == null) {
                    detailCategoryItems[category] = new DetailCategoryItem(category);
                }
                detailCategoryItems[category].addBRItem(brItem);
                // For flash-drive tasks each item's backup/restore total is also added to its
                // category; updateBRState adds the same amount to completed when the item ends, so
                // the ring can reach 100%.
                if (mIsFlashDriveTask) {
                    detailCategoryItems[category].totalSize += brItem.totalSize;
                }
            }
            // The rows are replaced, not merged, so calling this again rebuilds them from the
            // current item list.
            mCategoryItems.clear();
            for (DetailCategoryItem detailCategoryItem : detailCategoryItems) {
                if (detailCategoryItem != null) {
                    mCategoryItems.add(detailCategoryItem);
                }
            }
        }

        /**
         * Returns the first item with this package and either the same feature or feature 100 or
         * 102, which match any feature; -1 when nothing matches. pkg must not be null.
         */
        private int findTransingItem(String pkg, int feature) {
            BRItem brItem;
            for (int i = 0; i < mBRItems.size(); i++) {
                brItem = mBRItems.get(i);
                if (pkg.equals(brItem.packageName)
                        && (feature == brItem.feature
                                || brItem.feature == 100
                                || brItem.feature == 102)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * True only for a valid index whose item belongs to the category, so -1 means not
         * transferring.
         */
        private boolean isCatetoryTransing(int itemIndex, int category) {
            BRItem brItem;
            if (itemIndex >= 0 && itemIndex < mBRItems.size()) {
                brItem = mBRItems.get(itemIndex);
                return Category.isTheSameCategory(brItem, category);
            }
            return false;
        }

        /**
         * Name lookup falls back from feature name to app name to a name parsed from the backup
         * file. Without an activity it returns an empty string.
         */
        private String getItemName(BRItem brItem) {
            Activity activity = getActivity();
            String itemName = "";
            if (activity != null) {
                itemName = Utils.getFeatureName(activity, brItem.packageName, brItem.feature);
                if (itemName == null) {
                    itemName = Utils.getAppName(activity, brItem.packageName);
                }
                if (itemName == null) {
                    itemName = Utils.resolveBakFileName(new File(brItem.bakFilePath).getName());
                }
            }
            return itemName;
        }

        /**
         * description of the item of this category that is being transferred or
         * backed up / restored right now
         * @param category category type
         * @return string or null
         */
        private String getProgressDescription(int category) {
            BRItem brItem = null;
            String description = null;
            // The in-progress transfer item takes priority. The files_for_backup item shows only
            // its byte count, a receiver's item in state 6 shows a finished line, and an item with
            // only SD bytes so far shows the SD count.
            if (isCatetoryTransing(mTransingIndex, category)) {
                brItem = mBRItems.get(mTransingIndex);
                if ("files_for_backup".equals(brItem.packageName)) {
                    String size = BackupUtils.getKMFormat(brItem.transingCompletedSize);
                    description = getString(mIsReceiver ?
                            R.string.trans_progress_subdescript_transingsd_receiver :
                                R.string.trans_progress_subdescript_transingsd_sender,
                            size);
                } else if (mIsReceiver && !"files_for_backup".equals(brItem.packageName)
                        && brItem.state == 6) {
                    description =
                            getString(R.string.trans_progress_subdescript_transing_receiver_finish,
                            getItemName(brItem));
                } else if (brItem.transingCompletedSize == 0 && brItem.transingSdCompletedSize != 0) {
                    String itemName = getItemName(brItem);
                    String size = BackupUtils.getKMFormat(brItem.transingSdCompletedSize);
                    description = getString(mIsReceiver ?
                            R.string.trans_progress_subdescript_transingsddata_receiver :
                                R.string.trans_progress_subdescript_transingsddata_sender,
                                    itemName, size);
                } else {
                    String itemName = getItemName(brItem);
                    String size = BackupUtils.getKMFormat(brItem.transingCompletedSize);
                    description = getString(mIsReceiver ?
                            R.string.trans_progress_subdescript_transing_receiver :
                                R.string.trans_progress_subdescript_transing_sender,
                            itemName, size);
                }
            }

            // The backup/restore item is described only when no transfer is running in this
            // category, and only if it belongs to the category and is not the files_for_backup
            // entry; otherwise the transfer text (possibly null) is returned.
            if (mBRIndex >= 0 && mBRIndex < mBRItems.size() &&
                    !isCatetoryTransing(mTransingIndex, category)) {
                String itemName;
                brItem = mBRItems.get(mBRIndex);
                if (!Category.isTheSameCategory(brItem, category)
                        || "files_for_backup".equals(brItem.packageName)) {
                    return description;
                }
                itemName = getItemName(brItem);
                // A receiver's item in state 1 sets no text, so the caller falls back to the
                // category-wide description.
                if (mIsReceiver && brItem.state == 4) {
                    description = getString(R.string.trans_progress_subdescript_waiting, itemName);
                } else if (mIsReceiver && brItem.state == 1) {
                    /** do nothing */
                } else if (!mIsReceiver && brItem.state == 1) {
                    description = getString(
                            R.string.trans_progress_subdescript_br_sender_finish, itemName);
                } else {
                    // progType 1 shows completedSize as a plural quantity, so 3 renders through
                    // the custom_progress plural with count 3; any other type formats it as a byte
                    // size.
                    String size = (brItem.progType == 1) ?
                            getResources().getQuantityString(R.plurals.custom_progress,
                                    (int)brItem.completedSize, (int)brItem.completedSize)
                                    : BackupUtils.getKMFormat(brItem.completedSize);
                    description = getString(mIsReceiver ?
                            R.string.trans_progress_subdescript_br_receiver :
                                R.string.trans_progress_subdescript_br_sender,
                            itemName, size);
                }
            }
            return description;
        }

        /**
         * current not transing but some items in this category has been transing
         * we update it with description from main category item
         */
        private String getDescriptionFromCategoryItem(DetailCategoryItem categoryItem) {
            // The default text is the category total. Each matching item in a listed state
            // overwrites it, so the last such item in list order wins.
            String size = BackupUtils.getKMFormat(categoryItem.totalSize);
            String description = size;
            for (BRItem brItem : mBRItems) {
                if (categoryItem.isTheSameCategory(brItem)) {
                    if ("files_for_backup".equals(brItem.packageName)) {
                        if (brItem.state != 5) {
                            continue;
                        }
                        size = BackupUtils.getKMFormat(brItem.transingCompletedSize);
                        description = getString(mIsReceiver ?
                                R.string.trans_progress_subdescript_transingsd_receiver :
                                    R.string.trans_progress_subdescript_transingsd_sender,
                                size);
                    } else if (mIsReceiver) {
                        if (brItem.state == 6) {
                            description = getString(
                                    R.string.trans_progress_subdescript_transing_receiver_finish,
                                    getItemName(brItem));
                        } else if (brItem.state == 4) {
                            description = getString(R.string.trans_progress_subdescript_waiting,
                                    getItemName(brItem));
                        }
                    } else if (!mIsReceiver && brItem.state == 1) {
                        description = getString(R.string.trans_progress_subdescript_br_sender_finish,
                                    getItemName(brItem));
                    }
                }
            }
            return description;
        }

        /**
         * Keeps the cached index if it still names this package and feature, and searches again
         * otherwise. Sizes are applied as deltas so the category sum stays right: a completed size
         * going from 40 to 70 adds 30 to the category.
         */
        private void updateItemState(String pkg, int feature, int state, int err,
                long transingCompletedSize, long transingTotalSize) {
            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.size()) {
                mTransingIndex = findTransingItem(pkg, feature);
            } else {
                BRItem transingItem = mBRItems.get(mTransingIndex);
                if (!pkg.equals(transingItem.packageName) || feature != transingItem.feature) {
                    mTransingIndex = findTransingItem(pkg, feature);
                }
            }

            // An update for an item that is not in the list is ignored.
            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.size()) {
                return;
            }

            BRItem transingItem = mBRItems.get(mTransingIndex);
            long completedDelta = transingCompletedSize - transingItem.transingCompletedSize;
            long totalDelta = transingTotalSize - transingItem.transingTotalSize;
            DetailCategoryItem categoryItem = getCategoryItem(transingItem);
            transingItem.state = state;
            transingItem.error = err;
            transingItem.transingCompletedSize = transingCompletedSize;
            transingItem.transingTotalSize = transingTotalSize;

            if (categoryItem != null) {
                categoryItem.completedSize += completedDelta;
                categoryItem.totalSize += totalDelta;
                // The category's transfer state follows only its last item, so a row shows as done
                // when that item reaches state 6.
                if (categoryItem.lastBRItem.packageName.equals(pkg)
                        && categoryItem.lastBRItem.feature == feature) {
                    categoryItem.itemTransState = transingItem.state;
                }
                updateCategoryItem(categoryItem);
            }
            // State 6 ends this item's transfer, so the next transfer update searches for its
            // item.
            if (transingItem.state == 6) {
                mTransingIndex = -1;
            }
        }

        /**
         * Redraws only a row that is on screen. Off-screen rows get the latest totals when getView
         * draws them.
         */
        private void updateCategoryItem(DetailCategoryItem categoryItem) {
            for (int i = 0; i < mListView.getChildCount(); i++) {
                View childView = mListView.getChildAt(i);
                Object tag = childView.getTag();
                if (tag == null || !(tag instanceof ViewHolder)) {
                    continue;
                }
                ViewHolder holder = (ViewHolder) tag;
                if (holder.categoryType == categoryItem.category) {
                    updateCategoryItemUI(holder, categoryItem);
                    break;
                }
            }
        }

        /**
         * The ring shows completed*100/total, with 0 when the total is zero; 30 of 120 bytes gives
         * 25.
         */
        private void updateCategoryItemUI(ViewHolder holder, DetailCategoryItem categoryItem) {
            Context context = getActivity();
            if (context == null) {
                return;
            }
            int progress;
            if (categoryItem.totalSize == 0) {
                progress = 0;
            } else {
                progress = (int)(categoryItem.completedSize * 100 / categoryItem.totalSize);
            }
            holder.cpvProgress.setProgress(progress);
            holder.cpvProgress.setContentDescription(progress + "%");
            String description = null;
            // A receiver's row counts as done when its last non-files item is in state 1 or 3, or
            // when its files_for_backup item reached transfer state 6. The ring is then hidden and
            // the row shows either a failure count (app categories) or a completed mark.
            if (mIsReceiver) {
                if ((!"files_for_backup".equals(categoryItem.lastBRItem.packageName)
                        && (categoryItem.itemBRState == 1
                        || categoryItem.itemBRState == 3))
                        || ("files_for_backup".equals(categoryItem.lastBRItem.packageName)
                                && categoryItem.itemTransState == 6)) {
                    holder.cpvProgress.setVisibility(View.GONE);
                    int failedCount = getFailedItems(categoryItem).size();
                    if (failedCount > 0 && categoryItem.isApp()) {
                        holder.txtProgressDescript.setVisibility(View.GONE);
                        holder.txtFailedDetails.setVisibility(View.VISIBLE);
                        description = context.getResources().getQuantityString(
                                R.plurals.trans_item_failed_summary, failedCount, failedCount);
                        holder.txtFailedDetails.setText(description);
                        return;
                    } else {
                        holder.imgItemFinish.setVisibility(View.VISIBLE);
                        holder.txtProgressDescript.setText(R.string.trans_receiving_completed);
                        return;
                    }
                } else {
                    description = getProgressDescription(categoryItem.category);
                    if (!TextUtils.isEmpty(description)) {
                        holder.txtProgressDescript.setText(description);
                        return;
                    }
                    description = getDescriptionFromCategoryItem(categoryItem);

                }
            } else {
                // A sender's row counts as done only when the last item's transfer state is 6; the
                // other branch matches the receiver's.
                if (categoryItem.itemTransState == 6) {
                    holder.cpvProgress.setVisibility(View.GONE);
                    int failedCount = getFailedItems(categoryItem).size();
                    if (failedCount > 0 && categoryItem.isApp()) {
                        holder.txtProgressDescript.setVisibility(View.GONE);
                        holder.txtFailedDetails.setVisibility(View.VISIBLE);
                        description = context.getResources().getQuantityString(
                                R.plurals.trans_item_failed_summary, failedCount, failedCount);
                        holder.txtFailedDetails.setText(description);
                        return;
                    } else {
                        holder.imgItemFinish.setVisibility(View.VISIBLE);
                        holder.txtProgressDescript.setText(R.string.trans_sending_completed);
                        return;
                    }
                } else {
                    description = getProgressDescription(categoryItem.category);
                    if (!TextUtils.isEmpty(description)) {
                        holder.txtProgressDescript.setText(description);
                        return;
                    }
                    description = getDescriptionFromCategoryItem(categoryItem);
                }
            }
            holder.txtProgressDescript.setText(description);
        }

        /** update a category item */
        private void updateBRProgress(String pkg, int feature, long completedSize, long totalSize,
                int progType) {
            // Unlike the transfer path, the cached index is re-resolved only when it is invalid,
            // so a progress report for another item still updates the cached one.
            if (mBRIndex < 0 || mBRIndex >= mBRItems.size()) {
                mBRIndex = findTransingItem(pkg, feature);
            }
            if (mBRIndex >= 0 && mBRIndex < mBRItems.size()) {
                BRItem brItem = mBRItems.get(mBRIndex);
                DetailCategoryItem categoryItem;
                brItem.completedSize = completedSize;
                brItem.progType = progType;
                // A total of -1 leaves the item's stored total unchanged.
                if (totalSize != -1) {
                    brItem.totalSize = totalSize;
                }
                categoryItem = getCategoryItem(brItem);
                // When a transfer is running in the same category, the row is not redrawn, so the
                // transfer text keeps priority.
                if (categoryItem != null && !isCatetoryTransing(mTransingIndex, categoryItem.category)) {
                    updateCategoryItem(categoryItem);
                }
            }
        }

        /**
         * Resolves the transfer index the same way as updateItemState, then applies the SD
         * completed delta to the category.
         */
        private void updateSdData(String pkg, int feature, long transingSdCompletedSize) {
            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.size()) {
                mTransingIndex = findTransingItem(pkg, feature);
            } else {
                BRItem transingItem = mBRItems.get(mTransingIndex);
                if (!pkg.equals(transingItem.packageName) || feature != transingItem.feature) {
                    mTransingIndex = findTransingItem(pkg, feature);
                }
            }

            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.size()) {
                return;
            }

            BRItem transingItem = mBRItems.get(mTransingIndex);
            long completedDelta = transingSdCompletedSize - transingItem.transingSdCompletedSize;
            transingItem.transingSdCompletedSize = transingSdCompletedSize;
            DetailCategoryItem categoryItem = getCategoryItem(transingItem);
            // The delta goes into the category only when the item has an SD total, matching
            // addBRItem, which counted SD sizes only in that case.
            if (transingItem.transingSdTotalSize != 0) {
                categoryItem.completedSize += completedDelta;
            }
            updateCategoryItem(categoryItem);
            // The index is cleared after every SD update, so each one searches the list again.
            mTransingIndex = -1;
        }

        /**
         * Applies a backup/restore state to one item. The files_for_backup item keeps its state,
         * but states 3 or 6 still clear mBRIndex.
         */
        private void updateBRState(BRItem brItem, String pkg, int feature, int state, int err) {
            if (!"files_for_backup".equals(brItem.packageName)) {
                brItem.state = state;
                brItem.error = err;
                DetailCategoryItem categoryItem = getCategoryItem(brItem);
                if (categoryItem != null) {
                    if (categoryItem.lastBRItem.packageName.equals(pkg)
                            && categoryItem.lastBRItem.feature == feature) {
                        categoryItem.itemBRState = state;
                    }
                    // The row changes only while no transfer runs in its category. For flash-drive
                    // tasks an item ending in 3 or 1 adds its full total to completed, matching
                    // what initDetails added to the category total.
                    if (!isCatetoryTransing(mTransingIndex, categoryItem.category)) {
                        if (mIsFlashDriveTask
                                && (brItem.state == 3
                                        || brItem.state == 1)) {
                            categoryItem.completedSize += brItem.totalSize;
                        }
                        updateCategoryItem(categoryItem);
                    }
                }
                // States 3 and 1 end this item's backup/restore, so the next state or progress
                // update searches for its item.
                if (brItem.state == 3
                        || brItem.state == 1) {
                    mBRIndex = -1;
                }
            } else if (brItem.state == 3
                    || brItem.state == 6) {
                mBRIndex = -1;
            }
        }

        /**
         * Resolves the cached backup/restore index only when it is -1, then applies the state and
         * error.
         */
        private void updateBRState(String pkg, int feature, int state, int err) {
            if (mBRIndex == -1) {
                mBRIndex = findTransingItem(pkg, feature);
            }
            if (mBRIndex >= 0 && mBRIndex < mBRItems.size()) {
                BRItem brItem = mBRItems.get(mBRIndex);
                updateBRState(brItem, pkg, feature, state, err);
            }
        }

        /**
         * Same as the four-argument form, but keeps the error already stored on the item.
         */
        private void updateBRState(String pkg, int feature, int state) {
            if (mBRIndex == -1) {
                mBRIndex = findTransingItem(pkg, feature);
            }
            if (mBRIndex >= 0 && mBRIndex < mBRItems.size()) {
                BRItem brItem = mBRItems.get(mBRIndex);
                updateBRState(brItem, pkg, feature, state, brItem.error);
            }
        }

        /**
         * Loads the items only while the list is empty, so repeated calls from several callbacks
         * are harmless. A null or empty result leaves it empty for a later retry.
         */
        private void initBRItems() {
            if (mBRItems.isEmpty() && mBRService != null) {
                try {
                    BRItem[] items = mBRService.getBRItems();
                    if (items == null || items.length == 0) {
                        return;
                    }
                    Collections.addAll(mBRItems, items);
                    initDetails();
                    notifyDataSetChanged();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
            }
        }

        /**
         * Linear search for the row of an item's category; null before initDetails has run or when
         * the category has no row.
         */
        protected DetailCategoryItem getCategoryItem(BRItem item) {
            for (DetailCategoryItem categoryItem : mCategoryItems) {
                if (categoryItem.isTheSameCategory(item)) {
                    return categoryItem;
                }
            }
            return null;
        }

        public int getBRItemsCount() {
            return mBRItems.size();
        }

        /**
         * Items with a non-zero error; a null category returns those from all categories.
         */
        public ArrayList<BRItem> getFailedItems(DetailCategoryItem c) {
            ArrayList<BRItem> list = new ArrayList<BRItem>();
            for (BRItem item : mBRItems) {
                if (item.error == 0) {
                    continue;
                }
                if (c == null) {
                    list.add(item);
                } else if (c.isTheSameCategory(item)) {
                    list.add(item);
                }
            }
            return list;
        }

        /**
         * Maps a category number to a title string and icon drawable. An unlisted category leaves
         * both at zero, which callers check before use.
         */
        public int[] getCategoryTitleAndIcon(DetailCategoryItem categoryItem) {
            int[] result = new int[2];
            switch (categoryItem.category) {
                case 6:
                    result[0] = Compat.isMiui() ?
                            R.string.trans_detail_category_userdata
                            : R.string.local_select_userapp;
                    result[1] = R.drawable.user_data_category;
                    break;
                case 2:
                    result[0] = R.string.trans_detail_category_wechat_qq;
                    result[1] = R.drawable.wechat_qq_category;
                    break;
                case 9:
                    result[0] = R.string.local_select_audio;
                    result[1] = R.drawable.audio_category;
                    break;
                case 10:
                    result[0] = R.string.local_select_video;
                    result[1] = R.drawable.video_category;
                    break;
                case 0:
                    result[0] = R.string.local_select_image;
                    result[1] = R.drawable.image_category;
                    break;
                case 3:
                    result[0] = R.string.trans_detail_category_audio_video_doc;
                    result[1] = R.drawable.audio_video_doc_category;
                    break;
                case 1:
                    result[0] = R.string.trans_detail_category_sysdata;
                    result[1] = R.drawable.sys_data_category;
                    break;
                case 8:
                    result[0] = R.string.trans_detail_category_files;
                    result[1] = R.drawable.sdcard_category;
                    break;
                case 11:
                    result[0] = R.string.local_select_doc;
                    result[1] = R.drawable.doc_category;
                    break;
                case 7:
                    result[0] = R.string.trans_detail_category_account;
                    result[1] = R.drawable.account_category;
                    break;
            }
            return result;
        }
    }

    /**
     * Records that the finish stage (11) was seen while the fragment was resumed; it is called
     * both from onResume and when the run ends, so either order is covered.
     */
    private void statUserViewFinishStateIfNeeded() {
        if (mBRWorkingStage == 11 && mStatIsResumed) {
            if (!sStatLastTimeViewedFinishState) {
                sStatLastTimeViewedFinishState = true;
            }
        }
    }

    /**
     * Not cancelable, so the user must pick a button, and both buttons finish the activity after
     * recording the choice.
     */
    private void showMarketCommentDialog(final Activity activity, final String marketPkgName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.trans_success_dialog_market_comment_title);
        builder.setPositiveButton(R.string.trans_success_dialog_button_market_favourable_comment,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppMarketUtils.toMarket(activity, marketPkgName,
                                "com.miui.backup.transfer");
                        MiStatHelper.recordMarketCommentDialogEventCount(
                                "market_comment_dialog_positive_click", marketPkgName);
                        activity.finish();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MiStatHelper.recordMarketCommentDialogEventCount(
                        "market_comment_dialog_negative_button_click", marketPkgName);
                activity.finish();
            }
        });
        builder.show();
        MiStatHelper.recordMarketCommentDialogEventCount("market_comment_dialog_show",
                marketPkgName);
    }

    /**
     * Cancelable: back only records a cancel and leaves the activity open; the survey button opens
     * the succeed survey, and the comment button opens the market and finishes.
     */
    private void showMarketCommentAndSurveyDialog(final Activity activity,
            final String marketPkgName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setMessage(R.string.trans_success_dialog_market_comment_and_survey_title);
        builder.setPositiveButton(R.string.trans_success_dialog_button_survey,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MiStatHelper.recordCountEvent("market_comment_and_survey_dialog_survey");
                        showSucceedSurveyDialog(activity);
                    }
                });
        builder.setNegativeButton(R.string.trans_success_dialog_button_market_comment,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppMarketUtils.toMarket(activity, marketPkgName,
                                "com.miui.backup.transfer");
                        MiStatHelper.recordCountEvent("market_comment_and_survey_dialog_comment");
                        activity.finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MiStatHelper.recordCountEvent("market_comment_and_survey_dialog_cancel");
            }
        });
        builder.show();
        MiStatHelper.recordCountEvent("market_comment_and_survey_dialog_show");
    }

    /**
     * Reads the persisted flag that a survey was already shown; false when it was never written.
     */
    private boolean isCanceledOrSucceed(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = sp.getBoolean(SP_KEY_IS_CANCELED_OR_SUCCEED, false);
        return result;
    }

    /**
     * apply() writes the flag in the background; the in-memory value is visible to the next read
     * at once.
     */
    private void setCanceledOrSucceed(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(SP_KEY_IS_CANCELED_OR_SUCCEED, true).apply();
    }

    /**
     * A receiver that has never seen a survey gets the survey, with a market-comment choice when a
     * market app is installed. Any other case gets the market-comment dialog only when a market
     * exists, and otherwise nothing.
     */
    private void showSucceedDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        String marketPkgName = AppMarketUtils.getMiMoverMarketPkgName(pm);
        boolean hasMarket = !TextUtils.isEmpty(marketPkgName)
                && Utils.isPkgExist(pm, marketPkgName);
        if (!isCanceledOrSucceed(activity) && mIsReceiver) {
            if (hasMarket) {
                showMarketCommentAndSurveyDialog(activity, marketPkgName);
            } else {
                showSucceedSurveyDialog(activity);
            }
        } else if (hasMarket) {
            showMarketCommentDialog(activity, marketPkgName);
        }
    }

    private void showCancelConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The prompt names restore or backup for flash-drive tasks and a general transfer cancel
        // otherwise.
        builder.setMessage(mIsFlashDriveTask ? (mIsReceiver ? R.string.abort_restore_confirm
                : R.string.abort_backup_confirm)
                        : R.string.trans_cancel_confirm);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The state is checked again on OK because the run may have ended while the dialog
                // was open. After asking the service to abort, the waiting dialog and the cancel
                // survey follow; only the sender records a cancel statistic.
                if (mState == STATE_WORKING) {
                    if (mBRService != null) {
                        try {
                            mBRService.abortBackupAndRestore();
                            // The dialog arms the abort timer only if the interrupt action is
                            // already 2; otherwise the timer starts on a later progress update.
                            showProgressDialog(true);
                            sLastStatCancelTime = SystemClock.elapsedRealtime();
                            showCancelSurveyDialog();
                            if (!mIsReceiver) {
                                MiStatHelper.recordTransCancelEvent(mBRWorkingStage);
                            }
                        } catch (RemoteException e) {
                            BackupLog.e(TAG, "RemoteException", e);
                        }
                    } else {
                        BackupLog.e(TAG, "aborted called, but mBRService is null");
                    }
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Shown only to a receiver in a non-flash-drive run that has never seen a survey. The resource
     * arrays must hold at least three titles, one key per title and exactly five rating hints, or
     * no dialog appears.
     */
    private void showCancelSurveyDialog() {
        final Activity activity = getActivity();
        if (mIsFlashDriveTask || !mIsReceiver || isCanceledOrSucceed(activity)) {
            return;
        }
        final String[] cancelSurveyKeys = getResources().getStringArray(
                R.array.mi_stat_cancel_survey_key);
        final String[] cancelSurveyTitles = getResources().getStringArray(
                R.array.trans_cancel_survey_title);
        final String[] surveyHints = getResources().getStringArray(
                R.array.trans_succeed_rating_hint);
        if (cancelSurveyTitles.length < 3
                || cancelSurveyTitles.length != cancelSurveyKeys.length
                || surveyHints.length != 5) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.trans_success_dialog_survey_title);
        // Assigned before the initRating calls, because those attach the field's current value to
        // each rating bar.
        mRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings 1 to 5 map to hint indexes 0 to 4; a rating of 0 gives -1 and shows
                // nothing, and 3.5 truncates to hint 2.
                int position = (int) rating - 1;
                if (position >= 0 && position < surveyHints.length) {
                    Toast.makeText(activity, surveyHints[position], Toast.LENGTH_SHORT).show();
                }
            }
        };
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_trans_succeed_user_survey, null);
        // The first question is always title 0; the other two use the indexes from
        // Utils.makeRandomNum with range 1 to length-1, or 1 and 2 when it returns null.
        int[] randomArray = Utils.makeRandomNum(1, cancelSurveyTitles.length - 1, 2);
        final RatingBar surveyOneRating = initRating(view, R.id.survey_one,
                cancelSurveyTitles, cancelSurveyKeys, 0);
        final RatingBar surveyTwoRating = initRating(view, R.id.survey_two,
                cancelSurveyTitles, cancelSurveyKeys, randomArray == null ? 1 : randomArray[0]);
        final RatingBar surveyThreeRating = initRating(view, R.id.survey_three,
                cancelSurveyTitles, cancelSurveyKeys, randomArray == null ? 2 : randomArray[1]);
        builder.setView(view);
        builder.setPositiveButton(R.string.trans_dialog_survey_finish, null);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MiStatHelper.recordCountEvent("cancel_survey_dialog_cancel");
                activity.finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // The positive button's listener is replaced after the dialog is shown, so a press with
        // any rating still zero shows a hint and keeps the dialog open instead of dismissing it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (surveyOneRating.getRating() == 0
                                        || surveyTwoRating.getRating() == 0
                                        || surveyThreeRating.getRating() == 0) {
                                    Toast.makeText(activity,
                                            R.string.trans_success_survey_hint, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyOneRating.getTag(R.id.ratingBar),
                                            surveyOneRating.getRating());
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyTwoRating.getTag(R.id.ratingBar),
                                            surveyTwoRating.getRating());
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyThreeRating.getTag(R.id.ratingBar),
                                            surveyThreeRating.getRating());
                                    MiStatHelper.recordCountEvent("cancel_survey_dialog_finish");
                                    activity.finish();
                                }
                            }
                        }
                );
            }
        });
        alertDialog.show();
        // The flag is saved as soon as the dialog is shown, so neither survey appears again even
        // if the user cancels.
        setCanceledOrSucceed(activity);
        MiStatHelper.recordCountEvent("cancel_survey_dialog_show");
    }

    /**
     * Same flow as the cancel survey, with the success titles and keys, opened from the succeed
     * dialog or the market-and-survey dialog.
     */
    private void showSucceedSurveyDialog(final Activity activity) {
        final String[] succeedSurveyTitles = getResources().getStringArray(
                R.array.trans_succeed_survey_title);
        final String[] succeedSurveyKeys = getResources().getStringArray(
                R.array.mi_stat_success_survey_key);
        final String[] surveyHints = getResources().getStringArray(
                R.array.trans_succeed_rating_hint);
        // The same array checks as the cancel survey; a mismatch returns without a dialog, which
        // leaves the activity open.
        if (succeedSurveyTitles.length < 3
                || succeedSurveyTitles.length != succeedSurveyKeys.length
                || surveyHints.length != 5) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.trans_success_dialog_survey_title);
        mRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int position = (int) rating - 1;
                if (position >= 0 && position < surveyHints.length) {
                    Toast.makeText(activity, surveyHints[position], Toast.LENGTH_SHORT).show();
                }
            }
        };
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_trans_succeed_user_survey, null);
        // Picks two more question indexes exactly as the cancel survey does.
        int[] randomArray = Utils.makeRandomNum(1, succeedSurveyTitles.length - 1, 2);
        final RatingBar surveyOneRating = initRating(view, R.id.survey_one,
                succeedSurveyTitles, succeedSurveyKeys, 0);
        final RatingBar surveyTwoRating = initRating(view, R.id.survey_two,
                succeedSurveyTitles, succeedSurveyKeys, randomArray == null ? 1 : randomArray[0]);
        final RatingBar surveyThreeRating = initRating(view, R.id.survey_three,
                succeedSurveyTitles, succeedSurveyKeys, randomArray == null ? 2 : randomArray[1]);
        builder.setView(view);
        builder.setPositiveButton(R.string.trans_dialog_survey_finish, null);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MiStatHelper.recordCountEvent("succeed_survey_dialog_cancel");
                activity.finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (surveyOneRating.getRating() == 0
                                        || surveyTwoRating.getRating() == 0
                                        || surveyThreeRating.getRating() == 0) {
                                    Toast.makeText(activity,
                                            R.string.trans_success_survey_hint, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyOneRating.getTag(R.id.ratingBar),
                                            surveyOneRating.getRating());
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyTwoRating.getTag(R.id.ratingBar),
                                            surveyTwoRating.getRating());
                                    MiStatHelper.recordRatingEventCount(
                                            (String) surveyThreeRating.getTag(R.id.ratingBar),
                                            surveyThreeRating.getRating());
                                    MiStatHelper.recordCountEvent("succeed_survey_dialog_finish");
                                    activity.finish();
                                }
                            }
                        }
                );
            }
        });
        alertDialog.show();
        // Marks the surveys as shown so the succeed dialog later offers the market comment only.
        setCanceledOrSucceed(activity);
        MiStatHelper.recordCountEvent("succeed_survey_dialog_show");
    }

    /**
     * Fills one survey row: the title at index, the statistics key stored as the bar's tag under
     * R.id.ratingBar for the finish handler, and the shared rating listener.
     */
    private RatingBar initRating(View rootView, int id, String[] titles, String[] keys, int index) {
        View surveyViewSub = rootView.findViewById(id);
        final TextView txTitle = (TextView) surveyViewSub.findViewById(R.id.txt_rating);
        txTitle.setText(titles[index]);
        RatingBar ratingBar = (RatingBar) surveyViewSub.findViewById(R.id.ratingBar);
        ratingBar.setTag(R.id.ratingBar, keys[index]);
        ratingBar.setOnRatingBarChangeListener(mRatingBarChangeListener);
        return ratingBar;
    }

    private void unbindBRService() {
        // Unregistering, unbinding and clearing mBRService happen under one lock. A second call
        // finds the binding released and does not unbind again. unbindService throws for a
        // connection that is not bound.
        synchronized (mUnbindSyncer) {
            BackupLog.v(TAG, "unBindBRService mBRService = " + mBRService);
            if (mBRService != null) {
                try {
                    mBRService.unregisterBRListener(mBRServiceListener);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "RemoteException", e);
                }
                mBRService = null;
            }
            Activity activity = getActivity();
            // mIsBound is cleared before unbinding so a second call does not unbind again. With no
            // activity, the binding is left in place and mIsBound stays set.
            if (mIsBound && activity != null) {
                mIsBound = false;
                activity.unbindService(mBRServiceConnection);
            }
            mHasInited = false;
        }
    }

    /**
     * Sizes the header for the status bar: background height and title margin each add the status
     * bar height to a dimension resource, so a 60 px bar plus a 400 px dimension gives 460 px.
     */
    private void adapterStatusBar() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int statusBarHeight = Utils.getStatusBarHeight(activity);
        final int bgHeight = statusBarHeight
                + activity.getResources().getDimensionPixelSize(
                        R.dimen.trans_bg_height_without_status_bar);
        final int topMargin = statusBarHeight
                + activity.getResources().getDimensionPixelSize(R.dimen.trans_content_margin_top);

        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bgHeight);
        mLytTransBg.setLayoutParams(bgParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = topMargin;
        mTxtTransTitle.setLayoutParams(titleParams);
    }

    /** start and bind BRService to do background transfer */
    private void bindBRService() {
        // Only starts a binding when no service is connected. startService comes first so the
        // service keeps running after this fragment unbinds.
        if (mBRService == null) {
            mState = STATE_BINDING;
            Context context = getActivity();
            Intent intent = new Intent(context, BRService.class);
            // Started explicitly as well as bound, so the service is not ended by the unbind in
            // updateNotWorkingState.
            context.startService(intent);
            mIsBound = context.bindService(intent, mBRServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Only flash-drive tasks change the header: title, device icons and the hidden pause and
     * reconnect buttons. A phone-to-phone transfer keeps the layout's defaults.
     */
    private void updateUI() {
        BackupLog.d(TAG, "updateUI: mIsReceiver:" + mIsReceiver + " mIsFlashDriveTask:"
                + mIsFlashDriveTask);
        if (mIsFlashDriveTask) {
            mImgTwoStar.setVisibility(View.GONE);
            mTxtTransTitle.setText(mIsReceiver ? R.string.flash_drive_restore_btn
                    : R.string.flash_drive_backup_btn);
            mImgOldDevice.setImageResource(mIsReceiver ? R.drawable.send_flash_drive
                    : R.drawable.send_phone);
            mImgNewDevice.setImageResource(mIsReceiver ? R.drawable.recv_phone
                    : R.drawable.recv_flash_drive);
            mBtnPause.setVisibility(View.GONE);
            mBtnReconnect.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the finish text from the total size, the time spent when known, and a failure count
     * that makes the text open the failed-items page.
     */
    private void updateDescriptionWhenFinish(String timeString) {
        int failedCount = mAdapter.getFailedItems(null).size();
        // With failures, a space joins size and time and the failure count gets its own line;
        // without failures, the time goes on the next line.
        String description = BackupUtils.getKMFormat(mTotalSize) + (failedCount > 0 ? " " : "\n")
                + (TextUtils.isEmpty(timeString) ? ""
                : getString(R.string.trans_time_spent, timeString, timeString));
        if (failedCount > 0) {
            description += "\n"
                    + getActivity()
                            .getResources()
                            .getQuantityString(R.plurals.trans_failed_summary, failedCount,
                                    failedCount);
            mTxtDescript.setClickable(true);
            mTxtDescript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFailedDetailsPage(null);
                }
            });
        }
        mTxtDescript.setText(description);
    }

    /**
     * Refreshes the remaining time and the total size while the stage is a working stage, then
     * re-posts itself after DELAY_UPDATE_REMIN_TIME. Removing pending copies first keeps a single
     * refresh chain however often updateProgress calls it.
     */
    private void updateReminingTime() {
        if (mBRService == null) {
            return;
        }
        if (BRService.isWorkingStage(mBRWorkingStage)) {
            long remaintime = 0;
            try {
                remaintime = mBRService.getTransinRemainingTime();
                mTotalSize = mBRService.getTransingTotalSize();
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
            String description = getString(mIsReceiver ? R.string.trans_restoring
                    : R.string.trans_backingup);
            // A zero or negative remaining time, or a failed remote call, leaves the plain
            // restoring/backing-up text.
            if (remaintime > 0) {
                String ts = Utils.getTimeString(getActivity(), remaintime);
                description = getString(mIsReceiver ? R.string.trans_receiver_time_remained
                        : R.string.trans_sender_time_remained, ts, ts);
            }
            // The header text changes only once items are loaded, so the waiting texts set by
            // updateProgress stay until then.
            if (!mAdapter.mBRItems.isEmpty()) {
                mTxtDescript.setText(description);
                mTransIconLayout.setContentDescription(mTxtDescript.getText());
            }
            mHandler.removeMessages(MSG_UPDATE_REMAINING_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMAINING_TIME,
                    DELAY_UPDATE_REMIN_TIME);
        }
    }

    private void updateNotWorkingState(String timeString) {
        // not working now, don't need to listen to service state anymore
        unbindBRService();
        // The service has already been unbound on the line above, so no further callbacks reach
        // this fragment after the end state.
        mAnimDrawable.stop();
        mBtnReconnect.setVisibility(View.GONE);
        mBtnPause.setVisibility(View.GONE);
        switch (mBRWorkingStage) {
            // Stage 11 is the finished layout; stages 10 and 12 switch to the alert colours and
            // show the service's error string; any other stage changes only the arrows and buttons
            // above.
            case 11:
                mBtnCancel.setText(R.string.button_finish);
                mBtnCancel.setBackgroundResource(R.drawable.btn_bg_success);
                mImgOldDevice.setVisibility(View.GONE);
                mImgTransArrows.setVisibility(View.GONE);
                mImgTwoStar.setVisibility(View.GONE);
                int imagnewres = R.drawable.icon_trans_new_finish;
                if (mIsFlashDriveTask) {
                    imagnewres = mIsReceiver ? R.drawable.recv_finish_phone
                            : R.drawable.recv_finish_flash_drive;
                    mTxtDescript.setText(mIsReceiver ? R.string.notif_restore_complete_title
                            : R.string.notif_backup_complete_title);
                } else {
                    updateDescriptionWhenFinish(timeString);
                }
                mImgNewDevice.setImageResource(imagnewres);
                mTransIconLayout.setContentDescription(mTxtDescript.getText());
                // For phone transfers the succeed dialog is armed only with zero failures, an
                // attached activity and no survey shown yet. The sender records success with the
                // failure count, or a failure event when every item failed.
                if (!mIsFlashDriveTask) {
                    int failedCount = mAdapter.getFailedItems(null).size();
                    Activity activity = getActivity();
                    mShowSucceedDialog = (failedCount == 0 && activity != null && !isCanceledOrSucceed(getActivity()));
                    if (!mIsReceiver) {
                        if (failedCount != mAdapter.getBRItemsCount()) {
                            MiStatHelper.recordTransSucceedEvent(failedCount);
                        } else {
                            MiStatHelper.recordCountEvent("transfer_end_failed");
                        }
                    }
                }
                statUserViewFinishStateIfNeeded();
                break;
            case 10:
            case 12:
                mBtnCancel.setText(R.string.button_return);
                mImgTransArrows.setImageResource(R.drawable.trans_failed);
                mLytTransBg.setBackgroundResource(R.color.trans_alert_state_bg);
                int alertColor = getResources()
                        .getColor(R.color.trans_alert_state_text, null);
                mImgOldDevice.setColorFilter(alertColor);
                mImgTransArrows.setColorFilter(alertColor, PorterDuff.Mode.MULTIPLY);
                mImgNewDevice.setColorFilter(alertColor);
                mImgTwoStar.setColorFilter(alertColor);
                mTxtDescript.setTextColor(alertColor);
                showProgressDialog(false);
                // mState is END here, and the string id is used only when it is non-zero.
                int errRes = BRService.getErrStringRes(mState, mBRError);
                if (errRes != 0) {
                    mTxtDescript.setText(errRes);
                    mTxtWaitTrans.setText(errRes);
                    mTransIconLayout.setContentDescription(mTxtDescript.getText());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Showing resets the abort timer and reuses an open dialog; hiding also cancels the timer, so
     * a closed dialog can never force-close the service.
     */
    private void showProgressDialog(boolean show) {
        if (show) {
            resetAbortTimer();
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setCancelable(false);
                // The title is chosen when the dialog is built: interrupt action 2 shows
                // cancelling, anything else pausing.
                mProgressDialog.setTitle(mBRUserInterruptAction == 2 ?
                        R.string.trans_cancelling : R.string.trans_pausing);
            }
            mProgressDialog.show();
        } else {
            mHandler.removeMessages(MSG_ABORT_TIME_OUT);
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
        }
    }

    /**
     * The timeout applies only while the interrupt action is 2; pausing never forces a close.
     */
    private void resetAbortTimer() {
        if (mBRUserInterruptAction == 2) {
            mHandler.removeMessages(MSG_ABORT_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_ABORT_TIME_OUT, ABORT_TIME_OUT);
        }
    }

    /**
     * Redraws the header for the current working stage; a non-working stage returns, because
     * updateNotWorkingState handles it.
     */
    private void updateProgress() {
        if (!BRService.isWorkingStage(mBRWorkingStage)) {
            return;
        }
        // Flash-drive tasks skip the stage styling and keep the layout that updateUI set.
        if (!mIsFlashDriveTask) {
            if (mBRWorkingStage != 6 && mBRWorkingStage != 7) {
                // From stage 5 on, pause replaces reconnect. The parent is re-laid out because the
                // two buttons share it.
                if (mBRWorkingStage >= 5 && mBtnPause.getVisibility() != View.VISIBLE) {
                    mBtnReconnect.setVisibility(View.GONE);
                    mBtnPause.setVisibility(View.VISIBLE);
                    mBtnReconnect.getParent().requestLayout();
                }
                mImgTransArrows.setImageDrawable(mAnimDrawable);
                mAnimDrawable.start();
                mLytTransBg.setBackgroundResource(R.color.trans_normal_state_bg);
                int normalColor = getResources()
                        .getColor(R.color.trans_normal_state_text, null);
                mImgOldDevice.setColorFilter(normalColor);
                mImgTransArrows.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
                mImgNewDevice.setColorFilter(normalColor);
                mImgTwoStar.setColorFilter(normalColor);
                mTxtDescript.setTextColor(normalColor);
                updateReminingTime();
            } else {
                // Stage 6 shows pause with an auto-reconnect text; stage 7 shows reconnect with a
                // wait text. Both stop the arrows and use alert colours.
                if (mBRWorkingStage == 6) {
                    if (mBtnPause.getVisibility() != View.VISIBLE) {
                        mBtnReconnect.setVisibility(View.GONE);
                        mBtnPause.setVisibility(View.VISIBLE);
                        mBtnPause.getParent().requestLayout();
                    }
                    mTxtDescript.setText(R.string.trans_device_auto_reconnecting);
                } else {
                    if (mBtnReconnect.getVisibility() != View.VISIBLE) {
                        mBtnPause.setVisibility(View.GONE);
                        mBtnReconnect.setVisibility(View.VISIBLE);
                        mBtnReconnect.getParent().requestLayout();
                    }
                    mTxtDescript.setText(R.string.trans_device_wait_for_reconnecting);
                }
                mAnimDrawable.stop();
                mLytTransBg.setBackgroundResource(R.color.trans_alert_state_bg);
                int alertColor = getResources()
                        .getColor(R.color.trans_alert_state_text, null);
                mImgOldDevice.setColorFilter(alertColor);
                mImgTransArrows.setColorFilter(alertColor, PorterDuff.Mode.MULTIPLY);
                mImgNewDevice.setColorFilter(alertColor);
                mImgTwoStar.setColorFilter(alertColor);
                mTxtDescript.setTextColor(alertColor);
                mImgTransArrows.setImageResource(R.drawable.trans_failed);
                // The remaining-time chain stops while reconnecting; the normal branch restarts it
                // through updateReminingTime.
                mHandler.removeMessages(MSG_UPDATE_REMAINING_TIME);
            }
        }
        // Interrupt actions 1 and 2 keep the waiting dialog up; any other value closes it and
        // cancels the abort timer.
        if (mBRUserInterruptAction == 2
                || mBRUserInterruptAction == 1) {
            showProgressDialog(true);
        } else {
            showProgressDialog(false);
        }

        // Stage 1 shows a waiting text and hides the list. Later stages show the list once items
        // exist, or the no-items texts until then.
        if (mBRWorkingStage == 1) {
            mTxtDescript.setText(R.string.state_waiting);
            mTxtWaitTrans.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.GONE);
        } else if (!mAdapter.mBRItems.isEmpty()) {
            if (mIsFlashDriveTask) {
                mTxtDescript.setText(mIsReceiver ? R.string.trans_restoring
                        : R.string.trans_backingup);
            }
            mTxtWaitTrans.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mTxtDescript.setText(mIsReceiver ? R.string.trans_restoring_no_items
                    : R.string.trans_backingup_no_items);
            mTxtWaitTrans.setText(mIsReceiver ? R.string.trans_wait_trans_data
                    : R.string.trans_backingup_no_items);
            mTxtWaitTrans.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        // The icon area's accessibility text follows whatever the header text now says.
        mTransIconLayout.setContentDescription(mTxtDescript.getText());
    }

    /**
     * Binds every view field, the button listener and the adapter. It must run before any handler
     * message or adapter callback, since those use the fields without null checks.
     */
    protected void initUI(View rootView) {
        mLytTransBg = (LinearLayout)rootView.findViewById(R.id.lyt_trans_bg);
        mTxtTransTitle = (TextView)rootView.findViewById(R.id.txt_trans_title);
        mTransIconLayout = rootView.findViewById(R.id.lyt_trans_icon);
        mImgOldDevice = (ImageView)rootView.findViewById(R.id.img_old_device);
        mImgTransArrows = (ImageView)rootView.findViewById(R.id.img_trans_arrows);
        mImgNewDevice = (ImageView)rootView.findViewById(R.id.img_new_device);
        mImgTwoStar = (ImageView)rootView.findViewById(R.id.img_two_star);
        mTxtDescript = (TextView)rootView.findViewById(R.id.txt_descript);
        mListView = (ListView)rootView.findViewById(R.id.lst_detail_list);
        mTxtWaitTrans = (TextView)rootView.findViewById(R.id.txt_wait_trans);
        mBtnCancel = (Button)rootView.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(mBtnClickListener);
        mBtnReconnect = (Button) rootView.findViewById(R.id.btn_reconnect);
        mBtnReconnect.setOnClickListener(mBtnClickListener);
        mBtnPause = (Button) rootView.findViewById(R.id.btn_pause);
        mBtnPause.setOnClickListener(mBtnClickListener);

        // The arrows start animating at once; updateProgress and updateNotWorkingState later stop
        // or restart the animation by stage.
        mAnimDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.arrows_animation);
        mImgTransArrows.setImageDrawable(mAnimDrawable);
        mAnimDrawable.start();
        adapterStatusBar();

        mAdapter = new DetailProgressAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates the whole screen layout with no parent; onViewCreated then binds it.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.trans_fragment, null);
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        // Binding comes after initUI so the adapter and views exist when the first callbacks
        // arrive.
        bindBRService();
    }

    /**
     * Applies the theme, takes the initial receiver flag from the arguments, and clears the static
     * statistics flags left by an earlier instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRA_START_AS_HOST)) {
            mIsReceiver = args.getBoolean(EXTRA_START_AS_HOST);
        }

        if (sLastStatCancelTime > 0) {
            sLastStatCancelTime = 0;
        }
        if (sStatLastTimeViewedFinishState) {
            sStatLastTimeViewedFinishState = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackupLog.v(TAG, "onDestroy");
        // The abort timer is removed so it cannot force-close the service after this fragment is
        // gone; other pending messages are dropped by the handler's activity check.
        mHandler.removeMessages(MSG_ABORT_TIME_OUT);
        unbindBRService();
    }

    /**
     * Outside WORKING, back also opens the USB home screen for flash-drive tasks or the transfer
     * main screen otherwise. It always returns false.
     */
    public boolean onBackPressed() {
        if (mState != STATE_WORKING) {
            Intent intent = mIsFlashDriveTask ? new Intent(getActivity(), UsbHomeActivity.class)
                    : new Intent(getActivity(), TransMainActivity.class);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Marks the fragment resumed and records the finish view if the run already ended.
     */
    @Override
    public void onResume() {
        super.onResume();
        mStatIsResumed = true;
        statUserViewFinishStateIfNeeded();
    }

    /**
     * Clears the resumed flag, which also makes canHandcanHandleleRemoteDisconnected return false.
     */
    @Override
    public void onPause() {
        super.onPause();
        mStatIsResumed = false;
    }
}
