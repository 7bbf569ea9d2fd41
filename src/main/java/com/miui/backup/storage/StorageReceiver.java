package com.miui.backup.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.backup.BackupLog;

/**
 * Tells its listener whenever a storage volume (a USB drive or an SD card) is mounted, unmounted
 * or removed. register and unregister may be called repeatedly.
 */
public class StorageReceiver extends BroadcastReceiver {
    private static final String TAG = "Usb:StorageReceiver";

    public interface VolumeListener {
        void onVolumeChanged();
    }

    private Context mContext;
    private VolumeListener mListener;
    private boolean mRegistered;

    public StorageReceiver(Context context, VolumeListener listener) {
        mContext = context;
        mListener = listener;
    }

    public synchronized void register() {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            filter.addDataScheme("file");
            mContext.registerReceiver(this, filter);
            mRegistered = true;
        }
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BackupLog.d(TAG, "onReceive " + intent.getAction() + " " + intent.getData());
        mListener.onVolumeChanged();
    }
}
