/*
 * A process-wide Wi-Fi P2P group client built on P2pGroupClient. doInitialize creates the client,
 * tears down any group that has already formed, and starts discovery. It then waits up to a second
 * for this device's status. Discovery callbacks fill a map of group-owner devices keyed by
 * address. doConnect reads that map, or waits for the requested owner to appear, and then connects
 * and waits for the result. Callback threads and callers hand results over through wait/notify on
 * myStatus, groupOwners and per-call holder objects. doConnect needs doInitialize first because it
 * uses p2pGroupClient directly.
 */
package miui.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import miui.wifi.p2p.P2pGc;
import miui.wifi.p2p.impl.device.P2pDeviceStatus;
import miui.wifi.p2p.impl.device.P2pGroupClient;
import miui.wifi.p2p.listener.P2pConnectionListener;
import miui.wifi.p2p.listener.P2pConnectionStatus;

public class P2pGcImpl implements P2pGc {
    private static final String TAG = P2pGcImpl.class.getSimpleName();

    private static P2pGcImpl instance = null;
    /**
     * Monitor for lazy creation in getInstance; it is the class object itself.
     */
    private static Object classLock = P2pGcImpl.class;

    private P2pGroupClient p2pGroupClient = null;
    private Context context = null;

    private P2pConnectionListener p2pConnectionListener;
    private P2pGcImpl(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept, and later calls get the same instance whatever
     * context they pass.
     */
    public static P2pGcImpl getInstance(Context context) {
        synchronized (classLock) {
            if (instance == null) {
                instance = new P2pGcImpl(context);
            }
            return instance;
        }
    }

    /**
     * Written by callback threads and read by callers; it is also the monitor that doInitialize
     * and doDisconnect wait on. They never wait at the same time because both hold this object's
     * lock.
     */
    private ThisDeviceStatus myStatus = new ThisDeviceStatus();
    /**
     * Discovered group owners, plus the monitor doConnect waits on until a requested owner shows
     * up.
     */
    private GroupOwners groupOwners = new GroupOwners();

    @Override
    public void setListener(P2pConnectionListener listener) {
        // Used only by onDisconnected in doConnect, which reports DISCONNECTED to it.
        this.p2pConnectionListener = listener;
    }

    @Override
    public synchronized boolean doInitialize() {
        Log.e(TAG, "doInitialize");
        long st, et, diff;
        st = System.currentTimeMillis();
        // A client whose discovery failed is discarded here, so the branch below rebuilds it
        // instead of reporting "already initialized".
        if (p2pGroupClient != null && myStatus.status == P2pDeviceStatus.FAILED) {
            p2pGroupClient.stopDiscovery();
            p2pGroupClient = null;
            groupOwners.clear();
            myStatus.status = P2pDeviceStatus.UNDEFINED;
        }
        // An existing client is reused without restarting discovery; the result then reflects
        // whatever status the callbacks have set since.
        if (p2pGroupClient != null) {
            Log.d(TAG, "already initialized");
        } else {
            p2pGroupClient = new P2pGroupClient(context);

            // Blocks for up to about 2.3 s in total: two waits of up to 1000 ms and a 300 ms
            // pause.
            resetP2pStatusIfNecessary(p2pGroupClient, 1000);

            p2pGroupClient.startDiscovery(new P2pGroupClient.CompletedHandler() {
                @Override
                public void onSucceed() {
                    Log.d(TAG, "startDiscovery onSucceed");
                }

                @Override
                public void onFailed() {
                    Log.d(TAG, "startDiscovery onFailed");
                    synchronized (myStatus) {
                        // FAILED makes the next doInitialize tear down and rebuild the client.
                        myStatus.status = P2pDeviceStatus.FAILED;
                        // Only wakes the caller while doInitialize is actually inside its wait.
                        if (myStatus.waiting) {
                            myStatus.notify();
                        }
                    }
                }
            }, new P2pGroupClient.DeviceListener() {
                @Override
                public void onThisDeviceStatusChanged(WifiP2pDevice wifiP2pDevice) {
                    Log.d(TAG, "onThisDeviceAvailable");
                    synchronized (myStatus) {
                        myStatus.status = P2pDeviceStatus.retrieveStatus(wifiP2pDevice.status);
                        myStatus.deviceAddress = wifiP2pDevice.deviceAddress;
                        if (myStatus.waiting) {
                            myStatus.notify();
                        }
                    }
                }

                @Override
                public void onDeviceFound(WifiP2pDevice wifiP2pDevice) {
                    Log.d(TAG, "onDeviceFound");
                    // Wakes doConnect only once the awaited owner, matched by address or name, is
                    // present in the map.
                    synchronized (groupOwners) {
                        groupOwners.put(wifiP2pDevice);
                        if (groupOwners.getWaitingGroupOwner() != null) {
                            if (groupOwners.isFound(groupOwners.getWaitingGroupOwner())) {
                                groupOwners.notify();
                            }
                        }
                    }
                }

                @Override
                public void onDeviceLost(WifiP2pDevice wifiP2pDevice) {
                    Log.d(TAG, "onDeviceLost");
                    synchronized (groupOwners) {
                        groupOwners.remove(wifiP2pDevice);
                    }
                }

                @Override
                public void onDeviceUpdate(WifiP2pDevice wifiP2pDevice) {
                    Log.d(TAG, "onDeviceUpdate");
                    synchronized (groupOwners) {
                        groupOwners.update(wifiP2pDevice);
                        if (groupOwners.getWaitingGroupOwner() != null) {
                            if (groupOwners.isFound(groupOwners.getWaitingGroupOwner())) {
                                groupOwners.notify();
                            }
                        }
                    }
                }
            });

            synchronized (myStatus) {
                // A status callback may have arrived during startDiscovery; in that case there is
                // nothing to wait for.
                if (myStatus.status != P2pDeviceStatus.UNDEFINED) {
                    Log.d(TAG, "status is not undefined");
                } else {
                    myStatus.waiting = true;
                    try {
                        // Releases the myStatus lock so the callback can set the status and
                        // notify; a timeout leaves the status UNDEFINED.
                        myStatus.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    myStatus.waiting = false;
                }
            }
        }
        boolean available = myStatus.status == P2pDeviceStatus.AVAILABLE;
        et = System.currentTimeMillis();
        diff = et - st;
        Log.e(TAG, String.format("doInitialize -> %s [%d ms]", Boolean.toString(available), diff));
        return available;
    }

    /**
     * Mutable holder, so the listener callbacks can report back to the blocked caller, and also
     * the monitor they notify.
     */
    private class P2pConnection {
        boolean isConnected = false;
    }

    /**
     * Asks for connection info and waits up to millis ms. If a group is already formed, it
     * disconnects, waits up to millis ms again, and sleeps 300 ms. A timed-out query leaves
     * isConnected false, so no reset happens.
     */
    private void resetP2pStatusIfNecessary(P2pGroupClient p2pGroupClient, int millis) {
        Log.d(TAG, "resetP2pStatusIfNecessary");
        final P2pConnection connection = new P2pConnection();

        p2pGroupClient.requestConnectionInfo(new P2pGroupClient.P2pConnectionInfoListener() {
            @Override
            public void onP2pConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
                Log.e(TAG, "P2p groupFormed: " + wifiP2pInfo.groupFormed);
                Log.e(TAG, "P2p isGroupOwner: " + wifiP2pInfo.isGroupOwner);
                Log.e(TAG, "P2p groupOwnerAddress: " + wifiP2pInfo.groupOwnerAddress);
                synchronized (connection) {
                    if (wifiP2pInfo.groupFormed) {
                        connection.isConnected = true;
                    }
                    // Notifies even when no group is formed, so the caller stops waiting early
                    // either way.
                    connection.notify();
                }
            }
        });

        synchronized (connection) {
            try {
                connection.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted wait skips the reset entirely.
                return;
            }
        }

        if (connection.isConnected) {
            Log.d(TAG, "P2p is connected, must reset ...");
            // Success and failure are handled alike; either just ends the wait, and the outcome is
            // not checked.
            p2pGroupClient.disconnect(new P2pGroupClient.DisconnectListener() {
                @Override
                public void onSuccess() {
                    synchronized (connection) {
                        connection.notify();
                    }
                }

                @Override
                public void onFailure(int reasonCode) {
                    synchronized (connection) {
                        connection.notify();
                    }
                }
            });

            synchronized (connection) {
                try {
                    connection.wait(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "P2p reset OK.");
        }
    }

    @Override
    public synchronized boolean doDestroy() {
        Log.e(TAG, "doDestroy");
        if (p2pGroupClient != null) {
            p2pGroupClient.stopDiscovery();
            p2pGroupClient = null;
            groupOwners.clear();
            myStatus.status = P2pDeviceStatus.UNDEFINED;
        }
        return true;
    }

    @Override
    public String getDeviceAddress() {
        // The address from the latest onThisDeviceStatusChanged; it is null before the first one.
        return myStatus.deviceAddress;
    }

    /**
     * Holds only devices that report isGroupOwner, keyed by deviceAddress. Every caller in this
     * class locks the instance before using it.
     */
    private class GroupOwners {
        private GroupOwner waitingGo = null;
        private Map<String, WifiP2pDevice> gos = new HashMap<>();

        public GroupOwner getWaitingGroupOwner() {
            return waitingGo;
        }

        public void setWaitingGroupOwner(GroupOwner go) {
            this.waitingGo = go;
        }

        public void put(WifiP2pDevice device) {
            // Devices that are not group owners are ignored here, as they are in update and
            // remove.
            if (device.isGroupOwner()) {
                gos.put(device.deviceAddress, device);
            }
        }

        public void update(WifiP2pDevice device) {
            if (device.isGroupOwner()) {
                gos.remove(device.deviceAddress);
                gos.put(device.deviceAddress, device);
            }
        }

        public void remove(WifiP2pDevice device) {
            if (device.isGroupOwner()) {
                gos.remove(device.deviceAddress);
            }
        }

        public void clear() {
            gos.clear();
        }

        /**
         * Looks up by address first, then falls back to the first device whose deviceName equals
         * name. For example, if address "a" is absent but the device at "b" is named "n", a lookup
         * for ("a", "n") returns the device at "b". When several devices share a name, which one
         * is found depends on HashMap order.
         */
        public WifiP2pDevice getGroupOwner(String address, String name) {
            WifiP2pDevice device = gos.get(address);
            // A null name means only an exact address match can succeed.
            if (device == null && name != null) {
                for (WifiP2pDevice d : gos.values()) {
                    if (name.equals(d.deviceName)) {
                        Log.e(TAG, String.format("address is not equal(%s != %s), but name is equal: %s(%s)",
                                address, d.deviceAddress, name, d.deviceAddress));
                        device = d;
                        break;
                    }
                }
            }
            Log.e(TAG, String.format("getGroupOwner(%s %s): %s", address, name, Boolean.toString(device != null)));
            return device;
        }

        public boolean isFound(GroupOwner newGw) {
            return (getGroupOwner(newGw.getAddress(), newGw.getName()) != null);
        }

        public boolean isFound(String address, String name) {
            return (getGroupOwner(address, name) != null);
        }
    }

    /**
     * The address and name doConnect is waiting for; the discovery callbacks check against it.
     */
    private class GroupOwner {
        private String address = null;
        private String name = null;

        public GroupOwner(String address, String name) {
            this.address = address;
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * waiting is true only while doInitialize is blocked in its wait. ip is set by onConnected in
     * doConnect.
     */
    private class ThisDeviceStatus {
        boolean waiting = false;
        P2pDeviceStatus status = P2pDeviceStatus.UNDEFINED;
        String deviceAddress;
        String ip = null;
    }

    @Override
    public synchronized boolean doConnect(String groupOwnerAddress, String groupOwnerName) {
        Log.e(TAG, String.format("doConnect to %s (%s)", groupOwnerAddress, groupOwnerName));
        long st, et, diff;
        st = System.currentTimeMillis();

        final ConnectResult result = new ConnectResult();
        WifiP2pDevice groupOwnerDevice;
        synchronized (groupOwners) {
            groupOwnerDevice = groupOwners.getGroupOwner(groupOwnerAddress, groupOwnerName);
        }
        // Leaving this block skips the connect attempt and goes straight to the result
        connect:
        {
            if (groupOwnerDevice != null) {
                // This short-cut never calls onConnected, so myStatus.ip keeps its previous value.
                if (groupOwnerDevice.status == WifiP2pDevice.CONNECTED) {
                    Log.e(TAG, "groupOwners isConnected");
                    result.connected = true;
                    break connect;
                }
            } else {
                synchronized (groupOwners) {
                    Log.d(TAG, "waiting GroupOwner...");
                    groupOwners.setWaitingGroupOwner(new GroupOwner(groupOwnerAddress, groupOwnerName));
                    try {
                        // Waits up to 20 s for onDeviceFound or onDeviceUpdate to notify. The wait
                        // releases the lock so those callbacks can add the device, and the lookup
                        // is repeated after waking or timing out.
                        groupOwners.wait(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt abandons the attempt, and doConnect returns false.
                        break connect;
                    }
                    groupOwners.setWaitingGroupOwner(null);
                    groupOwnerDevice = groupOwners.getGroupOwner(groupOwnerAddress, groupOwnerName);
                }
                if (groupOwnerDevice == null) {
                    Log.e(TAG, "GroupOwner not found");
                    break connect;
                }
            }

            // Installed before connect is called so connection events can reach this call's
            // result. onDisconnected also forwards to the registered P2pConnectionListener.
            p2pGroupClient.setConnectionListener(new P2pGroupClient.ConnectionListener() {
                @Override
                public void onConnected(String selfIp) {
                    Log.d(TAG, String.format("onConnected, selfIp: %s", selfIp));
                    synchronized (result) {
                        result.connected = true;
                        result.ip = selfIp;
                        myStatus.ip = selfIp;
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
                    if (p2pConnectionListener != null) {
                        p2pConnectionListener.onP2pConnectionStatusChanged(P2pConnectionStatus.DISCONNECTED);
                    }
                }
            });
            // A non-zero return from connect skips the wait, and the result stays false.
            if (p2pGroupClient.connect(groupOwnerDevice.deviceAddress, new P2pGroupClient.CompletedHandler() {
                                @Override
                                public void onSucceed() {
                                    Log.e(TAG, "connect onSucceed");
                                }

                                @Override
                                public void onFailed() {
                                    Log.e(TAG, "connect onFailed");
                                    synchronized (result) {
                                        result.connected = false;
                                        result.notify();
                                    }
                                }
                            }
            ) != 0) {
                Log.e(TAG, "doConnect failed");
            } else {
                synchronized (result) {
                    try {
                        // Ends early on onConnected, onDisconnected or connect onFailed. After a
                        // 12 s timeout, connected stays false unless a callback has set it.
                        result.wait(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        et = System.currentTimeMillis();
        diff = et - st;
        Log.e(TAG, String.format("doConnect -> %s [%d ms]", result.connected ? "connected" : "connect failed", diff));
        return result.connected;
    }

    /**
     * A new holder is made on each doConnect and serves as its monitor. ip is recorded here, but
     * getSelfIp reads myStatus.ip.
     */
    private class ConnectResult {
        boolean connected = false;
        String ip = null;
    }

    @Override
    public synchronized boolean doDisconnect() {
        Log.e(TAG, "doDisconnect");
        if (p2pGroupClient != null) {
            p2pGroupClient.disconnect(new P2pGroupClient.DisconnectListener() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "doDisconnect onSuccess");
                    synchronized (myStatus) {
                        myStatus.notify();
                    }
                }

                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "doDisconnect onFailure");
                    synchronized (myStatus) {
                        myStatus.notify();
                    }
                }
            });
        }
        synchronized (myStatus) {
            try {
                // Without a client no disconnect was issued, so nothing would wake this wait.
                if (p2pGroupClient != null) {
                    myStatus.wait(12000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        myStatus.status = P2pDeviceStatus.UNDEFINED;
        return true;
    }

    @Override
    public String getSelfIp() {
        // The IP from the latest onConnected; neither disconnect nor destroy clears it.
        return myStatus.ip;
    }
}
