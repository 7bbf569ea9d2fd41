/*
 * Restarts the transfer service as host on each reconnect round and schedules the next round on
 * the inherited handler. stat ignores its result.
 */
package com.miui.backup.service;

import android.os.RemoteException;

import com.miui.backup.BackupLog;

class ServerReconnector extends Reconnector {
    private static final String TAG = "ServerReconnector";

    public ServerReconnector(ITransFileService transFileService, ReconnectListener listener) {
        super(transFileService, listener);
    }

    @Override
    protected void stat(boolean success) {
    }

    @Override
    protected void reconnect() {
        try {
            BackupLog.i(TAG, "startAsHost");
            mTransFileService.startAsHost(true, mTransFileService.isNewVerHost());
            // While the incremented round count stays below 5, message 3 is queued after 300000 ms
            // (five minutes). Once it reaches 5, message 4 is queued after 60000 ms instead.
            mRoundCnt++;
            if (mRoundCnt < 5) {
                mHandler.sendEmptyMessageDelayed(3, 300000L);
            } else {
                mHandler.sendEmptyMessageDelayed(4, 60000L);
            }
        } catch (RemoteException e) {
            // A failed remote call schedules nothing, so this method queues no further round.
            BackupLog.e(TAG, "failed to startAsHost", e);
        }
    }

}
