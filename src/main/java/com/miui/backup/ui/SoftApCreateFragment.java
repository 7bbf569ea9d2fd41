/*
 * Runs the host side of a device link. It starts and binds a transfer service, asks the service to
 * open a soft access point, shows the AP name, and opens TransActivity once a remote device joins.
 * Service callbacks post messages to mHandler, which does the view and activity work on its looper
 * thread. A 40-second timeout message and an access-point state receiver both lead to the same
 * failure screen. The flags mIsSwitchingWifi5G, mIsReconnecting and mIsSwitchToQR are shared by
 * callbacks, click handlers and teardown. They decide whether a failure is shown, whether a
 * restore command is sent, and whether the host is stopped on destroy.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.service.BRService;
import com.miui.backup.service.ITransFileService;
import com.miui.backup.service.ITransFileServiceListener;
import com.miui.backup.service.ITransFileServiceListenerAdapter;
import com.miui.support.app.Fragment;
import com.miui.support.widget.ProgressBar;

public class SoftApCreateFragment extends Fragment {

    public static final String TAG = "Backup:SoftApCreateFragment:Xmpp";

    /**
     * Limit for the service to report the soft AP: 40 * 1000 ms = 40 s. resetStartTimer arms it
     * again, and onHostApCreated cancels it unless a 5 GHz switch is in progress.
     */
    private static final long START_TIME_OUT = 40 * 1000;

    /**
     * Message codes that mHandler handles; service callbacks and the timer post them.
     */
    private static final int MSG_REMOTE_DEVICE_CONNECTED = 1;
    private static final int MSG_DEVICE_READY = 2;
    private static final int MSG_SWITCHING_WIFI5G = 3;
    private static final int MSG_AP_START_ERROR = 4;
    private static final int MSG_START_TIME_OUT = 5;

    /**
     * Connection state. onRemoteDeviceConnected uses STATE_CONNECTED so it acts only once.
     * unbindTransFileService stops the host only in STATE_SEARCHING or STATE_DISCONNECTED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_DISCONNECTED = 4;


    /**
     * Registered once the AP name is shown, and removed on failure, on the switch to the QR
     * screen, or on destroy.
     */
    private class ApStateMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which never triggers the failure path.
            final int state = intent.getIntExtra("wifi_state", 0);
            BackupLog.d(TAG, "ApStateMonitor: state = " + state + " mIsSwitchingWifi5G = " + mIsSwitchingWifi5G);
            // 11: the soft AP has been disabled
            if (!mIsSwitchingWifi5G && state == 11) {
                // A drop while a 5 GHz switch is running is expected and ignored, so only a drop
                // outside a switch shows the failure screen.
                onStartHostFailed();
            }
        }
    }

    /**
     * True between onSwitchingWifi5G and onSwitchedWifi5G. While it is set, AP-created and
     * AP-disabled events are ignored and the QR link does nothing.
     */
    private boolean mIsSwitchingWifi5G = false;
    /**
     * Set when the user leaves for the QR screen, so teardown does not call stopAll.
     */
    private boolean mIsSwitchToQR = false;
    /**
     * Read from the launching intent in onCreate. It is passed to startAsHost, it suppresses the
     * restore command on connect, and it keeps the host running on teardown.
     */
    private boolean mIsReconnecting;

    /**
     * Null until the service connects, and again after it disconnects or is unbound; callers check
     * it before use.
     */
    private ITransFileService mTransService;
    private boolean mIsBound;
    private ApStateMonitor mApStateMonitor;

    private int mState;
    private boolean mIsRecreate;//true:recreate ap
    /**
     * Set when the AP name is shown and cleared on failure; while true, the back key asks for
     * confirmation.
     */
    private boolean mIsSoftApCreateSucc;

    //ui
    private TextView mSoftApName;
    private ProgressBar mLinkProgressBar;
    private TextView mTxtTips;
    private TextView mTxtStatusTips;
    private Button mButtonRetry;

    /**
     * The underlined old-way link, built once in initUI and put back into mTxtTips whenever the
     * tips line is reset.
     */
    private SpannableStringBuilder ssbToQr;

    /**
     * Runs on the looper of the thread that created the fragment, so service events that touch
     * views or start activities pass through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_REMOTE_DEVICE_CONNECTED:
                    switchToTransPage();
                    break;

                // obj carries the AP name from onHostApCreated. The state receiver is registered
                // only at this point, once the AP is reported up.
                case MSG_DEVICE_READY: // start as host
                    String name = (String) msg.obj;
                    showSoftApName(name);
                    registerApStateMonitor();
                    break;

                case MSG_SWITCHING_WIFI5G:
                    showSwitchingWifi5G();
                    break;

                case MSG_AP_START_ERROR:
                    onApStartError();
                    break;
                // Reached when no AP-created event arrived within START_TIME_OUT after the last
                // reset.
                case MSG_START_TIME_OUT:
                    onStartHostFailed();
                    break;
            }
        }
    };

    /**
     * If the remote is already linked, goes straight to the connected path without registering the
     * listener. Otherwise registers mTransListener before startHost so no host event is missed.
     * unbindTransFileService unregisters it.
     */
    private ServiceConnection mTransServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransService = ITransFileService.Stub.asInterface(service);
            BackupLog.v(TAG, "mTransServiceConnection onServiceConnected");
            try {
                if (mTransService.isConnectedToRemote()) {
                    BackupLog.v(TAG, "remote is already connected");
                    onRemoteDeviceConnected();
                } else {
                    mTransService.registerTransFileServiceListener(mTransListener);
                    startHost();
                }
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLog.v(TAG, "TransService onServiceDisconnected");
            mTransService = null;
        }
    };

    /**
     * Service callbacks: only the AP-created, connection, AP-error and 5 GHz events act; the rest
     * only log.
     */
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {

        @Override
        public void onConnectFailed(int retriedTime) {
            BackupLog.v(TAG, "onConnectFailed");
        }

        @Override
        public void onConnectRetied(int retriedTime) {
            BackupLog.v(TAG, "onConnectRetied retriedTime = " + retriedTime);
        }

        @Override
        public void onDeviceReady(String hostSoftApName, int newState) {
            BackupLog.v(TAG, "onDeviceReady");
        }

        @Override
        public void onDevicesChanged(TransDeviceInfo[] availableDevices) {
            BackupLog.v(TAG, "onDevicesChanged availableDevices.size = " + availableDevices.length);
        }

        @Override
        public void onHostApCreated(String softApName) {
            // While a 5 GHz switch is in progress the event is dropped, and the timer armed by
            // onSwitchingWifi5G keeps running.
            if (!mIsSwitchingWifi5G) {
                mHandler.removeMessages(MSG_START_TIME_OUT);
                mHandler.obtainMessage(MSG_DEVICE_READY, 0, 0, softApName).sendToTarget();
            }
        }

        @Override
        public void onRemoteDeviceConnected() {
            BackupLog.v(TAG, "onRemoteDeviceConnected");
            SoftApCreateFragment.this.onRemoteDeviceConnected();
        }

        @Override
        public void onRemoteDeviceDisconnected() {
            BackupLog.v(TAG, "onRemoteDeviceDisconnected");
            // Only records the state so that teardown stops the host; the screen does not change.
            mState = STATE_DISCONNECTED;
        }

        @Override
        public void onApStartError() {
            mHandler.obtainMessage(MSG_AP_START_ERROR, 0, 0).sendToTarget();
        }

        @Override
        public void onSwitchingWifi5G() {
            BackupLog.v(TAG, "onSwitchingWifi5G");
            // Gives the switch its own 40 s window. The flag is set before the message is posted,
            // so AP events that follow are already filtered.
            resetStartTimer();
            mIsSwitchingWifi5G = true;
            mHandler.sendEmptyMessage(MSG_SWITCHING_WIFI5G);
        }

        @Override
        public void onSwitchedWifi5G() {
            BackupLog.v(TAG, "onSwitchedWifi5G");
            // Clearing the flag lets the next onHostApCreated show the name and cancel the timer.
            mIsSwitchingWifi5G = false;
        }
    };

    private void bindTransFileService() {
        BackupLog.v(TAG, "bindTransFileService");
        Context context = getActivity();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.miui.backup.service.TransFileService");
        // startService before bindService keeps the service running after this fragment unbinds,
        // until it is stopped. mIsBound tells unbindTransFileService whether an unbind is owed.
        context.startService(intent);
        context.bindService(intent, mTransServiceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void initUI(View root) {
        mSoftApName = (TextView) root.findViewById(R.id.txt_soft_ap_name);
        mLinkProgressBar = (ProgressBar) root.findViewById(R.id.view_progress_bar);
        mTxtTips = (TextView) root.findViewById(R.id.txt_tips);
        mTxtStatusTips = (TextView) root.findViewById(R.id.txt_status_tips);

        String oldWay = getString(R.string.old_way);
        ssbToQr = new SpannableStringBuilder(oldWay);
        ssbToQr.setSpan(new UnderlineSpan(), 0, oldWay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtTips.setText(ssbToQr);
        mTxtTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link does nothing during a 5 GHz switch.
                if (mIsSwitchingWifi5G) {
                    return;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    // The flag is set before finishing so teardown skips stopAll. The receiver is
                    // removed first so an AP-disabled broadcast cannot show the failure screen
                    // while leaving.
                    mIsSwitchToQR = true;
                    unregisterApStateMonitor();
                    // The QR screen gets the old device type (default 1 when absent), a recreate
                    // request, and the reconnect flag.
                    activity.startActivity(new Intent(activity, ShowQRCodeActivity.class)
                            .putExtra("old_device_type", activity.getIntent().getIntExtra("old_device_type", 1))
                            .putExtra("extra_is_recreate", true)
                            .putExtra("extra_is_reconnecting", mIsReconnecting));
                    activity.finish();
                }
            }
        });
        mButtonRetry = (Button) root.findViewById(R.id.button_retry);
        mButtonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the screen back into the creating state and hosts again with mIsRecreate
                // set, so startAsHost gets true as its first argument even when not reconnecting.
                mButtonRetry.setVisibility(View.GONE);
                mSoftApName.setText(R.string.soft_ap_creating);
                mTxtTips.setVisibility(View.GONE);
                mTxtStatusTips.setText(R.string.wait_link);
                mIsRecreate = true;
                startHost();
            }
        });
    }

    private void onApStartError() {
        BackupLog.v(TAG, "onApStartError");
    }

    /**
     * Both onServiceConnected and the listener can call this; the mState guard makes it act once.
     * The restore command goes out only on a first connection. The page switch is posted to
     * mHandler instead of run here. If the activity is gone, the state still becomes CONNECTED, so
     * teardown will not stop the host.
     */
    private void onRemoteDeviceConnected() {
        if (mState != STATE_CONNECTED) {
            mState = STATE_CONNECTED;
            if (getActivity() == null) {
                BackupLog.w(TAG, "onRemoteDeviceConnected getActivity() is null");
            } else {
                if (!mIsReconnecting) {
                    BRService.startRestoreCommand(getActivity(), null, null, 3);
                }

                mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
            }
        }
    }

    /**
     * Shared failure path for the timeout and the AP-disabled broadcast. Clearing
     * mIsSoftApCreateSucc makes the back key finish without a dialog. Clearing mIsSwitchingWifi5G
     * enables the QR link again.
     */
    private void onStartHostFailed() {
        BackupLog.v(TAG, "onStartHostFailed");
        unregisterApStateMonitor();
        mIsSoftApCreateSucc = false;
        mIsSwitchingWifi5G = false;
        mSoftApName.setText(R.string.soft_ap_create_failed);
        mTxtTips.setVisibility(View.GONE);
        mLinkProgressBar.setVisibility(View.GONE);
        mTxtTips.setText(ssbToQr);
        mTxtTips.setVisibility(View.VISIBLE);
        mTxtStatusTips.setText(R.string.recreate_soft_ap_tips);
        mButtonRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the back key: once the soft AP is up, asks for confirmation before leaving.
     */
    public void onBackPressed() {
        final Activity activity = getActivity();
        if (activity != null) {
            if (mIsSoftApCreateSucc) {
                // cancelId is nonzero, so TipsDialog builds two buttons. The positive button shows
                // the cancel label and only closes; the negative button shows the exit label and
                // finishes the activity.
                TipsDialog.create(activity, activity.getString(R.string.confirm_exit_link_title),
                        activity.getString(R.string.confirm_exit_link_msg),
                        null,
                        R.string.confirm_exit_link_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        },
                        R.string.confirm_exit_link).show();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setThemeRes(R.style.Theme_DayNight_NoTitle);
        mState = STATE_IDLE;
        Intent intent = getActivity().getIntent();
        // Read before binding, since startHost and onRemoteDeviceConnected use it once the service
        // connects.
        mIsReconnecting = intent.getBooleanExtra("extra_is_reconnecting", false);
        bindTransFileService();
    }

    @Override
    public void onDestroy() {
        BackupLog.v(TAG, "onDestroy");
        // Drops pending timeout and page-switch messages so neither touches views or starts an
        // activity after destroy. Unbinding may also stop the host.
        mHandler.removeMessages(MSG_START_TIME_OUT);
        mHandler.removeMessages(MSG_REMOTE_DEVICE_CONNECTED);
        unregisterApStateMonitor();
        unbindTransFileService();
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root params from a container are not applied.
        return inflater.inflate(R.layout.soft_ap_create_fragment, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerApStateMonitor() {
        if (getActivity() == null) {
            BackupLog.w(TAG, "activity detached");
            return;
        }
        // A non-null receiver means it is already registered, so repeated MSG_DEVICE_READY
        // messages register it only once.
        if (mApStateMonitor == null) {
            mApStateMonitor = new ApStateMonitor();
            getActivity().registerReceiver(mApStateMonitor,
                    new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
        }
    }

    private void resetStartTimer() {
        // Removing first keeps at most one timeout pending.
        mHandler.removeMessages(MSG_START_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_START_TIME_OUT, START_TIME_OUT);
    }

    private void showSoftApName(String name) {
        mSoftApName.setText(Utils.formatSoftName(name));
        mTxtTips.setText(ssbToQr);
        mTxtTips.setVisibility(View.VISIBLE);
        // Turns on the back-key confirmation.
        mIsSoftApCreateSucc = true;
    }

    private void showSwitchingWifi5G() {
        mLinkProgressBar.setVisibility(View.VISIBLE);
        mTxtTips.setText(R.string.trans_switching_5g);
    }

    private void startHost() {
        if (mTransService != null) {
            try {
                // The timer is armed before the call, so a host that never reports its AP ends on
                // the failure screen. mState becomes SEARCHING even when no service is bound.
                resetStartTimer();
                mTransService.startAsHost(mIsReconnecting || mIsRecreate, true);
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }
        mState = STATE_SEARCHING;
    }

    private void stopHostIfNeeded() {
        // Leaves the host running when reconnecting or when handing off to the QR screen.
        if (mTransService != null && !mIsReconnecting && !mIsSwitchToQR) {
            try {
                mTransService.stopAll(0);
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }
    }

    private void switchToTransPage() {
        // Needs an attached activity, because both the intent and finish() use getActivity().
        Intent intent = new Intent(getActivity(), TransActivity.class)
                .putExtra("extra_start_as_host", true);
        startActivity(intent);
        getActivity().finish();
    }

    private void unbindTransFileService() {
        BackupLog.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                // The host is stopped only while searching or after the remote dropped; once
                // connected it is left running. mTransService is cleared at the end in every case,
                // so later calls skip the service.
                if (mState == STATE_SEARCHING || mState == STATE_DISCONNECTED) {
                    stopHostIfNeeded();
                }
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }
        if (mIsBound) {
            getActivity().unbindService(mTransServiceConnection);
            mIsBound = false;
        }
        mTransService = null;
    }

    private void unregisterApStateMonitor() {
        Activity activity = getActivity();
        if (activity == null) {
            BackupLog.w(TAG, "activity detached");
            return;
        }
        // A null receiver means none is registered, so calling this twice is harmless.
        if (mApStateMonitor != null) {
            activity.unregisterReceiver(mApStateMonitor);
            mApStateMonitor = null;
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Views are wired here because initUI needs the inflated root.
        initUI(root);
    }

}
