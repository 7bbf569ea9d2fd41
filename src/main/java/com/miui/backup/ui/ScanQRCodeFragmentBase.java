/*
 * Scans a QR code with the camera to find a peer device, then connects to it through a bound
 * transfer service and moves on to the next screen once the link is up. onCreate posts a delayed
 * bind, and onServiceConnected either jumps ahead when a link already exists or registers
 * mTransListener and starts the service as a client. onResume opens the camera in the background
 * once a preview surface exists, and a decoded code is checked and handed to connectToHost, which
 * closes the camera and arms a timeout. Service callbacks, the timeout and the retry dialog all
 * steer the shared mState. The mCameraClosed flag serializes the background camera open against
 * closeCamera.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MiuiSettings;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.syderix.camera.CameraManager;
import com.syderix.decoding.CaptureHandler;
import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.ReflectUtils;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.service.ITransFileService;
import com.miui.backup.service.ITransFileServiceListener;
import com.miui.backup.service.ITransFileServiceListenerAdapter;
import com.miui.backup.utils.Compat;
import com.miui.support.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives the scan and connect screen; all UI changes are routed to the UI thread, either through
 * mHandler or runOnUiThread.
 */
public class ScanQRCodeFragmentBase extends Fragment {

    private static final String TAG = "Backup:ScanQRCodeFragmentBase:Xmpp";

    /**
     * Codes for mHandler. MSG_CONNECT_TIME_OUT is re-armed by resetConnectTimer and removed as
     * soon as a connect, disconnect or failure event arrives.
     */
    private static final int MSG_REMOTE_DEVICE_CONNECTED = 1;
    private static final int MSG_CONNECT_TIME_OUT = 2;
    private static final int MSG_BIND_SERVICE = 3;

    /**
     * Values kept in mState. surfaceCreated opens the camera only in IDLE or SEARCHING, and
     * unbindTransFileService leaves the service running when the state is CONNECTED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECT_FAILED = 5;

    /**
     * In milliseconds: sixty seconds with no connect, retry or failure event ends the attempt as
     * failed.
     */
    private static final long CONNECT_TIME_OUT = 60000;

    private static final long VIBRATE_DURATION = 200L;

    /** Sound volume when the beep is played. */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Decoder bound to the open camera; created in onPostExecute after a successful open and set
     * back to null by closeCamera.
     */
    private CaptureHandler mQRCodeHandler;
    /**
     * True from onCreate until a scanned code is accepted; onResume reopens the camera only while
     * it is true.
     */
    private boolean mIsScanning;
    private boolean mHasSurface;
    /**
     * Used both as a lock and as a flag. closeCamera sets it under the lock, and the background
     * open and its result step check it under the same lock. As a result, a camera opened after a
     * pause is never wired to a decoder.
     */
    private AtomicBoolean mCameraClosed = new AtomicBoolean(false);

    private QRCodeScanView mQRCodeScanView;
    private RelativeLayout mLytWaitingTips;
    private SurfaceView mSurfaceView;
    private TextView mTxtConnectTips;

    private int mState;
    /**
     * Filled from the scanned code and forwarded to TransSelectActivity. They keep -1 and
     * Long.MAX_VALUE when the link came up without a scan.
     */
    private int mReceiverVersion = -1;
    private long mReceiverSpaceLeft = Long.MAX_VALUE;
    /**
     * Read from the launching intent in onCreate. When true, the service stays running on failure,
     * item sizes are not prepared, and a connection leads to TransActivity instead of
     * TransSelectActivity.
     */
    private boolean mIsReconnecting;

    /**
     * Replaced as a whole on each device list update, so it is never null.
     */
    private List<TransDeviceInfo> mAvailableDevices = new ArrayList<TransDeviceInfo>();

    private ITransFileService mTransService;
    /**
     * Result of bindService; it decides whether unbindService is called, even after the service
     * has died.
     */
    private boolean mServiceBound;

    /**
     * The single visible dialog; each dialog helper cancels the previous one before showing its
     * own.
     */
    private AlertDialog mDialog;


    private long mStatScanStartTime;
    private long mStatConnectStartTime;
    private boolean mStatIs5G;

    /**
     * Created without a Looper, so messages run on the looper of the thread that builds the
     * fragment. UI work here needs no runOnUiThread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_CONNECT_TIME_OUT:
                    // Timeout path: mark failed, stop the client unless reconnecting, and offer
                    // retry or quit.
                    mState = STATE_CONNECT_FAILED;
                    stopClientIfNeeded();
                    showConnectFailedDialog();
                    break;
                case MSG_REMOTE_DEVICE_CONNECTED:
                    mState = STATE_CONNECTED;
                    // A reconnect resumes the transfer screen directly; a fresh session first goes
                    // to item selection.
                    if (mIsReconnecting) {
                        switchToTransPage();
                    } else {
                        switchToTransSelectPage();
                    }
                    break;
                case MSG_BIND_SERVICE:
                    bindTransFileService();
                    break;
            }
        }
    };

    CaptureHandler.ResultListener mScanResultListener = new CaptureHandler.ResultListener(){

        @Override
        public void onDecodeSucceeded(Result result) {
            BackupLog.v(TAG, "onDecodeSucceeded " + result.getText());
            // A scan that arrives before the service is bound is ignored, since there is nothing
            // to connect through.
            if (mTransService == null) {
                BackupLog.e(TAG, "TransFileService is not connected!");
                return;
            }
            QRCodeMsgCodec.ConnectionInfo conInfo = QRCodeMsgCodec.decode(result.getText());
            // A code without a device id is treated as invalid; the user is told and the screen
            // closes.
            if (TextUtils.isEmpty(conInfo.deviceId)) {
                BackupLog.w(TAG, "empty deviceId!");
                Toast.makeText(getActivity(), R.string.trans_scan_invalid_qrcode, Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
            // Without retransfer support, the key in the code is replaced by the hash of the
            // device id. The same id string therefore always yields the same key.
            if (!conInfo.canRetransfer) {
                conInfo.connectionKey = conInfo.deviceId.hashCode();
            }
            mReceiverSpaceLeft = conInfo.spaceLeft;
            mReceiverVersion = conInfo.version;

            // Zero means the service holds no key, and then any scanned key is accepted. For
            // example, a stored key of 1234 against a scanned key of 5678 shows the incompatible
            // dialog, while a stored key of 0 lets the connect go ahead.
            int deviceConnectionKey = 0;
            try {
                TransDeviceInfo info = mTransService.getTransDeviceInfo();
                if (info != null) {
                    deviceConnectionKey = info.connectionKey;
                }
            } catch (RemoteException e) {
                BackupLog.e(TAG, "failed to get connection key.", e);
            }
            if (deviceConnectionKey != 0 &&
                conInfo.connectionKey != deviceConnectionKey) {
                showDeviceIncompatibleDialog();
                return;
            }

            connectToHost(
                    conInfo.deviceId,
                    conInfo.serverPort,
                    conInfo.connectionKey,
                    conInfo.canRetransfer,
                    result.getText());
        }

        // Gives beep and vibrate feedback, stops scanning, shows the waiting tips, then asks the
        // service to connect. The timer is armed before the remote call, so a call that never
        // reports back still ends in the failed dialog.
        private void connectToHost(String deviceId,
                int serverPort,
                int connKey,
                boolean canRetransfer,
                String addrs) {
            // The beep plays only with the ringer in normal mode; vibration follows the system
            // setting for the current mode.
            if (!isSilentEnabled(getActivity())) {
                playBeepSound();
            }
            if (isVibrateEnabled(getActivity())) {
                playVibrate();
            }
            // closeCamera also detaches mScanResultListener, so no further decode results arrive
            // while connecting.
            mQRCodeScanView.clearLaserAndAnim();
            closeCamera();
            mLytWaitingTips.setVisibility(View.VISIBLE);
            TransDeviceInfo device = new TransDeviceInfo();
            device.id = deviceId;
            device.serverPort = serverPort;
            device.connectionKey = connKey;
            device.canRetransfer = canRetransfer;
            try {
                // Clearing mIsScanning keeps onResume from reopening the camera during and after
                // the connect.
                mIsScanning = false;
                mState = STATE_CONNECTING;
                mStatConnectStartTime = SystemClock.elapsedRealtime();
                resetConnectTimer();
                mTransService.connectToHost(device);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "connect to host error.", e);
            }
        }

        // Not cancelable, so the only way out is OK, which closes the screen.
        private void showDeviceIncompatibleDialog() {
            if (mDialog != null) {
                mDialog.cancel();
            }

            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.trans_connect_failed_title);
                builder.setMessage(R.string.trans_connect_failed_device_incompatible);
                builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.setCancelable(false);
                mDialog = builder.show();
            }

        }
    };

    private ServiceConnection mTransServiceConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransService = ITransFileService.Stub.asInterface(service);
            BackupLog.v(TAG, "mTransServiceConnection " + "onServiceConnected");
            try {
                // When a link already exists, the listener is not registered and no client is
                // started. onRemoteDeviceConnected posts the page switch through mHandler.
                if (mTransService.isConnectedToRemote()) {
                    BackupLog.v(TAG, "remote is already connected");
                    onRemoteDeviceConnected();
                    mState = STATE_CONNECTED;

                } else {
                    // The listener is registered before startAsClient, so events raised while the
                    // client starts are delivered.
                    mTransService.registerTransFileServiceListener(mTransListener);
                    mTransService.startAsClient(mIsReconnecting);
                    if (!mIsReconnecting) {
                        // Item sizes are prepared only for a fresh session; a reconnect reuses the
                        // earlier selection.
                        mTransService.prepareTransItemsSize();
                    }
                    mState = STATE_SEARCHING;
                }
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLog.v(TAG, "TransService onServiceDisconnected");
            // Only the interface is dropped; mServiceBound stays true, so unbindTransFileService
            // still unbinds.
            mTransService = null;
        }
    };

    /**
     * Service events; every UI change made here is posted through runOnUiThread or mHandler.
     */
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {

        @Override
        public void onConnectFailed(int type) {
            // Only type 0 failures are handled; any other type is logged and ignored.
            if (type != 0) {
                BackupLog.d(TAG, "donot handle onConnectFailed for type is adb");
                return;
            }
            // The timeout is removed first so the failed dialog is not shown a second time by
            // MSG_CONNECT_TIME_OUT.
            mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
            mState = STATE_CONNECT_FAILED;
            stopClientIfNeeded();
            final Activity a = getActivity();
            BackupLog.e(TAG, "onConnectFailed a = " + a);
            if (a != null) {
                a.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BackupLog.e(TAG, "Connect failed");
                        Toast.makeText(a, R.string.trans_connect_failed_toast,
                                Toast.LENGTH_SHORT).show();
                        showConnectFailedDialog();
                    }
                });
            }

        }

        @Override
        public void onSwitchingWifi5G() {
            BackupLog.v(TAG, "onSwitchingWifi5G");
            final Activity a = getActivity();
            if (a != null) {
                a.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mTxtConnectTips.setText(R.string.trans_switching_5g);
                    }
                });
            }
            // Records that the connection went through a 5G switch; the tip text is changed on the
            // UI thread.
            mStatIs5G = true;
        }

        @Override
        public void onSwitchedWifi5G() {
            BackupLog.v(TAG, "onSwitchedWifi5G");
        }

        @Override
        public void onConnectRetied(int retriedTime) {
            BackupLog.v(TAG, "onConnectRetied retriedTime = " + retriedTime);
            // Each retry restarts the full sixty seconds. A retry at second 50 therefore pushes
            // the earliest timeout to second 110.
            resetConnectTimer();
        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] availableDevices) {
            BackupLog.v(TAG, "onDevicesChanged availableDevices.size = " +
                    (availableDevices == null ? "null" : availableDevices.length));
            // A null list is stored as an empty one.
            if (availableDevices == null) {
                availableDevices = new TransDeviceInfo[]{};
            }
            mAvailableDevices = Arrays.asList(availableDevices);
        }

        @Override
        public void onRemoteDeviceConnected() {
            BackupLog.v(TAG, "onRemoteDeviceConnected");
            ScanQRCodeFragmentBase.this.onRemoteDeviceConnected();
        }

        @Override
        public void onRemoteDeviceDisconnected() {
            BackupLog.v(TAG, "onRemoteDeviceDisconnected");
            // A lost link is handled like a failed connect: no timeout, failed state, client
            // stopped and the retry dialog shown.
            mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
            mState = STATE_CONNECT_FAILED;
            stopClientIfNeeded();
            final Activity a = getActivity();
            if(a != null) {
                a.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showConnectFailedDialog();
                    }
                });
            }
        }

    };

    /**
     * Added in onResume when no surface exists yet. It opens the camera once the surface appears.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only the first creation after a destroy counts, and the camera opens only while
            // still idle or searching, not once connecting has begun.
            if (!mHasSurface) {
                mHasSurface = true;
                if (mState == STATE_IDLE || mState == STATE_SEARCHING) {
                    initCameraAsync(holder);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mHasSurface = false;
        }
    };

    /**
     * startService comes before bindService, so the service is started as well as bound.
     */
    private void bindTransFileService() {
        BackupLog.v(TAG, "bindTransFileService");
        Context context = getActivity();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.miui.backup.service.TransFileService");
        context.startService(intent);
        mServiceBound = context.bindService(intent, mTransServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Removing before sending leaves at most one pending timeout, due sixty seconds from now.
     */
    private void resetConnectTimer() {
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, CONNECT_TIME_OUT);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trans_scan_qrcode, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    private void initUI(View view) {
        mQRCodeScanView = (QRCodeScanView) view.findViewById(R.id.qrcode_scan_view);
        mLytWaitingTips = (RelativeLayout) view.findViewById(R.id.lyt_waiting_tips);
        mSurfaceView = (SurfaceView) view.findViewById(R.id.sfv_preview_view);
        mTxtConnectTips = (TextView) view.findViewById(R.id.txt_connect_tips);
        if (mIsReconnecting) {
            TextView tips = (TextView) view.findViewById(R.id.trans_operate_tips);
            tips.setText(R.string.trans_operate_reconnect_new_tips);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = STATE_IDLE;
        mIsScanning = true;
        // bind trans file service
        mHandler.sendEmptyMessageDelayed(MSG_BIND_SERVICE, 350L);
        // Must run before any CameraManager.get() call in the camera open and close paths.
        CameraManager.init(getActivity());
        mHasSurface = false;

        // Read in onCreate, which runs before onViewCreated, so initUI already sees the right
        // value.
        mIsReconnecting = getActivity().getIntent().getBooleanExtra(
                "extra_is_reconnecting", false);
        mStatScanStartTime = SystemClock.elapsedRealtime();
        mStatConnectStartTime = SystemClock.elapsedRealtime();

        // When location must be on for scanning, the blocking location dialog is shown at once.
        if (Compat.isLocationNeededForScanningQRCode(getActivity())) {
            showAlertToOpenLocation();
        }
    }

    @Override
    public void onDestroy() {
        // A bind still pending from onCreate is dropped first, so nothing binds after the unbind
        // below.
        mHandler.removeMessages(MSG_BIND_SERVICE);
        unbindTransFileService();
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        if (mDialog != null) {
            mDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Returns the decoder handler, which is null whenever the camera is closed.
     */
    public Handler getHandler() {
        return mQRCodeHandler;
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        mQRCodeScanView.clearLaserAndAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before opening; otherwise initCameraAsync would treat the camera as closed and
        // do nothing.
        mCameraClosed.set(false);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (mIsScanning) {
            if (mHasSurface) {
                initCameraAsync(surfaceHolder);
            } else {
                surfaceHolder.addCallback(mCallback);
            }
            mQRCodeScanView.doLaserScanAnim();
        }
    }

    /**
     * Holds the lock so a background open cannot run between the flag being set and the driver
     * being closed.
     */
    private void closeCamera() {
        synchronized (mCameraClosed) {
            mCameraClosed.set(true);
            if (mQRCodeHandler != null) {
                mQRCodeHandler.quitSynchronously();
                mQRCodeHandler.clearResultListener(mScanResultListener);
                mQRCodeHandler = null;
            }
            CameraManager.get().closeDriver();
        }
    }

    /**
     * Opens the camera on the thread pool so the UI thread does not block. The result step creates
     * the decoder only when the open succeeded and nothing closed the camera in the meantime.
     */
    private void initCameraAsync(final SurfaceHolder surfaceHolder) {
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected Boolean doInBackground(Void... params) {
                synchronized (mCameraClosed) {
                    if (!mCameraClosed.get()) {
                        try {
                            CameraManager.get().openDriver(surfaceHolder);
                            return true;
                        } catch (IOException ioe) {
                            BackupLog.e(TAG, "IOException while init camera!", ioe);
                        } catch (RuntimeException e) {
                            BackupLog.e(TAG, "RuntimeException while init camera!", e);
                        }
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                synchronized (mCameraClosed) {
                    if (!mCameraClosed.get()) {
                        if (success) {
                            if (mQRCodeHandler == null) {
                                // An existing decoder is kept; a new one is created and given the
                                // listener only when none exists.
                                mQRCodeHandler = new CaptureHandler(null, null);
                                mQRCodeHandler.setResultListener(mScanResultListener);
                            }
                            // The preview view is sized to the camera resolution; a 1920 by 1080
                            // preview gives a 1920 by 1080 surface. The overlay gets the framing
                            // rectangle.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                            Point preSize = CameraManager.get().getCameraResolution();
                            lp.width = preSize.x;
                            lp.height = preSize.y;
                            mSurfaceView.requestLayout();
                            mQRCodeScanView.setFrame(CameraManager.get().getFramingRect());
                        } else {
                            // When the camera fails to open, a tips dialog is shown whose button
                            // closes the screen.
                            TipsDialog.create(getContext(),
                                    getString(R.string.trans_open_camera_failed_title),
                                    Html.fromHtml(getString(R.string.trans_open_camera_failed_message)),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            getActivity().finish();
                                        }
                                    }).show();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The service's work is stopped only on a fresh session that never connected. A live link or a
     * reconnect is left running for the next screen.
     */
    private void unbindTransFileService() {
        BackupLog.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                if (!mIsReconnecting && mState != STATE_CONNECTED) {
                    mTransService.stopAll(0);
                    mTransService.cancelSizeGetter();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
            mTransService = null;
        }
        if (mServiceBound) {
            mServiceBound = false;
            getActivity().unbindService(mTransServiceConnection);
        }
    }

    /**
     * Called from mHandler and from service callbacks, so the view change is posted to the UI
     * thread. The service is stopped only on a fresh session.
     */
    private void stopClientIfNeeded() {
        final Activity a = getActivity();
        if (a != null) {
            a.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mLytWaitingTips.setVisibility(View.GONE);
                }
            });
        }
        if (!mIsReconnecting && mTransService != null) {
            try {
                mTransService.stopAll(0);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }
    }

    /**
     * Removes the timeout and posts the page switch, so it runs on mHandler's thread whichever
     * thread reports the link.
     */
    private void onRemoteDeviceConnected() {
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
    }

    private void switchToTransPage() {
        Activity a = getActivity();
        if (a != null) {
            Intent intent = new Intent(a, TransActivity.class);
            intent.putExtra("extra_start_as_host", false);
            startActivity(intent);
            a.finish();
        }
    }

    /**
     * Forwards the receiver's free space and version read from the scanned code.
     */
    private void switchToTransSelectPage() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TransSelectActivity.class);

            Bundle bundle = new Bundle();
            bundle.putLong("extra_recv_space_left", mReceiverSpaceLeft);
            bundle.putInt("extra_recv_version", mReceiverVersion);
            bundle.putInt("extra_bak_files_type", 3);

            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void showConnectFailedDialog() {
        // When location is needed, the location alert replaces the failed dialog.
        if (Compat.isLocationNeededForScanningQRCode(getActivity())) {
            showAlertToOpenLocation();
            return;
        }

        if (mDialog != null) {
            mDialog.cancel();
        }

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.trans_connect_failed_title);
            builder.setMessage(R.string.trans_connect_failed_message);
            builder.setNegativeButton(R.string.button_quit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity a = getActivity();
                    if (a != null) {
                        a.finish();
                    }
                }
            });
            // Retry restarts the client and the camera without leaving the screen.
            builder.setPositiveButton(R.string.trans_retry, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartClient();
                }

            });
            builder.setCancelable(false);
            mDialog = builder.show();
        }
    }

    /**
     * Restarts the service as a client, clears the closed flag under the lock, and reopens the
     * camera on the existing surface holder.
     */
    private void restartClient() {
        if (mTransService != null) {
            try {

                mTransService.startAsClient(mIsReconnecting);
                mState = STATE_SEARCHING;
            } catch (RemoteException e) {
                BackupLog.e(TAG, "RemoteException", e);
            }
        }
        synchronized (mCameraClosed) {
            mCameraClosed.set(false);
        }
        mQRCodeScanView.doLaserScanAnim();
        initCameraAsync(mSurfaceView.getHolder());
    }

    private void playBeepSound() {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The player releases itself when the beep ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                }
            }
        });
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            mediaPlayer.setDataSource(
                    file.getFileDescriptor(),
                    file.getStartOffset(),
                    file.getLength());
            // setDataSource has taken what it needs from the descriptor, so it can be closed
            // before prepare.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            BackupLog.e(TAG, "play beep sound failed!", e);
        }
    }

    private void playVibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * In silent or vibrate ringer mode, the key name comes from the VIBRATE_IN_SILENT field of
     * Settings.System, read by reflection. Otherwise "vibrate_in_normal" is used. A missing
     * setting counts as enabled.
     */
    private boolean isVibrateEnabled(Context context) {
        ContentResolver resolver;
        String key;
        if (isSilentEnabled(context)) {
            resolver = context.getContentResolver();
            key = (String) ReflectUtils.getFieldValue(Settings.System.class, null, "VIBRATE_IN_SILENT");
        } else {
            resolver = context.getContentResolver();
            key = "vibrate_in_normal";
        }
        return MiuiSettings.System.getBoolean(resolver, key, true);
    }

    /**
     * Any ringer mode other than normal, silent or vibrate, counts as silent.
     */
    private boolean isSilentEnabled(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode()
                    != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Not cancelable; its only button opens the system location settings.
     */
    private void showAlertToOpenLocation() {
        if (mDialog != null) {
            mDialog.cancel();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.trans_open_location_title);
        builder.setMessage(R.string.trans_open_location_message);
        builder.setNegativeButton(R.string.trans_open_location_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startLocationSettings();
            }
        });
        builder.setCancelable(false);
        mDialog = builder.show();
    }

    private void startLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
        BackupLog.i(TAG, "startLocationSettings");
    }

}
