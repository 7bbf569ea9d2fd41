/*
 * Drives an iCloud import from start to finish: login, optionally with a two-step verification
 * code, then loading data from the cloud through a list of getters and writing the chosen types
 * into Android. Each call runs synchronously and reports through the ICloudListener given at
 * construction. Getters are created only after a successful login, so loadData and saveData do
 * nothing before one. A connectivity receiver registered in the constructor keeps the shared
 * ICloudNetworker's allowed state in step with the network, and release must be called to
 * unregister it.
 */
package com.miui.backup.icloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.miui.backup.BackupApp;
import com.miui.backup.BackupLog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;

public class ICloudDownloader {
    private static final String TAG = "icloud:ICloudDownloader";

    public static final String CONNECTIVITY_ACTION_IMMEDIATE_ALIAS
    = "android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE";

    private Context mContext;
    private ICloudNetworker mNetworker;
    private List<BaseDataGetter> mDataGetters = new ArrayList<BaseDataGetter>();
    private ICloudListener mICloudListener;
    private LoginHelper mLoginHelper;
    private ConnectionReceiver mConnectionReceiver;

    public ICloudDownloader(Context context, ICloudListener callback) {
        mContext = context;
        mICloudListener = callback;
        mNetworker = new ICloudNetworker();
        mLoginHelper = new LoginHelper(mNetworker);

        // Installs a process-wide default cookie handler that accepts all cookies, so HTTP
        // connections that use the default handler keep session cookies between requests.
        CookieHandler.setDefault( new CookieManager( null, CookiePolicy.ACCEPT_ALL ) );
        registerConnectionReceiver();
    }

    private void login(String account, String pass, boolean validated) {
        int loginState = mLoginHelper.authenticate(account, pass);
        // The raw LoginHelper state is always reported first. On a challenge after a validated
        // code, the listener then gets RESULT_UNKNOW as a second call.
        mICloudListener.onLoginFinish(loginState);

        if (loginState == LoginHelper.RESULT_FAILED) {
            BackupLog.d(TAG, "login failed!");
            return;
        }

        if (loginState == LoginHelper.RESULT_HSA_CHALLENGE_REQUIRED) {
            if (validated) {
                mICloudListener.onLoginFinish(ICloudConstant.RESULT_UNKNOW);
            } else {
                sendVerificationCode();
            }
        }

        //only login success, create data getters;
        if (loginState == LoginHelper.RESULT_SUCCESS
                && mDataGetters.isEmpty()) {
            mDataGetters.add(new ContactsGetter(mContext, mNetworker, mICloudListener));
            mDataGetters.add(new PhotosGetter(mContext, mNetworker, mICloudListener));
            mDataGetters.add(new CalendarGetter(mContext, mNetworker, mICloudListener));
            // Notes are only offered when ICloudUtils reports them valid for this context.
            if (ICloudUtils.isNotesValid(mContext)) {
                mDataGetters.add(new NotesGetter(mContext, mNetworker, mICloudListener));
            }
        }
    }

    private void registerConnectionReceiver() {
        if (mConnectionReceiver == null)
            mConnectionReceiver = new ConnectionReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(CONNECTIVITY_ACTION_IMMEDIATE_ALIAS);
        // Registered on the application context rather than mContext, so unregistering must use
        // that same context, as it does below.
        BackupApp.getAppContext().registerReceiver(mConnectionReceiver, filter);
    }

    private void unregisterConnectionReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // calling release twice only logs a warning here.
            BackupApp.getAppContext().unregisterReceiver(mConnectionReceiver);
        } catch (IllegalArgumentException e) {
            BackupLog.w(TAG, "failed to unregisterReceiver", e);
        }
        mNetworker.releaseLocker();
    }

    public void loadData() {
        for (BaseDataGetter getter : mDataGetters) {
           // Each getter gets a zero-progress notice, then its blocking load, then onDataLoaded
           // with that getter's own state.
           mICloudListener.onDataLoadProgress(ICloudConstant.RESULT_OK, getter, 0);
           int loadState = getter.getDataFromICloud();
           mICloudListener.onDataLoaded(loadState, getter);
        }
    }

    public void login(String account, String pass) {
        login(account, pass, false);
    }

    public boolean refreshLoginState() {
        return mLoginHelper.validateLogin();
    }

    public void release() {
        unregisterConnectionReceiver();
    }

    /**
     * For each requested type, only the first getter with that data type is written. Types with no
     * getter are skipped silently, and a type listed twice is written twice.
     */
    public void saveData(List<Integer> list) {
        for (Integer type : list) {
            for (BaseDataGetter getter : mDataGetters) {
                if (getter.getDataType() == type) {
                    mICloudListener.onDataSaveProgress(ICloudConstant.RESULT_OK, getter, -1, 0);
                    int saveState = getter.writeDataToAndroid();
                    mICloudListener.onDataSaveFinish(saveState, getter);
                    break;
                }
            }
        }
    }

    public void sendVerificationCode() {
        // The trusted device list must be fetched before a code can be sent. A failure at either
        // step is reported to the listener as RESULT_UNKNOW through onLoginFinish.
        if (mLoginHelper.getTrustedDevices()) {
            if (mLoginHelper.sendManualVerificationCode()) {
                mICloudListener.onVerificationCodeSended(mLoginHelper.getPrimaryTrustedDeviceNumber());
            } else {
                mICloudListener.onLoginFinish(ICloudConstant.RESULT_UNKNOW);
            }
        } else {
            mICloudListener.onLoginFinish(ICloudConstant.RESULT_UNKNOW);
        }
    }

    /**
     * On success, login runs again with validated set, so another challenge ends in
     * RESULT_UNKNOW rather than sending a new code.
     */
    public void validateVerificationCode(String account, String password, String verificationValue) {
        if (mLoginHelper.validateManualVerificationCode(verificationValue)) {
            login(account, password, true);
        } else {
            mICloudListener.onLoginFinish(ICloudConstant.RESULT_CANCEL);
        }
    }

    class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The standard and the immediate connectivity actions are handled the same way.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    || CONNECTIVITY_ACTION_IMMEDIATE_ALIAS.equals(intent.getAction())) {
                if (ICloudUtils.isNetworkAllowd()) {
                    BackupLog.d(TAG, "Network allowed");
                    mICloudListener.onNetworkChanged(true);
                    mNetworker.setNetworkAllowed();
                } else {
                    BackupLog.d(TAG, "Network denied");
                    mICloudListener.onNetworkChanged(false);
                    mNetworker.setNetworkDenied();
                }
            }
        }
    }
}
