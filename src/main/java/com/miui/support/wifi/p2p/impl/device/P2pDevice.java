/*
 * Wraps the platform WifiP2pManager behind listener callbacks. The constructor opens a channel on
 * the main looper. startDiscovery registers a broadcast receiver and requests peer discovery; the
 * receiver then turns system broadcasts into calls on the current ConnectionListener and
 * DeviceListener. A connected state leads to a connection-info request whose answer becomes
 * onConnected with an IP. A peers change leads to a peer-list request that is compared with the
 * previous list, and a this-device change is passed straight through. connect, disconnect and the
 * discovery calls return at once and report through CompletedHandler or the log. stopDiscovery
 * unregisters the receiver, so it expects startDiscovery to have run.
 */
package com.miui.support.wifi.p2p.impl.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class P2pDevice
{
	private static final String TAG = "P2pDevice";
	/**
	 * Same key that onReceive uses to read the group extra.
	 */
	public static final String EXTRA_WIFI_P2P_GROUP = "p2pGroupInfo";
	/**
	 * Set from the last STATE_CHANGED broadcast; false until one arrives.
	 */
	private boolean isWifiP2pEnabled = false;
	private boolean retryChannel = false;
	private Context context;
	private WifiP2pManager manager;
	private WifiP2pManager.Channel channel;
	private ConnectionListener connectionListener;
	/**
	 * Guards registration so that repeated startDiscovery calls register just one receiver.
	 */
	private boolean isRegistered = false;
	private DeviceListener deviceListener;
	private boolean isDiscovered = false;
	/**
	 * Peers from the last peer-list answer, kept to tell found, updated and lost devices apart.
	 */
	private ArrayList<WifiP2pDevice> devices = new ArrayList();
	private P2pBroadcastReceiver p2pBroadcastReceiver;

	public P2pDevice(Context context)
	{
		this.context = context;
		this.manager = ((WifiP2pManager)context.getSystemService("wifip2p"));
		// The channel is bound to the main looper, so the manager's listener callbacks run on the
		// main thread.
		this.channel = this.manager.initialize(context, context.getMainLooper(), new WifiP2pManager.ChannelListener()
		{
			public void onChannelDisconnected()
			{
				Log.d(P2pDevice.TAG, "onChannelDisconnected");
			}
		});
	}

	public static String getLocalIpAddress(String peerIp)
	{
		try
		{
			Enumeration localEnumeration1 = NetworkInterface.getNetworkInterfaces();
			while (localEnumeration1.hasMoreElements())
			{
				Enumeration localEnumeration2 = ((NetworkInterface)localEnumeration1.nextElement()).getInetAddresses();
				while (localEnumeration2.hasMoreElements())
				{
					InetAddress localInetAddress = (InetAddress)localEnumeration2.nextElement();
					if ((localInetAddress.isLoopbackAddress()) || (!(localInetAddress instanceof Inet4Address)))
						continue;
					String ip = localInetAddress.getHostAddress().toString();

					if (peerIp == null) {
						return ip;
					}

					String[] ip1 = ip.split("\\.");
					String[] ip2 = peerIp.split("\\.");

					if ((ip1.length != 4) || (ip2.length != 4)) {
						return ip;
					}

					// same /24 subnet as the peer
					if ((ip1[0].equals(ip2[0])) && (ip1[1].equals(ip2[1])) && (ip1[2].equals(ip2[2])))
						return ip;
				}
			}
		}
		catch (SocketException localSocketException)
		{
			localSocketException.printStackTrace();
		}
		return null;
	}

	/**
	 * A call while the receiver is registered does nothing, so stopDiscovery unregisters it after
	 * any number of startDiscovery calls.
	 */
	private void registerP2pBroadcastReceiver()
	{
		if (this.isRegistered)
			return;
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
		localIntentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
		localIntentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
		localIntentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
		this.p2pBroadcastReceiver = new P2pBroadcastReceiver();
		// A receiver registered without a handler gets onReceive on the main thread.
		this.context.registerReceiver(this.p2pBroadcastReceiver, localIntentFilter);
		this.isRegistered = true;
	}

	private void unregisterP2pBroadcastReceiver()
	{
		this.context.unregisterReceiver(this.p2pBroadcastReceiver);
		// Cleared so that a later startDiscovery registers a fresh receiver.
		this.isRegistered = false;
	}

	public int connect(String deviceAddress, final CompletedHandler handler)
	{
		Log.d(TAG, String.format("connect: %s", new Object[] { deviceAddress }));
		WifiP2pConfig localWifiP2pConfig = new WifiP2pConfig();
		localWifiP2pConfig.deviceAddress = deviceAddress;
		localWifiP2pConfig.wps.setup = 0;
		this.manager.connect(this.channel, localWifiP2pConfig, new WifiP2pManager.ActionListener()
		{
			public void onSuccess()
			{
				Log.d(P2pDevice.TAG, "connect OK!");
				handler.onSucceed();
			}

			public void onFailure(int reason)
			{
				Log.d(P2pDevice.TAG, String.format("connect Failed: %s", new Object[] { P2pReason.getReason(reason) }));
				handler.onFailed();
			}
		});
		// Always 0; the real outcome reaches handler asynchronously.
		return 0;
	}

	public void disconnect()
	{
		Log.d(TAG, "disconnect");
		// Removing the group ends the connection; the outcome is only logged.
		this.manager.removeGroup(this.channel, new WifiP2pManager.ActionListener()
		{
			public void onSuccess()
			{
				Log.d(P2pDevice.TAG, "removeGroup OK!");
			}

			public void onFailure(int reason)
			{
				Log.d(P2pDevice.TAG, String.format("removeGroup Failed: %s", new Object[] { P2pReason.getReason(reason) }));
			}
		});
	}

	public int setConnectionListener(ConnectionListener connectionListener)
	{
		// Replaces any earlier listener; only the latest one is called.
		this.connectionListener = connectionListener;
		return 0;
	}

	public void startDiscovery(final CompletedHandler handler, DeviceListener deviceListener)
	{
		registerP2pBroadcastReceiver();
		// Replaces the earlier device listener; the receiver reads this field on each broadcast.
		this.deviceListener = deviceListener;
		// handler learns only whether the discovery request was accepted, not anything about
		// peers.
		this.manager.discoverPeers(this.channel, new WifiP2pManager.ActionListener()
		{
			public void onSuccess()
			{
				Log.d(P2pDevice.TAG, "discoverPeers OK!");
				handler.onSucceed();
			}

			public void onFailure(int reason)
			{
				Log.d(P2pDevice.TAG, String.format("discoverPeers Failed: %s", new Object[] { P2pReason.getReason(reason) }));
				handler.onFailed();
			}
		});
	}

	public void stopDiscovery()
	{
		this.manager.stopPeerDiscovery(this.channel, new WifiP2pManager.ActionListener()
		{
			public void onSuccess()
			{
				Log.d(P2pDevice.TAG, "stopPeerDiscovery OK!");
			}

			public void onFailure(int reason)
			{
				Log.d(P2pDevice.TAG, String.format("stopPeerDiscovery Failed: %s", new Object[] { P2pReason.getReason(reason) }));
			}
		});
		// Unregisters without waiting for the stop request's result.
		unregisterP2pBroadcastReceiver();
	}

	public class P2pBroadcastReceiver extends BroadcastReceiver
	{
		private void onAvailable(WifiP2pInfo info)
		{
			Log.d(P2pDevice.TAG, "p2p groupFormed: " + info.groupFormed);
			if (!info.groupFormed)
				return;

			if (info.isGroupOwner)
			{
				Log.d(P2pDevice.TAG, "Connected as group owner");
			}
			else
			{
				Log.d(P2pDevice.TAG, "Connected as peer");
			}

			if (P2pDevice.this.connectionListener != null)
			{
				String ip = info.groupOwnerAddress.getHostAddress();
				if (!info.isGroupOwner)
					ip = P2pDevice.getLocalIpAddress(ip);
				P2pDevice.this.connectionListener.onConnected(ip);
			}
		}

		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.d(P2pDevice.TAG, action);

			if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action))
			{
				WifiP2pInfo p2pInfo = (WifiP2pInfo)intent.getParcelableExtra("wifiP2pInfo");
				WifiP2pGroup p2pGroup = (WifiP2pGroup)intent.getParcelableExtra("p2pGroupInfo");
				NetworkInfo networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
				Log.d(P2pDevice.TAG, String.format("network type: %s", new Object[] { Integer.valueOf(networkInfo.getType()) }));
				Log.d(P2pDevice.TAG, String.format("isConnected: %s", new Object[] { Boolean.valueOf(networkInfo.isConnected()) }));
				Log.d(P2pDevice.TAG, String.format("groupFormed: %s", new Object[] { Boolean.valueOf(p2pInfo.groupFormed) }));
				Log.d(P2pDevice.TAG, String.format("isGroupOwner: %s", new Object[] { Boolean.valueOf(p2pInfo.isGroupOwner) }));
				Log.d(P2pDevice.TAG, String.format("NetworkName: %s", new Object[] { p2pGroup == null ? null : p2pGroup.getNetworkName() }));
				Log.d(P2pDevice.TAG, String.format("groupOwnerAddress: %s", new Object[] { p2pInfo.groupOwnerAddress }));
				// The info read from the intent is only logged; the IP comes from the answer to a
				// second, asynchronous request.
				if (networkInfo.isConnected())
				{
					Log.d(P2pDevice.TAG, "Connected to p2p network. Requesting network details");

					P2pDevice.this.manager.requestConnectionInfo(P2pDevice.this.channel, new WifiP2pManager.ConnectionInfoListener()
					{
						public void onConnectionInfoAvailable(WifiP2pInfo info)
						{
							Log.d(P2pDevice.TAG, "onConnectionInfoAvailable");
							P2pBroadcastReceiver.this.onAvailable(info);
						}
					});
				}
				else
				{
					Log.d(P2pDevice.TAG, "disconnect");
					// Any not-connected state is reported as a disconnect, even without an earlier
					// onConnected.
					if (P2pDevice.this.connectionListener != null)
					{
						P2pDevice.this.connectionListener.onDisconnected();
					}
				}
			}
			else if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(action))
			{
				WifiP2pDevice wifiP2pDevice = (WifiP2pDevice)intent.getParcelableExtra("wifiP2pDevice");

				Log.d(P2pDevice.TAG, String.format("----------------- %s [ this device ]--------------------", new Object[] { wifiP2pDevice.deviceName }));

				Log.d(P2pDevice.TAG, "deviceName: " + wifiP2pDevice.deviceName);
				Log.d(P2pDevice.TAG, "deviceAddress: " + wifiP2pDevice.deviceAddress);
				Log.d(P2pDevice.TAG, "primaryDeviceType: " + wifiP2pDevice.primaryDeviceType);
				Log.d(P2pDevice.TAG, "secondaryDeviceType: " + wifiP2pDevice.secondaryDeviceType);

				Log.d(P2pDevice.TAG, "isGroupOwner: " + wifiP2pDevice.isGroupOwner());
				Log.d(P2pDevice.TAG, "isServiceDiscoveryCapable: " + wifiP2pDevice.isServiceDiscoveryCapable());

				Log.d(P2pDevice.TAG, "status: " + P2pDeviceStatus.retrieveStatus(wifiP2pDevice.status).toString());

				Log.d(P2pDevice.TAG, "wpsDisplaySupported: " + wifiP2pDevice.wpsDisplaySupported());
				Log.d(P2pDevice.TAG, "wpsKeypadSupported: " + wifiP2pDevice.wpsKeypadSupported());
				Log.d(P2pDevice.TAG, "wpsPbcSupported: " + wifiP2pDevice.wpsPbcSupported());

				// Passed through on every broadcast; the implementations in this package treat it
				// as the sign that initialization succeeded.
				if (deviceListener != null)
				{
					deviceListener.onThisDeviceChanged(wifiP2pDevice);
				}
			}
			else if ("android.net.wifi.p2p.STATE_CHANGED".equals(action))
			{
				int state = intent.getIntExtra("wifi_p2p_state", -1);
				// Only state 2 counts as enabled; a broadcast without the extra reads -1 and
				// clears the flag.
				if (state == 2)
					P2pDevice.this.isWifiP2pEnabled = true;
				else
					P2pDevice.this.isWifiP2pEnabled = false;
				Log.d(P2pDevice.TAG, "isWifiP2pEnabled: " + P2pDevice.this.isWifiP2pEnabled);
			}
			else if ("android.net.wifi.p2p.PEERS_CHANGED".equals(action))
			{
				// The list arrives asynchronously on the channel's looper, where it is compared
				// with the previous list.
				P2pDevice.this.manager.requestPeers(P2pDevice.this.channel, new WifiP2pManager.PeerListListener()
				{
					public void onPeersAvailable(WifiP2pDeviceList devices)
					{
						ArrayList curDevices = new ArrayList();
						for (WifiP2pDevice device : devices.getDeviceList())
						{
							Log.d(P2pDevice.TAG, String.format("----------------- %s --------------------", new Object[] { device.deviceName }));

							Log.d(P2pDevice.TAG, "deviceName: " + device.deviceName);
							Log.d(P2pDevice.TAG, "deviceAddress: " + device.deviceAddress);
							Log.d(P2pDevice.TAG, "primaryDeviceType: " + device.primaryDeviceType);
							Log.d(P2pDevice.TAG, "secondaryDeviceType: " + device.secondaryDeviceType);

							Log.d(P2pDevice.TAG, "isGroupOwner: " + device.isGroupOwner());
							Log.d(P2pDevice.TAG, "isServiceDiscoveryCapable: " + device.isServiceDiscoveryCapable());

							Log.d(P2pDevice.TAG, "status: " + P2pDeviceStatus.retrieveStatus(device.status).toString());

							Log.d(P2pDevice.TAG, "wpsDisplaySupported: " + device.wpsDisplaySupported());
							Log.d(P2pDevice.TAG, "wpsKeypadSupported: " + device.wpsKeypadSupported());
							Log.d(P2pDevice.TAG, "wpsPbcSupported: " + device.wpsPbcSupported());

							// Membership is tested with WifiP2pDevice.equals against the previous
							// list; both branches add the device, so curDevices ends up as the
							// full new list.
							if (P2pDevice.this.devices.contains(device))
							{
								curDevices.add(device);
								if (P2pDevice.this.deviceListener != null)
									P2pDevice.this.deviceListener.onDeviceUpdate(device);
							}
							else
							{
								curDevices.add(device);
								if (P2pDevice.this.deviceListener != null)
									P2pDevice.this.deviceListener.onDeviceFound(device);
							}
						}

						// Example: previous [A, B] and new [B, C] give onDeviceUpdate(B),
						// onDeviceFound(C), onDeviceLost(A), and devices becomes [B, C].
						for (WifiP2pDevice device : P2pDevice.this.devices)
						{
							if (curDevices.contains(device))
								continue;
							if (P2pDevice.this.deviceListener != null)
								P2pDevice.this.deviceListener.onDeviceLost(device);
						}

						// The list is replaced only after the lost check, so that check ran
						// against the old list.
						P2pDevice.this.devices = curDevices;
					}
				});
			}
		}
	}

	/**
	 * Fed by the receiver: onConnected gets the IP chosen in onAvailable, and onDisconnected comes
	 * on any not-connected state.
	 */
	public abstract interface ConnectionListener
	{
		public abstract void onConnected(String paramString);

		public abstract void onDisconnected();
	}

	/**
	 * Receives this-device changes and the result of comparing each peer list with the previous
	 * one.
	 */
	public abstract interface DeviceListener
	{
		public abstract void onThisDeviceChanged(WifiP2pDevice paramWifiP2pDevice);

		public abstract void onDeviceFound(WifiP2pDevice paramWifiP2pDevice);

		public abstract void onDeviceLost(WifiP2pDevice paramWifiP2pDevice);

		public abstract void onDeviceUpdate(WifiP2pDevice paramWifiP2pDevice);
	}

	/**
	 * Outcome of one manager request, delivered after the method that sent the request has
	 * returned.
	 */
	public abstract interface CompletedHandler
	{
		public abstract void onSucceed();

		public abstract void onFailed();
	}
}
