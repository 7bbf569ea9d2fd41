/*
 * Drives the inviting side of a Wi-Fi P2P link by turning the asynchronous callbacks of P2pDevice
 * into blocking calls. doP2pInitialize starts discovery and waits up to 1 s for this device's own
 * address. The discovery listener keeps filling the devices map, which doWaitingDevice then checks
 * for one peer address. doConnect waits up to 12 s for a connection that reports this side's IP.
 * Each blocking call shares a small result object with its callbacks and locks it, or the devices
 * map, before changing it, then wakes the caller with notify.
 */
package miui.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import miui.wifi.p2p.P2pInviter;
import miui.wifi.p2p.impl.device.P2pDevice;

public class P2pInviterImpl implements P2pInviter {
	private static final String TAG = P2pInviterImpl.class.getSimpleName();

	private Context context;
	/**
	 * Own adapter address; null until onThisDeviceChanged fires during initialize.
	 */
	private String deviceAddress;
	/**
	 * Peers seen by discovery, keyed by device address, written from discovery callbacks and read
	 * by doWaitingDevice under this map's own lock. A found or updated peer replaces any earlier
	 * entry for the same address.
	 */
	private Map<String, WifiP2pDevice> devices = new HashMap<>();
	/**
	 * Set by onConnected during doConnect; null before any connection.
	 */
	private String selfIp;
	private P2pDevice p2pDevice;

	public P2pInviterImpl(Context context) {
		this.context = context;
		this.p2pDevice = new P2pDevice(context);
	}

	@Override
	public boolean doP2pInitialize() {
		Log.e(TAG, "doP2pInitialize");
		long t0 = System.currentTimeMillis();

		// succeed starts false, so a discovery failure and a timeout with no callback both return
		// false.
		final P2pInitializeResult result = new P2pInitializeResult();

		// start discovery to collect devices
		p2pDevice.startDiscovery(new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
				Log.d(TAG, "startDiscovery onSucceed");
			}

			@Override
			public void onFailed() {
				Log.d(TAG, "startDiscovery onFailed");
				synchronized (result) {
					result.succeed = false;
					result.notify();
				}
			}
		}, new P2pDevice.DeviceListener() {
			@Override
			public void onThisDeviceChanged(WifiP2pDevice device) {
				Log.d(TAG, "onThisDeviceChanged");
				synchronized (result) {
					result.succeed = true;
					deviceAddress = device.deviceAddress;  // current active wifi adapter address
					result.notify();
				}
			}

			@Override
			public void onDeviceFound(WifiP2pDevice device) {
				Log.d(TAG, "onDeviceFound");
				synchronized (devices) {
					devices.put(device.deviceAddress, device);
					// Wakes doWaitingDevice so it rechecks the map for its address.
					devices.notify();
				}
			}

			@Override
			public void onDeviceLost(WifiP2pDevice device) {
				Log.d(TAG, "onDeviceLost");
				synchronized (devices) {
					// No notify here, since a removal can never satisfy a waiting caller.
					devices.remove(device.deviceAddress);
				}
			}

			@Override
			public void onDeviceUpdate(WifiP2pDevice device) {
				Log.d(TAG, "onDeviceUpdate");
				synchronized (devices) {
					devices.put(device.deviceAddress, device);
					devices.notify();
				}
			}
		});

		// wait for the result (timeout: 1s)
		synchronized (result) {
			try {
				// If a callback notifies before this wait begins, that notify is missed, but the
				// flag it set is still read below, so the answer holds and only arrives after the
				// full 1 s.
				result.wait(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		long t1 = System.currentTimeMillis();
		Log.e(TAG, String.format("doP2pInitialize -> %s [%d ms]", Boolean.toString(result.succeed), t1 - t0));
		return result.succeed;
	}

	@Override
	public boolean doP2pDestroy() {
		p2pDevice.stopDiscovery();
		return true;
	}

	@Override
	public String getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	public boolean doWaitingDevice(String deviceAddress) {
		Log.e(TAG, String.format("doWaitingDevice: %s", deviceAddress));
		long t0 = System.currentTimeMillis();

		while (true) {
			synchronized (devices) {
				try {
					// Skips waiting when the peer is already in the map, for example found during
					// initialize.
					if (!devices.containsKey(deviceAddress)) {
						devices.wait(20000);
					}
				} catch (InterruptedException e) {
					// An interrupt ends the wait at once with false.
					e.printStackTrace();
					return false;
				}

				long t1 = System.currentTimeMillis();
				if (devices.containsKey(deviceAddress)) {
					Log.e(TAG, String.format("doWaitingDevice: %s is found [%d ms]", deviceAddress, t1 - t0));
					return true;
				}
				// Other devices wake the wait too; it gives up once 20 s have passed without this one.
				if (t1 - t0 >= 20000) {
					Log.e(TAG, String.format("doWaitingDevice: %s is not found [%d ms]", deviceAddress, t1 - t0));
					return false;
				}
			}
		}
	}

	@Override
	public boolean doConnect(String deviceAddress) {
		Log.e(TAG, String.format("doConnect to %s", deviceAddress));
		long t0 = System.currentTimeMillis();

		// connected starts false, so a timeout with no callback returns false; onDisconnected or a
		// failed connect also leave it false.
		final ConnectResult result = new ConnectResult();

		// setup connection listener
		p2pDevice.setConnectionListener(new P2pDevice.ConnectionListener() {
			@Override
			public void onConnected(String ip) {
				Log.d(TAG, String.format("onConnected, selfIp: %s", ip));
				synchronized (result) {
					result.connected = true;
					result.ip = ip;
					// Also kept in the shared field so getSelfIp can report it after this call
					// returns.
					selfIp = ip;
					result.notify();
				}
			}

			@Override
			public void onDisconnected() {
				Log.d(TAG, "onDisconnected");
				synchronized (result) {
					result.connected = false;
					result.notify();
				}
			}
		});

		// connect
		if (p2pDevice.connect(deviceAddress, new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
				Log.d(TAG, "connect onSucceed");
			}

			@Override
			public void onFailed() {
				Log.d(TAG, "connect onFailed");
				synchronized (result) {
					result.connected = false;
					result.notify();
				}
			}
		}) != 0) {
			// Reached when connect returns nonzero, meaning the request failed before any
			// callback, so nothing is waited for.
			Log.e(TAG, "doConnect failed");
			return false;
		}

		// wait for the result (timeout:  12s)
		synchronized (result) {
			try {
				// Any callback's notify ends the wait early; the connected flag then tells which
				// outcome fired.
				result.wait(12000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		long t1 = System.currentTimeMillis();
		Log.e(TAG, String.format("doConnect -> %s [%d ms]", result.connected ? "connected" : "connect failed", t1 - t0));
		return result.connected;
	}

	@Override
	public boolean doDisconnect() {
		Log.i(TAG, "doDisconnect");
		p2pDevice.disconnect();
		return true;
	}

	@Override
	public String getSelfIp() {
		return selfIp;
	}

	private class P2pInitializeResult {
		boolean succeed;
	}

	private class ConnectResult {
		public boolean connected = false;
		public String ip = null;
	}
}
