/*
 * Wraps Android's Wi-Fi Direct manager to discover peers, connect to one by push-button WPS and
 * report the connection state. The constructor opens a manager channel once, and every later
 * request reuses it. startDiscovery registers an inner broadcast receiver before asking the
 * framework to discover peers. That receiver turns framework broadcasts into DeviceListener and
 * ConnectionListener callbacks, keeping the last peer list so it can tell found, updated and lost
 * devices apart. stopDiscovery sends the stop request and unregisters the receiver, so connection
 * events also stop arriving after it.
 */
package miui.wifi.p2p.impl.device;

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

public class P2pDevice {
    private static final String TAG = P2pDevice.class.getSimpleName();
    private Context context;
    public static final String EXTRA_WIFI_P2P_GROUP = "p2pGroupInfo";
    /**
     * Written only by the state-changed broadcast; it stays false until one arrives.
     */
    private boolean isWifiP2pEnabled = false;
    private boolean retryChannel = false;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private ConnectionListener connectionListener;
    private DeviceListener deviceListener;
    private P2pBroadcastReceiver p2pBroadcastReceiver;
    /**
     * Guards registerP2pBroadcastReceiver so that repeated startDiscovery calls don't register a
     * second receiver.
     */
    private boolean isRegistered = false;
    private boolean isDiscovered = false;
    /**
     * Peers from the previous peer-list callback; each new list is compared against it to classify
     * devices, and then it is replaced.
     */
    private ArrayList<WifiP2pDevice> devices = new ArrayList<>();

    /**
     * Channel callbacks and the replies to all later requests are posted to the context's main
     * looper, so the listener methods run on the main thread.
     */
    public P2pDevice(Context context){
        this.context = context;
        this.manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        this.channel = manager.initialize(context, context.getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {
                Log.d(TAG, "onChannelDisconnected");
            }
        });
    }

    /**
     * The receiver is registered first so that peer broadcasts caused by this discovery are not
     * missed. The handler only reports whether the request was accepted; peers arrive later
     * through deviceListener.
     */
    public void startDiscovery(CompletedHandler handler, DeviceListener deviceListener){
        registerP2pBroadcastReceiver();
        this.deviceListener = deviceListener;
        this.manager.discoverPeers(this.channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "discoverPeers OK!");
                handler.onSucceed();
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, String.format("discoverPeers Failed: %s", P2pReason.getReason(reason)));
                handler.onFailed();
            }
        });
    }

    /**
     * Unregisters right after sending the stop request, without waiting for its result, so no
     * connection or disconnection callbacks are delivered after this call.
     */
    public void stopDiscovery(){
        this.manager.stopPeerDiscovery(this.channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "stopPeerDiscovery OK!");
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, String.format("stopPeerDiscovery Failed: %s",  P2pReason.getReason(reason)));
            }
        });
        unregisterP2pBroadcastReceiver();
    }

    /**
     * Always returns 0. The receiver reads the listener only when a broadcast arrives, so it can
     * be set before or after startDiscovery.
     */
    public int setConnectionListener(ConnectionListener connectionListener){
        this.connectionListener = connectionListener;
        return 0;
    }

    /**
     * Returns 0 at once whatever the outcome. Success only means the framework accepted the
     * request; the actual connection is reported later through ConnectionListener.onConnected.
     */
    public int connect(String deviceAddress, CompletedHandler handler){
        Log.d(TAG, String.format("connect: %s", deviceAddress));
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = deviceAddress;
        // Push-button configuration, so no PIN has to be entered on either side.
        config.wps.setup = WpsInfo.PBC;
        this.manager.connect(this.channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "connect OK!");
                handler.onSucceed();
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, String.format("connect Failed: %s",  P2pReason.getReason(reason)));
                handler.onFailed();
            }
        });
       return 0;
    }

    /**
     * Removes the current P2P group and only logs the result; listeners learn of the disconnect
     * from the connection-changed broadcast.
     */
    public void disconnect(){
        Log.d(TAG, "disconnect");
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

            @Override
            public void onFailure(int reasonCode) {
                Log.d(TAG, String.format("removeGroup Failed: %s", P2pReason.getReason(reasonCode)));
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "removeGroup OK!");
            }

        });

    }


    /**
     * A new receiver is built on each registration, so the field always refers to the receiver
     * that is currently registered.
     */
    private void registerP2pBroadcastReceiver(){
        if (isRegistered){
            return;
        }
        // Actions for which to register the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        p2pBroadcastReceiver = new P2pBroadcastReceiver();
        context.registerReceiver(p2pBroadcastReceiver, filter);
        isRegistered = true;
    }

    /**
     * Clears the flag so that the next startDiscovery registers a fresh receiver.
     */
    private void unregisterP2pBroadcastReceiver(){
        context.unregisterReceiver(p2pBroadcastReceiver);
        isRegistered = false;
    }

    // 获取与目标设备同一个网段的ip
    public static String getLocalIpAddress(String targetAddr){
        try {
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements();){
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements();){
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address){
                        String localIpAddress = inetAddress.getHostAddress().toString();
                        if (targetAddr == null){
                            return localIpAddress;
                        }
                        // return local address of the current machine
                        // with the same segments of targetAddr
                        String[] localsegs = localIpAddress.split("\\.");
                        String[] targetsegs = targetAddr.split("\\.");
                        // If either string doesn't split into exactly four parts, the subnet check
                        // is skipped and the current candidate is returned at once.
                        if (localsegs.length != 4 || targetsegs.length != 4){
                            return localIpAddress;
                        }
                        if (localsegs[0].equals(targetsegs[0]) && localsegs[1].equals(targetsegs[1])
                        && localsegs[2].equals(targetsegs[2])){
                            return localIpAddress;
                        }
                    }
                }
            }
        }catch (SocketException ex){
            ex.printStackTrace();
        }
        // Reached when no address matched or the interfaces couldn't be listed.
        return null;
    }

    /**
     * An inner class, so it can read the enclosing listeners and update devices and
     * isWifiP2pEnabled; as it is registered without a handler, onReceive runs on the main thread.
     */
    public class P2pBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)){
                WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                WifiP2pGroup p2pGroupInfo = intent.getParcelableExtra(EXTRA_WIFI_P2P_GROUP);
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                Log.d(TAG, String.format("network type: %s", networkInfo.getType()));
                Log.d(TAG, String.format("isConnected: %s", networkInfo.isConnected()));
                Log.d(TAG, String.format("groupFormed: %s", wifiP2pInfo.groupFormed));
                Log.d(TAG, String.format("isGroupOwner: %s", wifiP2pInfo.isGroupOwner));
                Log.d(TAG, String.format("NetworkName: %s", p2pGroupInfo != null ? p2pGroupInfo.getNetworkName() : null));
                Log.d(TAG, String.format("groupOwnerAddress: %s", wifiP2pInfo.groupOwnerAddress));
                // Only the NetworkInfo connected flag decides between the connect and disconnect
                // paths; the group fields above are just logged.
                if (networkInfo.isConnected()){
                    Log.d(TAG, "Connected to p2p network. Requesting network details");

                    // 请求具体连接信息!!!,异步调用
                    manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
                        @Override
                        public void onConnectionInfoAvailable(WifiP2pInfo info) {
                            Log.d(TAG, "onConnectionInfoAvailable");
                            // Runs when the framework delivers the details, after this broadcast
                            // has already been handled.
                            onAvailable(info);
                        }
                    });
                }else {
                    // It's a disconnect
                    Log.d(TAG, "disconnect");
                    // Every not-connected broadcast reports a disconnect, even when no connection
                    // had been reported before.
                    if (connectionListener != null){
                        connectionListener.onDisconnected();
                    }
                }

            }else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)){
                WifiP2pDevice thisDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                Log.d(TAG, String.format("----------------- %s [ this device ]--------------------", thisDevice.deviceName));
                Log.d(TAG, "deviceName: " + thisDevice.deviceName);
                Log.d(TAG, "deviceAddress: " + thisDevice.deviceAddress);
                Log.d(TAG, "primaryDeviceType: " + thisDevice.primaryDeviceType);
                Log.d(TAG, "secondaryDeviceType: " + thisDevice.secondaryDeviceType);
                Log.d(TAG, "isGroupOwner: " + thisDevice.isGroupOwner());
                Log.d(TAG, "isServiceDiscoveryCapable: " + thisDevice.isServiceDiscoveryCapable());
                Log.d(TAG, "status: " + P2pDeviceStatus.retrieveStatus(thisDevice.status).toString());
                Log.d(TAG, "wpsDisplaySupported: " + thisDevice.wpsDisplaySupported());
                Log.d(TAG, "wpsKeypadSupported: " + thisDevice.wpsKeypadSupported());
                Log.d(TAG, "wpsPbcSupported: " + thisDevice.wpsPbcSupported());
                // Forwards the local device's changed details, whether or not discovery has found
                // any peers.
                if (deviceListener != null){
                    deviceListener.onThisDeviceChanged(thisDevice);
                }
            }else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)){
                // -1 marks a missing extra; any value other than ENABLED, including -1, clears the
                // flag.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED){
                    isWifiP2pEnabled = true;
                }else {
                    isWifiP2pEnabled = false;
                }
                Log.d(TAG, "isWifiP2pEnabled: " + isWifiP2pEnabled);
            }else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)){
                // The peer list is fetched asynchronously, so the comparison below runs in the
                // callback and not in onReceive.
                manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        // Rebuilt from scratch each time, so it holds exactly the peers in this
                        // report.
                        ArrayList<WifiP2pDevice> newDevices = new ArrayList<>();
                        for (WifiP2pDevice p2pDevice: peers.getDeviceList()){
                            Log.d(TAG, String.format("----------------- %s --------------------", p2pDevice.deviceName));
                            Log.d(TAG, "deviceName: " + p2pDevice.deviceName);
                            Log.d(TAG, "deviceAddress: " + p2pDevice.deviceAddress);
                            Log.d(TAG, "primaryDeviceType: " + p2pDevice.primaryDeviceType);
                            Log.d(TAG, "secondaryDeviceType: " + p2pDevice.secondaryDeviceType);
                            Log.d(TAG, "isGroupOwner: " + p2pDevice.isGroupOwner());
                            Log.d(TAG, "isServiceDiscoveryCapable: " + p2pDevice.isServiceDiscoveryCapable());
                            Log.d(TAG, "status: " + P2pDeviceStatus.retrieveStatus(p2pDevice.status).toString());
                            Log.d(TAG, "wpsDisplaySupported: " + p2pDevice.wpsDisplaySupported());
                            Log.d(TAG, "wpsKeypadSupported: " + p2pDevice.wpsKeypadSupported());
                            Log.d(TAG, "wpsPbcSupported: " + p2pDevice.wpsPbcSupported());
                            // contains relies on WifiP2pDevice.equals. A peer seen last time gets
                            // onDeviceUpdate and a new one gets onDeviceFound; both kinds are kept
                            // in the new list.
                            if (devices.contains(p2pDevice)){
                                newDevices.add(p2pDevice);
                                if (deviceListener != null){
                                    deviceListener.onDeviceUpdate(p2pDevice);
                                }
                            }else {
                                newDevices.add(p2pDevice);
                                if (deviceListener != null){
                                    deviceListener.onDeviceFound(p2pDevice);
                                }
                            }
                        }
                        // Any previous peer missing from the new list is reported as lost. For
                        // example, old {A,B} and new {B,C} give B updated, C found and A lost.
                        for (WifiP2pDevice p2pDevice: devices){
                            if (!newDevices.contains(p2pDevice)){
                                if (deviceListener != null){
                                    deviceListener.onDeviceLost(p2pDevice);
                                }
                            }
                        }
                        // Replaced only after the lost pass, because that pass still needs the old
                        // list.
                        devices = newDevices;
                    }
                });
            }
        }
        /**
         * Reports onConnected only once a group has formed; with no listener set, it only logs.
         */
        private void onAvailable(WifiP2pInfo wifiP2pInfo){
            Log.d(TAG, "p2p groupFormed: " + wifiP2pInfo.groupFormed);
            if (wifiP2pInfo.groupFormed){
                if (wifiP2pInfo.isGroupOwner){
                    Log.d(TAG, "Connected as group owner");
                }else {
                    Log.d(TAG, "Connected as peer");
                }

                if (connectionListener != null){
                    // get local ip address
                    String localAddr = null;
                    // The group owner's address, used as the target subnet for the lookup below.
                    String peerAddr = wifiP2pInfo.groupOwnerAddress.getHostAddress();
                    // A client looks up its own address on the owner's subnet. The owner's own
                    // address is the group owner address, so it is passed on directly.
                    if (!wifiP2pInfo.isGroupOwner){
                        localAddr = getLocalIpAddress(peerAddr);
                    }else {
                        localAddr = peerAddr;
                    }
                    connectionListener.onConnected(localAddr);
                }
            }
        }
    }

    /**
     * Reports whether the framework accepted or rejected a request, not whether the operation
     * itself completed.
     */
    public interface CompletedHandler {
        void onSucceed();
        void onFailed();
    }

    /**
     * localAddress can be null when no local IPv4 address shares the owner's first three dotted
     * parts.
     */
    public interface ConnectionListener {
        void onConnected(String localAddress);
        void onDisconnected();
    }

    /**
     * Found, update and lost calls come from comparing consecutive peer lists; onThisDeviceChanged
     * comes from the local device broadcast.
     */
    public interface DeviceListener {
        void onThisDeviceChanged(WifiP2pDevice device);
        void onDeviceFound(WifiP2pDevice device);
        void onDeviceLost(WifiP2pDevice device);
        void onDeviceUpdate(WifiP2pDevice device);
    }

}
