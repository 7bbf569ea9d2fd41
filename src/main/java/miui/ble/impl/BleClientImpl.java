/*
 * Blocking BLE client built on connectors kept in the BleDiscovery registry. doConnect starts a
 * connection and waits up to 12 seconds while the callbacks move from connected, to service
 * discovery, to subscribing to the P2P invitation characteristic. doSendRequest writes a request
 * to that characteristic, and doWaitingResponse blocks up to 12 seconds for the notified reply.
 * connectionState and invitationResponse serve as both shared data and monitors between callers
 * and connector callbacks; the expected order is doConnect, then doSendRequest and
 * doWaitingResponse, then doDisconnect.
 */
package miui.ble.impl;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

import miui.ble.BleClient;
import miui.ble.data.BleConnectionStatus;
import miui.ble.impl.connector.BleConnector;
import miui.ble.impl.discover.BleDiscovery;
import miui.ble.uuid.BleUuidDefinitions;

public class BleClientImpl implements BleClient {
    private static final String TAG = BleClientImpl.class.getSimpleName();

    private Context context;
    private String deviceId;
    private Listener listener;

    /**
     * Monitor and result slot for doConnect: the callbacks write state and serviceFound and then
     * notify, while doConnect waits on it.
     */
    private ConnectionState connectionState = new ConnectionState();
    /**
     * Holds the latest notified reply until a single doWaitingResponse consumes it.
     */
    private InvitationResponse invitationResponse = new InvitationResponse();

    /**
     * Maps each connector state to a BleConnectionStatus for the listener, starts service
     * discovery on Connected, and on Disconnected drops the connector from the registry and clears
     * deviceId.
     */
    private BleConnector.StateChangedListener stateChangedListener = new BleConnector.StateChangedListener() {
        @Override
        public void onStateChanged(BleConnector connector, BleConnector.State state) {
            Log.d(TAG, String.format("onStateChanged: %s", state.toString()));

            // Connected alone does not finish doConnect; the connection counts only once
            // serviceDiscoveryListener has run.
            if (state == BleConnector.State.Connected) {
                connector.discoverService(serviceDiscoveryListener);
            }

            // Any state not matched below is reported as Undefined.
            BleConnectionStatus status = BleConnectionStatus.Undefined;
            switch (state) {
                case Connected:
                    status = BleConnectionStatus.Connected;
                    break;

                case Connecting:
                    status = BleConnectionStatus.Connecting;
                    break;

                case Disconnected:
                    status = BleConnectionStatus.Disconnected;
                    // Removes the connector by its own id rather than by the deviceId field, which
                    // this same case then clears.
                    BleDiscovery.getInstance().removeConnector(connector.getDeviceId());
                    deviceId = null;
                    break;

                case Disconnecting:
                    status = BleConnectionStatus.Disconnecting;
                    break;
            }

            // The listener hears the status before doConnect is woken below.
            if (listener != null) {
                listener.onBleConnectionStatusChanged(status);
            }

            // Only Disconnected wakes doConnect here, so a drop during connect or discovery ends
            // the wait early with 1011 instead of after the full 12 seconds.
            switch (state) {
                case Disconnected:
                    synchronized (connectionState) {
                        connectionState.state = state;
                        connectionState.notify();
                    }
                    break;
            }
        }
    };

    /**
     * Runs after discovery: subscribes to invitation notifications, then marks the connection
     * usable and wakes doConnect.
     */
    private BleConnector.ServiceDiscoveryListener serviceDiscoveryListener
            = new BleConnector.ServiceDiscoveryListener() {
        @Override
        public void onServiceFound(BleConnector connector, List<BluetoothGattService> services) {
            Log.d(TAG, "onServiceFound");

            int status = connector.subscribeCharacteristic(BleUuidDefinitions.SERVICE, BleUuidDefinitions.CHAR_P2P_INVITATION,
                    p2pInvitationResponseListener);
            // A failed subscription is only logged, and doConnect still sees serviceFound set.
            if (status != 0) {
                Log.d(TAG, "subscribeCharacteristic failed");
            }

            synchronized (connectionState) {
                connectionState.state = BleConnector.State.Connected;
                connectionState.serviceFound = true;
                connectionState.notify();
            }
        }
    };

    /**
     * Decodes a notified value with the platform default charset and stores it as the pending
     * reply.
     */
    private BleConnector.CharacteristicChangedListener p2pInvitationResponseListener
            = new BleConnector.CharacteristicChangedListener() {
        @Override
        public void onCharacteristicChanged(UUID uuidService, UUID uuidCharacteristic, byte[] value) {
            String response = new String(value);
            Log.d(TAG, "onP2pInvitationResponse");

            // The response is stored even when nobody waits, and the next doWaitingResponse
            // returns it at once.
            synchronized (invitationResponse) {
                invitationResponse.succeed = true;
                invitationResponse.response = response;

                if (invitationResponse.waiting) {
                    invitationResponse.notify();
                }
            }
        }
    };

    public BleClientImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 only when onServiceFound ran within 12 seconds. It returns 1010 when the
     * registered connector is not Disconnected, the connector's own code when connect fails, and
     * 1011 on timeout, interruption or early disconnect. listener and deviceId are overwritten
     * even when the call fails.
     */
    @Override
    public int doConnect(String deviceId, Listener listener) {
        int ret = 0;

        Log.e(TAG, String.format("doConnect: %s", deviceId));
        long started = System.currentTimeMillis();

        this.listener = listener;
        this.deviceId = deviceId;

        do {
            // Reuses a connector already registered for this id, or else creates and registers
            // one, so doSendRequest and doDisconnect can find it by id.
            BleConnector connector = BleDiscovery.getInstance().getConnector(deviceId);
            if (connector == null) {
                connector = new BleConnector(context);
                BleDiscovery.getInstance().addConnector(deviceId, connector);
            }

            if (connector.getState() != BleConnector.State.Disconnected) {
                Log.d(TAG, String.format("connector is not disconnected: %s", connector.getState().toString()));
                ret = 1010;
                break;
            }

            // Reset before connecting so that results from an earlier attempt cannot satisfy this
            // wait.
            connectionState.state = BleConnector.State.Disconnected;
            connectionState.serviceFound = false;

            // setup listener
            connector.setStateChangedListener(stateChangedListener);

            // connect
            ret = connector.connect(BleDiscovery.getInstance().getDevice(deviceId));
            if (ret != 0) {
                Log.d(TAG, "connector connect failed");
                break;
            }

            Log.i(TAG, "doConnect -> waiting ...");
            synchronized (connectionState) {
                try {
                    // The wait ends on the first notify, after 12 seconds, or on interruption;
                    // after a timeout, state is still the Disconnected set above.
                    connectionState.wait(12 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interruption returns 1011 and skips the reset and removal below.
                    ret = 1011;
                    break;
                }
            }

            long ended = System.currentTimeMillis();
            Log.e(TAG, String.format("doConnect -> = %s [%dms]", connectionState.state.toString(), ended - started));

            // serviceFound is set only by onServiceFound, so a timeout and a disconnect both give
            // 1011.
            if (!connectionState.serviceFound) {
                ret = 1011;
            }

            // Anything other than Connected tears the attempt down: the connector is reset and
            // unregistered, so the next doConnect creates a fresh one.
            if (connectionState.state == BleConnector.State.Connected) {
                // do nothing.
            } else {
                connector.reset();
                BleDiscovery.getInstance().removeConnector(deviceId);
            }
        } while (false);

        return ret;
    }

    /**
     * Returns 0 once write has been called on a Connected connector for the given id, and 1011
     * otherwise; the write's own success or failure is only logged.
     */
    @Override
    public int doSendRequest(String deviceId, String request) {
        int ret = 1011;

        Log.e(TAG, String.format("doSendRequest: %s", request));

        do {
            BleConnector connector =  BleDiscovery.getInstance().getConnector(deviceId);
            if (connector == null) {
                Log.d(TAG, "connector not exist");
                break;
            }

            if (connector.getState() != BleConnector.State.Connected) {
                Log.d(TAG, String.format("connector is not connected: %s", connector.getState().toString()));
                break;
            }

            // The request is encoded with the platform default charset, the same one used to
            // decode replies.
            connector.write(BleUuidDefinitions.SERVICE, BleUuidDefinitions.CHAR_P2P_INVITATION,
                    request.getBytes(), new BleConnector.CharacteristicWriteListener() {
                        @Override
                        public void onSucceed() {
                            Log.d(TAG, "write onSucceed");
                        }

                        @Override
                        public void onFailed(int failure, String description) {
                            Log.d(TAG, String.format("write onFailed: %d %s", failure, description));
                        }
                    });

            ret = 0;
        } while (false);

        return ret;
    }

    /**
     * Returns the pending reply, waiting up to 12 seconds if none is stored yet, or null on
     * timeout; each reply is handed out only once because succeed is cleared here.
     */
    @Override
    public String doWaitingResponse() {
        Log.e(TAG, "doWaitingResponse");

        long started = System.currentTimeMillis();

        String response;
        do {
            synchronized (invitationResponse) {
                // waiting tells the notification callback that a thread is inside wait.
                invitationResponse.waiting = true;
                try {
                    // A reply that arrived before this call is returned without waiting.
                    if (!invitationResponse.succeed) {
                        invitationResponse.wait(12 * 1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early and is treated like a timeout unless a
                    // reply is already stored.
                    e.printStackTrace();
                }
                invitationResponse.waiting = false;
                response = invitationResponse.succeed ? invitationResponse.response : null;
                invitationResponse.succeed = false;
            }
        } while (false);

        long ended = System.currentTimeMillis();
        Log.e(TAG, String.format("doWaitingResponse -> %s [%d ms]", response != null, ended - started));

        return response;
    }

    /**
     * Disconnects the connector for the id saved by doConnect. It returns 0 after requesting the
     * disconnect and unregistering the connector, without waiting for the Disconnected callback,
     * or 1011 when there is no id, no connector, or the connector is not Connected.
     */
    @Override
    public int doDisconnect() {
        int ret = 1011;
        Log.e(TAG, String.format("doDisconnect: %s", deviceId));

        do {
            if (deviceId == null) {
                Log.d(TAG, "not connected");
                break;
            }

            BleConnector connector =  BleDiscovery.getInstance().getConnector(deviceId);
            if (connector == null) {
                Log.d(TAG, "connector not exist");
                break;
            }

            if (connector.getState() != BleConnector.State.Connected) {
                Log.d(TAG, "connector is not connected");
                break;
            }

            connector.disconnect();
            BleDiscovery.getInstance().removeConnector(deviceId);
            deviceId = null;
            ret = 0;
        } while (false);

        return ret;
    }

    /**
     * Written by the callbacks under its own lock and read by doConnect after its wait.
     */
    private class ConnectionState {
        public BleConnector.State state;
        public boolean serviceFound;
    }

    /**
     * waiting is true only while doWaitingResponse holds the lock, and succeed marks a reply that
     * has not yet been consumed.
     */
    private class InvitationResponse {
        public boolean waiting;
        public boolean succeed;
        public String response;
    }
}
