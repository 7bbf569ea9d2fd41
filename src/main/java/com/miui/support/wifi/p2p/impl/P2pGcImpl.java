/*
 * Runs this device as a Wi-Fi Direct group client over a single shared P2pGroupClient.
 * doInitialize clears any group that is still formed and then starts discovery. The discovery
 * callbacks fill the map of group owners and record this device's status. doConnect then finds the
 * target owner, or blocks until discovery reports it, and blocks again until the connection gets
 * an IP, fails or times out. The caller's thread and the callbacks meet through wait/notify on the
 * myStatus, groupOwners and per-call result objects. doInitialize must run before doConnect,
 * because doConnect uses p2pGroupClient without a null check.
 */
package com.miui.support.wifi.p2p.impl;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import com.miui.support.wifi.p2p.P2pGc;
import com.miui.support.wifi.p2p.impl.device.P2pDeviceStatus;
import com.miui.support.wifi.p2p.impl.device.P2pGroupClient;
import com.miui.support.wifi.p2p.listener.P2pConnectionListener;
import com.miui.support.wifi.p2p.listener.P2pConnectionStatus;

import java.util.HashMap;
import java.util.Map;

import rensafen.service.utils.RensaFenLog;

public class P2pGcImpl implements P2pGc {
    private static final String TAG = P2pGcImpl.class.getSimpleName();
    private static Object classLock = P2pGcImpl.class;
    /**
     * Created on the first getInstance call. Contexts passed to later calls are ignored.
     */
    private static P2pGcImpl instance = null;

    /**
     * Caps both the wait for a connect result and the wait for a disconnect callback.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 12000; // ms

    private Context context = null;
    private P2pGroupClient p2pGroupClient = null;

    /**
     * Written by the discovery callbacks and read by doInitialize. Its monitor also carries the
     * disconnect handshake.
     */
    private ThisDeviceStatus myStatus = new ThisDeviceStatus();
    /**
     * Its monitor is where doConnect waits for the wanted owner to appear in discovery results.
     */
    private GroupOwners groupOwners = new GroupOwners();

    private P2pConnectionListener p2pConnectionListener = null;

    public static P2pGcImpl getInstance(Context context) {
        synchronized (classLock) {
            if (instance == null) {
                instance = new P2pGcImpl(context);
            }
            return instance;
        }
    }

    private P2pGcImpl(Context context) {
        this.context = context;
    }

    /**
     * The waiting flag is true only while doInitialize is blocked, so status callbacks notify only
     * when someone is waiting.
     */
    private class ThisDeviceStatus {
        boolean waiting = false;
        P2pDeviceStatus status = P2pDeviceStatus.UNDEFINED;
        String deviceAddress;
        String ip = null;
    }

    /**
     * Keys owners by device address. Devices whose isGroupOwner is false are never stored.
     */
    private class GroupOwners {
        private Map<String, WifiP2pDevice> gos = new HashMap<>();
        /**
         * Holds the owner doConnect is waiting for, or null when nobody waits.
         */
        private GroupOwner waitingGo = null;

        public void clear() {
            gos.clear();
        }

        public GroupOwner getWaitingGroupOwner() {
            return waitingGo;
        }

        /**
         * Tries an exact address match first, then falls back to the first entry whose deviceName
         * equals name. For example, a stale address with a matching name still finds the device.
         * It is synchronized on this object, the same monitor the callers lock, and that reentrant
         * lock is harmless.
         */
        public synchronized WifiP2pDevice getGroupOwner(String address, String name) {
            WifiP2pDevice deviceFound = gos.get(address);
            if (deviceFound == null && name != null) {
                for (WifiP2pDevice go : gos.values()) {
                    if (name.equals(go.deviceName)) {
                        deviceFound = go;
                        RensaFenLog.e(TAG,
                                String.format("address is not equal(%s != %s), but name is equal: %s(%s)",
                                        address, go.deviceAddress, name, go.deviceName));
                        break;
                    }
                }
            }
            RensaFenLog.e(TAG, String.format("getGroupOwner(%s %s): %s", address, name, Boolean.toString(deviceFound != null)));
            return deviceFound;
        }

        public boolean isFound(GroupOwner go) {
            return getGroupOwner(go.getAddress(), go.getName()) != null;
        }

        public boolean isFound(String address, String name) {
            return getGroupOwner(address, name) != null;
        }

        public void setWaitingGroupOwner(GroupOwner go) {
            waitingGo = go;
        }

        public void put(WifiP2pDevice device) {
            if (device.isGroupOwner()) {
                gos.put(device.deviceAddress, device);
            }
        }

        public void remove(WifiP2pDevice device) {
            if (device.isGroupOwner()) {
                gos.remove(device.deviceAddress);
            }
        }

        /**
         * Replaces the stored entry with the fresh device object, so its status is current.
         */
        public void update(WifiP2pDevice device) {
            if (device.isGroupOwner()) {
                gos.remove(device.deviceAddress);
                gos.put(device.deviceAddress, device);
            }
        }
    }

    private class GroupOwner {
        private String address = null;
        private String name = null;

        public GroupOwner(String address, String name) {
            this.address = address;
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * doConnect makes a fresh one on each call, so callbacks from an earlier attempt write to a
     * different monitor.
     */
    private class ConnectResult {
        boolean connected = false;
        String ip = null;

        public ConnectResult() {
        }
    }

    private class P2pConnection {
        boolean isConnected = false;

        public P2pConnection() {
        }
    }

    /**
     * Waits up to timeoutMs for connection info, and disconnects only if a group is formed. With
     * 1000 ms this means up to 1000 ms for info, 1000 ms for disconnect and a 300 ms settle, about
     * 2.3 s at most. An interrupt returns at once without resetting.
     */
    private void resetP2pStatusIfNecessary(final P2pGroupClient p2pGroupClient, int timeoutMs) {
        RensaFenLog.d(TAG, "resetP2pStatusIfNecessary");
        final P2pConnection connection = new P2pConnection();

        p2pGroupClient.requestConnectionInfo(new P2pGroupClient.P2pConnectionInfoListener() {
            @Override
            public void onP2pConnectionInfoAvailable(WifiP2pInfo info) {
                RensaFenLog.e(TAG, "P2p groupFormed: " + info.groupFormed);
                RensaFenLog.e(TAG, "P2p isGroupOwner: " + info.isGroupOwner);
                RensaFenLog.e(TAG, "P2p groupOwnerAddress: " + info.groupOwnerAddress);

                // Notifies even when no group is formed, so the caller stops waiting early instead
                // of running out the timeout.
                synchronized (connection) {
                    if (info.groupFormed) {
                        connection.isConnected = true;
                    }
                    connection.notify();
                }
            }
        });

        synchronized (connection) {
            try {
                connection.wait(timeoutMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }

        // Stays false if no info arrived within the timeout, and then nothing is reset.
        if (connection.isConnected) {
            RensaFenLog.d(TAG, "P2p is connected, must reset ...");

            // Both outcomes only wake the waiter. Success or failure of the reset is not checked.
            p2pGroupClient.disconnect(new P2pGroupClient.DisconnectListener() {
                @Override
                public void onFailure(int reason) {
                    synchronized (connection) {
                        connection.notify();
                    }
                }

                @Override
                public void onSuccess() {
                    synchronized (connection) {
                        connection.notify();
                    }
                }
            });

            synchronized (connection) {
                try {
                    connection.wait(timeoutMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Gives the P2P stack a short pause after the disconnect before discovery starts.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            RensaFenLog.d(TAG, "P2p reset OK.");
        }
    }

    /**
     * Succeeds only when this device's status is AVAILABLE. If a client already exists, setup is
     * skipped and the current status is reported, so a second call can return false after
     * doDisconnect has reset the status to UNDEFINED. Worst case is roughly 2.3 s of reset plus 1
     * s of status wait.
     */
    @Override
    public synchronized boolean doInitialize() {
        RensaFenLog.e(TAG, "doInitialize");

        long startTime = System.currentTimeMillis();

        if (p2pGroupClient != null) {
            RensaFenLog.d(TAG, "already initialized");
        } else {
            p2pGroupClient = new P2pGroupClient(context);

            // drop a group that is still formed before discovering
            resetP2pStatusIfNecessary(p2pGroupClient, 1000);

            p2pGroupClient.startDiscovery(new P2pGroupClient.CompletedHandler() {
                @Override
                public void onSucceed() {
                    RensaFenLog.d(TAG, "startDiscovery onSucceed");
                }

                @Override
                public void onFailed() {
                    RensaFenLog.d(TAG, "startDiscovery onFailed");

                    // A discovery failure sets FAILED, which makes doInitialize return false right
                    // away instead of waiting out its timer.
                    synchronized (myStatus) {
                        myStatus.status = P2pDeviceStatus.FAILED;
                        if (myStatus.waiting) {
                            myStatus.notify();
                        }
                    }
                }
            }, new P2pGroupClient.DeviceListener() {
                @Override
                public void onDeviceFound(WifiP2pDevice device) {
                    RensaFenLog.d(TAG, "onDeviceFound");

                    synchronized (groupOwners) {
                        groupOwners.put(device);

                        GroupOwner waitingGo = groupOwners.getWaitingGroupOwner();
                        // Wakes doConnect only once the device it named can be resolved by address
                        // or name, not on every discovery.
                        if (waitingGo != null && groupOwners.isFound(groupOwners.getWaitingGroupOwner())) {
                            groupOwners.notify();
                        }
                    }
                }

                @Override
                public void onDeviceUpdate(WifiP2pDevice device) {
                    RensaFenLog.d(TAG, "onDeviceUpdate");

                    synchronized (groupOwners) {
                        groupOwners.update(device);

                        if (groupOwners.getWaitingGroupOwner() != null) {
                            GroupOwner gow = groupOwners.getWaitingGroupOwner();
                            if (gow != null && groupOwners.isFound(groupOwners.getWaitingGroupOwner())) {
                                groupOwners.notify();
                            }
                        }
                    }
                }

                @Override
                public void onDeviceLost(WifiP2pDevice device) {
                    RensaFenLog.d(TAG, "onDeviceLost");

                    // Deletes by address. The owner is dropped only if the lost device still
                    // reports itself as group owner.
                    synchronized (groupOwners) {
                        groupOwners.remove(device);
                    }
                }

                @Override
                public void onThisDeviceStatusChanged(WifiP2pDevice device) {
                    RensaFenLog.d(TAG, "onThisDeviceAvailable");

                    synchronized (myStatus) {
                        myStatus.status = P2pDeviceStatus.retrieveStatus(device.status);
                        myStatus.deviceAddress = device.deviceAddress;
                        if (myStatus.waiting) {
                            myStatus.notify();
                        }
                    }
                }
            });

            // Waits only while no status callback has arrived yet. A status that came during
            // startDiscovery is used directly.
            synchronized (myStatus) {
                if (myStatus.status != P2pDeviceStatus.UNDEFINED) {
                    RensaFenLog.d(TAG, "status is not undefined");
                } else {
                    // Lets the status callback know that a notify is needed.
                    myStatus.waiting = true;
                    try {
                        myStatus.wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    myStatus.waiting = false;

                }
            }
        }

        boolean isSuccessful = (myStatus.status == P2pDeviceStatus.AVAILABLE);

        long stopTime = System.currentTimeMillis();

        RensaFenLog.e(TAG, String.format("doInitialize -> %s [%d ms]", Boolean.toString(isSuccessful), (stopTime - startTime)));

        return isSuccessful;
    }

    /**
     * The method lock is held the whole time, up to 20 s plus 12 s, and waiting on groupOwners or
     * result does not release it. doDisconnect and doDestroy therefore block until this returns.
     * It returns true if the owner already shows CONNECTED, or if onConnected fires before the
     * timeout.
     */
    @Override
    public synchronized boolean doConnect(String groupOwnerAddress, String groupOwnerName) {
        RensaFenLog.e(TAG, String.format("doConnect to %s (%s)", groupOwnerAddress, groupOwnerName));

        long startTime = System.currentTimeMillis();

        final ConnectResult result = new ConnectResult();

        // The do/while(false) only gives a block that break can leave, and each break goes
        // straight to the result log.
        do {
            WifiP2pDevice go = groupOwners.getGroupOwner(groupOwnerAddress, groupOwnerName);
            if (go != null) {
                // An owner already connected counts as success with no new connect, and result.ip
                // stays null.
                if (go.status == WifiP2pDevice.CONNECTED) {
                    RensaFenLog.e(TAG, "groupOwners isConnected");
                    result.connected = true;
                    break;
                }
            } else {

                synchronized (groupOwners) {
                    RensaFenLog.d(TAG, "waiting GroupOwner...");

                    // Has to be set while holding the groupOwners lock, so a discovery callback
                    // cannot see a null waiter and skip the notify.
                    groupOwners.setWaitingGroupOwner(
                            new GroupOwner(groupOwnerAddress, groupOwnerName)
                    );
                    try {
                        // Wakes on a matching discovery or after 20 s. That is why the lookup is
                        // repeated right after.
                        groupOwners.wait(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    groupOwners.setWaitingGroupOwner(null);
                }

                go = groupOwners.getGroupOwner(groupOwnerAddress, groupOwnerName);
                if (go == null) {
                    RensaFenLog.e(TAG, "GroupOwner not found");
                    break;
                }
            }

            // This listener stays registered after doConnect returns, so a later link drop still
            // reaches p2pConnectionListener.
            p2pGroupClient.setConnectionListener(new P2pGroupClient.ConnectionListener() {
                @Override
                public void onConnected(String ipAddress) {
                    RensaFenLog.d(TAG, String.format("onConnected, selfIp: %s", ipAddress));

                    // Also stored in the shared status so getSelfIp can return it after this call.
                    myStatus.ip = ipAddress;

                    synchronized (result) {
                        result.connected = true;
                        result.ip = ipAddress;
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

                    // Only disconnects are forwarded to the outside listener. A successful connect
                    // is reported only through the return value.
                    if (p2pConnectionListener != null) {
                        p2pConnectionListener.onP2pConnectionStatusChanged(P2pConnectionStatus.DISCONNECTED);
                    }

                }
            });

            // A result of 0 means the request was issued. Any other value fails right away without
            // waiting.
            if (p2pGroupClient.connect(go.deviceAddress, new P2pGroupClient.CompletedHandler() {
                @Override
                public void onSucceed() {
                    RensaFenLog.e(TAG, "connect onSucceed");
                }

                @Override
                public void onFailed() {
                    RensaFenLog.e(TAG, "connect onFailed");

                    synchronized (result) {
                        result.connected = false;
                        result.notify();
                    }
                }
            }) == 0) {
                // If the timeout passes with no callback, connected stays false and doConnect
                // reports failure.
                synchronized (result) {
                    try {
                        result.wait(DEFAULT_CONNECT_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                RensaFenLog.e(TAG, "doConnect failed");
            }
        } while (false);

        long stopTime = System.currentTimeMillis();

        RensaFenLog.e(TAG, String.format("doConnect -> %s [%d ms]",
                (result.connected ? "connected" : "connect failed"),
                (stopTime - startTime))
        );

        return result.connected;
    }

    /**
     * Returns true even with no client or a failed disconnect, and the status always ends as
     * UNDEFINED. The wait is at most DEFAULT_CONNECT_TIMEOUT, and it is skipped when no client
     * exists.
     */
    @Override
    public synchronized boolean doDisconnect() {
        RensaFenLog.e(TAG, "doDisconnect");

        if (p2pGroupClient != null) {
            p2pGroupClient.disconnect(new P2pGroupClient.DisconnectListener() {
                @Override
                public void onFailure(int reason) {
                    RensaFenLog.e(TAG, "doDisconnect onFailure");

                    synchronized (myStatus) {
                        myStatus.notify();
                    }
                }

                @Override
                public void onSuccess() {
                    RensaFenLog.e(TAG, "doDisconnect onSuccess");

                    synchronized (myStatus) {
                        myStatus.notify();
                    }
                }
            });
        }

        synchronized (myStatus) {
            try {
                if (p2pGroupClient != null) {
                    myStatus.wait(DEFAULT_CONNECT_TIMEOUT);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Happens after the wait, so a status callback that arrives during the disconnect is
        // overwritten.
        myStatus.status = P2pDeviceStatus.UNDEFINED;

        return true;
    }

    /**
     * Can be called many times, and later calls do nothing. The ip and deviceAddress values are
     * kept, so the getters still return the last values.
     */
    @Override
    public synchronized boolean doDestroy() {
        RensaFenLog.e(TAG, "doDestroy");

        if (p2pGroupClient != null) {
            p2pGroupClient.stopDiscovery();
            // Clearing the client lets a later doInitialize build a new client and discover again.
            p2pGroupClient = null;

            groupOwners.clear();
            myStatus.status = P2pDeviceStatus.UNDEFINED;
        }

        return true;
    }

    /**
     * Not synchronized. Returns null until the first status callback has run.
     */
    @Override
    public String getDeviceAddress() {
        return myStatus.deviceAddress;
    }

    @Override
    public String getSelfIp() {
        return myStatus.ip;
    }

    /**
     * Used only for DISCONNECTED events from the connection listener that doConnect registers.
     */
    @Override
    public void setListener(P2pConnectionListener listener) {
        this.p2pConnectionListener = listener;
    }
}
