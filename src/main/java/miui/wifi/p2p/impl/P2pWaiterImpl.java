/*
 * Drives the waiting side of a Wi-Fi P2P link: it starts discovery only to learn this device's own
 * address and then relies on the peer to connect. doP2pInitialize installs a connection listener
 * first, so a later connection sets selfIp and passes the IP to the caller's listener from the
 * P2pDevice callback. It then blocks up to 1 s for the own-address callback through a shared
 * result object. Peers found by discovery are ignored.
 */
package miui.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.util.Log;

import miui.wifi.p2p.P2pWaiter;
import miui.wifi.p2p.impl.device.P2pDevice;

public class P2pWaiterImpl implements P2pWaiter {
	private static final String TAG = P2pWaiterImpl.class.getSimpleName();

	private Context context;
	private P2pDevice p2pDevice;
	/**
	 * Held so later connection callbacks can report to the caller; replaced on each initialize.
	 */
	private P2pWaiter.Listener listener;
	private String deviceAddress;
	private String selfIp;

	public P2pWaiterImpl(Context context) {
		this.context = context;
		this.p2pDevice = new P2pDevice(context);
	}

	@Override
	public boolean doP2pInitialize(final P2pWaiter.Listener listener) {
		Log.e(TAG, "doP2pInitialize");
		this.listener = listener;

		// setup connection listener
		p2pDevice.setConnectionListener(new P2pDevice.ConnectionListener() {
			@Override
			public void onConnected(String ip) {
				Log.d(TAG, String.format("onConnected: %s", ip));
				selfIp = ip;
				// Called from the P2pDevice callback, possibly long after doP2pInitialize
				// returned; each new connection reports again.
				listener.onP2pConnected(ip);
			}

			@Override
			public void onDisconnected() {
				// A disconnect is only logged; selfIp keeps the last IP.
				Log.d(TAG, "onDisconnected");
			}
		});

		// succeed starts false, so a failed discovery or no own-device callback within 1 s returns
		// false.
		final P2pInitializeResult result = new P2pInitializeResult();

		// start discovery (for we need get self MAC address)
		p2pDevice.startDiscovery(new P2pDevice.CompletedHandler() {
			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
				synchronized (result) {
					result.succeed = false;
					result.notify();
				}
			}
		}, new P2pDevice.DeviceListener() {
			@Override
			public void onThisDeviceChanged(WifiP2pDevice device) {
				synchronized (result) {
					result.succeed = true;
					deviceAddress = device.deviceAddress;  // current active wifi adapter address
					result.notify();
				}
			}

			@Override
			public void onDeviceFound(WifiP2pDevice device) {
				// ignore all device except for thisDevice
			}

			@Override
			public void onDeviceLost(WifiP2pDevice device) {
			}

			@Override
			public void onDeviceUpdate(WifiP2pDevice device) {
			}
		});

		// wait for the result (timeout: 1s)
		synchronized (result) {
			try {
				// A notify sent before this wait begins is missed, but the flag is still read
				// afterwards, so the result holds and only arrives after the full 1 s.
				result.wait(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.e(TAG, String.format("doP2pInitialize -> %s", Boolean.toString(result.succeed)));
		return result.succeed;
	}

	@Override
	public boolean doP2pDestroy() {
		Log.i(TAG, "doP2pDestroy");
		p2pDevice.stopDiscovery();
		return true;
	}

	@Override
	public boolean doDisconnect() {
		Log.i(TAG, "doDisconnect");
		p2pDevice.disconnect();
		return true;
	}

	@Override
	public String getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	public String getSelfIp() {
		return selfIp;
	}

	private class P2pInitializeResult {
		boolean succeed;
	}
}
