/*
 * Makes this device a Wi-Fi Direct group owner and hands back the details other devices need to
 * join. open registers the receiver, switches Wi-Fi on if it is off while remembering the prior
 * state, and requests group creation. Success is not taken from the createGroup callback: it is
 * reported when a connection-changed broadcast shows this device connected as group owner, with
 * the owner address, network name, passphrase and owner device address. close removes the group,
 * unregisters the receiver and switches Wi-Fi off again only if open found it off.
 */
package com.miui.support.wifi.p2p.impl.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;

public class P2pGroupOwner {
    public static final String EXTRA_WIFI_P2P_GROUP = "p2pGroupInfo";
    private static final String TAG = P2pGroupOwner.class.getSimpleName();
    /**
     * Keeps register and unregister calls balanced across repeated open and close calls.
     */
    private boolean isRegistered;
    private WifiP2pManager p2pManager;
    private WifiP2pManager.Channel channel;
    private P2pBroadcastReceiver receiver;
    private Context context;
    private OpenListener openListener;
    /**
     * Null until open runs, so a close without an open leaves Wi-Fi untouched; each open
     * overwrites it.
     */
    private WifiState originalWifiState;
    private WifiManager wifiMgr;
    /**
     * Owner address from the most recent connected broadcast in which this device was group owner.
     */
    private InetAddress ownerAddress;

    /**
     * onSuccess may be called more than once, once for every qualifying connection broadcast;
     * prefDevName carries the owner's P2P device address.
     */
    public interface OpenListener {
        void onSuccess(String ownerAddr, String networkName, String passphrase, String prefDevName);
        void onFailure();
    }

    public interface CloseListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * One receiver instance is created here and reused across every open and close cycle.
     */
    public P2pGroupOwner(Context context) {
        this.context = context;
        wifiMgr = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
        p2pManager = (WifiP2pManager) context.getSystemService(android.content.Context.WIFI_P2P_SERVICE);
        receiver = new P2pBroadcastReceiver();

        channel = p2pManager.initialize(context, context.getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {
                Log.d(TAG, "onChannelDisconnected");
            }
        });
    }

    public void open(OpenListener l) {
        Log.d(TAG, "open");
        // The receiver is registered before the group is requested, so the connection broadcast
        // that carries the success result is not missed.
        registerMyReceiver();
        enableWifiIfNecessary();

        openListener = l;

        // Group creation is requested right after Wi-Fi is switched on, without waiting for Wi-Fi
        // to come up.
        p2pManager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "createGroup succeed");
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, String.format("createGroup failed: %s", P2pReason.getReason(reason)));
                // A BUSY failure is only logged, so the caller hears nothing from that call; any
                // other reason reports onFailure. The receiver stays registered and Wi-Fi stays on
                // until close.
                if (WifiP2pManager.BUSY != reason) {
                    openListener.onFailure();
                }
            }
        });
    }

    /**
     * Removing the group is asynchronous; the receiver is unregistered and Wi-Fi restored
     * immediately, without waiting for the result. A null listener is allowed.
     */
    public void close(final CloseListener l) {
        Log.d(TAG, "close");

        p2pManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "removeGroup succeed");
                if (l != null) {
                    l.onSuccess();
                }
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, String.format("removeGroup failed: %s", P2pReason.getReason(reason)));
                if (l != null) {
                    l.onFailure();
                }
            }
        });

        unregisterMyReceiver();
        resetWifiState();
    }

    /**
     * Registers a broadcast receiver that listens for Wi-Fi P2P events.
     */
    private void registerMyReceiver() {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            Log.d(TAG, "registerMyReceiver");
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregister the broadcast receiver if it is in the registered state.
     */
    private void unregisterMyReceiver() {
        if (isRegistered) {
            isRegistered = false;
            Log.d(TAG, "unregisterMyReceiver");
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is logged and ignored.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enable the Wi-Fi structure if it is in the disabled state.
     */
    private void enableWifiIfNecessary() {
        Log.d(TAG, "enableWifiIfNecessary");
        if (!wifiMgr.isWifiEnabled()) {
            originalWifiState = WifiState.Disabled;
            wifiMgr.setWifiEnabled(true);
        } else {
            originalWifiState = WifiState.Enabled;
        }
    }

    /**
     * Reset the Wi-Fi structure to the disabled state if it was originally in the
     * disabled state. When finished with the P2P, calls this method to reset the
     * Wi-Fi state to disabled.
     */
    private void resetWifiState() {

        Log.d(TAG, "resetWifiState");
        // Only a state recorded as Disabled turns Wi-Fi off; Enabled or null leaves it as it is.
        if (originalWifiState == WifiState.Disabled) {
            Log.d(TAG, "originalWifiState is disabled");
            wifiMgr.setWifiEnabled(false);
        }
    }

    /**
     * Handles Wi-Fi P2P events and reports the created group to the open listener.
     */
    public class P2pBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);

            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {

                WifiP2pInfo p2pInfo = (WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                WifiP2pGroup grp = intent.getParcelableExtra(EXTRA_WIFI_P2P_GROUP);

                Log.d(TAG, String.format("network type: %s", networkInfo.getType()));
                Log.d(TAG, String.format("isConnected: %s", networkInfo.isConnected()));
                Log.d(TAG, String.format("groupFormed: %s", p2pInfo.groupFormed));
                Log.d(TAG, String.format("isGroupOwner: %s", p2pInfo.isGroupOwner));
                Log.d(TAG, String.format("NetworkName: %s", grp != null ? grp.getNetworkName() : null));
                Log.d(TAG, "Passphrase: <hidden>");
                Log.d(TAG, String.format("groupOwnerAddress: %s", p2pInfo.groupOwnerAddress));

                // Only a connected broadcast in which this device is group owner reaches the
                // listener; the group extra is expected to be present here, since it is
                // dereferenced without a check.
                if (networkInfo.isConnected()) {
                    Log.d(TAG, "onConnected");
                    if (p2pInfo.isGroupOwner) {
                        ownerAddress = p2pInfo.groupOwnerAddress;
                        if (openListener != null) {
                            openListener.onSuccess(ownerAddress.getHostAddress(), grp.getNetworkName(), grp.getPassphrase(), grp.getOwner().deviceAddress);
                        }
                    }
                } else {
                    Log.d(TAG, "onDisconnected");
                }

            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                Log.d(TAG, "-- This Device Changed --");

            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.d(TAG, "-- Peers Changed --");
                // The peer list is only logged; this class keeps no peer state.
                p2pManager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {

                        ArrayList<WifiP2pDevice> devList = new ArrayList<WifiP2pDevice>();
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
                        }
                    }
                });
            }
        }
    }

    /**
     * Wi-Fi state recorded by open so close can restore it.
     */
    private enum WifiState {
        Enabled,
        Disabled
    };
}
