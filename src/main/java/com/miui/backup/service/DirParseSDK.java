package com.miui.backup.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.fileexplorer.service.IDirParse;
import com.miui.backup.BackupLog;

/**
 * Connection to the file manager's folder-parsing service, which names the app that each folder
 * on external storage belongs to. The service is bound by its interface name in the file
 * manager's package; getService() stays null until it is connected, or for good when the file
 * manager is absent.
 */
class DirParseSDK {
    private static final String TAG = "Backup:DirParseSDK";
    private static final String FILE_EXPLORER_PACKAGE = "com.android.fileexplorer";

    private static DirParseSDK sInstance;

    private Context mContext;
    private volatile IDirParse mService;
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IDirParse.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private DirParseSDK(Context context) {
        mContext = context;
    }

    public static synchronized DirParseSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DirParseSDK(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void init() {
        if (!mBound) {
            Intent intent = new Intent(IDirParse.class.getName());
            intent.setPackage(FILE_EXPLORER_PACKAGE);
            try {
                mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                BackupLog.e(TAG, "bind DirParse service failed", e);
            }
            BackupLog.d(TAG, "bind DirParse service " + mBound);
        }
    }

    public IDirParse getService() {
        return mService;
    }

    public synchronized void close() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }
}
