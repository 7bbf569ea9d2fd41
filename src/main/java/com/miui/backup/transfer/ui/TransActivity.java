/*
 * Shows a backup/restore transfer as it runs, with one progress row per data category. onCreate
 * starts and binds BRService, and onServiceConnected registers mBRServiceListener. The listener's
 * callbacks may arrive off the main thread, so each one posts its work through runOnUiThread or
 * mHandler. That work updates the BRItem array and per-category sums held by
 * DetailProgressAdapter, then sends MSG_UPDATE_PROGRESS to refresh the header text and list
 * visibility. When onServiceStateChange reports a stage that BRService.isWorkingStage rejects,
 * mState becomes STATE_END, the end screen is posted with the used time, and the activity unbinds.
 * The cancel button then finishes the activity instead of asking to abort.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.BRItem;
import com.miui.backup.transfer.service.BRService;
import com.miui.backup.transfer.service.IBRService;
import com.miui.backup.transfer.service.IBRServiceListener;

import java.io.File;
import java.util.ArrayList;

import mi.miui.widget.CircleProgressView;

public class TransActivity extends Activity {
    private static final String TAG = "Backup:TransActivity";

    /**
     * The boolean under this key seeds mIsReceiver in onCreate. onServiceConnected later
     * overwrites it with whether the service's getState() returns 4.
     */
    public static final String EXTRA_START_AS_HOST = "extra_start_as_host";
    public static final String EXTRA_TRANS_ITEMS = "extra_trans_items";

    /**
     * updateReminingTime reschedules itself at this 5000 ms interval. The loop lasts as long as
     * the service is bound and the stage counts as working.
     */
    private static final int DELAY_UPDATE_REMIN_TIME = 5 * 1000;
    /**
     * Callbacks that arrive within this many milliseconds of mLastFreshTime are dropped. For
     * example, if one is accepted at t=1000, a call at t=1010 (10 ≤ 16) is ignored and a call at
     * t=1017 is accepted.
     */
    private static final long FRESH_INTERVAL = 16;

    // 0 - nothing started yet
    // 2 - binding to BRService
    // 3 - BRService is working
    // 4 - BRService has finished working, wait to close activity
    private static final int STATE_IDLE = 0;
    private static final int STATE_BINDING = 2;
    private static final int STATE_WORKING = 3;
    private static final int STATE_END = 4;

    /**
     * Written by onCreate, bindBRService, onServiceConnected and onServiceStateChange.
     * onBackPressed, the cancel button and the abort confirmation read it to decide what to do.
     */
    private int mState;
    /**
     * Holds the latest stage from onServiceStateChange. updateReminingTime uses it as a guard, and
     * updateNotWorkingState switches on it to pick the end screen.
     */
    private int mBRWorkingStage;
    /**
     * Holds the latest state from onServiceStateChange. Within this class it is only compared and
     * stored.
     */
    private int mBRState;
    /**
     * Holds the latest error from onServiceStateChange. On a stage 4 or 6 end screen it chooses
     * the message: 3, 2, or anything else.
     */
    private int mBRError;
    /**
     * Selects the receiver or sender version of every status string, and lets the receiver alone
     * show restore-finished and waiting texts.
     */
    private boolean mIsReceiver;
    private Button mBtnCancel;
    private LinearLayout mLytTransBg;
    private ImageView mImgOldDevice;
    private ImageView mImgTransArrows;
    private ImageView mImgNewDevice;
    private ImageView mImgTwoStar;
    private TextView mTxtDescript;
    private ListView mListView;
    private TextView mTxtWaitTrans;
    /**
     * The arrow animation is started in initUI and stopped only by updateNotWorkingState.
     */
    private AnimationDrawable mAnimDrawable;
    private DetailProgressAdapter mAdapter;
    /**
     * Null until onServiceConnected and again after unbindBRService. Every remote call site checks
     * it first.
     */
    private IBRService mBRService;
    /**
     * Created on first show and discarded on hide, so each later show builds a new dialog.
     */
    private AlertDialog mCancelProgressDialog;
    /**
     * A single timestamp shared by the three throttled callbacks. A progress update can therefore
     * suppress an item change that arrives right after it, and the reverse.
     */
    private long mLastFreshTime;
    /**
     * Records whether bindService succeeded, so that unbindService runs only for a real binding
     * and only once.
     */
    private boolean mIsBound;

    private static final int MSG_UPDATE_PROGRESS = 3;
    private static final int MSG_UPDATE_REMAINING_TIME = 4;
    private static final int MSG_UPDATE_WORKING_END = 5;
    /**
     * Created with the activity, so it runs on the main thread. This lets binder-thread callbacks
     * such as onServiceStateChange hand UI changes over to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MSG_UPDATE_REMAINING_TIME:
                    updateReminingTime();
                    break;
                case MSG_UPDATE_WORKING_END:
                    // The elapsed-time text that onServiceStateChange formats before it unbinds.
                    String timeString = (String) msg.obj;
                    updateNotWorkingState(timeString);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = STATE_IDLE;
        // Must come before setContentView below, because Android rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // Without the extra, mIsReceiver stays false until the service connects.
        if (intent != null && intent.hasExtra(EXTRA_START_AS_HOST)) {
            mIsReceiver = intent.getBooleanExtra(EXTRA_START_AS_HOST, false);
        }

        setContentView(R.layout.trans_fragment);
        // ServiceConnection callbacks are delivered on the main thread after onCreate returns.
        // Because of that, initUI has created mAdapter before any listener callback can touch it.
        bindBRService();
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindBRService may already have run from onServiceStateChange. The service was also
        // started with startService, so it keeps running after this unbind.
        unbindBRService();
    }

    @Override
    public void onBackPressed() {
        // Outside STATE_WORKING, going back reopens TransMainActivity. While working, back only
        // finishes this screen, and onDestroy unbinds without aborting the service.
        if (mState != STATE_WORKING) {
            Intent intent = new Intent(this, TransMainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    protected void initUI() {
        mLytTransBg = (LinearLayout) findViewById(R.id.lyt_trans_bg);
        mImgOldDevice = (ImageView) findViewById(R.id.img_old_device);
        mImgTransArrows = (ImageView) findViewById(R.id.img_trans_arrows);
        mImgNewDevice = (ImageView) findViewById(R.id.img_new_device);
        mImgTwoStar = (ImageView) findViewById(R.id.img_two_star);
        mTxtDescript = (TextView) findViewById(R.id.txt_descript);
        mListView = (ListView) findViewById(R.id.lst_detail_list);
        mTxtWaitTrans = (TextView) findViewById(R.id.txt_wait_trans);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(mCancelClickListener);

        // The arrows start animating right away, before the service has reported anything.
        mAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.arrows_animation);
        mImgTransArrows.setBackground(mAnimDrawable);
        mAnimDrawable.start();
        // The adapter starts with no items, so getCount returns 0 until initBRItems loads a
        // non-empty array.
        mAdapter = new DetailProgressAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void updateReminingTime() {
        // Returning here without reposting MSG_UPDATE_REMAINING_TIME is what ends the 5-second
        // refresh chain once work stops.
        if (mBRService == null || !BRService.isWorkingStage(mBRWorkingStage)) {
            return;
        }

        long reminTime = 0;
        try {
            // If the call fails, reminTime stays 0 and the generic restoring or backing-up text is
            // shown.
            reminTime = mBRService.getTransinRemainingTime();
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException", e);
        }
        String infoStr = getString(mIsReceiver ? R.string.trans_restoring
                : R.string.trans_backingup);
        // Any nonzero value is formatted once and passed for both format arguments of the
        // remaining-time string.
        if (reminTime != 0) {
            String timeStr = Utils.getTimeString(this, reminTime);
            infoStr = getString(mIsReceiver ? R.string.trans_receiver_time_remained
                    : R.string.trans_sender_time_remained, timeStr, timeStr);
        }
        // Before items load, updateProgress supplies the "no items" text instead, so this is
        // skipped.
        if (mAdapter.mBRItems != null)
            mTxtDescript.setText(infoStr);

        // updateProgress calls this method on every progress message. Removing first keeps at most
        // one pending refresh and pushes it 5 s past the latest call.
        mHandler.removeMessages(MSG_UPDATE_REMAINING_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_REMAINING_TIME, DELAY_UPDATE_REMIN_TIME);
    }

    private void updateNotWorkingState(String timeString) {
        // Each recognised stage sets its own button text and message: stage 3 shows the finished
        // layout, 4 or 6 the failure layout, and 10 the cancelling dialog. Any other stage leaves
        // the views as they were, apart from the stopped animation.
        mAnimDrawable.stop();
        switch (mBRWorkingStage) {
            case 3:
                mBtnCancel.setText(R.string.button_finish);
                mImgOldDevice.setVisibility(View.GONE);
                mImgTransArrows.setVisibility(View.GONE);
                mImgTwoStar.setVisibility(View.GONE);
                mImgNewDevice.setImageResource(R.drawable.icon_trans_new_finish);
                // Shows the summed mTotalSize from the adapter, followed by the elapsed time,
                // which fills both format arguments.
                mTxtDescript.setText(Utils.getKMFormat(mAdapter.mTotalSize)
                        + getString(R.string.trans_time_spent, timeString, timeString));
                break;
            case 4:
            case 6:
                mBtnCancel.setText(R.string.button_return);
                mImgTransArrows.setBackgroundResource(R.drawable.trans_failed);
                // Closes any "cancelling" dialog opened by showCancelConfirmDialog or by stage 10.
                showCancelProgressDialog(false);
                // For error 2, only the header changes; mTxtWaitTrans keeps its earlier text.
                if (mBRError == 3) {
                    mTxtDescript.setText(R.string.task_canceled_all_local);
                    mTxtWaitTrans.setText(R.string.task_canceled_all_local);
                } else if (mBRError == 2) {
                    mTxtDescript.setText(R.string.err_low_storage);
                } else {
                    mTxtDescript.setText(R.string.trans_device_disconnected);
                    mTxtWaitTrans.setText(R.string.trans_device_disconnected);
                }
                break;
            case 10:
                mBtnCancel.setText(R.string.button_return);
                showCancelProgressDialog(true);
                break;
            default:
                break;
        }
    }

    private void updateProgress() {
        // Also re-arms the 5-second remaining-time refresh.
        updateReminingTime();
        // The list replaces the waiting text only once initBRItems has filled mBRItems.
        if (mAdapter.mBRItems == null) {
            mTxtDescript
                    .setText(mIsReceiver ? R.string.trans_restoring_no_items
                            : R.string.trans_backingup_no_items);
            mTxtWaitTrans.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mTxtWaitTrans.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    // STATE_IDLE and STATE_BINDING fall through, so the button does nothing until
                    // the service connects.
                    switch (mState) {
                        case STATE_WORKING:
                            showCancelConfirmDialog();
                            break;
                        case STATE_END:
                            TransActivity.this.finish();
                            break;
                    }
                    break;
            }
        }
    };

    private ServiceConnection mBRServiceConnection = new ServiceConnection() {

        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "mBRServiceCOnnection onServiceConnected");
            mBRService = IBRService.Stub.asInterface(service);
            try {
                // The listener is registered first, so callbacks can start before the two fields
                // below are set.
                mBRService.registerBRListener(mBRServiceListener);
                mIsReceiver = mBRService.getState() == 4;
                // Reached only if both remote calls succeed. After a RemoteException, mState stays
                // STATE_BINDING and the cancel button remains inert.
                mState = STATE_WORKING;
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            // Only logged: mBRService keeps its old reference, and mIsBound stays true for
            // unbindBRService.
            Log.v(TAG, "mBRServiceCOnnection onServiceDisconnected");
        }
    };

    /**
     * Stub methods can run on binder threads. Each one therefore posts adapter changes with
     * runOnUiThread, and header changes go through mHandler.
     */
    private IBRServiceListener mBRServiceListener = new IBRServiceListener.Stub() {
        @Override
        public void onTransItemChange(String packageName, int feature, int state, int error,
                long bytesTrans, long bytesTotal) throws RemoteException {
            // Only state 5 reports are throttled, so any other state change is always applied even
            // when it follows a recent update.
            if (state == 5 && System.currentTimeMillis() - mLastFreshTime <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loads items lazily in case this callback comes before onTransItemsPrepared
                    // or before stage 2.
                    if (mAdapter != null && mAdapter.mBRItems == null) {
                        mAdapter.initBRItems();
                    }
                    if (mAdapter != null && mAdapter.mBRItems != null) {
                        mAdapter.updateItemState(packageName, feature, state, error, bytesTrans,
                                bytesTotal);
                        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                }
            });
        }

        @Override
        public void onProgressChange(final String packageName, final int feature,
                final long bytesWritten) throws RemoteException {
            if (System.currentTimeMillis() - mLastFreshTime <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A total of -1 tells updateBRProgress to keep the item's existing totalSize.
                    // A pType of 0 makes the row show a byte size.
                    mAdapter.updateBRProgress(packageName, feature, bytesWritten, -1, 0);
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            });
        }

        @Override
        public void onItemCustomProgressChange(final String packageName, final int feature,
                final int pType, final long current, final long total) throws RemoteException {
            if (System.currentTimeMillis() - mLastFreshTime <= FRESH_INTERVAL) {
                return;
            }
            mLastFreshTime = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the caller's total and pType. A pType of 1 later makes
                    // getProgressDescription show completedSize as an integer count.
                    mAdapter.updateBRProgress(packageName, feature, current, total, pType);
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            });
        }

        @Override
        public void onItemTaskStart(final String packageName, final int feature)
                throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Marks the item with state 2. updateBRState keeps mBRIndex on this item until
                    // a state 3 or 1 arrives.
                    mAdapter.updateBRState(packageName, feature, 2);
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            });
        }

        @Override
        public void onItemTaskEnd(final String packageName, final int feature)
                throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 1 ends the item's run. updateBRState then clears mBRIndex so the next
                    // item is looked up afresh.
                    mAdapter.updateBRState(packageName, feature, 1);
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            });
        }

        @Override
        public void onItemTaskPreload(final String packageName, final int feature)
                throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 4 makes a receiver's row show the waiting text in
                    // getProgressDescription.
                    mAdapter.updateBRState(packageName, feature, 4);
                    mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            });
        }

        @Override
        public void onItemTaskError(final String packageName, final int feature, final int error)
                throws RemoteException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 3 records the error and clears mBRIndex. No MSG_UPDATE_PROGRESS is
                    // sent, so the header waits for the next message.
                    mAdapter.updateBRState(packageName, feature, 3, error);
                }
            });
        }

        @Override
        public void onServiceStateChange(int state, int stage, int error) throws RemoteException {
            Log.v(TAG, "onServiceStateChange, state = " + state + " stage = " + stage
                    + " err = " + error);
            // After this block the three fields always hold the values from this call.
            if (state != mBRState || stage != mBRWorkingStage || mBRError != error) {
                mBRState = state;
                mBRWorkingStage = stage;
                mBRError = error;
            }
            if (BRService.isWorkingStage(mBRWorkingStage)) {
                // Stage 2 loads the item list, if it is not already loaded, on the main thread.
                if (mBRWorkingStage == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null)
                                mAdapter.initBRItems();
                        }
                    });
                }
                mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            } else {
                // From here on, the cancel button finishes the activity and back reopens
                // TransMainActivity.
                mState = STATE_END;
                long usedTime = 0;
                if (mBRService != null) {
                    try {
                        // Read before unbindBRService below, because unbinding sets mBRService to
                        // null; afterwards the elapsed time would read 0.
                        usedTime = mBRService.getTransingUsedTime();
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException", e);
                    }
                }

                String timeStr = Utils.getTimeString(TransActivity.this, usedTime);
                // The Message carries the formatted string to the main thread, where
                // updateNotWorkingState uses it.
                mHandler.obtainMessage(MSG_UPDATE_WORKING_END, timeStr).sendToTarget();

                unbindBRService();
            }
        }

        @Override
        public void onTransItemsPrepared() throws RemoteException {
            Log.v(TAG, "onTransItemsPrepared");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing if initBRItems already loaded the items.
                    if (mAdapter != null)
                        mAdapter.initBRItems();
                }
            });
        }

    };

    private void bindBRService() {
        // Skips rebinding when a service reference already exists.
        if (mBRService == null) {
            mState = STATE_BINDING;
            Intent intent = new Intent(this, BRService.class);
            // Starting the service as well as binding it keeps it alive after this activity
            // unbinds or is destroyed.
            startService(intent);
            mIsBound = bindService(intent, mBRServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Safe to call more than once: it is reached from onServiceStateChange and onDestroy, and the
     * null and bound checks skip the second call. The listener is unregistered before unbinding so no
     * callback targets this activity afterwards.
     */
    private void unbindBRService() {
        if (mBRService != null) {
            try {
                mBRService.unregisterBRListener(mBRServiceListener);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }

            // With the reference cleared, initBRItems, updateReminingTime and the abort
            // confirmation treat the service as gone.
            mBRService = null;
        }
        if (mIsBound) {
            mIsBound = false;
            unbindService(mBRServiceConnection);
        }
    }

    private void showCancelConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.trans_cancel_confirm);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mState is checked again because the transfer may have ended while the dialog was
                // open.
                if (mState == STATE_WORKING) {
                    if (mBRService != null) {
                        try {
                            mBRService.abortBackupAndRestore();
                            // The blocking dialog appears only after the abort call returns
                            // without an exception. The stage 4 or 6 path of updateNotWorkingState
                            // closes it.
                            showCancelProgressDialog(true);
                        } catch (RemoteException e) {
                            Log.e(TAG, "RemoteException", e);
                        }
                    } else {
                        Log.e(TAG, "aborted called, but mBRService is null");
                    }
                }

            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void showCancelProgressDialog(boolean isShow) {
        if (isShow) {
            if (mCancelProgressDialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(this);
                // Not cancelable, so the user cannot dismiss it while the abort is in progress.
                progressDialog.setCancelable(false);
                progressDialog.setTitle(R.string.trans_cancelling);
                mCancelProgressDialog = progressDialog;
            }
            mCancelProgressDialog.show();
        } else {
            if (mCancelProgressDialog != null) {
                // Dropping the reference makes the next show build a fresh dialog.
                mCancelProgressDialog.cancel();
                mCancelProgressDialog = null;
            }
        }
    }

    /**
     * Summarises one list row, covering every BRItem of a single type. completedSize and totalSize
     * start as sums of the items' transing sizes and are then adjusted by the deltas in
     * updateItemState. lastBRItem is the last item of that type in array order. Only updates for
     * that item change itemTransState and itemBRState.
     */
    private class DetailCategoryItem {
        private int type;
        private BRItem lastBRItem;
        private long completedSize;
        private long totalSize;
        private int itemTransState;
        private int itemBRState;
    }

    /**
     * Owns the transfer data shown in the list. mBRItems is loaded once from the service, and
     * mCategoryItems holds one row per type that is present. Two cursors, mTransingIndex and
     * mBRIndex, cache which item the current callbacks refer to, so most updates skip a linear
     * search.
     */
    private class DetailProgressAdapter extends BaseAdapter {
        /**
         * The CATEGORY_* values are compared with BRItem.type. Items of any other type count
         * toward mTotalSize and mTotalCompleted but get no row.
         */
        private static final int CATEGORY_SYS = 1;
        private static final int CATEGORY_USER = 2;
        private static final int CATEGORY_ACCOUNT = 3;
        private static final int CATEGORY_FILES = 4;
        private static final int CATEGORY_IMAGE = 5;
        private static final int CATEGORY_AUDIO = 6;
        private static final int CATEGORY_VIDEO = 7;
        private static final int CATEGORY_DOC = 8;

        private LayoutInflater mLaytouInflater;
        /**
         * Assigned only from a non-empty service result and never replaced afterwards. Whenever it
         * is non-null, mCategoryItems is non-null too.
         */
        private BRItem[] mBRItems;
        private ArrayList<DetailCategoryItem> mCategoryItems;
        private long mTotalSize = 0;
        private long mTotalCompleted = 0;
        /**
         * Index of the item named by the latest onTransItemChange, or -1. It is reset when that
         * item reaches state 6. While it is set, updateBRProgress and updateBRState do not refresh
         * category rows.
         */
        private int mTransingIndex = -1;
        /**
         * Index of the item receiving start, end, preload, error and progress callbacks, or -1.
         * updateBRState resets it after state 3 or 1.
         */
        private int mBRIndex = -1;

        public DetailProgressAdapter() {
            mLaytouInflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        private void initBRItems() {
            // A null or empty result leaves mBRItems null, so a later callback tries again.
            if (mBRItems == null && mBRService != null) {
                BRItem[] items = null;
                try {
                    items = mBRService.getBRItems();
                    if (items != null && items.length != 0) {
                        mBRItems = items;
                        // The rows are built before notifyDataSetChanged, so the list reads the
                        // new count.
                        initDetails();
                        this.notifyDataSetChanged();
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException", e);
                }
            }
        }

        @Override
        public int getCount() {
            return mCategoryItems == null ? 0 : mCategoryItems.size();
        }

        @Override
        public BRItem getItem(int position) {
            return mBRItems == null || position < 0 || position >= mBRItems.length ? null
                    : mBRItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New views are inflated once and their children cached in a ViewHolder tag. Recycled
            // views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.mLaytouInflater.inflate(R.layout.trans_detail_category_item,
                        parent, false);
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
                holder.txtCategory = (TextView) convertView.findViewById(R.id.txt_category_title);
                holder.txtProgressDescript = (TextView) convertView.findViewById(R.id.txt_item_descript);
                holder.imgItemFinish = (ImageView) convertView.findViewById(R.id.img_item_finish);
                holder.cpvProgress = (CircleProgressView) convertView.findViewById(R.id.cpv_item_progress);
                holder.cpvProgress.setBackgroundResource(R.drawable.circle_progress_background);
                holder.cpvProgress.setProgressResource(R.drawable.circle_progress_foreground);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DetailCategoryItem item = mCategoryItems.get(position);
            // Storing the type lets updateCategoryItem find this row later without rebinding the
            // whole list.
            holder.categoryType = item.type;
            switch (item.type) {
                case CATEGORY_SYS:
                    holder.txtCategory.setText(R.string.trans_detail_category_sysdata);
                    holder.imageIcon.setBackgroundResource(R.drawable.sys_data_category);
                    break;
                case CATEGORY_USER:
                    holder.txtCategory.setText(R.string.trans_detail_category_userdata);
                    holder.imageIcon.setBackgroundResource(R.drawable.user_data_category);
                    break;
                case CATEGORY_ACCOUNT:
                    holder.txtCategory.setText(R.string.trans_detail_category_account);
                    holder.imageIcon.setBackgroundResource(R.drawable.account_category);
                    break;
                case CATEGORY_FILES:
                    holder.txtCategory.setText(R.string.trans_detail_category_files);
                    holder.imageIcon.setBackgroundResource(R.drawable.sdcard_category);
                    break;
                case CATEGORY_IMAGE:
                    holder.txtCategory.setText(R.string.local_select_image);
                    holder.imageIcon.setBackgroundResource(R.drawable.image_category);
                    break;
                case CATEGORY_AUDIO:
                    holder.txtCategory.setText(R.string.local_select_audio);
                    holder.imageIcon.setBackgroundResource(R.drawable.audio_category);
                    break;
                case CATEGORY_VIDEO:
                    holder.txtCategory.setText(R.string.local_select_video);
                    holder.imageIcon.setBackgroundResource(R.drawable.video_category);
                    break;
                case CATEGORY_DOC:
                    holder.txtCategory.setText(R.string.local_select_doc);
                    holder.imageIcon.setBackgroundResource(R.drawable.doc_category);
                    break;
            }

            updateCategoryItemUI(holder, item);
            return convertView;
        }

        private void updateCategoryItem(DetailCategoryItem item) {
            // Only rows currently attached to the ListView are scanned. A row that is scrolled off
            // is redrawn by getView when it returns. The first row with a matching type is
            // updated.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                Object t = mListView.getChildAt(i).getTag();
                if (t != null && t instanceof ViewHolder) {
                    ViewHolder h = (ViewHolder) t;
                    if (h.categoryType == item.type) {
                        updateCategoryItemUI(h, item);
                        return;
                    }
                }
            }
        }

        private void updateBRProgress(String packageName, int feature, long current, long total, int pType) {
            // The cached index is reused without checking packageName. A lookup happens only when
            // the cache is missing or out of range.
            if (mBRItems == null || mBRIndex < 0 || mBRIndex >= mBRItems.length) {
                mBRIndex = findTransingItem(packageName, feature);
            }

            if (mBRItems == null || mBRIndex < 0 || mBRIndex >= mBRItems.length) {
                return;
            }

            BRItem brItem = mBRItems[mBRIndex];
            brItem.completedSize = current;
            brItem.progType = pType;
            // -1 comes from onProgressChange and means keep the existing total.
            if (total != -1) {
                brItem.totalSize = total;
            }
            // refresh the category only while no item is being transferred
            if (mTransingIndex == -1) {
                DetailCategoryItem categoryItem = getItemByType(brItem.type);
                if (categoryItem != null) {
                    updateCategoryItem(categoryItem);
                }
            }
        }


        private void updateBRState(String packageName, int feature, int state) {
            updateBRState(packageName, feature, state, 0);
        }

        private void updateBRState(String packageName, int feature, int state, int error) {
            // The index is looked up only when unset, so it stays on the same item until a state 3
            // or 1 clears it below.
            if (mBRIndex == -1) {
                mBRIndex = findTransingItem(packageName, feature);
            }

            if (mBRItems == null || mBRIndex < 0 || mBRIndex >= mBRItems.length) {
                return;
            }

            BRItem brItem = mBRItems[mBRIndex];
            brItem.state = state;
            brItem.error = error;

            // refresh the category only while no item is being transferred
            if (mTransingIndex == -1) {
                DetailCategoryItem categoryItem = getItemByType(brItem.type);
                if (categoryItem != null) {
                    // lastBRItem is non-null here, because a row exists only for a type with at
                    // least one item. Only the row's last item changes its itemBRState.
                    if (categoryItem.lastBRItem.packageName.equals(packageName)
                            && categoryItem.lastBRItem.feature == feature) {
                        categoryItem.itemBRState = state;
                    }
                    updateCategoryItem(categoryItem);
                }
            }
            // update mBRIndex
            if(state == 3 || state == 1)
                mBRIndex = -1;
        }

        private void updateCategoryItemUI(ViewHolder h, DetailCategoryItem item) {
            // The percentage is computed in long before the cast. For example, 512 of 2048 gives
            // 25. A total of 0 shows 0 rather than dividing by zero.
            int progress = item.totalSize == 0 ? 0
                    : (int) ((item.completedSize * 100) / item.totalSize);
            h.cpvProgress.setProgress(progress);
            // The finished icon replaces the circle when the row's last item reports transfer
            // state 6 or the summed progress reaches 100.
            if (item.itemTransState == 6 || progress == 100) {
                h.cpvProgress.setVisibility(View.GONE);
                h.imgItemFinish.setVisibility(View.VISIBLE);
                if (!mIsReceiver) {
                    h.txtProgressDescript.setText(R.string.trans_sending_completed);
                } else {
                    h.txtProgressDescript.setText(R.string.trans_receiving_completed);
                }
            } else {
                // The last item's BR state 3 or 1 shows the restore-finished text for a receiver.
                // A sender keeps whatever text the row already had.
                if (item.itemBRState == 3 || item.itemBRState == 1) {
                    if (mIsReceiver) {
                        h.txtProgressDescript.setText(R.string.task_restore_finished_local);
                    }
                } else {
                    String des = getProgressDescription(item.type);
                    if (!TextUtils.isEmpty(des)) {
                        h.txtProgressDescript.setText(des);
                    } else {
                        // When no description applies, the row falls back to the category's total
                        // size.
                        h.txtProgressDescript.setText(Utils.getKMFormat(item.totalSize));
                    }
                }
            }
        }

        private DetailCategoryItem getItemByType(int type) {
            // Relies on mCategoryItems being non-null. Every caller reaches this only after
            // mBRItems, and so the row list, exists.
            for (DetailCategoryItem categoryItem : mCategoryItems) {
                if (categoryItem.type == type) {
                    return categoryItem;
                }
            }
            return null;
        }

        public String getProgressDescription(int type) {
            String progressDes = null;

            // A transfer in progress takes priority and ignores the type argument. Only the second
            // branch requires the item's type to match the row.
            if (mTransingIndex >= 0 && mTransingIndex < mBRItems.length) {
                BRItem item = mBRItems[mTransingIndex];
                // The "files_for_backup" item has no name to show, so only its transferred size is
                // used.
                if ("files_for_backup".equals(item.packageName)) {
                    String fileSizeStr = Utils.getKMFormat(item.transingCompletedSize);
                    progressDes = getString(mIsReceiver ? R.string.trans_progress_subdescript_transingsd_receiver
                            : R.string.trans_progress_subdescript_transingsd_sender, fileSizeStr);
                } else {
                    String appName = getItemName(item);
                    String fileSizeStr = Utils.getKMFormat(item.transingCompletedSize);
                    progressDes = getString(mIsReceiver ? R.string.trans_progress_subdescript_transing_receiver
                            : R.string.trans_progress_subdescript_transing_sender, appName, fileSizeStr);
                }
            } else if (mBRIndex >= 0 && mBRIndex < mBRItems.length) {
                BRItem item = mBRItems[mBRIndex];
                // "files_for_backup" is excluded here, so that item gets no per-app text. The
                // method returns null, and the caller shows the total size.
                if (item.type == type && !"files_for_backup".equals(item.packageName)) {
                    String appName = getItemName(item);
                    // A receiver shows the waiting text while the item is in preload state 4.
                    if (mIsReceiver && item.state == 4) {
                        progressDes = getString(R.string.trans_progress_subdescript_waiting, appName);
                    } else {
                        String fileSizeStr;
                        // For progType 1, completedSize is a count shown through custom_progress
                        // rather than a byte size.
                        if (item.progType == 1) {
                            fileSizeStr = getString(R.string.custom_progress, (int)item.completedSize);
                        } else {
                            fileSizeStr = Utils.getKMFormat(item.completedSize);
                        }
                        progressDes = getString(mIsReceiver ? R.string.trans_progress_subdescript_br_receiver
                                : R.string.trans_progress_subdescript_br_sender, appName, fileSizeStr);
                    }
                }
            }
            return progressDes;
        }

        private String getItemName(BRItem item) {
            // Tries the feature name first, then the app name. If both are null, the name is
            // derived from the backup file's name.
            String result = Utils.getFeatureName(TransActivity.this, item.packageName, item.feature);
            if (result == null) {
                result = Utils.getAppName(TransActivity.this, item.packageName);
            }
            if (result == null) {
                result = Utils.resolveBakFileName(new File(item.bakFilePath).getName());
            }
            return result;
        }

        private void initDetails() {
            // Makes one pass over mBRItems to sum transing sizes and counts per type, remembering
            // the last item of each type. mTotalSize and mTotalCompleted are rebuilt from zero.
            long sysTotalSize = 0, sysCompletedSize = 0;
            long userTotalSize = 0, userCompletedSize = 0;
            long accountTotalSize = 0, accountCompletedSize = 0;
            long filesTotalSize = 0, filesCompletedSize = 0;
            long imageTotalSize = 0, imageCompletedSize = 0;
            long audioTotalSize = 0, audioCompletedSize = 0;
            long videoTotalSize = 0, videoCompletedSize = 0;
            long docTotalSize = 0, docCompletedSize = 0;
            mTotalSize = 0;
            mTotalCompleted = 0;

            int sysCount = 0;
            int userCount = 0;
            int accountCount = 0;
            int filesCount = 0;
            int imageCount = 0;
            int audioCount = 0;
            int videoCount = 0;
            int docCount = 0;

            BRItem lastSysBRItem = null;
            BRItem lastUserBRItem = null;
            BRItem lastAccountBRItem = null;
            BRItem lastFilesBRItem = null;
            BRItem lastImageBRItem = null;
            BRItem lastAudioBRItem = null;
            BRItem lastVideoBRItem = null;
            BRItem lastDocBRItem = null;

            if (mBRItems != null) {
                for (BRItem item : mBRItems) {
                    switch (item.type) {
                        case CATEGORY_SYS:
                            sysTotalSize += item.transingTotalSize;
                            sysCompletedSize += item.transingCompletedSize;
                            sysCount++;
                            lastSysBRItem = item;
                            break;
                        case CATEGORY_USER:
                            userTotalSize += item.transingTotalSize;
                            userCompletedSize += item.transingCompletedSize;
                            userCount++;
                            lastUserBRItem = item;
                            break;
                        case CATEGORY_ACCOUNT:
                            accountTotalSize += item.transingTotalSize;
                            accountCompletedSize += item.transingCompletedSize;
                            accountCount++;
                            lastAccountBRItem = item;
                            break;
                        case CATEGORY_FILES:
                            filesTotalSize += item.transingTotalSize;
                            filesCompletedSize += item.transingCompletedSize;
                            filesCount++;
                            lastFilesBRItem = item;
                            break;
                        case CATEGORY_IMAGE:
                            imageTotalSize += item.transingTotalSize;
                            imageCompletedSize += item.transingCompletedSize;
                            imageCount++;
                            lastImageBRItem = item;
                            break;
                        case CATEGORY_AUDIO:
                            audioTotalSize += item.transingTotalSize;
                            audioCompletedSize += item.transingCompletedSize;
                            audioCount++;
                            lastAudioBRItem = item;
                            break;
                        case CATEGORY_VIDEO:
                            videoTotalSize += item.transingTotalSize;
                            videoCompletedSize += item.transingCompletedSize;
                            videoCount++;
                            lastVideoBRItem = item;
                            break;
                        case CATEGORY_DOC:
                            docTotalSize += item.transingTotalSize;
                            docCompletedSize += item.transingCompletedSize;
                            docCount++;
                            lastDocBRItem = item;
                            break;
                    }
                    // Every item adds to the totals, including types outside 1–8 that get no row.
                    mTotalSize += item.transingTotalSize;
                    mTotalCompleted += item.transingCompletedSize;
                }
                // Rows are added in a fixed order (sys, user, account, files, image, audio, video,
                // doc), and only for types with at least one item. Example: items of types 2, 2
                // and 5 with totals 100, 300 and 50 give two rows, user at 400 and image at 50,
                // with mTotalSize 450.
                mCategoryItems = new ArrayList<DetailCategoryItem>();

                if (sysCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_SYS;
                    item.completedSize = sysCompletedSize;
                    item.totalSize = sysTotalSize;
                    item.lastBRItem = lastSysBRItem;
                    mCategoryItems.add(item);
                }

                if (userCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_USER;
                    item.completedSize = userCompletedSize;
                    item.totalSize = userTotalSize;
                    item.lastBRItem = lastUserBRItem;
                    mCategoryItems.add(item);
                }

                if (accountCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_ACCOUNT;
                    item.completedSize = accountCompletedSize;
                    item.totalSize = accountTotalSize;
                    item.lastBRItem = lastAccountBRItem;
                    mCategoryItems.add(item);
                }

                if (filesCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_FILES;
                    item.completedSize = filesCompletedSize;
                    item.totalSize = filesTotalSize;
                    item.lastBRItem = lastFilesBRItem;
                    mCategoryItems.add(item);
                }

                if (imageCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_IMAGE;
                    item.completedSize = imageCompletedSize;
                    item.totalSize = imageTotalSize;
                    item.lastBRItem = lastImageBRItem;
                    mCategoryItems.add(item);
                }

                if (audioCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_AUDIO;
                    item.completedSize = audioCompletedSize;
                    item.totalSize = audioTotalSize;
                    item.lastBRItem = lastAudioBRItem;
                    mCategoryItems.add(item);
                }

                if (videoCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_VIDEO;
                    item.completedSize = videoCompletedSize;
                    item.totalSize = videoTotalSize;
                    item.lastBRItem = lastVideoBRItem;
                    mCategoryItems.add(item);
                }

                if (docCount != 0) {
                    DetailCategoryItem item = new DetailCategoryItem();
                    item.type = CATEGORY_DOC;
                    item.completedSize = docCompletedSize;
                    item.totalSize = docTotalSize;
                    item.lastBRItem = lastDocBRItem;
                    mCategoryItems.add(item);
                }
            } else {
                // With no items, getCount returns 0 and the list stays empty.
                mCategoryItems = null;
            }
        }

        private int findTransingItem(String packageName, int feature) {
            if (mBRItems != null) {
                for (int i = 0; i < mBRItems.length; i++) {
                    BRItem brItem = mBRItems[i];
                    // Returns the first item matching both packageName and feature. packageName
                    // must not be null because it is dereferenced. -1 means no match.
                    if (packageName.equals(brItem.packageName) && feature == brItem.feature) {
                        return i;
                    }
                }
            }
            return -1;
        }

        private void updateItemState(String packageName, int feature, int state, int error,
                long completedSize, long totalSize) {
            // The cached index is kept only while it still names the same package and feature;
            // otherwise it is searched again. The caller guarantees that mBRItems is non-null.
            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.length) {
                mTransingIndex = findTransingItem(packageName, feature);
            } else {
                BRItem brItem = mBRItems[mTransingIndex];
                if(!packageName.equals(brItem.packageName)
                        || feature != brItem.feature) {
                    mTransingIndex = findTransingItem(packageName, feature);
                }
            }

            if (mTransingIndex < 0 || mTransingIndex >= mBRItems.length) {
                return;
            }

            BRItem brItem = mBRItems[mTransingIndex];
            // Only the change since the last report is added to the row and global sums, so
            // nothing needs re-summing. For example, if the stored completed size is 200 and the
            // report says 500, 300 is added.
            long diffCompletedSize = completedSize - brItem.transingCompletedSize;
            long diffTotalSize = totalSize - brItem.transingTotalSize;
            mTotalCompleted += diffCompletedSize;
            mTotalSize += diffTotalSize;

            DetailCategoryItem item = null;
            switch (brItem.type) {
                case CATEGORY_SYS:
                    item = getItemByType(CATEGORY_SYS);
                    break;
                case CATEGORY_USER:
                    item = getItemByType(CATEGORY_USER);
                    break;
                case CATEGORY_ACCOUNT:
                    item = getItemByType(CATEGORY_ACCOUNT);
                    break;
                case CATEGORY_FILES:
                    item = getItemByType(CATEGORY_FILES);
                    break;
                case CATEGORY_IMAGE:
                    item = getItemByType(CATEGORY_IMAGE);
                    break;
                case CATEGORY_AUDIO:
                    item = getItemByType(CATEGORY_AUDIO);
                    break;
                case CATEGORY_VIDEO:
                    item = getItemByType(CATEGORY_VIDEO);
                    break;
                case CATEGORY_DOC:
                    item = getItemByType(CATEGORY_DOC);
                    break;
                default:
                    break;
            }

            // The item's fields are overwritten only after the deltas above have read the old
            // values. Doing it earlier would make every delta 0.
            brItem.state = state;
            brItem.error = error;
            brItem.transingCompletedSize = completedSize;
            brItem.transingTotalSize = totalSize;
            if (item != null) {
                item.completedSize += diffCompletedSize;
                item.totalSize += diffTotalSize;
                // Only the row's last item changes its itemTransState, which updateCategoryItemUI
                // checks for state 6.
                if (item.lastBRItem.packageName.equals(packageName) && item.lastBRItem.feature == feature)
                    item.itemTransState = brItem.state;
                updateCategoryItem(item);
            }
            // Releasing the index when the item reaches state 6 lets updateBRProgress and
            // updateBRState refresh rows again.
            if (brItem.state == 6) {
                mTransingIndex = -1;
            }
        }
    }

    /**
     * Cached child views of one list row. categoryType ties the row to its DetailCategoryItem for
     * updateCategoryItem.
     */
    private class ViewHolder {
        private ImageView imageIcon;
        private TextView txtCategory;
        private TextView txtProgressDescript;
        private ImageView imgItemFinish;
        private CircleProgressView cpvProgress;
        private int categoryType;
    }
}
