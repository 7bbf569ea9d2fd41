/*
 * Shows a QR code that another device scans to connect for a transfer, while running a
 * file-transfer service as the host. In onCreate the fragment starts and binds the service. Once
 * bound, it either goes straight to the transfer page when a remote device is already connected,
 * or registers a listener and starts hosting with a one-minute timeout. Service callbacks may
 * arrive off the main thread, so they post to mHandler. The handler shows the QR code built from
 * the device id, port and connection key, opens TransActivity on connection, or shows the retry
 * view on timeout or AP error. mState records the connection phase and decides on teardown whether
 * hosting is stopped; an AP-state receiver added once the device is ready reports hotspot changes
 * as failures outside a 5G switch.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.SysUtils;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.service.BRService;
import com.miui.backup.service.ITransFileService;
import com.miui.backup.service.ITransFileServiceListener;
import com.miui.backup.service.ITransFileServiceListenerAdapter;
import com.miui.backup.service.TransFileServiceUtils;
import com.miui.support.app.Fragment;

public class ShowQRCodeFragmentBase extends Fragment {
    public static final String EXTRA_IS_RECREATE = "extra_is_recreate";
    public static final String TAG = "Backup:ShowQRCodeFragmentBase:Xmpp";
    /**
     * Host start timeout in milliseconds: 60 * 1000 = 60000, one minute from startHost to
     * MSG_START_TIME_OUT unless onDeviceReady cancels it first.
     */
    private static final long START_TIME_OUT = 60 * 1000;
    private static final int MSG_REMOTE_DEVICE_CONNECTED = 1;
    private static final int MSG_DEVICE_READY = 2;
    private static final int MSG_START_TIME_OUT = 3;
    private static final int MSG_AP_START_ERROR = 4;
    /**
     * Values of mState; they are only compared for equality, so the jump from 2 to 4 has no effect
     * in this code.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 4;

    private View mProgressView;
    private View mFailedView;
    private ImageView mImgQRCode;
    private View mSuccView;

    /**
     * Binder proxy for the transfer service; null before onServiceConnected and after a disconnect
     * or unbind, which is why startHost, stopHostIfNeeded and unbindTransFileService check it
     * first.
     */
    private ITransFileService mTransService;
    private String mConnectionKey;
    /**
     * Connection phase: startHost sets SEARCHING, onRemoteDeviceConnected sets CONNECTED and the
     * listener sets DISCONNECTED; unbindTransFileService reads it to decide whether to stop the
     * host.
     */
    private int mState;
    /**
     * Both flags are read once from the launching intent in onCreate. Either one makes startAsHost
     * receive true; mIsReconnecting alone also changes the tips, key reuse, the restore command
     * and host stopping.
     */
    private boolean mIsRecreate;
    private boolean mIsReconnecting;
    /**
     * Elapsed-realtime stamp of the last startHost call; statShowQRCodeResult sets it back to 0.
     */
    private long mHostStartTime;
    /**
     * True between onSwitchingWifi5G and onSwitchedWifi5G, so the AP receiver ignores state
     * changes in that window.
     */
    private boolean mIsSwitchingWifi5G = false;

    /**
     * Created and registered at most once, on the first onDeviceReady, and unregistered in
     * onDestroy.
     */
    private ApStateMonitor mApStateMonitor;

    /**
     * Runs work posted from service callbacks on the looper of the thread that created the
     * fragment, so views are changed only there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REMOTE_DEVICE_CONNECTED:
                    switchToTransPage();
                    break;
                case MSG_DEVICE_READY:
                    // arg1 carries the server port and obj the device id, packed this way by
                    // onDeviceReady.
                    showQRCode((String)msg.obj, msg.arg1);
                    break;
                case MSG_START_TIME_OUT:
                    // Timeout path: stop the half-started host first (skipped when reconnecting),
                    // then show the retry view.
                    stopHostIfNeeded();
                    onStartHostFailed();
                    break;
                case MSG_AP_START_ERROR:
                    onApStartError();
                    break;
                default:
                    break;
            }
        }
    };

    private class ApStateMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which also counts as a failure when no 5G switch is in
            // progress.
            int state = intent.getIntExtra("wifi_state", 0);
            BackupLog.d(TAG, "ApStateMonitor: state = " + state + " mIsSwitchingWifi5G = " + mIsSwitchingWifi5G);
            // Outside a 5G switch, any AP state other than enabled (13) counts as a failure
            if (!mIsSwitchingWifi5G && state != 13) {
                onStartHostFailed();
            }
        }
    }

    private ServiceConnection mTransServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // When the remote is already connected, listener registration and hosting are skipped
            // and onRemoteDeviceConnected runs directly.
            mTransService = ITransFileService.Stub.asInterface(service);
            BackupLog.v(TAG, "mTransServiceConnection onServiceConnected");
            try {
                if (mTransService.isConnectedToRemote()) {
                    BackupLog.v(TAG, "remote is already connected");
                    onRemoteDeviceConnected();
                }
                else {
                    // The listener is registered before startAsHost, so no onDeviceReady from the
                    // new host can arrive unheard.
                    mTransService.registerTransFileServiceListener(mTransListener);
                    startHost();
                }
            } catch (RemoteException re) {
                BackupLog.e(TAG, "RemoteException", re);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLog.v(TAG, "TransService onServiceDisconnected");
            mTransService = null;
        }
    };

    /**
     * Callbacks that change views go through mHandler; flag and state updates write the fields
     * directly.
     */
    private ITransFileServiceListener.Stub mTransListener =
        new ITransFileServiceListenerAdapter() {

            @Override
            public void onDeviceReady(String deviceId, int serverPort) {
                BackupLog.v(TAG, "onDeviceReady deviceId = " + deviceId);
                // The timeout is cancelled first so it cannot replace a shown code with the
                // failure view.
                mHandler.removeMessages(MSG_START_TIME_OUT);
                mHandler.obtainMessage(MSG_DEVICE_READY, serverPort,
                                0, deviceId).sendToTarget();
                // AP monitoring starts only here, so hotspot changes during startup are not
                // reported as failures.
                registerApStateMonitor();
            }

            @Override
            public void onDevicesChanged(TransDeviceInfo[] availableDevices) {
                BackupLog.v(TAG, "onDevicesChanged availableDevices.size = "
                        + availableDevices.length);
            }

            @Override
            public void onConnectFailed(int reason) {
                BackupLog.v(TAG, "onConnectFailed");
            }

            @Override
            public void onConnectRetied(int retriedTime) {
                BackupLog.v(TAG, "onConnectRetied retriedTime = " + retriedTime);
            }

            @Override
            public void onHostApCreated(String SSID) {
                BackupLog.v(TAG, "onHostApCreated");
            }

            @Override
            public void onRemoteDeviceConnected() {
                BackupLog.v(TAG, "onRemoteDeviceConnected");
                ShowQRCodeFragmentBase.this.onRemoteDeviceConnected();
            }

            @Override
            public void onRemoteDeviceDisconnected() {
                BackupLog.v(TAG, "onRemoteDeviceDisconnected");
                // Only records the phase; on teardown unbindTransFileService then stops the host.
                mState = STATE_DISCONNECTED;
            }

            @Override
            public void onApStartError() {
                // Forwarded to the handler because onStartHostFailed changes view visibility.
                mHandler.obtainMessage(MSG_AP_START_ERROR, 0, 0).sendToTarget();
            }

            @Override
            public void onSwitchingWifi5G() {
                BackupLog.v(TAG, "onSwitchingWifi5G");
                mIsSwitchingWifi5G = true;
            }

            @Override
            public void onSwitchedWifi5G() {
                BackupLog.v(TAG, "onSwitchedWifi5G");
                mIsSwitchingWifi5G = false;
            }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = STATE_IDLE;
        // Both flags come from the activity's intent, not from fragment arguments, and default to
        // false.
        mIsReconnecting = getActivity().getIntent().getBooleanExtra("extra_is_reconnecting", false);
        mIsRecreate = getActivity().getIntent().getBooleanExtra(EXTRA_IS_RECREATE, false);
        bindTransFileService();
    }

    @Override
    public void onDestroy() {
        BackupLog.v(TAG, "onDestroy");
        // Pending timeout and page-switch messages are dropped before unbinding so neither runs
        // against a torn-down fragment.
        mHandler.removeMessages(MSG_START_TIME_OUT);
        mHandler.removeMessages(MSG_REMOTE_DEVICE_CONNECTED);
        unregisterApStateMonitor();
        unbindTransFileService();
        super.onDestroy();
        statShowQRCodeResult();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container.
        return inflater.inflate(R.layout.trans_show_receiver_qrcode, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reconnect resumed while the stored preference reports the service as not working
        // returns to TransMainActivity and closes this screen.
        if (mIsReconnecting && !TransFileServiceUtils.isServiceWorkingFromPreference(getActivity())) {
            getActivity().startActivity(new Intent(getActivity(), TransMainActivity.class));
            getActivity().finish();
        }
    }

    private void initUI(View view) {
        mImgQRCode = (ImageView) view.findViewById(R.id.qrcode);
        mProgressView = view.findViewById(R.id.progress_view);
        mFailedView = view.findViewById(R.id.failed_view);
        mSuccView = (LinearLayout) view.findViewById(R.id.succ_view);

        Button retryButton = (Button) view.findViewById(R.id.button_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses startHost, which resets the views and re-arms the one-minute timer.
                startHost();
            }
        });

        // Reconnect mode swaps the normal tips for the reconnect tips and leaves the step texts as
        // laid out.
        if (mIsReconnecting) {
            View reconnectTips = view.findViewById(R.id.reconnect_operation_tips);
            reconnectTips.setVisibility(View.VISIBLE);
            View normalTips = view.findViewById(R.id.normal_operation_tips);
            normalTips.setVisibility(View.GONE);
        } else {
            // old_device_type defaults to 1; the value 2 collapses the instructions to a single
            // step, and any other value fills both steps.
            int oldDeviceType = getActivity().getIntent().getIntExtra("old_device_type", 1);
            if (oldDeviceType == 2) {
                view.findViewById(R.id.step1_title).setVisibility(View.GONE);
                view.findViewById(R.id.step2_title).setVisibility(View.GONE);
                view.findViewById(R.id.step2_content).setVisibility(View.GONE);
                TextView step1Content = (TextView) view.findViewById(R.id.step1_content);
                step1Content.setText(R.string.trans_operate_tip_for_other_android);
            } else {
                TextView scanQRCodeTip = (TextView) view.findViewById(R.id.scan_qrcode_tip);
                scanQRCodeTip.setText(R.string.trans_show_qr_code_tips);

                TextView step1Title = (TextView) view.findViewById(R.id.step1_title);
                step1Title.setText(R.string.trans_operate_func_one);

                TextView step1Content = (TextView) view.findViewById(R.id.step1_content);
                step1Content.setText(R.string.trans_operate_old_phone_tips1);

                TextView step2Title = (TextView) view.findViewById(R.id.step2_title);
                step2Title.setText(R.string.trans_operate_func_two);

                TextView step2Content = (TextView) view.findViewById(R.id.step2_content);
                step2Content.setText(R.string.trans_operate_old_phone_tips2);
            }
        }
    }

    private void onApStartError() {
        onStartHostFailed();
    }

    private void onRemoteDeviceConnected() {
        // Both onServiceConnected and the listener can call this; the check stops the restore
        // command and page switch from running twice.
        if (mState != STATE_CONNECTED) {
            // The phase is set before the activity check, so a detached fragment still counts as
            // connected and its host is not stopped on unbind.
            mState = STATE_CONNECTED;
            if (getActivity() == null) {
                BackupLog.w(TAG, "onRemoteDeviceConnected getActivity() is null");
                return;
            }

            if (!mIsReconnecting) {
                // Only a fresh connection starts the restore command; a reconnect goes on without
                // it.
                BRService.startRestoreCommand(getActivity(), null, null, 3);
            }
            // The page switch goes through the handler because this method can be called from a
            // listener callback.
            mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
        }
    }

    private void onStartHostFailed() {
        mProgressView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        mSuccView.setVisibility(View.GONE);
        statShowQRCodeResult();
    }

    /**
     * Returns the key placed in the QR code. When reconnecting it reuses the key stored in the
     * service. Otherwise, or when none is stored (null or 0), it takes deviceId.hashCode() and
     * writes it back. Example: id "abc" gives 97*31*31 + 98*31 + 99 = 96354.
     */
    private int getConnectionKey(String deviceId) {
        TransDeviceInfo statusInfo = null;
        if (mIsReconnecting) {
            try {
                statusInfo = mTransService.getTransDeviceInfo();
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to getConnectionKey", e);
            }
        }

        if (statusInfo == null
                || statusInfo.connectionKey == 0) {
            if (statusInfo == null) {
                statusInfo = new TransDeviceInfo();
            }
            statusInfo.connectionKey = deviceId.hashCode();
            try {
                // Written back so a later reconnect reads the same key from getTransDeviceInfo.
                mTransService.setTransDeviceInfo(statusInfo);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to setConnectionKey", e);
            }
        }
        return statusInfo.connectionKey;

    }

    private void registerApStateMonitor() {
        if (getActivity() == null) {
            BackupLog.w(TAG, "activity detached");
            return;
        }
        // The null check keeps the receiver from being registered twice when onDeviceReady fires
        // again.
        if (mApStateMonitor == null) {
            mApStateMonitor = new ApStateMonitor();
            getActivity().registerReceiver(mApStateMonitor,
                    new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        }
    }

    private void unregisterApStateMonitor() {
        if (getActivity() == null) {
            BackupLog.w(TAG, "activity detached");
            return;
        }
        if (mApStateMonitor != null) {
            getActivity().unregisterReceiver(mApStateMonitor);
        }
    }

    private void bindTransFileService() {
        BackupLog.v(TAG, "bindTransFileService");
        Context context = getActivity();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.miui.backup.service.TransFileService");
        // Starting the service before binding keeps it alive after unbindService, since a started
        // service runs until it is stopped.
        context.startService(intent);
        context.bindService(intent, mTransServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindTransFileService() {
        BackupLog.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                // The host is stopped only while still searching or after the remote dropped; in
                // CONNECTED it is left running for the page opened by switchToTransPage.
                if (mState == STATE_SEARCHING
                        || mState == STATE_DISCONNECTED) {
                    stopHostIfNeeded();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
            mTransService = null;
        }
        // Unbinding happens even when the proxy is already null, matching the bindService call
        // made in onCreate.
        getActivity().unbindService(mTransServiceConnection);
    }

    private void startHost() {
        if (mTransService != null) {
            try {
                mHostStartTime = SystemClock.elapsedRealtime();
                // The first argument is true for a reconnect or a recreated activity; the second
                // is false at this call.
                mTransService.startAsHost(mIsReconnecting || mIsRecreate, false);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }
        // Views and timer reset even when the service is not yet bound, so a retry before binding
        // ends in the failure view after 60 seconds.
        mProgressView.setVisibility(View.VISIBLE);
        mFailedView.setVisibility(View.GONE);
        mSuccView.setVisibility(View.GONE);
        resetStartTimer();
        mState = STATE_SEARCHING;
    }

    private void resetStartTimer() {
        mHandler.removeMessages(MSG_START_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_START_TIME_OUT, START_TIME_OUT);
    }

    /**
     * Packs device id, free storage, port, connection key, the reconnect flag and the app version
     * code into a ConnectionInfo, then encodes it with QRCodeMsgCodec as the text of the QR code.
     * If the package lookup fails, version keeps its default.
     */
    private String getDeviceQRCodeText(Context context, String deviceId, int port) {
        QRCodeMsgCodec.ConnectionInfo connInfo = new QRCodeMsgCodec.ConnectionInfo();
        connInfo.deviceId = deviceId;
        connInfo.spaceLeft = SysUtils.getAvailableStorageSpace();
        connInfo.serverPort = port;
        connInfo.connectionKey = getConnectionKey(deviceId);
        connInfo.isReconnecting = mIsReconnecting;
        connInfo.canRetransfer = true;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            connInfo.version = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.e(TAG, "NameNotFoundException", e);
        }
        return QRCodeMsgCodec.encode(connInfo);
    }

    private void showQRCode(String deviceId, int port) {
        boolean succ = true;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An empty id or the literal "0" gives the failure view instead of a code.
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.equals(deviceId, "0")) {
            succ = false;
        } else {
            // Side length of the QR bitmap in pixels, taken from the scan_qrcode_size dimension.
            int imgSize = getResources().getDimensionPixelSize(R.dimen.scan_qrcode_size);
            try {
                Bitmap qrcdoe = com.syderix.encoding.BarcodeEncoder.encodeBitmap(getDeviceQRCodeText(activity, deviceId, port), imgSize, BarcodeFormat.QR_CODE);
                mImgQRCode.setImageBitmap(qrcdoe);
            } catch (WriterException e) {
                BackupLog.e(TAG, "create QR Code failed.", e);
                succ = false;
            }
        }

        if (succ) {
            mProgressView.setVisibility(View.GONE);
            mFailedView.setVisibility(View.GONE);
            mSuccView.setVisibility(View.VISIBLE);
            statShowQRCodeResult();
        } else {
            onStartHostFailed();
        }
    }

    private void stopHostIfNeeded() {
        // Does nothing while reconnecting or unbound.
        if (mTransService != null && !mIsReconnecting) {
            try {
                mTransService.stopAll(0);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }
    }

    private void statShowQRCodeResult() {
        // Clears the start stamp after a result is shown; a later call, as in onDestroy, then
        // finds 0 and does nothing.
        if (mHostStartTime > 0) {
            mHostStartTime = 0;
        }
    }

    private void switchToTransPage() {
        Intent intent = new Intent(getActivity(), TransActivity.class);
        // Tells TransActivity that this side started as the host.
        intent.putExtra("extra_start_as_host", true);
        startActivity(intent);
        // Finishing leads to onDestroy, where the CONNECTED state keeps unbindTransFileService
        // from stopping the host.
        getActivity().finish();
    }
}
