/*
 * Wraps one BluetoothGatt handle for a single device and turns the platform's asynchronous GATT
 * callbacks into per-request listeners. Each request method first checks that the handle is set
 * and resolves the service and characteristic. It then stores the caller's listener in a map keyed
 * by characteristic UUID and issues the GATT call. The inner callback class later looks that
 * listener up by UUID and reports the outcome, dropping read and write listeners once they are
 * answered. Notifications are gathered in one BleDataBuffer per characteristic and passed on only
 * when the buffer reports a readable message. The int-returning methods give 0 on success and a
 * nonzero code otherwise.
 */
package miui.ble.impl.connector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import miui.ble.data.BleDataBuffer;

public class BleConnector {

    private static final String TAG = BleConnector.class.getSimpleName();

    /**
     * Standard UUID of the client characteristic configuration descriptor; subscribe and
     * unsubscribe write the enable or disable value only to a descriptor with this UUID.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Connection state as last reported by the GATT callback; Undefined is what remains for any
     * connection state the callback does not map.
     */
    public enum State {
        Undefined,
        Connected,
        Connecting,
        Disconnected,
        Disconnecting,
    }

    public interface StateChangedListener {
        void onStateChanged(BleConnector connector, State newState);
    }

    public interface ServiceDiscoveryListener {
        void onServiceFound(BleConnector connector, List<BluetoothGattService> gattServices);
    }

    /**
     * At most one of the two methods is called per completed read, after which the listener is
     * dropped.
     */
    public interface CharacteristicReadListener {
        void onSucceed(byte[] data);

        void onFailed(int code, String message);
    }

    public interface CharacteristicWriteListener {
        void onSucceed();

        void onFailed(int code, String message);
    }

    public interface CharacteristicChangedListener {
        void onCharacteristicChanged(UUID service, UUID characteristic,
                                     byte[] data);
    }

    /**
     * GATT handle the request methods work through; while it is null they return an error code,
     * and reset closes it and sets it back to null.
     */
    private BluetoothGatt gatt;

    /**
     * Starts as Disconnected and is changed by reset and by onConnectionStateChange.
     */
    private State state = State.Disconnected;
    private String deviceId;

    private StateChangedListener stateChangedListener;
    private ServiceDiscoveryListener serviceDiscoveryListener;

    /**
     * Pending listeners and notification buffers are keyed by characteristic UUID alone. The same
     * characteristic UUID under two services therefore shares one entry. A second read or write on
     * a characteristic before the first completes replaces the first listener, which is then never
     * called.
     */
    private Map<UUID, CharacteristicChangedListener> characteristicChangedListeners =
            Collections.synchronizedMap(new HashMap<UUID, CharacteristicChangedListener>());
    private Map<UUID, CharacteristicReadListener> characteristicReadListeners =
            Collections.synchronizedMap(new HashMap<UUID, CharacteristicReadListener>());
    private Map<UUID, CharacteristicWriteListener> characteristicWriteListeners =
            Collections.synchronizedMap(new HashMap<UUID, CharacteristicWriteListener>());
    private Map<UUID, BleDataBuffer> notifyBuffers =
            Collections.synchronizedMap(new HashMap<UUID, BleDataBuffer>());

    private Context context;

    /**
     * Returns null when there is no GATT handle as well as when the service is absent.
     */
    public BluetoothGattService getService(UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    public void setStateChangedListener(StateChangedListener stateChangedListener) {
        // Takes the same monitor as the state callback, so a new listener is not swapped in while
        // a state change is being delivered.
        synchronized (this) {
            this.stateChangedListener = stateChangedListener;
        }
    }


    public BleConnector(Context context) {
        this.context = context;
    }

    public State getState() {
        return state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns 1009 for a null device and 1010 when a handle already exists; otherwise it records
     * the device address as the device id and returns 0.
     */
    public int connect(BluetoothDevice device) {

        if (device == null) {
            Log.d(TAG, "ble device not found!");
            return 1009;
        }

        Log.d(TAG, String.format("connect %s", device.getAddress()));

        if (gatt != null) {
            Log.d(TAG, "ble device already connected");
            return 1010;
        }

        setDeviceId(device.getAddress());

        return 0;
    }

    public int disconnect() {

        Log.d(TAG, "disconnect");

        // Identical to reset, so disconnecting with no handle also yields 1011.
        return reset();
    }

    public int reset() {

        Log.d(TAG, "reset");

        // Set before the null check, so even a call that returns 1011 leaves the connector in
        // Disconnected.
        state = State.Disconnected;

        if (gatt == null) {
            Log.d(TAG, "ble device already disconnected");
            return 1011;
        }

        // Closing releases the platform handle; clearing the field afterwards makes later request
        // methods return their no-handle code.
        gatt.close();

        gatt = null;

        return 0;
    }

    public int discoverService(ServiceDiscoveryListener listener) {

        Log.d(TAG, "discoverService");

        if (gatt == null) {
            Log.d(TAG, "ble device already disconnected");
            return 1011;
        }

        // Stored before the request because onServicesDiscovered can run as soon as the request is
        // accepted; if the platform refuses it, the listener is cleared again and 1012 returned.
        serviceDiscoveryListener = listener;

        if (!gatt.discoverServices()) {
            serviceDiscoveryListener = null;
            return 1012;
        }

        return 0;
    }

    /**
     * Returns 1 for a null listener, 1000 with no handle, 1013 for an unknown service and 1014 for
     * an unknown characteristic; the checks run in that order, so the first failing one decides
     * the code.
     */
    public int read(UUID service, UUID characteristic, CharacteristicReadListener listener) {

        Log.d(TAG, "read");

        if (listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService gattService = gatt.getService(service);

        if (gattService == null) {
            return 1013;
        }

        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        if (gattCharacteristic == null) {
            return 1014;
        }

        // Registered before the read is issued so the callback can find it by the characteristic's
        // UUID.
        characteristicReadListeners.put(characteristic, listener);

        gatt.readCharacteristic(gattCharacteristic);

        return 0;
    }

    /**
     * Same checks and codes as read, except that a null data array also yields 1.
     */
    public int write(UUID service, UUID characteristic, byte[] data, CharacteristicWriteListener listener) {

        Log.d(TAG, "write");

        if (data == null || listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        // The bytes put on the characteristic are those returned by
        // BleDataBuffer.getBytesStartWithLength, not the caller's array as given.
        byte[] input = BleDataBuffer.getBytesStartWithLength(data);

        BluetoothGattService gattService = gatt.getService(service);

        if (gattService == null) {
            return 1013;
        }

        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        if (gattCharacteristic == null) {
            return 1014;
        }

        characteristicWriteListeners.put(characteristic, listener);

        gattCharacteristic.setValue(input);

        gatt.writeCharacteristic(gattCharacteristic);

        return 0;
    }

    /**
     * True from the moment subscribeCharacteristic stores a listener, whether or not the
     * descriptor write later succeeds, until unsubscribeCharacteristic removes it.
     */
    public boolean isCharacteristicSubscribed(UUID characteristic) {
        return characteristicChangedListeners.containsKey(characteristic);
    }

    public int subscribeCharacteristic(UUID service, UUID characteristic,
                                       CharacteristicChangedListener listener) {

        Log.d(TAG, "setCharacteristicChangedListener");

        if (listener == null) {
            return 1;
        }

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService gattService = gatt.getService(service);

        if (gattService == null) {
            Log.d(TAG, String.format("service not found: %s", service.toString()));
            return 1013;
        }

        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        if (gattCharacteristic == null) {
            Log.d(TAG, String.format("characteristic not found: %s", characteristic.toString()));
            return 1014;
        }

        // Stored before enabling so that a notification arriving right after
        // setCharacteristicNotification already finds a listener.
        characteristicChangedListeners.put(characteristic, listener);

        // Enables local delivery of notifications; the remote device only starts sending once the
        // configuration descriptor below is written.
        gatt.setCharacteristicNotification(gattCharacteristic, true);

        List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();

        // Only the client characteristic configuration descriptor gets the enable value. If there
        // is none, no descriptor is written.
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (!CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                continue;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        return 0;
    }

    /**
     * Works in reverse order of subscribing: the descriptor is set to disable first, then local
     * delivery is turned off and the listener removed, so a notification arriving in between still
     * reaches the listener. With no listener argument, the first check is the handle, giving 1000.
     */
    public int unsubscribeCharacteristic(UUID service, UUID characteristic) {

        Log.d(TAG, "setCharacteristicChangedListener");

        if (gatt == null) {
            return 1000;
        }

        BluetoothGattService gattService = gatt.getService(service);

        if (gattService == null) {
            Log.d(TAG, String.format("service not found: %s", service.toString()));
            return 1013;
        }

        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristic);

        if (gattCharacteristic == null) {
            Log.d(TAG, String.format("characteristic not found: %s", characteristic.toString()));
            return 1014;
        }

        List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();

        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (!CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                continue;
            }
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        gatt.setCharacteristicNotification(gattCharacteristic, false);

        characteristicChangedListeners.remove(characteristic);

        return 0;
    }

    /**
     * Receives the platform's GATT events, which may arrive on a thread other than the caller's,
     * and routes each one to the state field or to the listener registered for its UUID.
     */
    private class MyBluetoothGattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            super.onConnectionStateChange(gatt, status, newState);

            Log.d(TAG, "onConnectionStateChange");

            // Reset first so that a newState outside the four handled values leaves the state
            // Undefined instead of keeping the previous one.
            state = State.Undefined;

            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    Log.d(TAG, "STATE_DISCONNECTED");
                    state = State.Disconnected;
                    break;

                case BluetoothProfile.STATE_CONNECTING:
                    Log.d(TAG, "STATE_CONNECTING");
                    state = State.Connecting;
                    break;

                case BluetoothProfile.STATE_CONNECTED:
                    Log.d(TAG, "STATE_CONNECTED");
                    state = State.Connected;
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    Log.d(TAG, "STATE_DISCONNECTING");
                    state = State.Disconnecting;
                    break;
            }

            // Held on the connector, the same lock setStateChangedListener uses, so the listener
            // read and called here cannot be replaced mid-call.
            synchronized (BleConnector.this) {
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(BleConnector.this, state);
                }
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            super.onServicesDiscovered(gatt, status);

            Log.d(TAG, "onServicesDiscovered");

            // The service list is passed without looking at status, and the listener stays set
            // afterwards, so a later discovery event goes to the same listener.
            if (serviceDiscoveryListener != null) {
                serviceDiscoveryListener.onServiceFound(BleConnector.this, gatt.getServices());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {

            super.onCharacteristicRead(gatt, characteristic, status);

            Log.d(TAG, "onCharacteristicRead");

            // Looked up and later removed by the characteristic UUID, so a reply for a
            // characteristic with no pending read is ignored.
            CharacteristicReadListener listener = characteristicReadListeners.get(characteristic.getUuid());

            if (listener != null) {
                // Any status other than GATT_SUCCESS is passed to onFailed unchanged as the code,
                // with a fixed message.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onSucceed(characteristic.getValue());
                } else {
                    listener.onFailed(status, "characteristic read failed");
                }
                characteristicReadListeners.remove(characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {

            super.onCharacteristicWrite(gatt, characteristic, status);

            Log.d(TAG, "onCharacteristicWrite");

            // Same pattern as reads: one outcome per pending write, then the entry is removed so
            // the next write can register.
            CharacteristicWriteListener listener = characteristicWriteListeners.get(characteristic.getUuid());

            if (listener != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onSucceed();
                } else {
                    listener.onFailed(status, "characteristic write failed");
                }
                characteristicWriteListeners.remove(characteristic.getUuid());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            Log.d(TAG, "onCharacteristicChanged");

            // Notifications for characteristics without a subscriber are dropped without creating
            // or touching a buffer.
            CharacteristicChangedListener listener =
                    characteristicChangedListeners.get(characteristic.getUuid());

            if (listener != null) {
                BleDataBuffer notifyBuffer = notifyBuffers.get(characteristic.getUuid());

                // One buffer per characteristic UUID is created on the first notification and kept
                // across messages.
                if (notifyBuffer == null) {
                    notifyBuffer = new BleDataBuffer();
                    notifyBuffers.put(characteristic.getUuid(), notifyBuffer);
                }

                // The subscriber is called only when put accepts this chunk and the buffer then
                // reports itself readable; otherwise nothing is delivered and the buffer is kept
                // for the next notification. After delivery the buffer is cleared so the next
                // message starts empty.
                if (notifyBuffer.put(characteristic.getValue(), 0) && notifyBuffer.isReadable()) {
                    listener.onCharacteristicChanged(characteristic.getService().getUuid(),
                            characteristic.getUuid(), notifyBuffer.getData());

                    notifyBuffer.clear();
                }
            }
        }

        /**
         * The remaining callbacks only log, so the results of the descriptor writes made by
         * subscribe and unsubscribe reach no caller.
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

            Log.d(TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            Log.d(TAG, "onDescriptorWrite");
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);

            Log.d(TAG, "onReliableWriteCompleted");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

            Log.d(TAG, "onReadRemoteRssi");
        }
    }
}
