/*
 * Runs the client side of a device-to-device transfer: it binds a transfer service, lists up to
 * three nearby hosts the service reports, and connects to the host the user taps. onCreate posts a
 * delayed bind. onServiceConnected then either goes straight on, if the service is already linked,
 * or registers the listener and starts searching. Listener callbacks arrive off the UI thread, so
 * they reach the views only through mHandler or runOnUiThread. A tap calls connectToHost and arms
 * a 50-second timeout. A successful connection opens the next screen, while a failure or timeout
 * stops the client and shows a retry dialog. mState and mIsReconnecting, shared across all of
 * these paths, decide what onDestroy's unbind leaves running.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.backup.BackupLog;
import com.miui.backup.R;
import com.miui.backup.Utils;
import com.miui.backup.data.TransDeviceInfo;
import com.miui.backup.service.ITransFileService;
import com.miui.backup.service.ITransFileServiceListener;
import com.miui.backup.service.ITransFileServiceListenerAdapter;
import com.miui.backup.utils.Compat;
import com.miui.support.app.Fragment;
import com.miui.support.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanSoftApFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "Backup:ScanSoftApFragment:Xmpp";

    private static final int MSG_REMOTE_DEVICE_CHANGED = 0x01;
    private static final int MSG_REMOTE_DEVICE_CONNECTED = 0x02;
    private static final int MSG_BIND_SERVICE = 0x03;
    private static final int MSG_CONNECT_TIME_OUT = 0x04;

    /**
     * 50,000 ms is 50 seconds. resetConnectTimer re-arms this timeout on each host tap and on each
     * 5 GHz Wi-Fi switch.
     */
    private static final long CONNECT_TIME_OUT = 50000L;

    /**
     * Hosts whose SSID starts with this prefix are connected directly; any other host sends the
     * user to QR code pairing instead.
     */
    private static final String NEW_VERSION = "V1";

    /**
     * The only checks on mState are that STATE_CONNECTING blocks further taps and that
     * STATE_CONNECTED stops unbind from shutting the service down.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SEARCHING = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECT_FAILED = 5;

    private TextView mTxtStatusTips;
    private AlertDialog mDialog;
    private ITransFileService mTransService;
    private View mVSearching;
    private Animation mSearchingAnim;
    private TextView mTxtDeviceOne;
    private TextView mTxtDeviceTwo;
    private TextView mTxtDeviceThree;
    private TextView mTxtConnectTips;
    /**
     * This list is replaced wholesale, never edited in place: by onDevicesChanged with a
     * fixed-size Arrays.asList view, or by research with an empty list.
     */
    private List<TransDeviceInfo> mAvailableDevices = new ArrayList<TransDeviceInfo>();
    /**
     * Read from the launching intent. When true, the client starts in reconnect mode, size
     * preparation is skipped, stopClientIfNeeded does nothing, and a connection opens
     * TransActivity directly.
     */
    private boolean mIsReconnecting;
    /**
     * Set by the retry button so that every later restartClient starts the client in reconnect
     * mode.
     */
    private boolean mIsRestart;
    /**
     * Stays at Long.MAX_VALUE until a host is tapped; it is then forwarded to the selection page.
     */
    private long mReceiverSpaceLeft = Long.MAX_VALUE;
    private int mState;
    /**
     * True while the latest device list was non-empty; onBackPressed uses it to decide whether to
     * ask before leaving.
     */
    private boolean mIsSoftApScanSucc;
    private ProgressBar mLinkProgressBar;
    /**
     * Set just before handing over to QR pairing so that unbind does not stop the service.
     */
    private boolean mIsSwitchToQR = false;
    /**
     * Holds the result of bindService, so unbindService is called only for a binding that
     * succeeded.
     */
    private boolean mIsBound = false;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; binder-thread events are funneled here before any view is touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg .what) {
            case MSG_REMOTE_DEVICE_CHANGED:
                showSoftAp();
                break;
            case MSG_REMOTE_DEVICE_CONNECTED:
                // With reconnecting set, the transfer page opens directly; otherwise the user
                // first picks what to send.
                mState = STATE_CONNECTED;
                if (mIsReconnecting) {
                    switchToTransPage();
                } else {
                    switchToTransSelectPage();
                }
                break;
            case MSG_BIND_SERVICE:
                bindTransFileService();
                break;
            // Delivered only if no tap, 5 GHz switch or restart has re-armed or removed the timer
            // within 50 seconds.
            case MSG_CONNECT_TIME_OUT:
                mState = STATE_CONNECT_FAILED;
                stopClientIfNeeded();
                showConnectFailedDialog();
                break;
            default:
                break;
            }
        };
    };

    private ServiceConnection mTransServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLog.v(TAG, "TransService onServiceDisconnected");
            mTransService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mTransService = ITransFileService.Stub.asInterface(service);
            BackupLog.v(TAG, "mTransServiceConnection onServiceConnected");
            try {
                // If a link already exists, the search is skipped. Otherwise the listener is
                // registered before startAsClient so that the search's callbacks reach this
                // fragment.
                if (mTransService.isConnectedToRemote()) {
                    BackupLog.v(TAG, "remote is already connected");
                    onRemoteDeviceConnected();
                    mState = STATE_CONNECTED;
                } else {
                    mTransService.registerTransFileServiceListener(mTransListener);
                    mTransService.startAsClient(mIsReconnecting);
                    if (!mIsReconnecting)
                        mTransService.prepareTransItemsSize();
                    mState = STATE_SEARCHING;
                }
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }
    };

    /**
     * Every callback here runs on a binder thread, so each one posts to mHandler or runOnUiThread
     * before touching views.
     */
    private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {
        @Override
        public void onDevicesChanged(TransDeviceInfo[] devices) {
            BackupLog.v(TAG, "onDevicesChanged availableDevices.size = " + (devices == null ? 0 : devices.length));
            // A null array is treated as empty, so showSoftAp then hides the rows and shows the
            // scanning text.
            mAvailableDevices  = Arrays.asList(devices == null ? new TransDeviceInfo[0] : devices);
            // Removing the pending message first leaves at most one redraw queued, however many
            // updates arrive.
            mHandler.removeMessages(MSG_REMOTE_DEVICE_CHANGED);
            mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CHANGED);
        }

        @Override
        public void onRemoteDeviceConnected() {
            BackupLog.v(TAG, "onRemoteDeviceConnected");
            ScanSoftApFragment.this.onRemoteDeviceConnected();
        }

        @Override
        public void onRemoteDeviceDisconnected() {
            BackupLog.v(TAG, "onRemoteDeviceDisconnected");
            // The state is marked failed and the client stopped right away; the dialog is shown
            // only if the fragment is still attached to an activity.
            mState = STATE_CONNECT_FAILED;
            stopClientIfNeeded();
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConnectFailedDialog();
                    }
                });
            }
        }

        @Override
        public void onConnectFailed(int type) {
            // Only failures of type 0 are handled; any other type is logged and ignored.
            if (type != 0) {
                BackupLog.d(TAG, "donot handle onConnectFailed for type is adb");
                return;
            }
            mState = STATE_CONNECT_FAILED;
            stopClientIfNeeded();
            final Activity activity = getActivity();
            BackupLog.e(TAG, "onConnectFailed a = " + activity);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        BackupLog.e(TAG, "Connect failed");
                        Toast.makeText(activity, R.string.trans_connect_failed_toast, Toast.LENGTH_SHORT)
                             .show();
                        showConnectFailedDialog();
                    }
                });
            }
        }

        @Override
        public void onConnectRetied(int retriedTime) {
            BackupLog.v(TAG, "onConnectRetied retriedTime = " + retriedTime);
        }

        @Override
        public void onSwitchingWifi5G() {
            BackupLog.v(TAG, "onSwitchingWifi5G");
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTxtConnectTips.setText(R.string.trans_switching_5g);
                    }
                });
            }
            // Re-arming the timer gives the band switch a fresh 50-second window before the
            // attempt counts as failed.
            resetConnectTimer();
        }

        @Override
        public void onSwitchedWifi5G() {
            BackupLog.v(TAG, "onSwitchedWifi5G");
        }
    };

    /**
     * With no host on screen, back leaves at once; once hosts are listed, a confirmation dialog is
     * shown and only its confirm button finishes the activity.
     */
    public void onBackPressed() {
        final Activity activity = getActivity();
        if (activity != null) {
            if (!mIsSoftApScanSucc) {
                activity.finish();
            } else {
                TipsDialog.create(activity, activity.getString(R.string.confirm_exit_link_title),
                        activity.getString(R.string.confirm_exit_link_msg), null, R.string.confirm_exit_link_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                activity.finish();
                            }
                        }, R.string.confirm_exit_link).show();
            }
        }
    }

    private void bindTransFileService() {
        BackupLog.v(TAG, "bindTransFileService");
        Context context = getActivity();
        Intent intent = new Intent();
        // The service is named explicitly by class in this app's package. Because startService
        // runs first, the service stays alive after unbind unless it is told to stop.
        intent.setClassName(context.getPackageName(), "com.miui.backup.service.TransFileService");
        context.startService(intent);
        mIsBound = context.bindService(intent, mTransServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void initUI(View rootView) {
        mTxtStatusTips = (TextView) rootView.findViewById(R.id.txt_scan_tip);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The top margin is 15% of the screen height,
        // for example 0.15 × 2400 = 360 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.topMargin = (int) (getResources().getDisplayMetrics().heightPixels * 0.15);
        mTxtStatusTips.setLayoutParams(lp);
        mLinkProgressBar = (ProgressBar)rootView.findViewById(R.id.view_progress_bar);
        mVSearching = rootView.findViewById(R.id.searching);
        mSearchingAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.searching_rotate);
        mTxtDeviceOne = (TextView) rootView.findViewById(R.id.txt_device_one);
        // All three rows share this fragment as their click listener; onClick finds the host
        // through the row's tag.
        mTxtDeviceOne.setOnClickListener(this);
        mTxtDeviceTwo = (TextView) rootView.findViewById(R.id.txt_device_two);
        mTxtDeviceTwo.setOnClickListener(this);
        mTxtDeviceThree = (TextView) rootView.findViewById(R.id.txt_device_three);
        mTxtDeviceThree.setOnClickListener(this);
        mTxtConnectTips = (TextView) rootView.findViewById(R.id.txt_tips);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while an attempt is pending, so a second host cannot be dialed over the
        // first.
        if (mState == STATE_CONNECTING) {
            return;
        }
        // All rows use R.id.txt_device_one as the tag key; showSoftName sets it whenever a row
        // becomes visible.
        TransDeviceInfo deviceInfo = (TransDeviceInfo) v
                .getTag(R.id.txt_device_one);
        String ssid = deviceInfo.ssid;
        if (ssid == null || !ssid.startsWith(NEW_VERSION)) {
            // Host runs an old version: fall back to QR code pairing
            Activity activity = getActivity();
            if (activity != null) {
                // The flag is set before finish so that onDestroy's unbind leaves the service
                // running for the QR screen.
                mIsSwitchToQR = true;
                Intent intent = new Intent(activity, ScanQRCodeActivity.class);
                intent.putExtra("extra_is_reconnecting", mIsReconnecting);
                activity.startActivity(intent);
                activity.finish();
            }
            return;
        }
        // Until the service is bound, a tap on a new-version host does nothing.
        if (mTransService != null) {
            try {
                mState = STATE_CONNECTING;
                // The timeout is armed before connectToHost, so an attempt that never reports back
                // ends in the failure dialog after 50 seconds.
                resetConnectTimer();
                mTxtStatusTips.setText(R.string.connect_soft_ap_label);
                mTxtConnectTips.setText(R.string.trans_connecting_toast);
                mVSearching.clearAnimation();
                mLinkProgressBar.setVisibility(View.VISIBLE);

                mReceiverSpaceLeft = deviceInfo.spaceLeft;
                mTransService.connectToHost(deviceInfo);
            } catch (RemoteException e) {
                BackupLog.e(TAG, "connect to host error.", e);
            }
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scan_soft_ap, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.Theme_DayNight_NoTitle);
        mState = STATE_IDLE;
        // The bind runs 350 ms later on the main looper; onDestroy removes it if the fragment goes
        // away first.
        mHandler.sendEmptyMessageDelayed(MSG_BIND_SERVICE, 350);
        // Although this runs after the post, it still finishes before the delayed bind message is
        // handled, so onServiceConnected sees the correct flag.
        mIsReconnecting = getActivity().getIntent().getBooleanExtra(
                "extra_is_reconnecting", false);
    }

    private void onRemoteDeviceConnected() {
        // This posts a message instead of switching pages here, because the listener calls it from
        // a binder thread.
        mHandler.sendEmptyMessage(MSG_REMOTE_DEVICE_CONNECTED);
    }

    private void unbindTransFileService() {
        BackupLog.v(TAG, "unbindTransFileService mState = " + mState);
        if (mTransService != null) {
            try {
                // The service is stopped and size counting cancelled only when a first-time
                // session leaves unconnected and is not handing over to QR; in all other cases it
                // keeps running for the next screen.
                if (!mIsReconnecting && mState != STATE_CONNECTED && !mIsSwitchToQR) {
                    mTransService.stopAll(0);
                    mTransService.cancelSizeGetter();
                }
                // The listener is unregistered in every case, so the service no longer calls into
                // a destroyed fragment.
                mTransService.unregisterTransFileServiceListener(mTransListener);
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
            mTransService = null;
        }
        if (mIsBound) {
            mIsBound = false;
            getActivity().unbindService(mTransServiceConnection);
        }
    }

    private void showConnectFailedDialog() {
        // When Compat reports that location is needed, a prompt to enable location replaces the
        // retry dialog.
        if (Compat.isLocationNeededForScanningQRCode(getActivity())) {
            showAlertToOpenLocation();
        } else {
            // Any earlier dialog is cancelled, so at most one dialog stays on screen.
            if (mDialog != null) {
                mDialog.cancel();
            }
            if(getActivity() == null){
                return;
            }
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setTitle(R.string.trans_connect_failed_title);
            ab.setMessage(R.string.trans_connect_failed_message);
            ab.setNegativeButton(R.string.button_quit,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    });
            ab.setPositiveButton(R.string.trans_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mIsRestart is set before restartClient so the new client starts in
                            // reconnect mode.
                            mIsRestart = true;
                            restartClient();
                        }
                    });
            // The dialog is not cancelable, so the user must either quit or retry.
            ab.setCancelable(false);
            mDialog = ab.show();
        }
    }

    private void startLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        BackupLog.i(TAG, "startLocationSettings");
    }

    private void showAlertToOpenLocation() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle(R.string.trans_open_location_title);
        ab.setMessage(R.string.trans_open_location_message);
        ab.setNegativeButton(R.string.trans_open_location_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog has only the settings button and no retry path.
                        startLocationSettings();
                    }
                });
        ab.setCancelable(false);
        mDialog = ab.show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            getActivity().finish();
            return true;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Pending bind and timeout messages are removed first, so neither can fire after the
        // fragment is gone.
        mHandler.removeMessages(MSG_BIND_SERVICE);
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        unbindTransFileService();
        if (mDialog != null) {
            mDialog.cancel();
        }
        super.onDestroy();
    }

    private void switchToTransSelectPage() {
        if(getActivity() != null){
            Intent intent = new Intent(getActivity(),TransSelectActivity.class);
            Bundle data = new Bundle();
            // Besides the receiver's free space, the selection page gets fixed version and
            // file-type values.
            data.putLong("extra_recv_space_left", mReceiverSpaceLeft);
            data.putInt("extra_recv_version", 400);
            data.putInt("extra_bak_files_type", 3);
            intent.putExtras(data);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void switchToTransPage() {
        final Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, TransActivity.class);
            // On the reconnect path this device joins the transfer as the non-host side.
            intent.putExtra("extra_start_as_host", false);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The searching spinner runs only while the fragment is resumed; onPause clears it.
        mVSearching.startAnimation(mSearchingAnim);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVSearching.clearAnimation();
    }

    /**
     * Fills at most three rows, with i counting the rows filled. Old-version hosts share one
     * generic row and later ones are skipped. For example, [V1a, old1, old2, V1b] gives V1a, the
     * generic label, then V1b. An empty list hides all rows and restores the scanning text.
     */
    private void showSoftAp() {
        if (mAvailableDevices.size() > 0) {
            mIsSoftApScanSucc = true;
            // All rows are hidden first, so hosts from an earlier list do not stay visible.
            mTxtDeviceOne.setVisibility(View.GONE);
            mTxtDeviceTwo.setVisibility(View.GONE);
            mTxtDeviceThree.setVisibility(View.GONE);
            int i = 0;
            boolean needShow = false;
            for (TransDeviceInfo info : mAvailableDevices) {
                if (i > 2) {
                    break;
                }
                String ssid = info.ssid;
                // Only one entry is shown for old-version hosts
                if (needShow && ssid != null && !ssid.startsWith(NEW_VERSION)) {
                    continue;
                }
                if (ssid != null && !ssid.startsWith(NEW_VERSION)) {
                    needShow = true;
                    // Old-version hosts are shown under a generic label instead of their SSID.
                    ssid = getString(R.string.old_soft_name);
                }
                switch (i) {
                case 0:
                    showSoftName(mTxtDeviceOne, info, ssid);
                    break;
                case 1:
                    showSoftName(mTxtDeviceTwo, info, ssid);
                    break;
                case 2:
                    showSoftName(mTxtDeviceThree, info, ssid);
                    break;
                default:
                    break;
                }
                i++;
            }
        } else {
            mIsSoftApScanSucc = false;
            mTxtStatusTips.setText(R.string.scan_soft_ap);
            mTxtConnectTips.setText(R.string.waiting);
            mTxtDeviceOne.setVisibility(View.GONE);
            mTxtDeviceTwo.setVisibility(View.GONE);
            mTxtDeviceThree.setVisibility(View.GONE);
        }
    }

    private void showSoftName(TextView view, TransDeviceInfo info,
            String softName) {
        view.setText(Utils.formatSoftName(softName));
        // The tag is what onClick reads back to find the host for a row.
        view.setTag(R.id.txt_device_one, info);
        view.setVisibility(View.VISIBLE);
        // Only a name starting with the prefix and at least 16 characters long, for example "V1"
        // plus 14 more, gets the soft AP background; any other name gets the QR-style one.
        if (softName == null || softName.length() < 16
                || !softName.startsWith(NEW_VERSION)) {
            view.setBackground(getResources().getDrawable(R.drawable.bg_qr_ap));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.bg_softap_name));
        }
    }

    private void restartClient() {
        // The old timeout is removed so that a restarted search does not get a stale failure
        // dialog.
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        if (mTransService != null) {
            try {
                research();
                // After a retry, mIsRestart is true, so this always asks for reconnect mode.
                mTransService.startAsClient(mIsReconnecting || mIsRestart);
                mState = STATE_SEARCHING;
            } catch (RemoteException e) {
                BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
            }
        }
    }

    private void research() {
        mVSearching.startAnimation(mSearchingAnim);
        // A fresh empty list makes showSoftAp hide the rows and show the scanning text until the
        // service reports again.
        mAvailableDevices = new ArrayList<TransDeviceInfo>();
        showSoftAp();
    }

    private void stopClientIfNeeded() {
        // In reconnect mode the client is kept running, so a failure does not tear down the
        // session being restored.
        if (!mIsReconnecting) {
            if (mTransService != null) {
                try {
                    mTransService.stopAll(0);
                } catch (RemoteException e) {
                    BackupLog.e(TAG, RemoteException.class.getSimpleName(), e);
                }
            }
        }
    }

    private void resetConnectTimer() {
        // Removing before sending keeps exactly one timeout pending, counted from this call.
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, CONNECT_TIME_OUT);
    }
}
