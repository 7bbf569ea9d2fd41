/*
 * Home screen for backing up to or restoring from a USB drive. onCreate first redirects to any
 * work already in progress. It then sets up the two buttons and, for user 0 only, listens for
 * volume changes so that both buttons are enabled only while a USB volume is mounted. Backup opens
 * the selection page with the drive's usable space, restore opens the USB restore page, and both
 * close this screen.
 */
package com.miui.backup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;
import android.widget.Button;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.service.BRService;
import com.miui.backup.service.ICloudMoverService;
import com.miui.backup.service.MiAsistServiceUtils;
import com.miui.backup.service.RetransferUtils;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;

import java.io.File;

public class UsbHomeActivity extends BaseActivity
{
    private static final String TAG = "Usb:HomeActivity";

    private Button mBackupBtn;
    private Button mRestoreBtn;

    private StorageHelper mStorageHelper;
    /**
     * Created and registered only for user 0, so it stays null for other users.
     */
    private StorageReceiver mStorageReceiver;

    private void initUI()
    {
        mBackupBtn = (Button) findViewById(R.id.backup_btn);
        mBackupBtn.setOnClickListener(mOnClickListener);

        mRestoreBtn = (Button) findViewById(R.id.restore_btn);
        mRestoreBtn.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.backup_btn:
                    switchToBackupSelectPage();
                    break;
                case R.id.restore_btn:
                    switchToRestoreSelectPage();
                    break;
                default:
                    break;

            }
        }
    };

    private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener()
    {
        @Override
        public void onVolumeChanged()
        {
            BackupLog.d(TAG, "onVolumeChanged: ");
            // Storage state is refreshed before the mounted check reads it.
            mStorageHelper.updateCurrentUsbStorage();
            boolean isMounted = mStorageHelper.isUsbVolumeMounted();
            mBackupBtn.setEnabled(isMounted);
            mRestoreBtn.setEnabled(isMounted);
        }
    };

    private void switchToBackupSelectPage()
    {
        Intent intent = new Intent(UsbHomeActivity.this, TransSelectActivity.class);
        Bundle extras = new Bundle();
        // The usable space of the USB backup root is passed as the receiver's free space, together
        // with fixed version and file-type values.
        File root = new File(mStorageHelper.getUsbBackupRootPath());
        BackupLog.i(TAG, "AVAILABLE:" + root.getUsableSpace() + " total:" + root.getTotalSpace());
        extras.putLong("extra_recv_space_left", root.getUsableSpace());
        extras.putInt("extra_recv_version", 400);
        extras.putInt("extra_bak_files_type", 5);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    private void switchToRestoreSelectPage()
    {
        Intent intent = new Intent(UsbHomeActivity.this, UsbRestoreActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BackupLog.d(TAG, "onCreate: ");

        // While the assistant service is marked working, a dialog says whether restore or backup
        // is occupied, and the screen stays open.
        if (MiAsistServiceUtils.isServiceWorkingFromPreference(this)) {
            final int titleRes = MiAsistServiceUtils.isHost(this) ? R.string.alert_miasist_occupy_restore : R.string.alert_miasist_occupy_backup;
            MiAsistAlertDialog dialog = new MiAsistAlertDialog();
            dialog.setMessage(getString(titleRes));
            dialog.show(getFragmentManager(), "MiAsistAlertDialog");
        } else if (!ICloudMoverService.relaunchICloudMoverActivityIfNeeded(this)) {
            // Redirects in priority order: a resumable transfer, then a select page brought back
            // to front, then any transfer or backup still marked working. When BRService is not
            // marked working, its stored state is cleared and this screen stays.
            Intent intent = null;
            if(RetransferUtils.restoreLastTransfering(this)){
                intent = new Intent(this, TransActivity.class);
                startActivity(intent);
                finish();
            }else if(TransSelectFragmentBase.reorderSelectPageToFrontIfNeeded(this)) {
                finish();
            }else if(!BRService.isServiceWorkingFromPreference(this)){
                BRService.clearBRServiceStateFromPreference(this);
            }else if(TransFileServiceUtils.isServiceWorkingFromPreference(this)
                    || BRService.isUsbBRWorkingFromPreference(this)){
                intent = new Intent(this, TransActivity.class);
                startActivity(intent);
                finish();
            }
            else{
                intent = new Intent(this, ProgressPageActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The cloud mover activity was relaunched, so this one closes.
            finish();
        }

        // finish() does not end onCreate, so the layout and buttons are still set up after a
        // redirect.
        setContentView(R.layout.activity_flash_drive);
        initUI();

        // Users other than user 0 only get the multi-user dialog; no receiver is registered and
        // the buttons keep their layout state.
        if (UserHandle.myUserId() != 0) {
            PrivacyModeDialog mModeDialog = new PrivacyModeDialog();
            mModeDialog.setTitle(getString(R.string.multi_user_mode_dialog_title));
            mModeDialog.setMessage(getString(R.string.multi_user_mode_dialog_message));
            mModeDialog.show(getFragmentManager(), PrivacyModeDialog.FRAG_TAG);
        } else {
            mStorageHelper = StorageHelper.getInstance();
            mStorageReceiver = new StorageReceiver(this, mVolumeListener);
            mStorageReceiver.register();

            // Reads the current volume once so the buttons are correct before any change event
            // arrives.
            mStorageHelper.updateCurrentUsbStorage();
            boolean isMounted = mStorageHelper.isUsbVolumeMounted();
            mBackupBtn.setEnabled(isMounted);
            mRestoreBtn.setEnabled(isMounted);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BackupLog.d(TAG, "onDestroy: ");
        // The receiver is only registered for the owner user
        if (mStorageReceiver != null) {
            mStorageReceiver.unregister();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BackupLog.d(TAG, "onResume: ");
    }
}
