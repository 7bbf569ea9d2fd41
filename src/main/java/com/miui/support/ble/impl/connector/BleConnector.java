/*
 * Manages a single Android GATT client connection to a BLE device, offering connect, service
 * discovery, read, write and notification subscription. Each request returns an int code at once,
 * with 0 on success, and the outcome arrives later through a listener interface. Every request
 * except connect needs the stored gatt to be non-null, then looks up the service and the
 * characteristic, returning 1013 or 1014 when either is missing. Listeners sit in synchronized
 * maps keyed by characteristic UUID, so the inner callback can route each asynchronous result back
 * to its caller. Outgoing writes are framed by BleDataBuffer, and incoming notification chunks are
 * reassembled per characteristic before delivery.
 */
package com.miui.support.ble.impl.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.miui.support.ble.data.BleDataBuffer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rensafen.service.utils.RensaFenLog;

public class BleConnector {
    private static final String TAG = BleConnector.class.getSimpleName();
    /**
     * Standard Bluetooth client characteristic configuration descriptor (0x2902); writing to it
     * switches notifications on or off on the remote side.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context context = null;

    private BluetoothGatt gatt = null;
    /**
     * Changed only by reset, which sets Disconnected at once, and by onConnectionStateChange.
     */
    private State state = State.Disconnected;
    private ServiceDiscoveryListener serviceDiscoveryListener = null;
    /**
     * Keyed by characteristic UUID alone, so a second registration for the same UUID replaces the
     * first, even under another service.
     */
    private Map<UUID, CharacteristicChangedListener> characteristicChangedListeners = Collections.synchronizedMap(new HashMap<UUID, CharacteristicChangedListener>());
    private Map<UUID, CharacteristicReadListener> characteristicReadListeners = Collections.synchronizedMap(new HashMap<UUID, CharacteristicReadListener>());
    private Map<UUID, CharacteristicWriteListener> characteristicWriteListeners = Collections.synchronizedMap(new HashMap<UUID, CharacteristicWriteListener>());
    private StateChangedListener stateChangedListener = null;
    /**
     * One reassembly buffer per characteristic, created lazily on its first notification chunk and
     * emptied by reset.
     */
    private Map<UUID, BleDataBuffer> notifyBuffers = Collections.synchronizedMap(new HashMap<UUID, BleDataBuffer>());
    private String deviceId = null;

    public BleConnector(Context context) {
        this.context = context;
    }

    /**
     * Returns 1009 for a null device and 1010 while a gatt object is held, even if the link has
     * dropped, until disconnect or reset clears it. A return of 0 only means the attempt started;
     * the result comes through onConnectionStateChange.
     */
    public int connect(BluetoothDevice device) {
        if (device == null) {
            RensaFenLog.d(TAG, "ble device not found!");
            return 1009;
        }

        RensaFenLog.d(TAG, String.format("connect %s", device.getAddress()));

        if (gatt != null) {
            RensaFenLog.d(TAG, "ble device already connected");
            return 1010;
        }

        setDeviceId(device.getAddress());

        // autoConnect is false, so the platform makes a direct connection attempt rather than
        // waiting in the background.
        gatt = device.connectGatt(context, false, new MyBluetoothGattCallback());

        return 0;
    }

    public int disconnect() {
        RensaFenLog.d(TAG, "disconnect");

        // Delegates to reset, so it returns the same codes: 0 when a connection was closed, 1011
        // when none was held.
        return reset();
    }

    /**
     * Returns 1011 with no gatt and 1012 when the platform refuses to start discovery. The
     * listener stays registered after its callback, so later discoveries also report to it until
     * another call replaces it.
     */
    public int discoverService(ServiceDiscoveryListener listener) {
        RensaFenLog.d(TAG, "discoverService");
        if (gatt == null) {
            RensaFenLog.d(TAG, "ble device already disconnected");
            return 1011;
        }
        this.serviceDiscoveryListener = listener;
        if (!gatt.discoverServices()
        ) {
            // Cleared so that a refused request leaves no listener waiting for a callback.
            serviceDiscoveryListener = null;
            return 1012;
        }
        return 0;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The platform returns null when the UUID is not among the discovered services.
     */
    public BluetoothGattService getService(UUID serviceUuid) {
        return gatt.getService(serviceUuid);
    }

    public State getState() {
        return state;
    }

    /**
     * Checks only the listener map, so this is true as soon as subscribeCharacteristic registers,
     * before the descriptor write completes, and it stays true across reset.
     */
    public boolean isCharacteristicSubscribed(UUID charUuid) {
        return characteristicChangedListeners.containsKey(charUuid);
    }

    /**
     * Returns 1 for a null listener, 1000 with no gatt, 1013 or 1014 when the lookup fails. On 0
     * the value arrives later through onSucceed or onFailed.
     */
    public int read(UUID serviceUuid, UUID charUuid, CharacteristicReadListener listener) {
        RensaFenLog.d(TAG, "read");

        if (listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService service = gatt.getService(serviceUuid);

        if (service == null) {
            return 1013;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);

        if (characteristic == null) {
            return 1014;
        }

        // Registered before the request is issued so the callback can find it. A second read of
        // the same UUID before the first completes replaces this listener, and the first callback
        // is then delivered to the newer one.
        characteristicReadListeners.put(charUuid, listener);

        gatt.readCharacteristic(characteristic);

        return 0;
    }

    public int reset() {
        RensaFenLog.d(TAG, "reset");
        // Set before the null check, so even a 1011 return leaves the state Disconnected.
        state = State.Disconnected;

        if (gatt == null) {
            RensaFenLog.d(TAG, "ble device already disconnected");
            return 1011;
        }
        // The listener maps are not touched, so registrations survive into the next
        // connect. Partly received notifications are dropped.
        notifyBuffers.clear();
        gatt.close();
        // Clearing the reference is what lets connect accept a new device.
        gatt = null;
        return 0;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStateChangedListener(StateChangedListener listener) {
        synchronized (this) {
            this.stateChangedListener = listener;
        }
    }

    /**
     * Returns 1, 1000, 1013 or 1014 on the same checks as read. The listener is stored first.
     * setCharacteristicNotification enables delivery on this side, and the descriptor write asks
     * the peripheral to send.
     */
    public int subscribeCharacteristic(UUID serviceUuid, UUID charUuid, CharacteristicChangedListener listener) {
        RensaFenLog.d(TAG, "setCharacteristicChangedListener");

        if (listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService service = gatt.getService(serviceUuid);

        if (service == null) {
            RensaFenLog.d(TAG, String.format("service not found: %s", serviceUuid.toString()));
            return 1013;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);

        if (characteristic == null) {
            RensaFenLog.d(TAG, String.format("characteristic not found: %s", charUuid.toString()));
            return 1014;
        }

        characteristicChangedListeners.put(charUuid, listener);

        gatt.setCharacteristicNotification(characteristic, true);

        // Only the client characteristic configuration descriptor gets the enable value.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // A characteristic without this descriptor still returns 0, with only local delivery
        // enabled.
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        return 0;
    }

    /**
     * Runs the subscribe steps in reverse: disable on the peripheral, then locally, then drop the
     * listener. Chunks that arrive before the removal still reach the listener.
     */
    public int unsubscribeCharacteristic(UUID serviceUuid, UUID charUuid) {
        RensaFenLog.d(TAG, "setCharacteristicChangedListener");

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService service = gatt.getService(serviceUuid);

        if (service == null) {
            RensaFenLog.d(TAG, String.format("service not found: %s", serviceUuid.toString()));
            return 1013;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);

        if (characteristic == null) {
            RensaFenLog.d(TAG, String.format("characteristic not found: %s", charUuid.toString()));
            return 1014;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        gatt.setCharacteristicNotification(characteristic, false);
        characteristicChangedListeners.remove(charUuid);

        return 0;
    }

    /**
     * Returns 1 for null data or a null listener, then the same 1000, 1013 and 1014 checks as
     * read. The bytes sent are the framed copy, not data itself.
     */
    public int write(UUID serviceUuid, UUID charUuid, byte[] data, CharacteristicWriteListener listener) {
        RensaFenLog.d(TAG, "write");

        if (data == null || listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        byte[] lengthData = BleDataBuffer.getBytesStartWithLength(data);

        BluetoothGattService service = gatt.getService(serviceUuid);

        if (service == null) {
            return 1013;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);

        if (characteristic == null) {
            return 1014;
        }

        // Like reads, a pending write on the same UUID has its listener replaced by a later write.
        characteristicWriteListeners.put(charUuid, listener);

        characteristic.setValue(lengthData);

        gatt.writeCharacteristic(characteristic);

        return 0;
    }

    /**
     * Routes each platform callback to the listener stored under the characteristic UUID. connect
     * creates a new instance for each connection.
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            RensaFenLog.d(TAG, "onCharacteristicChanged");

            CharacteristicChangedListener listener = characteristicChangedListeners.get(characteristic.getUuid());

            // With no subscriber, chunks are dropped and no buffer is created.
            if (listener != null) {
                // Notifications arrive in chunks; collect them per characteristic until a full message is readable
                BleDataBuffer buffer = notifyBuffers.get(characteristic.getUuid());
                if (buffer == null) {
                    buffer = new BleDataBuffer();
                    notifyBuffers.put(characteristic.getUuid(), buffer);
                }
                // When put fails or the message is still incomplete, nothing is delivered and the
                // buffer keeps what it already holds.
                boolean success = buffer.put(characteristic.getValue(), 0);

                if (success && buffer.isReadable()) {
                    listener.onCharacteristicChanged(characteristic.getService().getUuid(), characteristic.getUuid(), buffer.getData());
                    // Cleared after delivery so the next chunk starts a new message. For example,
                    // a message split over three notifications gives two non-readable puts and one
                    // delivery on the third.
                    buffer.clear();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            RensaFenLog.d(TAG, "onCharacteristicRead");

            CharacteristicReadListener listener = characteristicReadListeners.get(characteristic.getUuid());

            if (listener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onSucceed(characteristic.getValue());
                } else {
                    listener.onFailed(status, "read failed");
                }
                // Removal after one callback makes read listeners single-use, unlike
                // subscriptions.
                characteristicReadListeners.remove(characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            RensaFenLog.d(TAG, "onCharacteristicWrite");

            CharacteristicWriteListener listener = characteristicWriteListeners.get(characteristic.getUuid());

            if (listener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onSucceed();
                } else {
                    listener.onFailed(status, "write failed");
                }
                characteristicWriteListeners.remove(characteristic.getUuid());
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            RensaFenLog.d(TAG, "onConnectionStateChange");
            // Set first so a newState outside the four cases is reported as Undefined.
            state = State.Undefined;
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    RensaFenLog.d(TAG, "STATE_CONNECTED");
                    state = State.Connected;
                    break;
                case BluetoothGatt.STATE_CONNECTING:
                    RensaFenLog.d(TAG, "STATE_CONNECTING");
                    state = State.Connecting;
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    RensaFenLog.d(TAG, "STATE_DISCONNECTED");
                    state = State.Disconnected;
                    break;
                case BluetoothGatt.STATE_DISCONNECTING:
                    RensaFenLog.d(TAG, "STATE_DISCONNECTING");
                    state = State.Disconnecting;
                    break;
                default:
                    break;
            }
            // Uses the same lock as setStateChangedListener, so the listener cannot be swapped
            // mid-call. The listener runs while the lock is held.
            synchronized (BleConnector.this) {
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(BleConnector.this, state);
                }
            }
        }

        /**
         * Only logs, so completion of the subscribe descriptor writes is not reported to any
         * listener.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            RensaFenLog.d(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            RensaFenLog.d(TAG, "onDescriptorWrite");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            RensaFenLog.d(TAG, "onReadRemoteRssi");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            RensaFenLog.d(TAG, "onReliableWriteCompleted");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            RensaFenLog.d(TAG, "onServicesDiscovered");
            if (serviceDiscoveryListener != null) {
                serviceDiscoveryListener.onServiceFound(BleConnector.this, gatt.getServices());
            }
        }

    }

    public interface CharacteristicChangedListener {
        /**
         * data is the whole reassembled message from the notify buffer, not a single chunk.
         */
        void onCharacteristicChanged(UUID serviceUuid, UUID charUuid, byte[] data);
    }

    public interface CharacteristicReadListener {
        /**
         * code is the GATT status passed to onCharacteristicRead.
         */
        void onFailed(int code, String message);

        void onSucceed(byte[] data);
    }

    public interface CharacteristicWriteListener {
        /**
         * code is the GATT status passed to onCharacteristicWrite.
         */
        void onFailed(int code, String message);

        void onSucceed();
    }

    public interface ServiceDiscoveryListener {
        /**
         * Receives the full list of services from the gatt after each discovery.
         */
        void onServiceFound(BleConnector bleConnector, List<BluetoothGattService> services);
    }

    public interface StateChangedListener {
        /**
         * Called for every connection state callback, including repeats of the same state.
         */
        void onStateChanged(BleConnector bleConnector, State newState);
    }

    public enum State {
        /**
         * Reported for connection states that match none of the four cases.
         */
        Undefined,
        Connected,
        Connecting,
        Disconnected,
        Disconnecting
    }
}
