/*
 * Connects to one BLE device, waits until its GATT services are found, then writes requests to an
 * invitation characteristic and collects the device's notified replies. doConnect reuses or
 * registers a connector in the shared BleDiscovery registry, starts the link and blocks on
 * connectionState. It wakes when the service-discovery listener or a Disconnected state change
 * notifies it, or after 12 s. Notifications on the characteristic land in invitationResponse,
 * which doWaitingResponse consumes one at a time. doDisconnect and the Disconnected callback both
 * drop the connector from the registry and clear deviceId. doSendRequest needs an earlier
 * successful doConnect, because it only writes through a Connected connector.
 */
package com.miui.support.ble.impl;

import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.miui.support.ble.BleClient;
import com.miui.support.ble.data.BleConnectionStatus;
import com.miui.support.ble.impl.connector.BleConnector;
import com.miui.support.ble.impl.discover.BleDiscovery;
import com.miui.support.ble.uuid.BleUuidDefinitions;

import java.util.List;
import java.util.UUID;

import rensafen.service.utils.RensaFenLog;

public class BleClientImpl implements BleClient {
    private static final String TAG = "BleClientImpl";

    /**
     * Monitor shared by doConnect and the callbacks: state holds the last state a callback stored,
     * and serviceFound turns true only after service discovery reports back.
     */
    private class ConnectionState {
        BleConnector.State state;
        boolean serviceFound;
    }

    /**
     * Monitor shared by doWaitingResponse and the notification listener: waiting tells the
     * listener whether a thread is blocked, and succeed marks a response not yet consumed.
     */
    private class InvitationResponse {
        boolean waiting;
        boolean succeed;
        String response;
    }

    private Context context;
    private String deviceId;
    private ConnectionState connectionState = new ConnectionState();
    private InvitationResponse invitationResponse = new InvitationResponse();
    /**
     * Replaced on every doConnect, so status changes go to the most recent caller's listener.
     */
    private Listener listener;

    public BleClientImpl(final Context context) {
        this.context = context;
    }

    @Override
    public int doConnect(final String deviceId, final Listener listener) {
        RensaFenLog.e(TAG, String.format("doConnect: %s", deviceId));
        long s = System.currentTimeMillis();

        // Stays the result unless service discovery completes in time.
        int result = 1011;
        this.listener = listener;
        this.deviceId = deviceId;

        // The connector is kept in the shared registry under deviceId so that doDisconnect and
        // doSendRequest can find it later.
        BleConnector connector = BleDiscovery.getInstance().getConnector(deviceId);
        if (connector == null) {
            connector = new BleConnector(this.context);
            BleDiscovery.getInstance().addConnector(deviceId, connector);
        }

        // Only an idle connector starts a new attempt; a connector in any other state makes the
        // call return 1010 without waiting.
        if (connector.getState() == BleConnector.State.Disconnected) {
            // Clearing these first keeps values from an earlier attempt from counting as success
            // for this one.
            this.connectionState.state = BleConnector.State.Disconnected;
            this.connectionState.serviceFound = false;
            // The listener is attached before connect so callbacks raised by this attempt reach
            // this instance.
            connector.setStateChangedListener(stateChangedListener);
            int connectResult = connector.connect(BleDiscovery.getInstance().getDevice(deviceId));
            if (connectResult != 0) {
                RensaFenLog.d(TAG, "connector connect failed");
                return connectResult;
            }
            RensaFenLog.i(TAG, "doConnect -> waiting ...");
            // woken by service discovery or by disconnection
            synchronized (this.connectionState) {
                try {
                    // A 12 s timeout leaves serviceFound false, so the result stays 1011.
                    this.connectionState.wait(12000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag and drops the connector so the next doConnect
                    // builds a fresh one.
                    Thread.currentThread().interrupt();
                    connector.reset();
                    BleDiscovery.getInstance().removeConnector(deviceId);
                    return result;
                }
            }
            long e = System.currentTimeMillis();
            RensaFenLog.e(TAG, String.format("doConnect -> = %s [%dms]",
                this.connectionState.state.toString(), e - s));

            // Example: discovery reported means 0; a timeout or a Disconnected wake-up means 1011.
            result = this.connectionState.serviceFound ? 0 : result;
            // A timeout while still Connecting also lands here, so the half-open connector is
            // reset and unregistered.
            if (this.connectionState.state != BleConnector.State.Connected) {
                connector.reset();
                BleDiscovery.getInstance().removeConnector(deviceId);
            }
        } else {
            RensaFenLog.d(TAG, String.format("connector is not disconnected: %s",
                connector.getState().toString()));
            result = 1010;
        }

        return result;
    }

    private BleConnector.StateChangedListener stateChangedListener =
        new BleConnector.StateChangedListener() {
            @Override
            public void onStateChanged(BleConnector connector, BleConnector.State state) {
                RensaFenLog.d(TAG, String.format("onStateChanged: %s", state.toString()));
                // Reaching Connected only starts service discovery; doConnect keeps waiting until
                // discovery reports.
                if (state == BleConnector.State.Connected) {
                    connector.discoverService(serviceDiscoveryListener);
                }

                // Stays Undefined when the state matches none of the cases below.
                BleConnectionStatus status = BleConnectionStatus.Undefined;
                switch (state) {
                    case Disconnected:
                        status = BleConnectionStatus.Disconnected;
                        // After this, deviceId is null, so a later doDisconnect returns 1011 at
                        // once.
                        BleDiscovery.getInstance().removeConnector(connector.getDeviceId());
                        deviceId = null;
                        break;
                    case Connected:
                        status = BleConnectionStatus.Connected;
                        break;
                    case Connecting:
                        status = BleConnectionStatus.Connecting;
                        break;
                    case Disconnecting:
                        status = BleConnectionStatus.Disconnecting;
                        break;
                }

                if (listener != null) {
                    listener.onBleConnectionStatusChanged(status);
                }

                // Only Disconnected wakes doConnect early; the other states leave it waiting for
                // discovery or the timeout.
                switch (state) {
                    case Disconnected:
                        synchronized (connectionState) {
                            connectionState.state = state;
                            connectionState.notify();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    private BleConnector.ServiceDiscoveryListener serviceDiscoveryListener =
        new BleConnector.ServiceDiscoveryListener() {
            @Override
            public void onServiceFound(BleConnector connector,
                List<BluetoothGattService> serviceList) {
                RensaFenLog.d(TAG, "onServiceFound");
                // Subscribing routes the device's replies to p2pInvitationResponseListener; a
                // failure is only logged and the connection still counts as successful.
                int result = connector.subscribeCharacteristic(BleUuidDefinitions.SERVICE,
                    BleUuidDefinitions.CHAR_P2P_INVITATION, p2pInvitationResponseListener);
                if (result != 0) {
                    RensaFenLog.d(TAG, "subscribeCharacteristic failed");
                }

                // Setting both fields before notify lets doConnect return 0 and keep the
                // connector.
                synchronized (connectionState) {
                    connectionState.state = BleConnector.State.Connected;
                    connectionState.serviceFound = true;
                    connectionState.notify();
                }
            }
        };

    @Override
    public int doDisconnect() {
        RensaFenLog.e(TAG, String.format("doDisconnect: %s", this.deviceId));
        int result = 1011;

        // Null when doConnect never ran, or after a disconnect cleared it.
        if (this.deviceId == null) {
            RensaFenLog.d(TAG, "not connected");
            return result;
        }

        BleConnector connector = BleDiscovery.getInstance().getConnector(this.deviceId);
        if (connector == null) {
            RensaFenLog.d(TAG, "connector not exist");
            return result;
        }

        // The connector is unregistered and deviceId cleared right after disconnect is requested,
        // without waiting for the Disconnected callback.
        if (connector.getState() == BleConnector.State.Connected) {
            connector.disconnect();
            result = 0;
            BleDiscovery.getInstance().removeConnector(this.deviceId);
            this.deviceId = null;
        } else {
            RensaFenLog.d(TAG, "connector is not connected");
        }

        return result;
    }

    private BleConnector.CharacteristicChangedListener p2pInvitationResponseListener =
        new BleConnector.CharacteristicChangedListener() {
            @Override
            public void onCharacteristicChanged(UUID serviceUuid, UUID uuid, byte[] value) {
                // Decoded with the platform default charset, matching how doSendRequest encodes
                // requests.
                String response = new String(value);
                RensaFenLog.d(TAG, "onP2pInvitationResponse");
                synchronized (invitationResponse) {
                    // A second notification before the response is consumed overwrites the first;
                    // notify is only called when a thread is waiting.
                    invitationResponse.succeed = true;
                    invitationResponse.response = response;
                    if (invitationResponse.waiting) {
                        invitationResponse.notify();
                    }
                }
            }
        };

    @Override
    public int doSendRequest(String deviceId, String request) {
        RensaFenLog.e(TAG, String.format("doSendRequest: %s", request));
        int result = 1011;

        BleConnector connector = BleDiscovery.getInstance().getConnector(deviceId);
        if (connector == null) {
            RensaFenLog.d(TAG, "connector not exist");
            return result;
        }

        if (connector.getState() == BleConnector.State.Connected) {
            connector.write(BleUuidDefinitions.SERVICE,
                BleUuidDefinitions.CHAR_P2P_INVITATION,
                request.getBytes(),
                new BleConnector.CharacteristicWriteListener() {
                    @Override
                    public void onFailed(int i, String s) {
                        RensaFenLog.d(TAG, String.format("write onFailed: %d %s", i, s));
                    }

                    @Override
                    public void onSucceed() {
                        RensaFenLog.d(TAG, "write onSucceed");
                    }
                });
            result = 0;
        } else {
            RensaFenLog.d(TAG, String.format("connector is not connected: %s",
                connector.getState().toString()));
        }
        return result;
    }

    /**
     * Blocks up to 12 s and returns the stored response. This is null if nothing has arrived since
     * the previous call.
     */
    @Override
    public String doWaitingResponse() {
        RensaFenLog.e(TAG, "doWaitingResponse");
        long s = System.currentTimeMillis();
        String response;
        synchronized (this.invitationResponse) {
            this.invitationResponse.waiting = true;
            try {
                // A response that arrived before this call is returned at once without waiting.
                if (!this.invitationResponse.succeed) {
                    this.invitationResponse.wait(12000L);
                }
            } catch (InterruptedException e) {
                // On interrupt the call falls through and returns whatever has been stored,
                // possibly null.
                e.printStackTrace();
            }
            this.invitationResponse.waiting = false;
            response = this.invitationResponse.succeed ? this.invitationResponse.response : null;
            // Clearing the flag makes the next call wait for a fresh notification, even though the
            // old text stays in the response field.
            this.invitationResponse.succeed = false;
        }
        long e = System.currentTimeMillis();
        RensaFenLog.e(TAG, String.format("doWaitingResponse -> %s [%d ms]",
            response != null, e - s));
        return response;
    }
}
