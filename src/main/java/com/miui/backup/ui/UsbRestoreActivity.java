/*
 * Shows the backups found on a connected USB drive and lets the user pick one to restore. onCreate
 * builds the views and the list fragment and registers a storage receiver. onResume checks the
 * mount state, records the drive's UUID and asks BackupLoader for its backups; the load listener
 * sorts them newest first and hands them to the fragment. The flags mIsUsbConnected and
 * mIsUsbDataLoaded are shared by the lifecycle methods and both listeners, and updateUiState turns
 * them into colours, animation and the choice between Cancel and Next. Next opens
 * UsbRestoreSelectActivity with the chosen backup's directory and closes this screen.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.backup.BackupLoader;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.data.BackupDescriptor;
import com.miui.backup.service.BRService;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UsbRestoreActivity extends BaseActivity {
    private static final String TAG = "Usb:RestoreActivity";

    private LinearLayout mLytTransBg;
    private TextView mTxtTransTitle;
    private ImageView mImgOldDevice;
    private ImageView mImgTransArrows;
    private ImageView mImgNewDevice;
    private TextView mTxtDescript;
    private TextView mTxtNoItems;
    private Button mBtnCancel;
    private Button mBtnNext;
    private UsbRestoreListFragment mFragment;
    private AnimationDrawable mAnimDrawable;

    /**
     * Set only by the load listener and cleared on reconnect; it decides whether Next or Cancel is
     * shown while the drive is connected.
     */
    private boolean mIsUsbDataLoaded = false;
    /**
     * Starts true and is overwritten in onResume from the real mount state, then kept in step by
     * the volume listener.
     */
    private boolean mIsUsbConnected = true;

    private StorageHelper mStorageHelper;
    private StorageReceiver mStorageReceiver;
    private BackupLoader mUsbRestoreListLoader;

    /**
     * Orders by date descending because rhs is compared to lhs; dates 100 and 200 sort as 200,
     * 100, so the fragment checks the newest backup first.
     */
    private Comparator<BackupDescriptor> mSortDescComparator = new Comparator<BackupDescriptor>() {
        @Override
        public int compare(BackupDescriptor lhs, BackupDescriptor rhs) {
            return new Timestamp(rhs.date).compareTo(new Timestamp(lhs.date));
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_next:
                    switchToRestoreSelectActivity();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Runs with each loaded result. An empty list clears mIsUsbDataLoaded, so Next is not shown
     * for an empty drive.
     */
    private BackupLoader.OnUsbBackupLoadedListener mOnUsbBackupLoadedListener = new BackupLoader.OnUsbBackupLoadedListener() {
        @Override
        public void onUsbBackupLoaded(ArrayList<BackupDescriptor> descriptors) {
            // The text and button state are updated before the list is passed on, and the fragment
            // rebuilds its entries from this same list.
            int size = descriptors.size();
            BackupLog.d(TAG, "onUsbBackupsLoaded: size = " + size);
            mTxtDescript.setText(R.string.trans_select_data);
            if (size == 0) {
                mIsUsbDataLoaded = false;
                mTxtNoItems.setText(R.string.select_item_empty_summary);
                mTxtNoItems.setVisibility(View.VISIBLE);
                updateUiState();
            } else {
                mIsUsbDataLoaded = true;
                // Sorting in place before updateUsbRestoreList matters because the fragment keeps
                // this list and checks its first element.
                Collections.sort(descriptors, mSortDescComparator);
                mTxtNoItems.setVisibility(View.GONE);
                updateUiState();
            }
            mFragment.updateUsbRestoreList(descriptors);
        }
    };

    private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener() {
        @Override
        public void onVolumeChanged() {
            BackupLog.d(TAG, "onVolumeChanged: ");
            // Refreshes the helper's USB storage before the mount state and UUID below are read.
            mStorageHelper.updateCurrentUsbStorage();
            boolean isUsbConnected = mStorageHelper.isUsbVolumeMounted();
            // Reacts only when the connection state flips, so repeated volume events with the same
            // state do no work.
            if (mIsUsbConnected != isUsbConnected) {
                mIsUsbConnected = isUsbConnected;
                if (mIsUsbConnected) {
                    // A reconnected drive may hold different backups, so Next stays hidden until
                    // the new load result arrives.
                    mIsUsbDataLoaded = false;
                    BRService.setUsbUuidPreference(UsbRestoreActivity.this, mStorageHelper.getUsbUuid());
                    mUsbRestoreListLoader.loadUsbBackups(true, mOnUsbBackupLoadedListener);
                }
                updateUiState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        setTheme(R.style.Theme_DayNight_NoTitle);
        super.onCreate(savedInstanceState);
        BackupLog.d(TAG, "onCreate: ");
        setContentView(R.layout.activity_usb_restore);
        initUI();

        mStorageHelper = StorageHelper.getInstance();
        // The receiver is registered here and unregistered in onDestroy, so volume events are
        // tracked for the whole life of the activity.
        mStorageReceiver = new StorageReceiver(this, mVolumeListener);
        mStorageReceiver.register();
        mStorageHelper.updateCurrentUsbStorage();

        mUsbRestoreListLoader = BackupLoader.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackupLog.d(TAG, "onDestroy: ");
        // Stops the arrow animation and drops the receiver registered in onCreate.
        mAnimDrawable.stop();
        mStorageReceiver.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the mount state again on each resume, because the drive may have been plugged or
        // unplugged while the activity was in the background.
        mIsUsbConnected = mStorageHelper.isUsbVolumeMounted();
        BackupLog.d(TAG, "onResume:mIsUsbConnected = " + mIsUsbConnected);
        if (mIsUsbConnected) {
            BRService.setUsbUuidPreference(this, mStorageHelper.getUsbUuid());
            // The load reports back through mOnUsbBackupLoadedListener, which sets
            // mIsUsbDataLoaded and fills the fragment.
            mUsbRestoreListLoader.loadUsbBackups(true, mOnUsbBackupLoadedListener);
            mAnimDrawable.start();
        }
        updateUiState();
    }

    @Override
    public void onBackPressed() {
        // Going back opens UsbHomeActivity before the default handling finishes this activity.
        startActivity(new Intent(this, UsbHomeActivity.class));
        super.onBackPressed();
    }

    private void initUI() {
        mLytTransBg = (LinearLayout) findViewById(R.id.lyt_trans_bg);

        mTxtTransTitle = (TextView) findViewById(R.id.txt_trans_title);
        mImgOldDevice = (ImageView) findViewById(R.id.img_old_device);
        mImgTransArrows = (ImageView) findViewById(R.id.img_trans_arrows);
        mImgNewDevice = (ImageView) findViewById(R.id.img_new_device);
        mTxtDescript = (TextView) findViewById(R.id.txt_descript);
        mTxtNoItems = (TextView) findViewById(R.id.empty);

        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(mOnClickListener);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(mOnClickListener);

        // The same AnimationDrawable is started and stopped by onResume, updateUiState and
        // onDestroy.
        mAnimDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.arrows_animation);
        mImgTransArrows.setBackground(mAnimDrawable);

        // The launching intent's extras are passed on unchanged as the fragment's arguments.
        Bundle bundle = getIntent().getExtras();
        mFragment = new UsbRestoreListFragment();
        mFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.lst_usb, mFragment).commit();
    }

    private void switchToRestoreSelectActivity() {
        // Next is shown only after a non-empty list has loaded, and the fragment checks its first
        // entry at that point, so a selection key exists when this runs.
        BackupDescriptor descriptor = mFragment.getSelectDescriptor();
        Intent intent = new Intent(this, UsbRestoreSelectActivity.class);
        intent.putExtra("extra_recv_version", 400);
        intent.putExtra("extra_descriptor_dir", descriptor.path);
        startActivity(intent);
        // The activity finishes after starting the next one, so it is not left on the back stack.
        finish();
    }

    /**
     * Connected with a loaded list shows only Next; connected without data shows only Cancel;
     * disconnected shows the alert background, stops the arrows and shows only Cancel.
     */
    private void updateUiState() {
        // The fragment's radio buttons are enabled and re-checked only while the drive is mounted.
        mFragment.setRadioButtonPreferenceEnabled(mIsUsbConnected);

        if (mIsUsbConnected) {
            mLytTransBg.setBackgroundResource(R.color.trans_normal_state_bg);
            mAnimDrawable.start();
            mTxtDescript.setText(R.string.trans_select_data);
            mBtnCancel.setVisibility(mIsUsbDataLoaded ? View.GONE : View.VISIBLE);
            mBtnNext.setVisibility(mIsUsbDataLoaded ? View.VISIBLE : View.GONE);
        } else {
            mLytTransBg.setBackgroundResource(R.color.trans_alert_state_bg);
            mAnimDrawable.stop();
            mTxtDescript.setText(R.string.flash_drive_connection_failed);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.GONE);
        }

        // The colour picked here tints the three images and the description text, so all of them
        // switch between normal and alert state together.
        int color = mIsUsbConnected ? getResources().getColor(
                R.color.trans_normal_state_text, null) : getResources().getColor(
                R.color.trans_alert_state_text, null);
        mImgOldDevice.setColorFilter(color);
        mImgTransArrows.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mImgNewDevice.setColorFilter(color);
        mTxtDescript.setTextColor(color);
    }

}
