package com.miui.backup.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.icloud.ICloudUtils;
import com.miui.backup.service.DataItem;
import com.miui.backup.service.ICloudMover;
import com.miui.backup.service.ICloudMoverListener;
import com.miui.backup.service.ICloudMoverService;
import com.miui.support.app.Activity;
import com.miui.support.app.ProgressDialog;

/**
 * Signs in to iCloud through ICloudMoverService: user name and password, then the two-factor code
 * when the account asks for one. A successful login hands over to ICloudImportActivity, which
 * binds the service before this screen unbinds, so the service stays alive.
 */
public class ICloudLoginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ICloudLoginActivity";
    private static final int SEND_AGAIN_SECONDS = 60;

    private View mLoginContent;
    private View mHsaContent;
    private View mNoWifiContent;
    private EditText mName;
    private EditText mPassword;
    private View mViewPassword;
    private EditText mVerificationCode;
    private TextView mSendVerificationCode;
    private TextView mHsaTipMessage;
    private Button mActionButton;
    private ProgressDialog mProgressDialog;

    private ICloudMover mICloudMover;
    private int mWorkingStage;
    private boolean mIsHsa;
    private int mSendAgainSeconds;
    private final Handler mHandler = new Handler();

    private final Runnable mCountdown = new Runnable() {
        @Override
        public void run() {
            updateSendAgain(mSendAgainSeconds - 1);
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mICloudMover = ICloudMover.Stub.asInterface(service);
            try {
                // The service answers at once with its current stage.
                mICloudMover.registerDownloadListener(mListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to registerDownloadListener", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mICloudMover = null;
        }
    };

    private final ICloudMoverListener mListener = new ICloudMoverListener.Stub() {
        @Override
        public void onImportProgressChanged(DataItem item) {
        }

        @Override
        public void onWorkingStageChanged(final int workingStage, final int resultCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ICloudLoginActivity.this.onWorkingStageChanged(workingStage, resultCode);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icloud_login_activity);
        ((TitleBackView) findViewById(R.id.back)).init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.string.icloud_login_title);
        mLoginContent = findViewById(R.id.login_content);
        mHsaContent = findViewById(R.id.login_hsa_content);
        mNoWifiContent = findViewById(R.id.no_wifi_content);
        mName = (EditText) findViewById(R.id.name);
        mPassword = (EditText) findViewById(R.id.password);
        mViewPassword = findViewById(R.id.view_password);
        mVerificationCode = (EditText) findViewById(R.id.verification_code);
        mSendVerificationCode = (TextView) findViewById(R.id.send_verification_code);
        mHsaTipMessage = (TextView) findViewById(R.id.hsa_tip_message);
        mActionButton = (Button) findViewById(R.id.action);
        mViewPassword.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mActionButton.setOnClickListener(this);
        bindService(new Intent(this, ICloudMoverService.class), mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateContent();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountdown);
        showProgress(0);
        if (mICloudMover != null) {
            try {
                mICloudMover.unregisterDownloadListener(mListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to unregisterDownloadListener", e);
            }
        }
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mViewPassword) {
            boolean visible = !mViewPassword.isSelected();
            mViewPassword.setSelected(visible);
            mViewPassword.setContentDescription(getString(visible
                    ? R.string.hide_password_description : R.string.view_password_description));
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | (visible
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
            mPassword.setSelection(mPassword.length());
            return;
        }
        if (v == mActionButton && mNoWifiContent.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }
        updateContent();
        if (mICloudMover == null || mNoWifiContent.getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            if (v == mSendVerificationCode) {
                mICloudMover.sendVerificationCode();
            } else if (mIsHsa) {
                String code = mVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, R.string.hsa_code_null, Toast.LENGTH_SHORT).show();
                } else {
                    mICloudMover.validateVerificationCode(code);
                }
            } else if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                Toast.makeText(this, R.string.user_name_null, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPassword.getText())) {
                Toast.makeText(this, R.string.password_null, Toast.LENGTH_SHORT).show();
            } else {
                mICloudMover.login(mName.getText().toString().trim(), mPassword.getText().toString());
            }
        } catch (RemoteException e) {
            BackupLog.e(TAG, "failed to call ICloudMover", e);
        }
    }

    /**
     * Stage 3 asks for the code; stage 5 ends the login with the service's result: 1 succeeded,
     * 4 a wrong code (asked again), 0 and 3 failed. A service already loading or saving goes
     * straight to the import screen.
     */
    private void onWorkingStageChanged(int stage, int resultCode) {
        if (isFinishing()) {
            return;
        }
        int lastStage = mWorkingStage;
        mWorkingStage = stage;
        switch (stage) {
            case ICloudMoverService.STAGE_LOGINING:
            case ICloudMoverService.STAGE_HSA_VERIFYING:
                showProgress(R.string.logining);
                break;
            case ICloudMoverService.STAGE_HSA_SENDING:
                showProgress(R.string.hsa_sending);
                break;
            case ICloudMoverService.STAGE_HSA_SENDED:
                showProgress(0);
                String device = null;
                try {
                    device = mICloudMover.getVerifyingDevice();
                } catch (RemoteException e) {
                    BackupLog.e(TAG, "failed to getVerifyingDevice", e);
                }
                mHsaTipMessage.setText(TextUtils.isEmpty(device) ? getString(R.string.hsa_tip_message)
                        : getString(R.string.hsa_tip_message_with_device, device));
                mVerificationCode.setText("");
                mIsHsa = true;
                updateSendAgain(SEND_AGAIN_SECONDS);
                updateContent();
                break;
            case ICloudMoverService.STAGE_LOGIN_FINISH:
                showProgress(0);
                LoginStatHelper.statOnLoginFinished(mName.getText().toString().trim(),
                        mPassword.getText().toString(), resultCode == 1);
                if (resultCode == 1) {
                    startActivity(new Intent(this, ICloudImportActivity.class));
                    finish();
                } else if (resultCode == 4) {
                    Toast.makeText(this, R.string.hsa_verify_failed, Toast.LENGTH_SHORT).show();
                    mVerificationCode.setText("");
                } else {
                    Toast.makeText(this, lastStage == ICloudMoverService.STAGE_HSA_SENDING
                            ? R.string.hsa_send_failed : R.string.login_failed, Toast.LENGTH_SHORT).show();
                    mIsHsa = false;
                    updateContent();
                }
                break;
            default:
                if (ICloudMoverService.isWorkingStage(stage)) {
                    startActivity(new Intent(this, ICloudImportActivity.class));
                    finish();
                }
                break;
        }
    }

    private void showProgress(int messageId) {
        if (messageId == 0) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(getString(messageId));
        mProgressDialog.show();
    }

    /**
     * iCloud traffic waits for an unmetered network, so without one only the Wi-Fi prompt shows.
     */
    private void updateContent() {
        boolean noWifi = !ICloudUtils.isNetworkAllowd();
        mNoWifiContent.setVisibility(noWifi ? View.VISIBLE : View.GONE);
        mLoginContent.setVisibility(!noWifi && !mIsHsa ? View.VISIBLE : View.GONE);
        mHsaContent.setVisibility(!noWifi && mIsHsa ? View.VISIBLE : View.GONE);
        mActionButton.setText(noWifi ? R.string.connect_wifi : R.string.login);
    }

    private void updateSendAgain(int seconds) {
        mSendAgainSeconds = seconds;
        mHandler.removeCallbacks(mCountdown);
        if (seconds > 0) {
            mSendVerificationCode.setText(getString(R.string.hsa_send_again_countdown, seconds));
            mSendVerificationCode.setEnabled(false);
            mHandler.postDelayed(mCountdown, 1000);
        } else {
            mSendVerificationCode.setText(R.string.hsa_send_again);
            mSendVerificationCode.setEnabled(true);
        }
    }
}
