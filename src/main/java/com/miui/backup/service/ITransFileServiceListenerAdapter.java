/*
 * Provides a concrete listener in which every callback does nothing, so a client extends it and
 * overrides only the events it handles. Being a Stub, an instance is also a Binder that can be
 * handed to the service.
 */
package com.miui.backup.service;

import com.miui.backup.data.TransDeviceInfo;

import java.util.List;

/**
 * A listener stub with empty bodies; subclasses override only the callbacks they need.
 */
public class ITransFileServiceListenerAdapter extends ITransFileServiceListener.Stub {
    /**
     * Each empty body accepts the call and returns, so the Stub replies with no exception and the
     * sender's Proxy returns normally.
     */
    @Override
    public void onApStartError() throws android.os.RemoteException {
    }

    @Override
    public void onDevicesChanged(TransDeviceInfo[] devices) throws android.os.RemoteException {
    }

    /**
     * Progress updates reaching an instance that does not override this method are dropped.
     */
    @Override
    public void onTransFileProgressChange(int state, int err, String localPath, String remotePath, long completedSize, long totalSize) throws android.os.RemoteException {
    }

    @Override
    public void onRemoteDeviceConnected() throws android.os.RemoteException {
    }

    @Override
    public void onRemoteDeviceDisconnected() throws android.os.RemoteException {
    }

    @Override
    public void onConnectRetied(int retriedTime) throws android.os.RemoteException {
    }

    @Override
    public void onConnectFailed(int reason) throws android.os.RemoteException {
    }

    @Override
    public void onDeviceReady(String deviceId, int serverPort) throws android.os.RemoteException {
    }

    @Override
    public void onHostApCreated(String ssid) throws android.os.RemoteException {
    }

    @Override
    public void onPredictSizeDone() throws android.os.RemoteException {
    }

    /**
     * The list arguments are ignored unless overridden; nothing here keeps them.
     */
    @Override
    public void onAppSdDataSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
    }

    @Override
    public void onAppSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
    }

    @Override
    public void onMediaSizeGot(List<TransSizeProgressItem> sizes) throws android.os.RemoteException {
    }

    @Override
    public void onSwitchingWifi5G() throws android.os.RemoteException {
    }

    @Override
    public void onSwitchedWifi5G() throws android.os.RemoteException {
    }
}
