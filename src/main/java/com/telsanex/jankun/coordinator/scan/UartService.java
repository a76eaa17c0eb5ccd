/*
 * Runs one Bluetooth LE connection to the lock gateway for clients that bind to it. A client
 * binds, calls initialize once to get the adapter, then calls connect with the device address. The
 * callback answers asynchronously: on connect it starts service discovery, and on discovery it
 * turns on notifications of the TX characteristic. Each notified value is then sent as a local
 * broadcast with the bytes in EXTRA_DATA. The shared state is the adapter, the open connection and
 * its address; connect reuses or replaces the connection and onUnbind releases it.
 */
package com.telsanex.jankun.coordinator.scan;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Bound local service that talks to the Bluetooth lock gateway over Bluetooth LE (a UART service:
 * the gateway notifies on its TX characteristic). Connection changes, discovered services and
 * received data are sent as local broadcasts with the action strings below.
 */
public class UartService extends Service {
    private static final String TAG = "UartService";

    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";

    private static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Hands bound clients this service object directly, which works only for clients in the same
     * process.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Address from the last connect call; it tells a reconnect to the same device apart from a new
     * device.
     */
    private String mBluetoothDeviceAddress;

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts right after connecting; the logged boolean only says whether it
                // began, and the services arrive later in onServicesDiscovered.
                Log.d(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Other states, such as connecting or disconnecting, send nothing.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.d(TAG, "onServicesDiscovered status: " + status);
                return;
            }
            // This is sent before the UART check, so a listener may get it and then
            // DEVICE_DOES_NOT_SUPPORT_UART.
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            // Received data arrives as notifications of the TX characteristic.
            BluetoothGattService service = gatt.getService(RX_SERVICE_UUID);
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(TX_CHAR_UUID);
            if (tx == null) {
                broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
                return;
            }
            // This only turns on notifications on the phone's side; writing the descriptor asks
            // the gateway to send them.
            gatt.setCharacteristicNotification(tx, true);
            BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                Intent intent = new Intent(ACTION_DATA_AVAILABLE);
                // The bytes go out as a byte array, exactly as received, with no decoding.
                intent.putExtra(EXTRA_DATA, characteristic.getValue());
                // A local broadcast reaches only receivers registered in this app.
                LocalBroadcastManager.getInstance(UartService.this).sendBroadcast(intent);
            }
        }
    };

    private void broadcastUpdate(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Every client is gone: the connection is released.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            // Cleared so the next connect opens a new connection, even for the same address.
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * Gets the Bluetooth adapter. Returns false on a device without Bluetooth.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Connects to the GATT server of the device at the given address. The outcome arrives later as
     * ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED. Returns whether the attempt was started.
     */
    public boolean connect(String address) {
        // connect fails until initialize has succeeded.
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // The same device again: the existing connection object reconnects.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (mBluetoothGatt != null) {
            // The old connection is closed before the new one is opened, so only one stays open.
            mBluetoothGatt.close();
        }
        // autoConnect false makes a direct attempt instead of waiting for the device to come into
        // range.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        // The address is kept even when connectGatt gives null, and the call then returns false.
        return mBluetoothGatt != null;
    }
}
