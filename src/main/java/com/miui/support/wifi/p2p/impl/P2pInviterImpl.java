/*
 * Turns the callback-driven peer-to-peer device into blocking calls for the side that starts a
 * connection. doP2pInitialize starts discovery and blocks up to 1 s until the local device reports
 * its address. From then on, discovered peers fill a shared map that doWaitingDevice blocks on.
 * doConnect installs a connection listener, asks for a connection and blocks up to 12 s for the
 * outcome, keeping the resulting IP for getSelfIp. Each blocking call hands a small result object
 * to the callbacks and waits on that object's monitor, so the callbacks must arrive on a thread
 * other than the caller's.
 */
package com.miui.support.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;

import com.miui.support.wifi.p2p.P2pInviter;
import com.miui.support.wifi.p2p.impl.device.P2pDevice;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

public class P2pInviterImpl implements P2pInviter {
	private static final String TAG = "P2pInviterImpl";

	/**
	 * Created once in the constructor; the listeners each call installs on it stay in place after
	 * that call returns.
	 */
	private P2pDevice p2pDevice = null;
	private String selfIp;

	/**
	 * Peers keyed by device address, filled and emptied by discovery callbacks and read by
	 * doWaitingDevice; every access holds this map's monitor.
	 */
	private Map<String, WifiP2pDevice> devices = new HashMap<String, WifiP2pDevice>();
	private String deviceAddress;
	private Context context;

	public P2pInviterImpl(Context context) {
		this.context = context;
		this.p2pDevice = new P2pDevice(context);
	}

	@Override
	public boolean doConnect(String deviceAddress) {
		RensaFenLog.e(TAG, String.format("doConnect to %s", deviceAddress));
		long t1 = System.currentTimeMillis();
		final ConnectResult result = new P2pInviterImpl.ConnectResult();
		// Installed before connect so that the connected broadcast reaches this listener; because
		// it stays installed, later connections still update selfIp.
		this.p2pDevice.setConnectionListener(new P2pDevice.ConnectionListener() {
			@Override
			public void onConnected(String ip) {
				RensaFenLog.d(TAG, String.format("onConnected, selfIp: %s", ip));
				synchronized (result) {
					result.connected = true;
					result.ip = ip;
					selfIp = ip;
					result.notify();
				}
			}

			@Override
			public void onDisconnected() {
				RensaFenLog.d(TAG, "onDisconnected");
				synchronized (result) {
					result.connected = false;
					result.notify();
				}
			}
		});
		// Only onFailed ends the wait early, with false; onSucceed just logs, because a success
		// should end the wait through an actual onConnected.
		if (this.p2pDevice.connect(deviceAddress, new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
				RensaFenLog.d(TAG, "connect onSucceed");
			}

			@Override
			public void onFailed() {
				RensaFenLog.d(TAG, "connect onFailed");
				synchronized (result) {
					result.connected = false;
					result.notify();
				}
			}
		}) == 0) {
			synchronized (result) {
				try {
					// A single wait: any notify ends it, and after 12 s with no callback,
					// connected keeps its default false. Example: onFailed at 300 ms makes the
					// call return false after about 300 ms.
					result.wait(12000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			long t2 = System.currentTimeMillis();
			RensaFenLog.e(TAG, String.format("doConnect -> %s [%d ms]", new Object[] { result.connected ? "connected" : "connect failed", Long.valueOf(t2 - t1) }));
		} else {
			RensaFenLog.e(TAG, "doConnect failed");
		}
		return result.connected;
	}

	@Override
	public boolean doDisconnect() {
		RensaFenLog.i(TAG, "doDisconnect");
		// Returns true without waiting for the group removal to finish.
		this.p2pDevice.disconnect();
		return true;
	}

	@Override
	public boolean doP2pDestroy() {
		// Stops discovery and unregisters the receiver, so doP2pInitialize must have run first.
		this.p2pDevice.stopDiscovery();
		return true;
	}

	@Override
	public boolean doP2pInitialize() {
		RensaFenLog.e(TAG, "doP2pInitialize");
		long t1 = System.currentTimeMillis();
		final P2pInitializeResult result = new P2pInitializeResult();
		// Success is signalled only by onThisDeviceChanged; an accepted discoverPeers request
		// alone leaves succeed false.
		this.p2pDevice.startDiscovery(new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
				RensaFenLog.d(TAG, "startDiscovery onSucceed");
			}

			@Override
			public void onFailed() {
				RensaFenLog.d(TAG, "startDiscovery onFailed");
				synchronized (result) {
					result.succeed = false;
					result.notify();
				}
			}
		}, new P2pDevice.DeviceListener() {
			@Override
			public void onThisDeviceChanged(WifiP2pDevice device) {
				RensaFenLog.d(TAG, "onThisDeviceChanged");
				synchronized (result) {
					result.succeed = true;
					deviceAddress = device.deviceAddress;
					result.notify();
				}
			}

			@Override
			public void onDeviceUpdate(WifiP2pDevice device) {
				RensaFenLog.d(TAG, "onDeviceUpdate");
				// Found and updated peers both go into the map and wake doWaitingDevice; lost
				// peers are removed without a notify.
				synchronized (devices) {
					devices.put(device.deviceAddress, device);
					devices.notify();
				}
			}

			@Override
			public void onDeviceLost(WifiP2pDevice device) {
				RensaFenLog.d(TAG, "onDeviceLost");
				synchronized (devices) {
					devices.remove(device.deviceAddress);
				}
			}

			@Override
			public void onDeviceFound(WifiP2pDevice device) {
				RensaFenLog.d(TAG, "onDeviceFound");
				synchronized (devices) {
					devices.put(device.deviceAddress, device);
					devices.notify();
				}
			}
		});
		synchronized (result) {
			try {
				// Returns false if no this-device broadcast arrives within 1 s, yet the listeners
				// stay installed, so deviceAddress and the map can still fill later.
				result.wait(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long t2 = System.currentTimeMillis();
		RensaFenLog.e(TAG, String.format("doP2pInitialize -> %s [%d ms]", new Object[] { Boolean.toString(result.succeed), Long.valueOf(t2 - t1) }));
		return result.succeed;
	}

	@Override
	public boolean doWaitingDevice(String deviceAddress) {
		RensaFenLog.e(TAG, String.format("doWaitingDevice: %s", new Object[] { deviceAddress }));
		long t1 = System.currentTimeMillis();
		// Returns true only when the address is in the map, and false when the thread is
		// interrupted or 20 s have passed without it. Each round waits up to 20 s unless the
		// address is already in the map, and the map is checked after each wait; other devices
		// end a wait too.
		while (true) {
			synchronized (this.devices) {
				try {
					if (!this.devices.containsKey(deviceAddress))
						this.devices.wait(20000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag that the caught exception cleared, so the caller
					// can still see it.
					Thread.currentThread().interrupt();
					return false;
				}
				long t2 = System.currentTimeMillis();
				if (this.devices.containsKey(deviceAddress)) {
					RensaFenLog.e(TAG, String.format("doWaitingDevice: %s is found [%d ms]", new Object[] { deviceAddress, Long.valueOf(t2 - t1) }));
					return true;
				}
				// Elapsed time counts from t1, so the 20 s limit covers all rounds together.
				if (t2 - t1 >= 20000L) {
					RensaFenLog.e(TAG, String.format("doWaitingDevice: %s is not found [%d ms]", new Object[] { deviceAddress, Long.valueOf(t2 - t1) }));
					return false;
				}
			}
		}
	}

@Override
	public String getDeviceAddress() {
		return this.deviceAddress;
	}

	@Override
	public String getSelfIp() {
		return this.selfIp;
	}

	private class ConnectResult
	{
		public ConnectResult()
		{
		}
		
		public boolean connected;
		public String ip;
	}

	private class P2pInitializeResult
	{
		boolean succeed;
	}
}
