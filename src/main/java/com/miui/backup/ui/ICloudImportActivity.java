/*
 * Runs the screen that imports cloud data through ICloudMoverService. Unless the intent carries
 * "finish_items", it starts and binds the service and registers a listener whose progress and
 * stage callbacks are posted to the UI thread. onWorkingStageChanged records each new stage and
 * rebuilds the list adapter through initAdapterIfNeeded. It then sets the header text, colors,
 * icons and buttons for that stage, and onClick acts on the stage the screen is showing. With
 * "finish_items" present, the service is skipped and the screen opens at stage 11, reading items
 * and elapsed time from the intent. When the stage stops counting as working, the listener is
 * unregistered and the binding released.
 */
package com.miui.backup.ui;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.backup.BackupLog;
import com.miui.backup.BackupUtils;
import com.miui.backup.PermissionUtil;
import com.miui.backup.R;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.service.DataItem;
import com.miui.backup.service.ICloudMover;
import com.miui.backup.service.ICloudMoverListener;
import com.miui.backup.service.ICloudMoverService;
import com.miui.support.app.Activity;
import com.miui.support.app.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One OnClickListener serves both the action and cancel buttons; onClick tells them apart by
 * identity.
 */
public class ICloudImportActivity extends Activity
        implements
        View.OnClickListener {

    private static final String TAG = "ICloudImportActivity";

    private View mImportStateLayout;
    /*import state icon*/
    private View mImportStateIconLayout;
    /*import size layout*/
    private View mImportSizeLayout;
    private TextView mImportSizeNumber;
    private TextView mImportSizeUnit;
    private ListView mListView;
    private TextView mDescription;
    private Button mActionButton;
    private Button mCancelButton;
    private View mImportTip;
    private View mImgOldDevice;
    private View mImgNewDevice;
    private ImageView mImgTransArrows;
    private View mImgTwoStar;
    private ProgressDialog mCancellingDialog;
    private AnimationDrawable mAnimDrawable;

    /**
     * True between onResume and onPause; the cancelling dialog is only created while this is true,
     * so a backgrounded screen never opens it.
     */
    private boolean mIsResume;
    private ICloudMover mICloudMover;
    /**
     * Last stage applied to the UI, 0 until the first change. Both the binder listener and
     * onWorkingStageChanged compare against it to drop repeated stage reports.
     */
    private int mWorkingStage;
    private int mResultCode;
    private ImportAdapterBase mCurrentAdapter;
    /**
     * Cleared before items are fetched and set only after they are in the adapter, so a failed
     * fetch makes the next initAdapterIfNeeded call build the adapter again.
     */
    private boolean mAdapterItemsLoaded;
    /**
     * Guards unbindService(mConnection) so the binding is released at most once, whether by a
     * final stage or by onDestroy.
     */
    private boolean mBound;
    /**
     * Items checked at stage 8, kept here so that saveData can send them later, after the calendar
     * permission result arrives.
     */
    private List<DataItem> mDataItems;

    private static final long UPDATE_REMAINING_TIME_INTERVAL = 1000l;
    private static final int MSG_UPDATE_REMAINING_TIME = 0;
    /**
     * A Handler built without a Looper takes the looper of the thread that creates the activity,
     * so handleMessage runs on the main thread.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_REMAINING_TIME:
                    updateRemainingTime();
                    break;
                default:
                    break;
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into the AIDL proxy. The listener is registered at
            // once so stage and progress events start flowing. If registering throws, the proxy is
            // still kept but no callbacks arrive.
            mICloudMover = ICloudMover.Stub.asInterface(service);
            try {
                mICloudMover.registerDownloadListener(mICloudMoverListner);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to setDownloadListener", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the null checks in initAdapterIfNeeded and
            // setDescriptionWhenSavingDone fall back to intent extras.
            mICloudMover = null;
        }
    };

    /**
     * These callbacks arrive on binder threads, so every UI change is posted with runOnUiThread.
     */
    private ICloudMoverListener mICloudMoverListner = new ICloudMoverListener.Stub() {
        @Override
        public void onImportProgressChanged(final DataItem item) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A progress event can come before any stage change has built an adapter, so
                    // the adapter is created first. updateItem then copies the item into the row
                    // with the same type.
                    initAdapterIfNeeded();
                    if (mCurrentAdapter != null) {
                        mCurrentAdapter.updateItem(item);
                    }
                    updateImportSize();
                }
            });
        }

        @Override
        public void onWorkingStageChanged(final int workingStage, final int resultCode) {
            // Filters repeats on the binder thread; the UI-thread method checks again, because the
            // stage may have changed before the posted runnable runs.
            if (mWorkingStage != workingStage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ICloudImportActivity.this.onWorkingStageChanged(workingStage, resultCode);
                    }
                });
            }
        }
    };

    /**
     * Request code 4096, used only for the calendar permission asked before saving.
     */
    private static final int REQUEST_CODE_PERMISSION_FOR_RESTORE = 1 << 12;

    /**
     * Held weakly so this static field does not keep a destroyed activity in memory.
     */
    private static WeakReference<Activity> sOldRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icloud_import_activity);
        initUi();
        ArrayList<DataItem> dataItems = getIntent()
                .getParcelableArrayListExtra("finish_items");
        // With no "finish_items" extra, the screen follows a live transfer. Otherwise it only
        // shows a result that has already finished.
        if (dataItems == null) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(),
                    "com.miui.backup.service.ICloudMoverService");
            // Started as well as bound, so the service outlives this screen while it works.
            startService(intent);
            bindService(intent, mConnection, BIND_AUTO_CREATE);
            mBound = true;
        } else {
            int resultCode = getIntent().getIntExtra("result_code", 0);
            // Jumps straight to the finished display. mICloudMover is null here, so the adapter
            // reads "finish_items" and the description reads "saving_used_time" from the intent.
            onWorkingStageChanged(11, resultCode);
        }
        // only one instance of this activity is kept alive
        Activity oldActivity = sOldRef == null ? null : sOldRef.get();
        if (oldActivity != null) {
            oldActivity.finish();
        }
        sOldRef = new WeakReference<Activity>(this);
    }

    /**
     * Grows the header by the status bar height and pushes the back view down by the same amount.
     * For example, dimensions of 200 px and 40 px with a 60 px status bar give a 260 px header and
     * a 100 px top margin.
     */
    private void adapterStatusBar(final View back) {
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int stateLayoutHeight = getResources().getDimensionPixelSize(
                R.dimen.icloud_import_state_height_without_status_bar)
                + statusBarHeight;
        int contentTop = getResources().getDimensionPixelSize(
                R.dimen.icloud_import_state_content_margin_top) + statusBarHeight;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, stateLayoutHeight);

        mImportStateLayout.setLayoutParams(lp);
        // The cast requires the back view to sit inside a LinearLayout; the new margin only
        // applies once setLayoutParams is called.
        LinearLayout.LayoutParams backLP = (LinearLayout.LayoutParams)back.getLayoutParams();
        backLP.topMargin = contentTop;
        back.setLayoutParams(backLP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        BackupLog.i(TAG, "onRequestPermissionsResult requestCode=" + requestCode + ", counts="
                + permissions.length + ":" + grantResults.length);
        // Other request codes are ignored. A grant sends the selection stored in mDataItems by
        // onClick; a denial only shows a toast, and the stage stays at 8.
        if (requestCode == REQUEST_CODE_PERMISSION_FOR_RESTORE) {
            if (PermissionUtil.checkGrantResult(grantResults)) {
                saveData();
            } else {
                Toast.makeText(this, R.string.error_permissions,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unbinds when the service has not connected yet.
        unbindService();
    }

    /**
     * Runs from the LoadDataAdapter check-state callback, so mCurrentAdapter is a LoadDataAdapter
     * here. The comparison is strict, so equal free and needed space counts as short. For example,
     * 500 MB free against 800 MB checked shows a shortfall of 300 MB formatted by getKMFormat and
     * disables the action button.
     */
    private void ensureStorageSpace() {
        long leftSpace = SysUtils.getAvailableStorageSpace();
        long totalSpace = ((LoadDataAdapter) mCurrentAdapter).getCheckedItemsTotalSize();

        if (leftSpace > totalSpace) {
            mImportStateLayout.setBackgroundColor(getResources().getColor(R.color.trans_normal_state_bg));
            // When space is enough, the description returns to the text that onWorkingStageChanged
            // set for stages 6 and 8.
            mDescription.setText(mWorkingStage == 6
                    ? R.string.loading_data : R.string.icloud_need_sync);
            mActionButton.setEnabled(true);
        } else {
            mImportStateLayout.setBackgroundColor(getResources().getColor(R.color.trans_alert_state_bg));
            long delta = totalSpace - leftSpace;
            String amount = BackupUtils.getKMFormat(delta);
            mDescription.setText(getString(R.string.saving_data_space_low, amount));
            mActionButton.setEnabled(false);
        }
        // The icon's content description follows the description text, so accessibility services
        // read the same message.
        mImportStateIconLayout.setContentDescription(mDescription.getText());
    }

    private int getErrorMessage() {
        if (mWorkingStage == 13) {
            return R.string.task_canceled_all_local;
        }
        return R.string.err_unknown;
    }

    /**
     * Chooses the adapter by stage: a LoadDataAdapter for 6–8, which needs the service, and a
     * SaveDataAdapter for 9–11, which falls back to intent extras. A new adapter is built only
     * when the type differs or the last build failed to read its items, so repeated calls keep
     * the existing items. Other stages leave the adapter as it is.
     */
    private void initAdapterIfNeeded() {
        // A single catch covers the remote calls in both branches. After a failure, the new, empty
        // adapter stays in place with mAdapterItemsLoaded false.
        try {
            if (mICloudMover != null
                    && (mWorkingStage == 6
                    || mWorkingStage == 7
                    || mWorkingStage == 8)) {
                // An adapter of the right type is kept only if its items loaded; otherwise a new
                // one replaces it and the checked state is lost.
                if (!(mCurrentAdapter instanceof LoadDataAdapter) || !mAdapterItemsLoaded) {
                    mAdapterItemsLoaded = false;
                    mCurrentAdapter = new LoadDataAdapter(this, mListView, new LoadDataAdapter.OnCheckStateChanged() {
                        @Override
                        public void onCheckStateChanged() {
                            updateImportSize();
                            ensureStorageSpace();
                        }
                    });
                    List<DataItem> items = mICloudMover.getAvailableItems();
                    mCurrentAdapter.setDataItems(items);
                    mListView.setAdapter(mCurrentAdapter);
                    mAdapterItemsLoaded = true;
                }
            } else if (mWorkingStage == 9
                    || mWorkingStage == 10
                    || mWorkingStage == 11) {
                if (!(mCurrentAdapter instanceof SaveDataAdapter) || !mAdapterItemsLoaded) {
                    mAdapterItemsLoaded = false;
                    mCurrentAdapter = new SaveDataAdapter(this, mListView);
                    List<DataItem> items = null;
                    // Without a service connection, for example when opened with "finish_items",
                    // the saved items come from the intent.
                    if (mICloudMover == null) {
                        items = getIntent().getParcelableArrayListExtra("finish_items");
                    } else {
                        items = mICloudMover.getSavingItems();
                    }
                    mCurrentAdapter.setDataItems(items);
                    mListView.setAdapter(mCurrentAdapter);
                    mAdapterItemsLoaded = true;
                }
            }
        } catch (RemoteException e) {
            BackupLog.e(TAG, "failed to getWorkingStage", e);
        }
    }

    /**
     * Looks up the views, loads the arrow animation, attaches the footer tip and wires the back
     * button. adapterStatusBar must run after mImportStateLayout has been found.
     */
    private void initUi() {

        mImportStateLayout = findViewById(R.id.import_state);
        /*import state icon*/
        mImportStateIconLayout = findViewById(R.id.import_state_icon);
        /*import size layout*/
        mImportSizeLayout = findViewById(R.id.import_size);

        mImgOldDevice = (ImageView) findViewById(R.id.img_old_device);
        mImgNewDevice = (ImageView) findViewById(R.id.img_new_device);
        mImgTransArrows = (ImageView) findViewById(R.id.img_trans_arrows);
        mImgTwoStar = (ImageView) findViewById(R.id.img_two_star);
        mDescription = (TextView) findViewById(R.id.description);
        mImportSizeNumber = (TextView) findViewById(R.id.number);
        mImportSizeUnit = (TextView) findViewById(R.id.unit);
        mListView = (ListView) findViewById(R.id.icloud_data_list);

        // One AnimationDrawable is shared across stages: stage 9 starts it, and stages 10, 11 and
        // 13 stop it.
        mAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.arrows_animation);

        mActionButton = (Button) findViewById(R.id.action);
        mCancelButton = (Button) findViewById(R.id.cancel);

        mActionButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The footer is attached here, before initAdapterIfNeeded ever calls setAdapter on the
        // list.
        mImportTip = View.inflate(this, R.layout.icloud_import_list_footer, null);
        mListView.addFooterView(mImportTip);
        View back = findViewById(R.id.back);
        ((TitleBackView) back).init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.string.import_data_from_icloud);
        adapterStatusBar(back);
    }

    /**
     * Applies a stage once. It records the stage and result code, builds the matching adapter,
     * clears any pending time-update message and sets the UI for that stage. Finally it releases
     * the service if the stage no longer counts as working.
     */
    private void onWorkingStageChanged(int newStage, int resultCode) {
        BackupLog.i(TAG,
                String.format("onWorkingStageChanged, mWorkingStage:%d, newStage:%d, resultCode:%d",
                        mWorkingStage, newStage, resultCode));
        if (mWorkingStage == newStage) {
            return;
        }
        mWorkingStage = newStage;
        mResultCode = resultCode;

        // Must run before the switch: stage 11 casts mCurrentAdapter to SaveDataAdapter, and
        // updateImportSize casts it to LoadDataAdapter.
        initAdapterIfNeeded();
        mMainHandler.removeMessages(MSG_UPDATE_REMAINING_TIME);

        int bgColor = getResources().getColor(R.color.trans_normal_state_bg);
        int errBgColor = getResources().getColor(R.color.trans_alert_state_bg);
        switch (mWorkingStage) {
            case 5:
                // Loading is requested only for result code 1, which falls through to the stage-6
                // display. Any other code closes the screen.
                if (mResultCode == 1) {
                    try {
                        // A RemoteException finishes the activity but still falls through to the
                        // stage-6 display below.
                        mICloudMover.loadData();
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "failed to loadData!", e);
                        finish();
                    }
                } else {
                    BackupLog.e(TAG, "wrong status!");
                    finish();
                    break;
                }
                // fall through: show the loading state
            case 6:
                mDescription.setText(R.string.loading_data);
                // Resource id 0 leaves the action label unchanged. Here the action button is
                // hidden and only cancel stays.
                updateButton(0, false, true);
                mImportStateLayout.setBackgroundColor(bgColor);
                mImportStateIconLayout.setVisibility(View.GONE);
                mImportSizeLayout.setVisibility(View.VISIBLE);
                updateImportSize();
                break;
            // Items are ready for selection: the import button appears and the footer tip becomes
            // visible.
            case 8:
                mDescription.setText(R.string.icloud_need_sync);
                updateButton(R.string.button_import, true, true);
                mImportStateLayout.setBackgroundColor(bgColor);
                mImportStateIconLayout.setVisibility(View.GONE);
                mImportSizeLayout.setVisibility(View.VISIBLE);
                mImportTip.setVisibility(View.VISIBLE);
                updateImportSize();
                break;
            // Stages 7 and 10 both ask for Wi-Fi. Stage 10, after saving began, shows the failed
            // icon; stage 7 keeps the size panel instead.
            case 7:
            case 10:
                mDescription.setText(R.string.connect_wifi_tip);
                updateButton(R.string.connect_wifi, true, true);
                mImportStateLayout.setBackgroundColor(errBgColor);
                if (newStage == 10) {
                    mImportStateIconLayout.setVisibility(View.VISIBLE);
                    mImportSizeLayout.setVisibility(View.GONE);
                    mImportTip.setVisibility(View.GONE);
                    mImgTransArrows.setImageResource(R.drawable.trans_failed);
                    mAnimDrawable.stop();
                } else {
                    mImportStateIconLayout.setVisibility(View.GONE);
                    mImportSizeLayout.setVisibility(View.VISIBLE);
                    updateImportSize();
                }
                break;
            // Saving is in progress: the arrows play the animation, and the size panel and tip are
            // hidden.
            case 9:
                updateRemainingTime();
                updateButton(0, false, true);
                mImportStateLayout.setBackgroundColor(bgColor);
                mImportStateIconLayout.setVisibility(View.VISIBLE);
                mImportSizeLayout.setVisibility(View.GONE);
                mImportTip.setVisibility(View.GONE);
                mImgTransArrows.setImageDrawable(mAnimDrawable);
                mAnimDrawable.start();
                break;
            // The outcome comes from SaveDataAdapter.isAllDownloaded. Full success shows Finish on
            // a normal background and hides the old-device image, the arrows and cancel. A partial
            // result shows Import again on the alert background with the failed icon and keeps
            // cancel.
            case 11:
                SaveDataAdapter adapter = ((SaveDataAdapter) mCurrentAdapter);
                boolean isAllDownloaded = adapter.isAllDownloaded();
                setDescriptionWhenSavingDone(isAllDownloaded);

                updateButton(isAllDownloaded ? R.string.button_finish : R.string.import_again, true, !isAllDownloaded);
                mImportStateLayout.setBackgroundColor(isAllDownloaded ? bgColor : errBgColor);
                mImportStateIconLayout.setVisibility(View.VISIBLE);
                mImportSizeLayout.setVisibility(View.GONE);
                mImportTip.setVisibility(View.GONE);
                mImgOldDevice.setVisibility(isAllDownloaded ? View.GONE : View.VISIBLE);

                mImgTransArrows.setVisibility(isAllDownloaded ? View.GONE : View.VISIBLE);
                mAnimDrawable.stop();
                if (!isAllDownloaded) {
                    mImgTransArrows.setImageResource(R.drawable.trans_failed);
                }
                // Closes any cancelling dialog left over from stage 12.
                showCancellingDialog(false);
                break;
            case 13:
                mDescription.setText(getErrorMessage());
                updateButton(R.string.button_return, true, false);
                mImgTransArrows.setImageResource(R.drawable.trans_failed);
                mAnimDrawable.stop();
                mImportStateLayout.setBackgroundColor(getResources().getColor(R.color.trans_alert_state_bg));
                showCancellingDialog(false);
                break;
            // Only the progress dialog changes here; it stays up until stage 11 or 13 dismisses
            // it.
            case 12:
                showCancellingDialog(true);
                break;

            default:
        }
        mImportStateIconLayout.setContentDescription(mDescription.getText());
        // For example, a screen opened from extras has mBound false and a null mICloudMover, so
        // this call changes nothing.
        if (!ICloudMoverService.isWorkingStage(mWorkingStage)) {
            unbindService();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel first asks for confirmation. At stage 11 it just closes the screen; otherwise it
        // asks the service to cancel, and the outcome comes back as a stage change.
        if (v == mCancelButton) {
            TipsDialog.create(this,
                    getString(R.string.cancel_moving_dialog_title),
                    getString(R.string.cancel_moving_dialog_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mWorkingStage == 11) {
                                finish();
                            } else {
                                try {
                                    mICloudMover.cancel();
                                } catch (RemoteException e) {
                                    BackupLog.e(TAG, "failed to cancel", e);
                                }
                            }
                        }
                    }).show();
        } else {
            // The action button's meaning depends on the stage: open Wi-Fi settings, start the
            // import, leave after a result, or leave after cancelling.
            if (mWorkingStage == 7
                    || mWorkingStage == 10) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } else if (mWorkingStage == 8) {
                if (mDataItems != null) {
                    mDataItems.clear();
                }
                mDataItems = ((LoadDataAdapter) mCurrentAdapter).getCheckedItems();
                // An empty selection stops here with a toast, so saveData is never sent an empty
                // list.
                if (mDataItems.size() == 0) {
                    Toast.makeText(this, R.string.select_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // type 3 is calendar data, which needs the calendar permission
                if (((LoadDataAdapter) mCurrentAdapter).isItemSelect(3) &&
                        !PermissionUtil.checkSelfPermission(ICloudImportActivity.this,
                                PermissionUtil.PERMISSION_CALENDAR)) {
                    PermissionUtil.requestPermissions(ICloudImportActivity.this,
                            PermissionUtil.PERMISSION_CALENDAR, REQUEST_CODE_PERMISSION_FOR_RESTORE);
                } else {
                    saveData();
                }
            } else if (mWorkingStage == 11) {
                // After a partial import, the login screen is opened so the user can start again;
                // both outcomes then close this screen.
                if (mCurrentAdapter instanceof SaveDataAdapter) {
                    boolean isAllDownload = ((SaveDataAdapter)mCurrentAdapter).isAllDownloaded();
                    if (!isAllDownload) {
                        Intent intent = new Intent(this, ICloudLoginActivity.class);
                        startActivity(intent);
                    }
                }
                finish();
            } else if (mWorkingStage == 13) {
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
    }

    /**
     * The null check covers a permission result that arrives before any selection was made. A
     * RemoteException is only logged, and the screen stays at its current stage.
     */
    private void saveData() {
        try {
            if (mDataItems != null) {
                mICloudMover.saveData(mDataItems);
            }
        } catch (RemoteException e) {
            BackupLog.e(TAG, "failed to getWorkingStage", e);
        }
    }

    /**
     * On partial failure only a fixed message is shown. On success it shows the amount followed by
     * the time spent: the downloaded size, or when that is 0 an item count such as 3 through the
     * plural resource. The time comes from the service, or from the "saving_used_time" extra
     * (default 0) when unbound.
     */
    private void setDescriptionWhenSavingDone(boolean isAllSuccess) {
        String description = "";
        if (!isAllSuccess) {
            description = getString(R.string.save_finish_with_failing_items);
        } else {
            SaveDataAdapter adapter = (SaveDataAdapter)mCurrentAdapter;
            long downloadedSize = adapter.getDownloadedDataSize();
            String countOrSize = null;
            if (downloadedSize == 0) {
                int downloadedCount = adapter.getDownloadedDataCount();
                countOrSize = getResources().getQuantityString(
                            R.plurals.data_item_count, downloadedCount, downloadedCount);
                } else {
                    countOrSize = BackupUtils.getKMFormat(downloadedSize);
                }
                long time = 0;
                if (mICloudMover == null) {
                    time = getIntent().getLongExtra("saving_used_time", 0);
                } else {
                    try {
                        time = mICloudMover.getSavingUsedTime();
                    } catch (RemoteException e) {
                        BackupLog.e(TAG, "failed to getSavingRemainingTime", e);
                    }
            }
            // The amount string is put directly in front of the formatted time-spent text.
            description = countOrSize + getString(R.string.trans_time_spent, Utils.getTimeString(this, time));
        }
        mDescription.setText(description);
        mImportStateIconLayout.setContentDescription(mDescription.getText());
    }

    /**
     * At most one dialog exists, since a new one is built only when the field is null. Dismissing
     * clears the field so a later stage 12 can show a new one.
     */
    private void showCancellingDialog(boolean show) {
        if (show) {
            if (mCancellingDialog == null && mIsResume) {
                mCancellingDialog = new ProgressDialog(this);
                mCancellingDialog.setMessage(getString(R.string.task_backup_cancel_progress));
                mCancellingDialog.setCancelable(false);
                mCancellingDialog.show();
            }
        } else {
            if (mCancellingDialog != null) {
                mCancellingDialog.dismiss();
                mCancellingDialog = null;
            }
        }
    }

    /**
     * The listener is unregistered before unbinding. mICloudMover is left set, so onDestroy
     * repeats the unregistering after a stage-driven unbind; mBound keeps the unbind to once. The
     * catch absorbs the IllegalArgumentException unbindService throws for a connection no longer
     * bound.
     */
    private void unbindService() {
        if (mICloudMover != null) {
            try {
                mICloudMover.unregisterDownloadListener(mICloudMoverListner);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to setDownloadListener", e);
            }
        }
        if (mBound) {
            mBound = false;
            try {
                unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                BackupLog.e(TAG, "failed to unbindService", e);
            }
        }
    }

    /**
     * Hidden buttons use GONE, so the remaining one takes the space. The parent is asked for a new
     * layout so the row is measured again.
     */
    private void updateButton(int resId, boolean enableAction, boolean enableCancel) {
        if (resId > 0) {
            mActionButton.setText(resId);
        }
        mActionButton.setVisibility(enableAction ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(enableCancel ? View.VISIBLE : View.GONE);
        mCancelButton.getParent().requestLayout();
    }

    /**
     * Only acts at stages 6 and 8, where mCurrentAdapter is a LoadDataAdapter; other stages, such
     * as 7, leave the labels as they are.
     */
    private void updateImportSize() {
        if (mWorkingStage == 6
                || mWorkingStage == 8) {
            LoadDataAdapter adapter = (LoadDataAdapter)mCurrentAdapter;
            long totalSize = adapter.getCheckedItemsTotalSize();
            // Items with no known size make the total 0, so a count is shown instead. For example,
            // 2 checked items show "2" with the plural unit text.
            if (totalSize == 0) {
                int totalCount = adapter.getCheckedItemsTotalCount();
                mImportSizeNumber.setText(String.valueOf(totalCount));
                String item = getResources().getQuantityString(R.plurals.select_item_count_unit,
                        totalCount, totalCount);
                mImportSizeUnit.setText(item);
            } else {
                // A one-element array receives the unit string resource chosen by
                // getSelectTotalFormat alongside the returned number text.
                int[] unitId = new int[1];
                String sizeString = BackupUtils.getSelectTotalFormat(totalSize, unitId);
                mImportSizeNumber.setText(sizeString);
                mImportSizeUnit.setText(unitId[0]);
            }
        }
    }

    /**
     * Sets the fixed saving text; the MSG_UPDATE_REMAINING_TIME handler case also routes here.
     */
    private void updateRemainingTime() {
        String text = getString(R.string.saving_data);
        mDescription.setText(text);
        mImportStateIconLayout.setContentDescription(mDescription.getText());
    }
}
