/*
 * Puts the peer-to-peer device into a waiting state for the side that accepts connections.
 * doP2pInitialize installs a connection listener that forwards each connection's IP to the
 * caller's listener. It then starts discovery and blocks up to 1 s until the local device reports
 * its address. Peer events are ignored, so after initialization only connection callbacks,
 * getDeviceAddress and getSelfIp carry state.
 */
package com.miui.support.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;

import com.miui.support.wifi.p2p.P2pWaiter;
import com.miui.support.wifi.p2p.impl.device.P2pDevice;

import rensafen.service.utils.RensaFenLog;

public class P2pWaiterImpl implements P2pWaiter {
	private static final String TAG = "P2pWaiterImpl";

	private P2pDevice p2pDevice = null;
	private String selfIp;

	private String deviceAddress;
	private Context context;
	private Listener listener;

	public P2pWaiterImpl(Context context) {
		this.context = context;
		this.p2pDevice = new P2pDevice(context);
	}

	@Override
	public boolean doDisconnect() {
		RensaFenLog.i(TAG, "doDisconnect");
		this.p2pDevice.disconnect();
		return true;
	}

	@Override
	public boolean doP2pDestroy() {
		RensaFenLog.i(TAG, "doP2pDestroy");
		this.p2pDevice.stopDiscovery();
		return true;
	}

	@Override
	public boolean doP2pInitialize(final Listener listener) {
		RensaFenLog.e(TAG, "doP2pInitialize");
		this.listener = listener;
		// Every onConnected stores the IP for getSelfIp and passes it on to the caller;
		// disconnects are only logged.
		this.p2pDevice.setConnectionListener( new P2pDevice.ConnectionListener() {
			
			@Override
			public void onDisconnected() {
				RensaFenLog.d(TAG, "onDisconnected");
			}
			
			@Override
			public void onConnected(String ip) {
				RensaFenLog.d(TAG, String.format("onConnected: %s", new Object[] { ip }));
				selfIp = ip;
				listener.onP2pConnected(ip);
			}
		});
		final P2pWaiterImpl.P2pInitializeResult result = new P2pWaiterImpl.P2pInitializeResult();
		this.p2pDevice.startDiscovery(new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
				// onFailed ends the wait early with false; an accepted request alone never sets
				// succeed.
				synchronized (result) {
					result.succeed = false;
					result.notify();
				}
			}
		}, new P2pDevice.DeviceListener() {
			@Override
			public void onDeviceFound(WifiP2pDevice device) {
			}

			@Override
			public void onDeviceLost(WifiP2pDevice device) {
			}

			@Override
			public void onDeviceUpdate(WifiP2pDevice device) {
			}

			@Override
			public void onThisDeviceChanged(WifiP2pDevice device) {
				synchronized (result) {
					result.succeed = true;
					deviceAddress = device.deviceAddress;
					result.notify();
				}
			}
		});
		synchronized (result) {
			try {
				// With no this-device broadcast within 1 s, succeed stays false, but the listeners
				// remain installed afterwards.
				result.wait(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		RensaFenLog.e(TAG, String.format("doP2pInitialize -> %s", new Object[] { Boolean.toString(result.succeed) }));
		return result.succeed;
	}

	@Override
	public String getDeviceAddress() {
		return this.deviceAddress;
	}

	@Override
	public String getSelfIp() {
		return this.selfIp;
	}

	private class P2pInitializeResult {
		boolean succeed;
	}
}
