/*
 * Shows a QR code that identifies this device so another device can scan it and connect, with this
 * device acting as the host. On creation it starts and binds the transfer service, and once bound
 * it registers mTransListener and calls startAsHost. When the service reports the host id through
 * onDeviceReady, mHandler calls showQRCode, which encodes the text built by getDeviceQRCodeText;
 * ScanQRCodeActivity.deviceInfoSpliter reads that same format. A remote connection starts a
 * restore command through BRService and then opens the transfer page in host mode. mState decides,
 * on destroy, whether the service's work is stopped.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.TransDeviceInfo;
import com.miui.backup.transfer.service.BRService;
import com.miui.backup.transfer.service.ITransFileService;
import com.miui.backup.transfer.service.ITransFileServiceListener;
import com.zxing.encoding.EncodingHandler;

public class ShowQRCodeActivity extends Activity {
    public static final String TAG = "Backup:ShowQRCodeFragmentBase";

    //UI
    private FrameLayout mLytQRcodeView;
    private ImageView mImgQRCode;
    private View mWaitingView;
    private LinearLayout mLytOperationTips;
    private ITransFileService mTransService;

    /**
     * Set to IDLE in onCreate, SEARCHING once the service is bound, and CONNECTED on a remote
     * connection. On destroy, stopAll is called only for SEARCHING or DISCONNECTED.
     */
    private int mState;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 4;

    /**
     * Built on the main thread, so both messages from the listener stub reach the UI here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REMOTE_DEVICE_CONNECTED:
                    mState = STATE_CONNECTED;
                    switchToTransPage();
                    break;
                case MSG_DEVICE_READY:
                    showQRCode((String)msg.obj);
                    break;
            }
        }
    };

    private static final int MSG_REMOTE_DEVICE_CONNECTED = 1;
    private static final int MSG_DEVICE_READY = 2;

    private ServiceConnection mTransServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mTransService = ITransFileService.Stub.asInterface(service);
            Log.v(TAG, "mTransServiceConnection onServiceConnected");
            try {
                mTransService.registerTransFileServiceListener(mTransListener);
                mTransService.startAsHost();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            mState = STATE_SEARCHING;
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "TransService onServiceDisconnected");
            mTransService = null;
        }
    };
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListener.Stub() {
        @Override
        public void onDeviceReady(String hostId) throws RemoteException {
            Log.v(TAG, "onDeviceReady deviceId = " + hostId);
            // The id travels as msg.obj so showQRCode can update views on the main thread.
            mHandler.obtainMessage(MSG_DEVICE_READY, hostId).sendToTarget();
        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] availableDevices) throws RemoteException {
            Log.v(TAG, "onDevicesChanged availableDevices.size = " + availableDevices.length);
        }

        @Override
        public void onConnectRetied(int retiedTime) throws RemoteException {
            Log.v(TAG, "onConnectRetied retriedTime = " + retiedTime);
        }

        @Override
        public void onConnectFailed() throws RemoteException {
            Log.v(TAG, "onConnectFailed");
        }

        @Override
        public void onRemoteDeviceConnected() throws RemoteException {
            Log.v(TAG, "onRemoteDeviceConnected");
            // The restore command is started before the page switch is posted to mHandler.
            BRService.startRestoreCommand(ShowQRCodeActivity.this, null, null, 3);
            mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
        }

        @Override
        public void onRemoteDeviceDisconnected() throws RemoteException {
            Log.v(TAG, "onRemoteDeviceDisconnected");
        }

        @Override
        public void onTransFileProgressChange(int totalItemCount, int finishedItemCount, String pkgName, String pkgLabel, long totalSize, long currentProgerss) throws RemoteException {

        }

    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = STATE_IDLE;
        setContentView(R.layout.trans_show_qrcode);
        bindTransFileService();
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts the same as back, which also opens the main transfer page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initUI() {
        mLytQRcodeView = (FrameLayout) findViewById(R.id.lyt_qrcode_view);
        mImgQRCode = (ImageView) findViewById(R.id.img_qrcode);
        mWaitingView = (View) findViewById(R.id.view_progress_bar);
        mLytOperationTips = (LinearLayout) findViewById(R.id.lyt_operation_tips);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        unbindTransFileService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ShowQRCodeActivity.this, TransMainActivity.class));
        super.onBackPressed();
    }

    /**
     * Opens the transfer page as host. finish() then runs onDestroy with mState CONNECTED, so
     * unbinding does not call stopAll.
     */
    private void switchToTransPage() {
        Intent intent = new Intent(ShowQRCodeActivity.this, TransActivity.class);
        intent.putExtra("extra_start_as_host", true);
        startActivity(intent);
        finish();
    }

    private void bindTransFileService() {
        Log.v(TAG, "bindTransFileService");
        Intent service = new Intent();
        service.setClassName("com.miui.backup.transfer", "com.miui.backup.transfer.service.TransFileService");

        startService(service);
        bindService(service, mTransServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindTransFileService() {
        Log.v(TAG, "unbindTransFileService mState = " + mState);
        // The listener is unregistered only while a service reference exists, but unbindService
        // runs in every case.
        if (mTransService != null) {
            try {
                if (mState == STATE_SEARCHING || mState == STATE_DISCONNECTED) {
                    mTransService.stopAll();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            mTransService = null;
        }
        // Detach our existing connection.
        unbindService(mTransServiceConnection);
    }

    /**
     * An empty id, or the value "0", shows a failure toast instead of a code. In every case the
     * waiting view is hidden, so an encoding failure leaves neither the spinner nor a code on
     * screen.
     */
    private void showQRCode(String mHostDeviceId) {
        // "0" is reported when no device id could be obtained
        if (TextUtils.isEmpty(mHostDeviceId) || TextUtils.equals(mHostDeviceId, "0")) {
            Toast.makeText(this, R.string.trans_generate_qr_code_failed, Toast.LENGTH_LONG).show();

        } else {
            // The QR bitmap is square, with its side set by the scan_qrcode_size dimension in
            // pixels.
            int qrCodeSize = getResources().getDimensionPixelSize(R.dimen.scan_qrcode_size);
            try {
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(getDeviceQRCodeText(mHostDeviceId),
                        qrCodeSize, BarcodeFormat.QR_CODE);
                mImgQRCode.setImageBitmap(qrCodeBitmap);
                mImgQRCode.setVisibility(View.VISIBLE);
                mLytOperationTips.setVisibility(View.VISIBLE);
            } catch (WriterException e) {
                Log.e(TAG, "create QR Code failed.", e);
            }
        }
        mWaitingView.setVisibility(View.GONE);
    }

    /**
     * Example: host id "abc" and 1024 bytes free give "TransDeviceInfo:ID:abc;STORAGE:1024;", and
     * each field ends with the ';' that the scanner's field pattern requires.
     */
    private String getDeviceQRCodeText(String hostId) {
        StringBuilder sb = new StringBuilder();
        sb.append("TransDeviceInfo").append(":");
        sb.append("ID").append(":").append(hostId).append(";");
        sb.append("STORAGE").append(":");
        sb.append(Utils.getAvailableStorageSpace()).append(";");
        return sb.toString();
    }
}
