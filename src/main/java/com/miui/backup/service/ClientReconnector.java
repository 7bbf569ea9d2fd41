package com.miui.backup.service;

import android.os.RemoteException;

import com.miui.backup.BackupLog;
import com.miui.backup.data.TransDeviceInfo;

/**
 * Sender side: restarts discovery and connects again to the host it was sending to. The client
 * connects as soon as discovery finds that host.
 */
class ClientReconnector extends Reconnector {
    private static final String TAG = "ClientReconnector";

    public ClientReconnector(ITransFileService transFileService, ReconnectListener listener) {
        super(transFileService, listener);
    }

    @Override
    protected void stat(boolean success) {
    }

    @Override
    protected void reconnect() {
        try {
            TransDeviceInfo info = mTransFileService.getTransDeviceInfo();
            BackupLog.i(TAG, "startAsClient and connectToHost " + info.id);
            mTransFileService.startAsClient(true);
            mTransFileService.connectToHost(info);
            mRoundCnt++;
            // Five rounds a minute apart, then one more minute before giving up.
            if (mRoundCnt < 5) {
                mHandler.sendEmptyMessageDelayed(3, 60000L);
            } else {
                mHandler.sendEmptyMessageDelayed(4, 60000L);
            }
        } catch (RemoteException e) {
            BackupLog.e(TAG, "failed to reconnect", e);
        }
    }
}
