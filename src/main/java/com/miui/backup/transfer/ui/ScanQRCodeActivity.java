/*
 * Scans a QR code from the camera preview so this device can join another device as a transfer
 * client. On creation it starts and binds the transfer service, and once bound it registers
 * mTransListener, calls prepareTransItemsSize and then startAsClient. The camera opens when the
 * preview surface exists, and each decoded text is parsed by deviceInfoSpliter: an ID field starts
 * connectToHost, and a STORAGE field records the receiver's free space. Service callbacks are
 * moved to the main thread through mHandler or runOnUiThread, and a connection opens the selection
 * page with predicted package sizes and that space. mState decides, on destroy, whether the
 * service's work is stopped.
 */
package com.miui.backup.transfer.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.miui.backup.transfer.R;
import com.miui.backup.transfer.Utils;
import com.miui.backup.transfer.data.TransDeviceInfo;
import com.miui.backup.transfer.service.ITransFileService;
import com.miui.backup.transfer.service.ITransFileServiceListener;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureQRCodeHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanQRCodeActivity extends Activity {
    private static final String TAG = "Backup:ScanQRCodeFragmentBase";

    public static final String EXTRA_TRANS_ITEMS = "extra_trans_items";
    public static final String EXTRA_START_AS_HOST = "extra_start_as_host";

    /**
     * Stays at the largest long value unless a QR code carries a parsable STORAGE field, and is
     * passed unchanged to the selection page as extra_recv_space_left.
     */
    private long mReceiverSpaceLeft = Long.MAX_VALUE;

    //UI
    private RelativeLayout mLytWaitingTips;
    private QRCodeScanView mQRCodeScanView;
    private ITransFileService mTransService;
    private boolean mHasSurface;
    private CaptureQRCodeHandler mQRCodeHandler;
    private SurfaceView mSurfaceView;
    /**
     * Set to IDLE in onCreate, SEARCHING once the service is bound, CONNECTED when the remote
     * device connects, and DISCONNECTED when it drops; unbindTransFileService calls stopAll unless
     * it is CONNECTED.
     */
    private int mState;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 3;
    /**
     * True from onCreate and cleared once a code with an ID is accepted, so onResume stops
     * reopening the camera after a connection attempt has begun.
     */
    private boolean mIsScanning;

    //BeepAndVibrate
    private static final float BEEP_VOLUME = 0.10f;

    private static final long VIBRATE_DURATION = 200L;

    public static final String VIBRATE_WHEN_RINGING = "vibrate_when_ringing";

    public static final String VIBRATE_IN_SILENT = "vibrate_in_silent";

    /**
     * Built during construction on the main thread, so its messages run there; the listener stub
     * posts MSG_REMOTE_DEVICE_CONNECTED here so the page switch and finish() happen on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REMOTE_DEVICE_CONNECTED:
                    mState = STATE_CONNECTED;
                    switchToTransSelectPage();
                    break;
            }
        }
    };

    private static final int MSG_REMOTE_DEVICE_CONNECTED = 1;

    CaptureQRCodeHandler.ScanResultListener mScanResultListener = new CaptureQRCodeHandler.ScanResultListener() {
        public void onDecodeSucceeded(Result resultString) {

            Log.v(TAG, "onDecodeSucceeded " + resultString.getText());
            // Codes decoded before the service is connected are logged and dropped.
            if (mTransService == null) {
                Log.e(TAG, "TransFileService is not connected!");
                return;
            }

            // Example: "TransDeviceInfo:ID:abc;STORAGE:1024;" gives ID "abc" and STORAGE "1024".
            // Text without the header gives an empty map, so both lookups return null.
            HashMap<String, String> infoMap = deviceInfoSpliter(resultString.getText());

            String deviceId = infoMap.get("ID");
            String receiverSpace = infoMap.get("STORAGE");
            if (!TextUtils.isEmpty(receiverSpace)) {
                // The value must be plain decimal digits. The scanner keeps it verbatim, so a
                // value with leading spaces or units is logged and the default is kept.
                try {
                    mReceiverSpaceLeft = Long.parseLong(receiverSpace);
                } catch (NumberFormatException e) {
                    Log.w(TAG, "invalid storage value in qrcode.", e);
                }
            }
            // A missing or empty ID, including any code that is not in the expected format, shows
            // the invalid-code toast and closes this page.
            if (!TextUtils.isEmpty(deviceId)) {
                // The beep plays only in normal ringer mode; whether to vibrate comes from the
                // system settings read in isVibrateEnabled.
                if (!isSilentEnabled(getApplicationContext())) {
                    playBeepSound();
                }
                if (isVibrateEnabled(getApplicationContext())) {
                    playVibrate();
                }
                // closeCamera quits the decode handler and unregisters this listener before
                // connecting, and the waiting tips stay shown until onRemoteDeviceConnected
                // switches pages.
                mQRCodeScanView.clearLaserAndAnim();
                closeCamera();
                mLytWaitingTips.setVisibility(View.VISIBLE);
                TransDeviceInfo hostInfo = new TransDeviceInfo();
                hostInfo.id = deviceId;
                try {
                    // Cleared before the remote call, so a later onResume does not reopen the
                    // camera even if connectToHost throws.
                    mIsScanning = false;
                    mTransService.connectToHost(hostInfo);
                } catch (RemoteException e) {
                    Log.e(TAG, "connect to host error.", e);
                }
            } else {
                Toast.makeText(ScanQRCodeActivity.this, R.string.trans_scan_invalid_qrcode, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    private ServiceConnection mTransServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  We are communicating with our
            // service through an IDL interface, so get a client-side
            // representation of that from the raw service object.
            mTransService = ITransFileService.Stub.asInterface(service);
            Log.v(TAG, "mTransServiceConnection onServiceConnected");
            try {
                mTransService.registerTransFileServiceListener(mTransListener);
                // prepareTransItemsSize is requested before startAsClient; the per-package sizes
                // are read back later with getPredictedSize in switchToTransSelectPage.
                mTransService.prepareTransItemsSize();
                mTransService.startAsClient();
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            // Set even when one of the remote calls above threw, since the exception is only
            // logged.
            mState = STATE_SEARCHING;
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            Log.v(TAG, "TransService onServiceDisconnected");
            // With the reference cleared, later decodes are dropped, and unbindTransFileService
            // skips stopAll and unregistering.
            mTransService = null;
        }
    };

    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListener.Stub() {
        @Override
        public void onDeviceReady(String deviceId) throws RemoteException {

        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] availableDevices) throws RemoteException {
            Log.v(TAG, "onDevicesChanged availableDevices.size = " + availableDevices.length);
        }

        @Override
        public void onConnectRetied(int retiedTime) throws RemoteException {
            Log.v(TAG, "onConnectRetied retriedTime = " + retiedTime);

            // The toast is posted to the UI thread because this callback runs on the thread that
            // delivers service calls.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ScanQRCodeActivity.this, R.string.trans_connecting_toast, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onConnectFailed() throws RemoteException {
            Log.v(TAG, "onConnectFailed");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ScanQRCodeActivity.this, R.string.trans_connect_failed_toast, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onRemoteDeviceConnected() throws RemoteException {
            Log.v(TAG, "onRemoteDeviceConnected");
            // Only posts a message; the state change and page switch run later in mHandler on the
            // main thread.
            mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
        }

        @Override
        public void onRemoteDeviceDisconnected() throws RemoteException {
            Log.v(TAG, "onRemoteDeviceDisconnected");
            // Only records the state, with no UI change; on destroy this state makes
            // unbindTransFileService call stopAll.
            mState = STATE_DISCONNECTED;
        }

        @Override
        public void onTransFileProgressChange(int totalItemCount, int finishedItemCount, String pkgName, String pkgLabel, long totalSize, long currentProgerss) throws RemoteException {

        }
    };

    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // mHasSurface keeps the camera from being opened twice when both onResume and this
            // callback see the same surface.
            if (!mHasSurface) {
                mHasSurface = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Clearing the flag makes the next onResume add the callback and wait for a new
            // surface instead of opening the camera on a destroyed one.
            mHasSurface = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }
    };

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mState = STATE_IDLE;
        mIsScanning = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.checkAnroidBuildInProvidersPermission(this);
        setContentView(R.layout.trans_scan_qrcode);
        bindTransFileService();
        initUI();
        // CameraManager.init must run before initCamera, which first runs from onResume or from
        // surfaceCreated.
        CameraManager.init(this);
        mHasSurface = false;
    }

    private void initUI() {
        mQRCodeScanView = (QRCodeScanView) findViewById(R.id.qrcode_scan_view);
        mLytWaitingTips = (RelativeLayout) findViewById(R.id.lyt_waiting_tips);
        mSurfaceView = (SurfaceView) findViewById(R.id.sfv_preview_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once an ID has been accepted, resuming neither reopens the camera nor restarts the laser
        // animation.
        if (mIsScanning) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            if (mHasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(mCallback);
            }
            mQRCodeScanView.doLaserScanAnim();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on every pause; onResume opens it again while scanning is still
        // in progress.
        closeCamera();
        mQRCodeScanView.clearLaserAndAnim();
    }

    @Override
    public void onDestroy() {
        unbindTransFileService();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ScanQRCodeActivity.this, TransMainActivity.class));
        super.onBackPressed();
    }

    /**
     * Builds a map from each name in Utils.getPkgNameList to the service's predicted size; if a
     * remote call throws, the map keeps only the entries gathered before it. Because finish() runs
     * with mState CONNECTED, onDestroy unbinds without calling stopAll.
     */
    private void switchToTransSelectPage() {
        Intent intent = new Intent(ScanQRCodeActivity.this, TransSelectActivity.class);
        HashMap<String, Long> pkgSizeMap = new HashMap<String, Long>();
        try {
            List<String> selectList = Utils.getPkgNameList(this);
            for (String pkgName: selectList) {
                pkgSizeMap.put(pkgName, mTransService.getPredictedSize(pkgName));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getPredicetedSize error.", e);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_pkg_size_map", pkgSizeMap);
        bundle.putLong("extra_recv_space_left", mReceiverSpaceLeft);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Starting the service before binding keeps it running after this activity unbinds, since a
     * started service is not destroyed when its last client unbinds.
     */
    private void bindTransFileService() {
        Log.v(TAG, "bindTransFileService");
        // Establish a connection with the service, using an explicit
        // class name.
        Intent service = new Intent();
        service.setClassName("com.miui.backup.transfer", "com.miui.backup.transfer.service.TransFileService");

        startService(service);
        bindService(service, mTransServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * stopAll runs in every state except CONNECTED, so the work is stopped when the user leaves
     * before connecting or after a disconnect. unbindService runs on both branches, including when
     * the service never connected or was lost.
     */
    private void unbindTransFileService() {
        Log.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                if (mState != STATE_CONNECTED) {
                    mTransService.stopAll();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                Log.e(TAG, "RemoteException", e);
            }
            // Detach our existing connection.
            unbindService(mTransServiceConnection);
            mTransService = null;
        } else {
            unbindService(mTransServiceConnection);
        }
    }

    /**
     * find() is used, so any text before "TransDeviceInfo" is skipped, and spaces are allowed
     * around the colon.
     */
    private static final Pattern TRANS_DEVICE_INFO_HEAD = Pattern.compile("TransDeviceInfo\\s*:\\s*");

    /**
     * A field is 2 to 7 ASCII letters, optional spaces, a colon, a non-empty value without ';',
     * and a closing ';'. A last field without the closing ';' is not matched.
     */
    private static final Pattern DEVICE_INFO_SPLIT = Pattern.compile("([a-zA-Z]{2,7}\\s*:[^;]+);");

    /**
     * Returns an empty map when the header is absent. Keys are upper-cased and trimmed; values
     * keep their exact text, and a repeated key keeps the later value. Example: "TransDeviceInfo :
     * id :x;" gives key "ID" with value "x".
     */
    public static HashMap<String, String> deviceInfoSpliter(String infoString) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        Matcher matcher = TRANS_DEVICE_INFO_HEAD.matcher(infoString);
        if (matcher.find()) {
            infoString = infoString.substring(matcher.end());
            matcher = DEVICE_INFO_SPLIT.matcher(infoString);
            while (matcher.find()) {
                String group = matcher.group(0);
                if (group != null) {
                    // Only the first ':' in a match splits key from value, so a value may itself
                    // contain ':'; the last character, the ';', is cut from the value.
                    int index = group.indexOf(':');
                    infoMap.put(group.substring(0, index).toUpperCase().trim(),
                            group.substring(index + 1, group.length() - 1));
                }
            }
        }

        return infoMap;
    }

    /**
     * Opens the camera driver on the given surface and creates the decode handler only if none
     * exists, registering mScanResultListener on it. If openDriver throws, the error is logged and
     * no handler is created.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (mQRCodeHandler == null) {
                mQRCodeHandler = new CaptureQRCodeHandler(null, null);
                mQRCodeHandler.registerScanResultListener(mScanResultListener);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException while init camera!", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "RuntimeException while init camera!", e);
        }
    }

    /**
     * The handler is quit and unregistered before the driver closes, and it is set to null so the
     * next initCamera builds a new one.
     */
    private void closeCamera() {
        if (mQRCodeHandler != null) {
            mQRCodeHandler.quitSynchronously();
            mQRCodeHandler.unregisterScanResultListener(mScanResultListener);
            mQRCodeHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    /**
     * Returns the current decode handler, which is null while the camera is closed.
     */
    public Handler getHandler() {
        return mQRCodeHandler;
    }

    /**
     * Uses a new MediaPlayer for each beep that releases itself when playback completes. It plays
     * at BEEP_VOLUME (10%) on both channels, and the resource descriptor is closed as soon as the
     * data source is set.
     */
    private void playBeepSound() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                }
            }
        });
        try {
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "play beep sound failed!", e);
        }
    }

    private void playVibrate() {
        Vibrator viberator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        viberator.vibrate(VIBRATE_DURATION);
    }

    /**
     * In silent or vibrate ringer mode, VIBRATE_IN_SILENT decides, and a missing setting counts as
     * on (1). Otherwise VIBRATE_WHEN_RINGING decides, and a missing setting counts as off (0).
     */
    private boolean isVibrateEnabled(Context context) {
        if (isSilentEnabled(context)) {
            return Settings.System.getInt(context.getContentResolver(),
                    VIBRATE_IN_SILENT, 1) != 0;
        } else {
            return Settings.System.getInt(context.getContentResolver(),
                    VIBRATE_WHEN_RINGING, 0) != 0;
        }
    }

    /**
     * True in both silent and vibrate ringer modes, meaning any mode other than normal.
     */
    private boolean isSilentEnabled(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
