/*
 * Drives Wi-Fi Direct from the joining side: it finds peers, asks to join one and reports the
 * resulting connection and this device's address. startDiscovery registers the inner broadcast
 * receiver and starts peer discovery. Each peer-change broadcast is compared with the last
 * snapshot in devices and turned into found, update or lost callbacks. connect sends a push-button
 * request, and once a connection-changed broadcast says the link is up, connection info is fetched
 * and ConnectionListener receives an IPv4 address. stopDiscovery unregisters the receiver, so
 * connection and peer events only arrive between startDiscovery and stopDiscovery.
 */
package com.miui.support.wifi.p2p.impl.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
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

public class P2pGroupClient {
    /**
     * Intent extra key under which the group object is read from connection-changed broadcasts; a
     * missing group is tolerated and logged as null.
     */
    public static final String EXTRA_WIFI_P2P_GROUP = "p2pGroupInfo";
    private static final String TAG = P2pGroupClient.class.getSimpleName();
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private P2pBroadcastReceiver p2pBroadcastReceiver;
    private Context context;
    /**
     * Updated by every state-changed broadcast; stays false until the receiver is registered and
     * such a broadcast arrives.
     */
    private boolean isWifiP2pEnabled;
    /**
     * Guards registration so repeated startDiscovery calls register once and stopDiscovery without
     * a prior start does not unregister an unknown receiver.
     */
    private boolean isReceiverRegistered;
    /**
     * Last peer snapshot, replaced as a whole on each peer list; contains() relies on
     * WifiP2pDevice equality, which compares device addresses.
     */
    private ArrayList<WifiP2pDevice> devices;
    private ConnectionListener connectionListener;
    private DeviceListener deviceListener;


    public interface CompletedHandler {
        void onSucceed();
        void onFailed();
    }

    public interface DisconnectListener {
        void onSuccess();
        void onFailure(int reasonCode);
    }

    public interface P2pConnectionInfoListener {
        void onP2pConnectionInfoAvailable(WifiP2pInfo info);
    }

    /**
     * The channel is bound to the main looper, so manager callbacks run on the main thread, the
     * same thread as the receiver, and devices is not touched concurrently.
     */
    public P2pGroupClient(Context context) {
        isWifiP2pEnabled = false;
        devices = new ArrayList<>();

        this.context = context;
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(context, context.getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {
                Log.d(TAG, "onChannelDisconnected");
            }
        });
    }

    /**
     * Asks the framework for the current connection state and forwards the result unchanged; the
     * listener must be non-null because it is called without a check.
     */
    public void requestConnectionInfo(final P2pConnectionInfoListener listener) {
        manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                listener.onP2pConnectionInfoAvailable(info);
            }
        });
    }

    /**
     * The receiver is registered and the listener stored before discovery starts, so the peer
     * broadcasts it triggers are handled; clearing devices makes every peer in the next list a
     * found device. The handler only learns whether the discovery request was accepted.
     */
    public void startDiscovery(final CompletedHandler handler, DeviceListener deviceListener) {
        registerP2pBroadcastReceiver();
        this.deviceListener = deviceListener;
        devices.clear();

        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "discoverPeers OK!");
                handler.onSucceed();
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.d(TAG, String.format("discoverPeers Failed: %s", P2pReason.getReason(reasonCode)));
                handler.onFailed();
            }
        });
    }

    /**
     * The stop request is asynchronous, but the receiver is unregistered at once, so any later
     * peer or connection broadcast is not seen and ConnectionListener stops firing.
     */
    public void stopDiscovery() {
        manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "stopPeerDiscovery OK!");
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.d(TAG, String.format("stopPeerDiscovery Failed: %s", P2pReason.getReason(reasonCode)));
            }
        });

        unregisterP2pBroadcastReceiver();

        // Emptied so a later startDiscovery reports every peer as newly found.
        devices.clear();
    }

    /**
     * Always returns 0.
     */
    public int setConnectionListener(ConnectionListener l) {
        connectionListener = l;
        return 0;
    }

    /**
     * Uses push-button WPS. Always returns 0; handler success only means the request was accepted.
     * The actual link is reported through ConnectionListener, and only while the receiver is
     * registered.
     */
    public int connect(String peerDeviceAddress, final CompletedHandler handler) {
        Log.d(TAG, String.format("connect: %s", peerDeviceAddress));

        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = peerDeviceAddress;
        config.wps.setup = WpsInfo.PBC;

        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "connect OK!");
                handler.onSucceed();
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.d(TAG, String.format("connect Failed: %s", P2pReason.getReason(reasonCode)));
                handler.onFailed();
            }
        });

        return 0;
    }

    /**
     * Tears down the current group; the framework reason code is passed through to the listener,
     * which must be non-null.
     */
    public void disconnect(final DisconnectListener l) {
        Log.d(TAG, "disconnect");

        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "removeGroup OK!");
                l.onSuccess();
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.d(TAG, String.format("removeGroup Failed: %s", P2pReason.getReason(reasonCode)));
                l.onFailure(reasonCode);
            }
        });
    }

    private void registerP2pBroadcastReceiver() {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            p2pBroadcastReceiver = new P2pBroadcastReceiver();
            // Registered without a handler, so onReceive runs on the main thread.
            context.registerReceiver(p2pBroadcastReceiver, filter);
        }
    }

    private void unregisterP2pBroadcastReceiver() {
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            context.unregisterReceiver(p2pBroadcastReceiver);
        }
    }

    public static String getLocalIpAddress(String ownerAddress) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                if (ownerAddress == null && intf.getName().toLowerCase().contains("p2p")) {
                    continue;
                }

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String inetAddr = inetAddress.getHostAddress().toString();
                        if (ownerAddress != null) {
                            String[] myIpParts = inetAddr.split("\\.");
                            String[] ownerAddrParts = ownerAddress.split("\\.");
                            // If either string is not a four-part dotted address, the first IPv4
                            // found is returned without comparing.
                            if (myIpParts.length != 4 || ownerAddrParts.length != 4) {
                                return inetAddr;
                            }

                            if (myIpParts[0].equals(ownerAddrParts[0])
                                    && myIpParts[1].equals(ownerAddrParts[1])
                                    && myIpParts[2].equals(ownerAddrParts[2])) {
                                return inetAddr;
                            }
                        } else {
                            return inetAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Inner class so it can read the listeners, manager and channel, and replace devices, in the
     * enclosing object.
     */
    public class P2pBroadcastReceiver extends BroadcastReceiver {

        /**
         * Does nothing unless a group has formed. The owner reports the group owner address as its
         * own address. A client looks up its own address on the owner's subnet, which may yield
         * null.
         */
        private void onAvailable(WifiP2pInfo info) {
            Log.d(TAG, "p2p groupFormed: " + info.groupFormed);

            if (info.groupFormed) {
                if (info.isGroupOwner) {
                    Log.d(TAG, "Connected as group owner");
                } else {
                    Log.d(TAG, "Connected as peer");
                }

                if (connectionListener != null) {
                    String goAddr = info.groupOwnerAddress.getHostAddress();
                    String clientAddr = info.isGroupOwner ? goAddr : getLocalIpAddress(goAddr);
                    connectionListener.onConnected(clientAddr);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);

            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)){
                WifiP2pInfo p2pInfo = (WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                WifiP2pGroup p2pGroup = intent.getParcelableExtra(EXTRA_WIFI_P2P_GROUP);
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                Log.d(TAG, String.format("network type: %s", networkInfo.getType()));
                Log.d(TAG, String.format("isConnected: %s", networkInfo.isConnected()));
                Log.d(TAG, String.format("groupFormed: %s", p2pInfo.groupFormed));
                Log.d(TAG, String.format("isGroupOwner: %s", p2pInfo.isGroupOwner));
                Log.d(TAG, String.format("NetworkName: %s", p2pGroup != null ? p2pGroup.getNetworkName() : null));
                Log.d(TAG, "Passphrase: <hidden>");
                Log.d(TAG, String.format("groupOwnerAddress: %s", p2pInfo.groupOwnerAddress));

                // When connected, the address is not taken from this broadcast: connection info is
                // requested, and onAvailable reports it later. Every broadcast that is not
                // connected calls onDisconnected.
                if (networkInfo.isConnected()) {
                    Log.d(TAG, "Connected to p2p network. Requesting network details");
                    manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                            Log.d(TAG, "onConnectionInfoAvailable");
                            onAvailable(info);
                        }
                    });
                } else {
                    Log.d(TAG, "disconnect");

                    if (connectionListener != null) {
                        connectionListener.onDisconnected();
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = (WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                Log.d(TAG, String.format("----------------- %s [ this device ]--------------------", device.deviceName));
                Log.d(TAG, "deviceName: " + device.deviceName);
                Log.d(TAG, "deviceAddress: " + device.deviceAddress);
                Log.d(TAG, "primaryDeviceType: " + device.primaryDeviceType);
                Log.d(TAG, "secondaryDeviceType: " + device.secondaryDeviceType);
                Log.d(TAG, "isGroupOwner: " + device.isGroupOwner());
                Log.d(TAG, "isServiceDiscoveryCapable: " + device.isServiceDiscoveryCapable());
                Log.d(TAG, "status: " + P2pDeviceStatus.retrieveStatus(device.status).toString());
                Log.d(TAG, "wpsDisplaySupported: " + device.wpsDisplaySupported());
                Log.d(TAG, "wpsKeypadSupported: " + device.wpsKeypadSupported());
                Log.d(TAG, "wpsPbcSupported: " + device.wpsPbcSupported());

                if (deviceListener != null) {
                    deviceListener.onThisDeviceStatusChanged(device);
                }
            } else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra gives -1, which falls into the not-enabled branch.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);

                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    // Wifi P2P is enabled
                    isWifiP2pEnabled = true;
                } else {
                    // Wi-Fi P2P is not enabled
                    isWifiP2pEnabled = false;
                }
                Log.d(TAG, "isWifiP2pEnabled: " + isWifiP2pEnabled);

            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // Compares the new peer list with devices: with {A, B} before and {B, C} now, B
                // gets onDeviceUpdate, C gets onDeviceFound and A gets onDeviceLost, and devices
                // becomes {B, C}.
                manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        ArrayList<WifiP2pDevice> devList = new ArrayList<>();
                        for (WifiP2pDevice device : peers.getDeviceList()) {
                            Log.d(TAG, String.format("----------------- %s --------------------", device.deviceName));
                            Log.d(TAG, "deviceName: " + device.deviceName);
                            Log.d(TAG, "deviceAddress: " + device.deviceAddress);
                            Log.d(TAG, "primaryDeviceType: " + device.primaryDeviceType);
                            Log.d(TAG, "secondaryDeviceType: " + device.secondaryDeviceType);
                            Log.d(TAG, "isGroupOwner: " + device.isGroupOwner());
                            Log.d(TAG, "isServiceDiscoveryCapable: " + device.isServiceDiscoveryCapable());
                            Log.d(TAG, "status: " + P2pDeviceStatus.retrieveStatus(device.status).toString());
                            Log.d(TAG, "wpsDisplaySupported: " + device.wpsDisplaySupported());
                            Log.d(TAG, "wpsKeypadSupported: " + device.wpsKeypadSupported());
                            Log.d(TAG, "wpsPbcSupported: " + device.wpsPbcSupported());

                            // Both branches add the device; only the callback differs, based on
                            // whether it was in the previous snapshot.
                            if (devices.contains(device)) {
                                devList.add(device);
                                if (deviceListener != null) {
                                    deviceListener.onDeviceUpdate(device);
                                }
                            } else {
                                devList.add(device);
                                if (deviceListener != null) {
                                    deviceListener.onDeviceFound(device);
                                }
                            }
                        }

                        // Anything in the old snapshot that is absent from the new list is
                        // reported lost once, because the snapshot is replaced right after.
                        for (WifiP2pDevice device : devices) {
                            if (devList.contains(device)) {
                                continue;
                            }

                            if (deviceListener != null) {
                                deviceListener.onDeviceLost(device);
                            }
                        }

                        devices = devList;
                    }
                });
            }
        }
    }

    /**
     * onConnected receives the owner address when this device owns the group; otherwise it
     * receives this device's address on the owner's subnet, possibly null.
     */
    public interface ConnectionListener {
        void onConnected(String clientAddr);
        void onDisconnected();
    }

    /**
     * Found, update and lost events come only from peer-change broadcasts; status changes for this
     * device come from this-device broadcasts.
     */
    public interface DeviceListener {
        void onDeviceFound(WifiP2pDevice device);
        void onDeviceUpdate(WifiP2pDevice device);
        void onDeviceLost(WifiP2pDevice device);
        void onThisDeviceStatusChanged(WifiP2pDevice device);
    }
}
